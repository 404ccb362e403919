/*
 * Holds one payment record as seven strings. money and giftamount are paired with beforemoney and
 * beforegiftamount, so each amount sits beside the value it had before. The record also carries
 * ordernumber, time and paytype. Nothing here computes differences between the pairs or parses any
 * amount, so callers must convert the text themselves. Every field is null until set.
 */
package com.galverel.android.framework.bean.responsebean;

public class GetPayRecordIResItem {
    private String money;
    private String beforemoney;
    private String ordernumber;
    private String beforegiftamount;
    private String time;
    private String giftamount;
    /**
     * paytype is text, and the codes it may hold are not defined in this class.
     */
    private String paytype;


    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBeforemoney() {
        return beforemoney;
    }

    public void setBeforemoney(String beforemoney) {
        this.beforemoney = beforemoney;
    }

    public String getOrdernumber() {
        return ordernumber;
    }

    public void setOrdernumber(String ordernumber) {
        this.ordernumber = ordernumber;
    }

    public String getBeforegiftamount() {
        return beforegiftamount;
    }

    public void setBeforegiftamount(String beforegiftamount) {
        this.beforegiftamount = beforegiftamount;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGiftamount() {
        return giftamount;
    }

    public void setGiftamount(String giftamount) {
        this.giftamount = giftamount;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

}
