// Stand-in for the store's billing service: no store, no network. It answers unpaid: a purchase ends not
// paid and gets no order id. Only test code sets paid; prices are those that test code puts in the catalogue.
package com.android.vending.billing;

import java.util.HashMap;
import java.util.Map;

public class BillingService {
    public static boolean paid;
    public static final Map<String, String> catalogue = new HashMap<>();
    private static int orders;

    public String getPrice(String sku) {
        return catalogue.get(sku);
    }

    // Returns the order id of a completed purchase, or null when it ends not paid.
    public String purchase(String sku, String description, String developerPayload) {
        return paid ? "order-" + ++orders : null;
    }
}
