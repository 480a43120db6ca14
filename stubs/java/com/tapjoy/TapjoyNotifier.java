// Stand-in for the Tapjoy SDK (offer wall and points): no network; see TapjoyConnect.
package com.tapjoy;

public interface TapjoyNotifier {
    void getUpdatePoints(String currencyName, int pointTotal);

    void getUpdatePointsFailed(String error);
}
