// Stand-in for RongCloud IMLib's Conversation model: only its conversation types are used.
package io.rong.imlib.model;

public class Conversation {

    /**
     * The SDK's ConversationType also has CHAT_ROOM, SYSTEM and other types, each with a numeric
     * value.
     */
    public enum ConversationType {
        PRIVATE("private"),
        GROUP("group"),
        DISCUSSION("discussion");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /**
         * The lower-case name used in conversation URIs ("private", "group", "discussion").
         */
        public String getName() {
            return name;
        }
    }
}
