// Stand-in for the in-app billing helper's purchase (a billing service is not rebuilt here):
// the stand-in IabHelper never makes one.
package com.cb.check_my_car.util;

public class Purchase {

    private String sku;

    public String getSku() { return sku; }
}
