// Billing stand-in for the Alipay client SDK: the members the app calls only. No payment service can
// be reached here, so every payment comes back unpaid with Alipay's documented user-cancelled code
// "6001"; only a test may set the next result (e.g. "9000") through setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String nextResultForTest;

    public PayTask(Activity activity) {
    }

    /** Sets the resultStatus of the next payV2 call only; later calls answer "6001" again. */
    public static void setNextResultForTest(String resultStatus) {
        nextResultForTest = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status = nextResultForTest;
        nextResultForTest = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : "6001");
        result.put("result", "");
        result.put("memo", status != null ? "" : "user cancelled");
        return result;
    }
}
