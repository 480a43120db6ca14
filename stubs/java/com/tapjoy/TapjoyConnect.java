// Stand-in for the Tapjoy SDK (offer wall and points): no network; the point balance is kept in memory,
// and the offer wall is a dialog with no offers.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Hashtable;

public class TapjoyConnect {
    public static final String CURRENCY = "points";
    private static TapjoyConnect instance;
    public static int balance;
    private final Context context;
    private TapjoyViewNotifier viewNotifier;

    private TapjoyConnect(Context context) {
        this.context = context;
    }

    /**
     * appId, secretKey and flags are ignored, and connectSuccess is called at once, so connectFail
     * is never reached; Tapjoy instead connects to its server with the id and key and can report
     * connectFail.
     */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey,
            Hashtable<String, String> flags, TapjoyConnectNotifier notifier) {
        instance = new TapjoyConnect(context);
        notifier.connectSuccess();
    }

    public static TapjoyConnect getTapjoyConnectInstance() {
        return instance;
    }

    public void setTapjoyViewNotifier(TapjoyViewNotifier notifier) {
        viewNotifier = notifier;
    }

    public void showOffers(final TapjoyOffersNotifier notifier) {
        new Handler(Looper.getMainLooper()).post(() -> {
            viewNotifier.viewWillOpen(0);
            new AlertDialog.Builder(context).setTitle("Offers").setOnDismissListener(dialog -> {
                viewNotifier.viewWillClose(0);
                viewNotifier.viewDidClose(0);
            }).show();
            viewNotifier.viewDidOpen(0);
            notifier.getOffersResponse();
        });
    }

    public void getTapPoints(TapjoyNotifier notifier) {
        notifier.getUpdatePoints(CURRENCY, balance);
    }

    public void spendTapPoints(int amount, TapjoySpendPointsNotifier notifier) {
        if (amount > balance) {
            notifier.getSpendPointsResponseFailed("balance too low");
            return;
        }
        balance -= amount;
        notifier.getSpendPointsResponse(CURRENCY, balance);
    }
}
