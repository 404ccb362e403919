/*
 * Holds three strings describing a grade entry and implements Parcelable, so instances can be
 * passed between Android components. writeToParcel writes typegrade, gradename and ftypegrade in
 * that order. The CREATOR reads them back in the same order into a new instance. Any added field
 * must be written and read at the same position in both places, or values land in the wrong
 * fields.
 */
package com.galverel.android.framework.bean.responsebean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpertTypeResItem implements Parcelable {
    private String typegrade;
    private String gradename;
    private String ftypegrade;

    public String getTypegrade() {
        return typegrade;
    }

    public void setTypegrade(String typegrade) {
        this.typegrade = typegrade;
    }

    public String getGradename() {
        return gradename;
    }

    public void setGradename(String gradename) {
        this.gradename = gradename;
    }

    public String getFtypegrade() {
        return ftypegrade;
    }

    public void setFtypegrade(String ftypegrade) {
        this.ftypegrade = ftypegrade;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typegrade);
        dest.writeString(gradename);
        dest.writeString(ftypegrade);
    }

    /**
     * Android looks up a public static final field named CREATOR to rebuild instances, so this
     * field's name and modifiers must stay as they are.
     */
    public static final Creator<ExpertTypeResItem> CREATOR = new Creator<ExpertTypeResItem>() {
        @Override
        public ExpertTypeResItem createFromParcel(Parcel source) {
            // The rebuild uses the no-argument constructor and then fills the fields directly in
            // the order they were written.
            ExpertTypeResItem data = new ExpertTypeResItem();
            data.typegrade = source.readString();
            data.gradename = source.readString();
            data.ftypegrade = source.readString();
            return data;
        }

        @Override
        public ExpertTypeResItem[] newArray(int size) {
            return new ExpertTypeResItem[size];
        }
    };
}
