/*
 * Plain holder for one booking with no logic of its own. Every value, including prices, minutes
 * and times, is stored as a String, so any arithmetic needs parsing first. Serializable lets it
 * travel in an Intent extra, and since every field is a String the whole object serializes without
 * extra code.
 */
package com.bellania.dataobjects;

import java.io.Serializable;

/**
 * One customer booking, handed to BookingDetailsActivity in the "data" extra.
 */
public class BookingsBean implements Serializable {
    /**
     * Six of these eighteen fields (unique_id, perminprice, referalamount, checkouttime,
     * bookedtime and hotelname) have setters but no getters, so values stored in them cannot be
     * read back through this class. With no declared serialVersionUID, Java derives one from the
     * class's shape. Adding or removing a field therefore changes it, and a bean serialized before
     * such a change cannot then be read back.
     */
    private String bookingID, customer_id, hotel_id, unique_id, booktype, perminprice, bookedminutes, totalamount, referalamount, checkintime, checkouttime, bookedtime, bookedstatus, reg_date, hotelname, name, mobile, status;

    public String getBookingID() {
        return bookingID;
    }

    public void setBookingID(String bookingID) {
        this.bookingID = bookingID;
    }

    public String getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(String customer_id) {
        this.customer_id = customer_id;
    }

    public String getHotel_id() {
        return hotel_id;
    }

    public void setHotel_id(String hotel_id) {
        this.hotel_id = hotel_id;
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    public String getBooktype() {
        return booktype;
    }

    public void setBooktype(String booktype) {
        this.booktype = booktype;
    }

    public void setPerminprice(String perminprice) {
        this.perminprice = perminprice;
    }

    public String getBookedminutes() {
        return bookedminutes;
    }

    public void setBookedminutes(String bookedminutes) {
        this.bookedminutes = bookedminutes;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public void setReferalamount(String referalamount) {
        this.referalamount = referalamount;
    }

    public String getCheckintime() {
        return checkintime;
    }

    public void setCheckintime(String checkintime) {
        this.checkintime = checkintime;
    }

    public void setCheckouttime(String checkouttime) {
        this.checkouttime = checkouttime;
    }

    public void setBookedtime(String bookedtime) {
        this.bookedtime = bookedtime;
    }

    public String getBookedstatus() {
        return bookedstatus;
    }

    public void setBookedstatus(String bookedstatus) {
        this.bookedstatus = bookedstatus;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }

    public void setHotelname(String hotelname) {
        this.hotelname = hotelname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
