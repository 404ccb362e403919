/*
 * Holds the strings describing one mission entry, among them name, description, type, button text,
 * page and image addresses, giftmoney, missiontext, dest and adddays. All values are stored and
 * returned unchanged. No field is parsed, so giftmoney and adddays stay text even though they read
 * like amounts. The class has no default values, so every getter returns null until the matching
 * setter runs.
 */
package com.galverel.android.framework.bean.responsebean;

public class GetMissionResItem {
    private String id;
    private String missionname;
    private String missiondescription;
    /**
     * missiontype is kept as text, and the values it can take are not defined in this class.
     */
    private String missiontype;
    private String button;
    /**
     * The page and image addresses are stored as given, with no check that they are well formed.
     */
    private String missionpageurl;
    private String missionjpgurl;
    private String giftmoney;
    private String missiontext;
    private String dest;
    /**
     * adddays is declared last, but its accessors come before those of dest and missiontext;
     * accessor order has no effect on behavior.
     */
    private String adddays;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMissionname() {
        return missionname;
    }

    public void setMissionname(String missionname) {
        this.missionname = missionname;
    }

    public String getMissiondescription() {
        return missiondescription;
    }

    public void setMissiondescription(String missiondescription) {
        this.missiondescription = missiondescription;
    }

    public String getMissiontype() {
        return missiontype;
    }

    public void setMissiontype(String missiontype) {
        this.missiontype = missiontype;
    }

    public String getButton() {
        return button;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public String getMissionpageurl() {
        return missionpageurl;
    }

    public void setMissionpageurl(String missionpageurl) {
        this.missionpageurl = missionpageurl;
    }

    public String getMissionjpgurl() {
        return missionjpgurl;
    }

    public void setMissionjpgurl(String missionjpgurl) {
        this.missionjpgurl = missionjpgurl;
    }

    public String getGiftmoney() {
        return giftmoney;
    }

    public void setGiftmoney(String giftmoney) {
        this.giftmoney = giftmoney;
    }

    public String getAdddays() {
        return adddays;
    }

    public void setAdddays(String adddays) {
        this.adddays = adddays;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getMissiontext() {
        return missiontext;
    }

    public void setMissiontext(String missiontext) {
        this.missiontext = missiontext;
    }
}
