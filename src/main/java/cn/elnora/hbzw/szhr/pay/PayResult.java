/*
 * Copies the three raw Alipay pay-result entries as they are; a null map leaves all three fields
 * null.
 */
package cn.elnora.hbzw.szhr.pay;

import java.util.Map;

/**
 * 支付宝支付结果，字段原样转成 JSON 交给网页
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
            memo = rawResult.get("memo");
        }
    }

    /**
     * Lets a caller replace the raw result string after construction.
     */
    public void setResult(String result) {
        this.result = result;
    }
}
