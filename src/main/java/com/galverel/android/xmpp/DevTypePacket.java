/*
 * IQ whose child is a fixed apns query element with an empty token and devType 1.
 */
package com.galverel.android.xmpp;

import org.jivesoftware.smack.packet.IQ;

public class DevTypePacket extends IQ {
    @Override
    public String getChildElementXML() {
        return "<query xmlns=\"urn:xmpp:apns\" token=\"\" devType=\"1\"></query>";
    }
}
