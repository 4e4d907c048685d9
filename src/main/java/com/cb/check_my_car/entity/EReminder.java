/*
 * Mutable holder for one reminder: its own id, a memoId, a date-time string and an int
 * is_notifited flag. Values are set either all at once by the constructor or one at a time through
 * the setters. No field is validated.
 */
package com.cb.check_my_car.entity;

public class EReminder {
    //VARIABILI------------------
    private long id;
    private long memoId;
    private String dateTime;
    private int is_notifited;
    //---------------------------

    //CONSTRUCT------------------
    public EReminder(){}

    public EReminder(long id, long memoId, String dateTime, int is_notifited){
        this.setId(id);
        this.setMemoId(memoId);
        this.setDateTime(dateTime);
        this.setIs_notifited(is_notifited);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getMemoId() { return memoId; }
    public void setMemoId(long memoId) { this.memoId = memoId; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public int getIs_notifited() { return is_notifited; }
    public void setIs_notifited(int is_notifited) { this.is_notifited = is_notifited; }
    //---------------------------
}
