/*
 * A Serializable holder for one image in an edit flow. Server images carry an id, a type, a tpID
 * and HD and mobile URLs, while local ones carry a file path and Base64 text. isFromService tells
 * the grid adapter whether to load the mobile URL or the local path, and whether removal records
 * the id. Being Serializable, it can travel in Intent extras and Bundles.
 */
package com.bellania.dataobjects;

import java.io.Serializable;

public class ImageBean implements Serializable {
    private String imgID,imgType,tpID,imgHDImage,imgMobileImage,imagePath,base64String;
    /**
     * Defaults to false, so a bean never given setFromService(true) is treated as a local image.
     */
    private boolean isFromService;

    public boolean isFromService() {
        return isFromService;
    }

    public void setFromService(boolean fromService) {
        isFromService = fromService;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getBase64String() {
        return base64String;
    }

    public void setBase64String(String base64String) {
        this.base64String = base64String;
    }

    public String getImgID() {
        return imgID;
    }

    public void setImgID(String imgID) {
        this.imgID = imgID;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    public String getTpID() {
        return tpID;
    }

    public void setTpID(String tpID) {
        this.tpID = tpID;
    }

    public String getImgHDImage() {
        return imgHDImage;
    }

    public void setImgHDImage(String imgHDImage) {
        this.imgHDImage = imgHDImage;
    }

    public String getImgMobileImage() {
        return imgMobileImage;
    }

    public void setImgMobileImage(String imgMobileImage) {
        this.imgMobileImage = imgMobileImage;
    }

}
