/*
 * Pulls resultStatus and the result_code value out of the raw Alipay auth map. A null map, or a
 * missing "result" entry, leaves the corresponding fields null.
 */
package cn.elnora.hbzw.szhr.pay;

import java.util.Map;

/**
 * 支付宝授权结果；result 形如 a=b&result_code=200&...，removeBrackets 时去掉值两侧的引号
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each "&"-separated pair is checked. If result_code appears more than once, the last one
        // wins.
        for (String pair : result.split("&")) {
            if (pair.startsWith("result_code=")) {
                resultCode = pair.substring("result_code=".length());
                if (removeBrackets) {
                    // Strips at most one quote at each end, e.g. result_code="200" yields 200.
                    resultCode = resultCode.replaceAll("^\"|\"$", "");
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }
}
