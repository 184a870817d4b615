// Stand-in for UMeng push (com.umeng.message.entity): a push message.
package com.umeng.message.entity;

/**
 * Only custom and url are kept of the SDK message's many fields, such as title, text, extra and
 * after_open.
 */
public class UMessage {

    public String custom;
    public String url;
}
