/*
 * Plain holder of a customer record: id, name, birth date and three kilometre figures, filled
 * through the constructor or the setters. toStringName gives the name on its own.
 */
package com.cb.check_my_car.entity;

public class ECustomer {
    //VARIABILI------------------
    private long id;
    private String name;
    private String birthDate;
    private int km;
    private int km_liter;
    private int km_year;
    //---------------------------

    //CONSTRUCT------------------
    public ECustomer(){}

    public ECustomer(long id, String name, String birthDate, int km, int km_liter, int km_year){
        this.setId(id);
        this.setName(name);
        this.setBirthDate(birthDate);
        this.setKm(km);
        this.setKm_liter(km_liter);
        this.setKm_year(km_year);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getBirthDate() { return birthDate; }
    public void setBirthDate(String birthDate) { this.birthDate = birthDate; }
    public int getKm() { return km; }
    public void setKm(int km) { this.km = km; }
    public int getKm_liter() { return km_liter; }
    public void setKm_liter(int km_liter) { this.km_liter = km_liter; }
    public int getKm_year() { return km_year; }
    public void setKm_year(int km_year) { this.km_year = km_year; }
    //---------------------------

    //FUNCTION-------------------
    public String toStringName(){ return name; }
    //---------------------------
}
