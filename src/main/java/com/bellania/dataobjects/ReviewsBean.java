/*
 * Holds the four strings that ReviewsListActivity copies from each review object in the response.
 * star and reg_date stay text as received, so anything that draws stars or formats dates must
 * parse them first.
 */
package com.bellania.dataobjects;

/**
 * One customer's review of the hotel.
 */
public class ReviewsBean {
    private String name, comment, star, reg_date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getReg_date() {
        return reg_date;
    }

    public void setReg_date(String reg_date) {
        this.reg_date = reg_date;
    }
}
