/*
 * Plain holder of a check attachment: its row id, the id of the check that owns it, its path and
 * its type code.
 */
package com.cb.check_my_car.entity;

public class ECheckAttachment {
    //VARIABILI------------------
    private long id;
    /**
     * 0 while the check is not stored yet; CheckCreateActivity.save sets it once the check exists.
     */
    private long checkId;
    private String path;
    /**
     * 1 for a camera picture and 2 for a picked file, as CheckCreateActivity sets them.
     */
    private int type;
    //---------------------------

    //CONSTRUCT------------------
    public ECheckAttachment(){}

    public ECheckAttachment(long id, long checkId, String path, int type){
        this.setId(id);
        this.setCheckId(checkId);
        this.setPath(path);
        this.setType(type);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCheckId() { return checkId; }
    public void setCheckId(long checkId) { this.checkId = checkId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    //---------------------------
}
