/*
 * Wraps text content in a TextMessage subclass that adds no fields or behaviour of its own.
 */
package com.qualevo.latte_ec.rongyun;

import io.rong.message.TextMessage;

/**
 * The app's own message body: a text, registered in ExampleApp and shown by
 * CustomizeMessageItemProvider. It is a TextMessage, as the app's listeners read the extra ("M"
 * for secret) of every message they get as a text, an image or a voice body.
 */
public class CustomizeMessage extends TextMessage {

    /**
     * Passes the content straight to TextMessage.
     */
    public CustomizeMessage(String content) {
        super(content);
    }
}
