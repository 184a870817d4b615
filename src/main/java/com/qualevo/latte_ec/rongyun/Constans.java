/*
 * Static mutable state shared by the chat screen and its listeners: secret-mode flags, whether a
 * conversation screen is open, and message ids waiting for deletion or marked secret.
 */
package com.qualevo.latte_ec.rongyun;

import java.util.ArrayList;
import java.util.List;

public class Constans {

    public static boolean isMi = false;                       //聊天密聊状态
    public static boolean isConversationMi = false;      //会话密聊状态
    public static List<Integer> delMsgId = new ArrayList<>();    //要删除的Id
    public static List<Integer> miMsgId = new ArrayList<>();     //所有密信的id
    public static boolean isStartConversation = false;          //是否在会话聊天界面

}
