package com.qualevo.latte_ec.rongyun;

import io.rong.imlib.model.MessageContent;

/**
 * The app's own message body: a text, registered in ExampleApp and shown by
 * CustomizeMessageItemProvider.
 */
public class CustomizeMessage extends MessageContent {

    private final String content;

    public CustomizeMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
