// Stand-in for the Alipay SDK's PayTask (billing: no payment happens): every payment answers unpaid, 6001 cancelled, unless a test set nextResult.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** Test hook only: the answer of the next payV2 call (used once). */
    public static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Returns at once; the SDK call blocks until paying ends.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            Map<String, String> result = nextResult;
            nextResult = null;
            if (result != null) return result;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
