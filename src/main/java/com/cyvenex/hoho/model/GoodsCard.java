/*
 * Holds one product card read from a goods message's JSON content: a link, a short description,
 * two image fields and two prices. It has no logic; every field is a String with a plain getter
 * and setter.
 */
package com.cyvenex.hoho.model;

import java.io.Serializable;

/**
 * A product card as sent in a goods message's JSON content.
 */
public class GoodsCard implements Serializable {

    private String url;
    private String abstraction;
    private String imagePath;
    /**
     * Kept separate from imagePath; nothing here derives one from the other.
     */
    private String imgURL;
    /**
     * Prices stay as strings, so no parsing or rounding happens here, and any formatting is left
     * to the caller.
     */
    private String originPrice;
    private String price;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getAbstraction() { return abstraction; }
    public void setAbstraction(String abstraction) { this.abstraction = abstraction; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public String getImgURL() { return imgURL; }
    public void setImgURL(String imgURL) { this.imgURL = imgURL; }
    public String getOriginPrice() { return originPrice; }
    public void setOriginPrice(String originPrice) { this.originPrice = originPrice; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
}
