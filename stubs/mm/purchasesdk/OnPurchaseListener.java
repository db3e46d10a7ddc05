// Stand-in for the carrier billing SDK's listener: the answers that Purchase gives.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(String code, HashMap extras);

    void onInitFinish(String code);

    void onQueryFinish(String code, HashMap extras);

    void onUnsubscribeFinish(String code);
}
