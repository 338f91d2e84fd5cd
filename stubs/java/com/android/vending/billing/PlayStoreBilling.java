/*
 * Stand-in for Google Play in-app billing: the Play Store can't run here.
 * The store answers every purchase "unpaid". Only a test may make it answer "paid", for one
 * product id, through setPaidProduct; nothing in the app calls that.
 */
package com.android.vending.billing;

public class PlayStoreBilling {

    private static volatile String paidProductId;

    /**
     * Asks the store to buy productId. Returns true when the store says it is paid.
     */
    public static boolean purchase(String productId) {
        return productId != null && productId.equals(paidProductId);
    }

    /**
     * For tests only: from now on the store answers "paid" for productId (and "unpaid" for any
     * other). null makes every answer "unpaid" again.
     */
    public static void setPaidProduct(String productId) {
        paidProductId = productId;
    }
}
