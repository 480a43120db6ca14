// Stand-in for the Tapjoy SDK (offer wall and points): no network; see TapjoyConnect.
package com.tapjoy;

public interface TapjoySpendPointsNotifier {
    void getSpendPointsResponse(String currencyName, int pointTotal);

    void getSpendPointsResponseFailed(String error);
}
