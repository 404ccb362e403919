/*
 * Wraps a list of GetMissionResItem from a response. The getter returns the stored reference
 * rather than a copy, so changes made through it show in this object. The list is null until
 * setData runs.
 */
package com.galverel.android.framework.bean.responsebean;

import java.util.List;

public class GetMissionRes {
    private List<GetMissionResItem> data;

    public List<GetMissionResItem> getData() {
        return data;
    }

    public void setData(List<GetMissionResItem> data) {
        this.data = data;
    }
}
