/*
 * Plain holder of an account's id, email, password and remember-login value, filled through the
 * constructor or the setters.
 */
package com.cb.check_my_car.entity;

public class EAccount {
    //VARIABILI------------------
    private long id;
    private String email;
    private String password;
    /**
     * LoginActivity skips the form and opens the home for any value above 0.
     */
    private int remindLogin;
    //---------------------------

    //CONSTRUCT------------------
    public EAccount(){}

    public EAccount(long id, String email, String password, int remindLogin){
        this.setId(id);
        this.setEmail(email);
        this.setPassword(password);
        this.setRemindLogin(remindLogin);
    }
    //---------------------------

    //GETTER AND SETTER----------
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public int getRemindLogin() { return remindLogin; }
    public void setRemindLogin(int remindLogin) { this.remindLogin = remindLogin; }
    //---------------------------
}
