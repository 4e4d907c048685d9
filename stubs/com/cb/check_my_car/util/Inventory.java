// Stand-in for the in-app billing helper's inventory (a billing service is not rebuilt here):
// nothing is ever owned.
package com.cb.check_my_car.util;

public class Inventory {

    public Purchase getPurchase(String sku) { return null; }
}
