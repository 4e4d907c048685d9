/*
 * Plain holder of a customer attachment, shaped like ECheckAttachment but keyed by customer id
 * instead of check id.
 */
package com.cb.check_my_car.entity;

public class ECustomerAttachment {
    //VARIABILI------------------
    private long id;
    private long customerId;
    private String path;
    /**
     * Type code, stored as given.
     */
    private int type;
    //---------------------------

    //CONSTRUCT------------------
    public ECustomerAttachment(){}

    public ECustomerAttachment(long id, long customerId, String path, int type){
        this.setId(id);
        this.setCustomerId(customerId);
        this.setPath(path);
        this.setType(type);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public long getCustomerId() { return customerId; }
    public void setCustomerId(long customerId) { this.customerId = customerId; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    //---------------------------
}
