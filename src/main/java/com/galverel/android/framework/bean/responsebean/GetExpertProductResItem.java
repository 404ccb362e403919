/*
 * Holds the strings describing one expert product, among them price, count, msgcount, mins,
 * servicedays and isenable. It implements Serializable so instances can be written out as Java
 * serialized objects. Every value, including those that read as numbers, is kept as text, and no
 * arithmetic or checking happens here.
 */
package com.galverel.android.framework.bean.responsebean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or removing a
 * field changes it, and earlier serialized instances then fail to read back.
 */
public class GetExpertProductResItem implements Serializable {
    private String id;
    private String servicedays;
    private String time;
    /**
     * price is stored as text, so any currency or decimal handling falls to the code that reads
     * it.
     */
    private String price;
    private String count;
    private String msgcount;
    private String description;
    /**
     * isenable is text rather than a boolean; the values it may take are not defined here.
     */
    private String isenable;
    private String mins;
    private String expertid;
    private String productname;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServicedays() {
        return servicedays;
    }

    public void setServicedays(String servicedays) {
        this.servicedays = servicedays;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getMsgcount() {
        return msgcount;
    }

    public void setMsgcount(String msgcount) {
        this.msgcount = msgcount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIsenable() {
        return isenable;
    }

    public void setIsenable(String isenable) {
        this.isenable = isenable;
    }

    public String getMins() {
        return mins;
    }

    public void setMins(String mins) {
        this.mins = mins;
    }

    public String getExpertid() {
        return expertid;
    }

    public void setExpertid(String expertid) {
        this.expertid = expertid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }
}
