/*
 * Mutable holder for one memo: its own id, the customer and check ids, title, text, a date-time
 * string, a category, three int flags, a repeat value and an optional EReminder. Values come in
 * through the full constructor or through the setters. toStringCategory turns a category number
 * into its label from a string array resource.
 */
package com.cb.check_my_car.entity;

import android.content.Context;

import com.cb.check_my_car.R;

public class EMemo {
    //VARIABILI------------------
    private long id;
    private String title;
    private String text;
    private String dateTime;
    private int category;
    /**
     * isCheck, checked and alreadychecked are plain ints, passed through without any check of
     * their range.
     */
    private int isCheck;
    private int checked;
    private long customer_id;
    private int alreadychecked;
    private long check_id;
    private EReminder reminder;
    private int repeat;
    //---------------------------

    //CONSTRUCT------------------
    public EMemo(){}

    /**
     * Sets every field except reminder, which stays null until setReminder is called.
     */
    public EMemo(long id, long customer_id, long check_id, String title,  String text, String dateTime, int category, int isCheck, int checked, int alreadychecked, int repeat){
        this.setId(id);
        this.setCustomer_id(customer_id);
        this.setCheck_id(check_id);
        this.setTitle(title);
        this.setText(text);
        this.setDateTime(dateTime);
        this.setCategory(category);
        this.setIsCheck(isCheck);
        this.setChecked(checked);
        this.setAlreadychecked(alreadychecked);
        this.setRepeat(repeat);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getText() { return text; }

    public void setText(String text) { this.text = text; }

    public String getDateTime() { return dateTime; }

    public void setDateTime(String dateTime) { this.dateTime = dateTime; }

    public int getCategory() { return category; }

    public void setCategory(int category) { this.category = category; }

    public int getIsCheck() { return isCheck; }

    public void setIsCheck(int isCheck) { this.isCheck = isCheck; }

    public int getChecked() { return checked; }

    public void setChecked(int checked) { this.checked = checked; }

    public long getCustomer_id() { return customer_id; }

    public void setCustomer_id(long customer_id) { this.customer_id = customer_id; }

    public int getAlreadychecked() { return alreadychecked; }

    public void setAlreadychecked(int alreadychecked) { this.alreadychecked = alreadychecked; }

    public EReminder getReminder() { return reminder; }

    public void setReminder(EReminder reminder) { this.reminder = reminder; }

    public int getRepeat() { return repeat; }

    public void setRepeat(int repeat) { this.repeat = repeat; }
    //---------------------------

    //FUNCTION-------------------
    //Restituisce il nome della sottocategoria (categorie numerate da 1)
    public String toStringCategory(Context ctx, int category){
        String[] subcategories = ctx.getResources().getStringArray(R.array.subcategories_array);
        // Uses the category argument, not this memo's field. Numbering is 1-based, so category 1
        // reads element 0. A category of 0, a negative value or one above the array length throws
        // ArrayIndexOutOfBoundsException.
        return subcategories[category-1];
    }
    //---------------------------

    public long getCheck_id() {
        return check_id;
    }

    public void setCheck_id(long check_id) {
        this.check_id = check_id;
    }
}
