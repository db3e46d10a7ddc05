// Stand-in for the carrier billing SDK: no carrier can be reached here, so every order answers unpaid.
package mm.purchasesdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * One shared instance keeps app id and key; init gives INIT_NO_APP when either is empty, and each
 * order with a paycode answers UNPAID.
 */
public class Purchase {
    public static final String INIT_OK = "100";
    public static final String INIT_NO_APP = "101";
    public static final String UNPAID = "401";
    private static Purchase instance;
    private String appId;
    private String appKey;

    public static Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public void setAppInfo(String appId, String appKey, int mode) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, OnPurchaseListener listener) {
        listener.onInitFinish(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ? INIT_NO_APP : INIT_OK);
    }

    public void order(Context context, String paycode, OnPurchaseListener listener) {
        if (TextUtils.isEmpty(paycode)) {
            throw new IllegalArgumentException("no paycode");
        }
        listener.onBillingFinish(UNPAID, new HashMap<String, String>());
    }

    public static String getReason(String code) {
        switch (code) {
            case INIT_OK: return "ready";
            case INIT_NO_APP: return "no appid or appkey";
            case UNPAID: return "not paid";
            default: return "code " + code;
        }
    }
}
