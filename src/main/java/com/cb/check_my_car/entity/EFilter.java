/*
 * Plain holder of a float value tied to a year and a month, filled through the constructor or the
 * setters.
 */
package com.cb.check_my_car.entity;

public class EFilter {
    //VARIABILI------------------
    private int year;
    private int month;
    /**
     * Kept as a float whatever the source type.
     */
    private float value;
    //---------------------------

    //CONSTRUCT------------------
    public EFilter(){}

    public EFilter(int year, int month, float value){
        this.setYear(year);
        this.setMonth(month);
        this.setValue(value);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public float getValue() { return value; }
    public void setValue(float value) { this.value = value; }
    //---------------------------
}
