/*
 * Plain holder for the six strings of the first sign-up step, each with a getter and a setter and
 * no checks of its own. Being Serializable with only String fields, it fits in an Intent extra
 * without extra code.
 */
package com.bellania.dataobjects;

import java.io.Serializable;

/**
 * The hotel entered in sign-up step 1, handed to step 2 in the "hotel" extra.
 */
public class HotelBean implements Serializable {
    private String hotelname, description, mobile, email, password, name;

    public String getHotelname() {
        return hotelname;
    }

    public void setHotelname(String hotelname) {
        this.hotelname = hotelname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
