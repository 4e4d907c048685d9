/*
 * Validates form strings, and each check returns false for null. A date must be dd-MM-yyyy and a
 * real calendar day, a time must be HH:mm from 00:00 to 23:59, and an email needs a dot in its
 * domain.
 */
package com.cb.check_my_car.utils;

public class RegExp {

    //dd-MM-yyyy, a day that exists
    public static boolean controllaData(String s) {
        // The pattern alone lets 31-02-2024 through, but the Data.toStringDate round trip gives an
        // empty string for it.
        return s != null && s.matches("(0[1-9]|[12][0-9]|3[01])-(0[1-9]|1[0-2])-\\d{4}")
                && !Data.toStringDate(s, "dd-MM-yyyy", "dd-MM-yyyy").equals("");
    }

    //HH:mm
    public static boolean controllaOra(String s) {
        return s != null && s.matches("([01][0-9]|2[0-3]):[0-5][0-9]");
    }

    public static boolean controllaEmail(String s) {
        return s != null && s.matches("[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}");
    }
}
