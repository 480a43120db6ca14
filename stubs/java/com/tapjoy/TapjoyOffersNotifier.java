// Stand-in for the Tapjoy SDK (offer wall and points): no network; see TapjoyConnect.
package com.tapjoy;

public interface TapjoyOffersNotifier {
    void getOffersResponse();

    void getOffersResponseFailed(String error);
}
