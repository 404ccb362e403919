/*
 * Abstract base type for the app's Android services; it declares no members.
 */
package com.galverel.android.xmpp.engien;

import android.app.Service;

public abstract class BaseService extends Service{

}
