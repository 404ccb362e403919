/*
 * A chat message that can also serve as a packet extension; it serializes with an extra fromName
 * attribute next to the standard message attributes.
 */
package com.galverel.android.xmpp;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.StringUtils;

public class PacketExtensionImpl extends Message implements PacketExtension {
    
    private String fromName;

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    @Override
    public String getElementName() {
        return "message";
    }

    @Override
    public String getNamespace() {
        return null;
    }

    @Override
    public String toXML() {
        StringBuilder sb = new StringBuilder();
        // type, to, from and id are written unescaped, while fromName and body pass through
        // escapeForXML. For example, a body of a<b becomes a&lt;b.
        sb.append("<message type=").append("\"").append(getType()).append("\"");
        sb.append(" to=").append("\"").append(getTo()).append("\"");
        sb.append(" from=").append("\"").append(getFrom()).append("\"");
        sb.append(" id=").append("\"").append(getPacketID()).append("\"");
        sb.append(" fromName=").append("\"").append(StringUtils.escapeForXML(fromName)).append("\"");
        sb.append("><body>").append(StringUtils.escapeForXML(getBody()));
        sb.append("</body></message>");
        return sb.toString();
    }

}
