// Stand-in for RongCloud IMKit's @ConversationProviderTag: names the conversation type (as in
// ConversationType.getName()) a conversation-list provider shows, and where the portrait sits.
package io.rong.imkit.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ConversationProviderTag {

    String conversationType();

    int portraitPosition();
}
