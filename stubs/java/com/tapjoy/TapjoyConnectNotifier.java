// Stand-in for the Tapjoy SDK (offer wall and points): no network; see TapjoyConnect.
package com.tapjoy;

public interface TapjoyConnectNotifier {
    void connectSuccess();

    void connectFail();
}
