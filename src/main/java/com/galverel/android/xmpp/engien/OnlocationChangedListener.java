/*
 * Callback interface that receives each location update as an android.location.Location.
 */
package com.galverel.android.xmpp.engien;

import android.location.Location;

public interface OnlocationChangedListener {
    public void monLocationChanged(Location location);
}
