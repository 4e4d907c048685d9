/*
 * Plain holder of a notification's id, title and text, filled through the constructor or the
 * setters.
 */
package com.cb.check_my_car.entity;

public class ENotification {
    //VARIABILI------------------
    private long id;
    private String title;
    private String text;
    //---------------------------

    //CONSTRUCT------------------
    public ENotification(){}

    public ENotification(long id, String title, String text){
        this.setId(id);
        this.setTitle(title);
        this.setText(text);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    //---------------------------
}
