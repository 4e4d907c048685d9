/*
 * Mutable holder for one check record: its ids, title, text, category, date string, kilometres,
 * place and price. toStringTitle builds the list label from the title and the price. Two static
 * helpers map categories 1 to 4 to four menu colours, one as a resource id and one as a hex
 * string, with a fallback colour for every other value.
 */
package com.cb.check_my_car.entity;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.cb.check_my_car.R;

public class ECheck{
    //VARIABILI------------------
    private long id;
    private long customerId;
    private String title;
    private String text;
    private int category;
    private String data;
    private int kilometres;
    private String place;
    private double price;
    //---------------------------

    //CONSTRUCT------------------
    public ECheck(){}

    /**
     * The parameters are not in field order: text and category come last, after price.
     */
    public ECheck(long id, long customerId, String title, String data, int kilometres, String place, double price,String text, int category ){
        this.setId(id);
        this.setCustomerId(customerId);
        this.setData(data);
        this.setKilometres(kilometres);
        this.setPlace(place);
        this.setPrice(price);
        this.setTitle(title);
        this.setText(text);
        this.setCategory(category);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public long getCustomerId() { return customerId; }

    public void setCustomerId(long customerId) { this.customerId = customerId; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public int getCategory() { return category; }

    public void setCategory(int category) { this.category = category; }

    public String getData() { return data; }

    public void setData(String data) { this.data = data; }

    public int getKilometres() { return kilometres; }

    public void setKilometres(int kilometres) { this.kilometres = kilometres; }

    public String getPlace() { return place; }

    public void setPlace(String place) { this.place = place; }

    public double getPrice() { return price; }

    public void setPrice(double price) { this.price = price; }
    //---------------------------

    //FUNCTION-------------------
    public String toStringTitle(){
        // Starting from an empty string lets the concatenation turn a null title into the text
        // "null" rather than fail.
        String ret = "";

        ret += title;

        // The separator is added only when the price is positive and the title is non-empty. Price
        // is tested first, so title is dereferenced only when price > 0, and it must then be
        // non-null. For title "Oil" and price 120 the result is "Oil - 120.0"; with price 0 it is
        // just "Oil".
        ret += (price > 0 &&!title.equals("")) ?  " - " : "";

        // The double is appended in Java's default format, so a price of 120 shows as "120.0". A
        // zero or negative price adds nothing.
        ret += (price > 0) ? price : "";

        return ret;
    }

    //Push, restituisce un colore
    public static int getColorValue (int category){

        // Returns a colour resource id, not a resolved colour. Categories outside 1 to 4 get blue.
        return category == 1 ? R.color.menu_1 : category == 2 ? R.color.menu_2 :
                category == 3 ? R.color.menu_3 : category == 4 ? R.color.menu_4 : R.color.blue;
    }

    //Restituisce il colore della categoria come stringa esadecimale
    public static String getStringValue (Context ctx, int category){

        // Resolves the colour through ContextCompat and writes the ARGB int as unpadded hex, so an
        // opaque colour gives eight digits starting with "ff". Unlike getColorValue, the fallback
        // for other categories is black.
        return category == 1 ? Integer.toHexString(ContextCompat.getColor(ctx, R.color.menu_1)) : category == 2 ?
                Integer.toHexString(ContextCompat.getColor(ctx, R.color.menu_2)) :
                category == 3 ? Integer.toHexString(ContextCompat.getColor(ctx, R.color.menu_3)) :
                        category == 4 ? Integer.toHexString(ContextCompat.getColor(ctx, R.color.menu_4)) :
                                Integer.toHexString(ContextCompat.getColor(ctx, R.color.black));
    }
    //---------------------------
}
