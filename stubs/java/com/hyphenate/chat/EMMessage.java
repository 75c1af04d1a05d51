// Stand-in for Hyphenate chat's EMMessage: a text message with string attributes.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    public enum Direct {
        SEND, RECEIVE
    }

    private final Map<String, String> attributes = new HashMap<String, String>();
    private Direct direct;
    private String to;
    private EMMessageBody body;

    /** A text message from the signed-in user to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.direct = Direct.SEND;
        message.to = username;
        // This stub sets only the direction, receiver and body, unlike the SDK, which also stamps
        // the sender, a message id and a time.
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public Direct direct() {
        return direct;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value != null ? value : defaultValue;
    }
}
