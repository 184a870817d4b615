/*
 * Runs a private chat screen on the RongIM kit, with a secret mode the user can switch on and off.
 * onCreate adds the conversation fragment, reads the deletion delay, registers the send, click and
 * receive listeners, and loads up to 100 recent messages to find the secret ones. Outgoing text,
 * image and voice content is tagged "M" or "G" in its extra, and the shared Constans lists record
 * which ids are secret or waiting for deletion. Deletions are timed through mHandler: code 111 for
 * queued ids and 222 for opened ones, while 333 and 444 show or hide the banner. Leaving the
 * screen deletes opened secret messages at once and clears isStartConversation.
 */
package com.qualevo.latte_ec.rongyun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends FragmentActivity {
    //密聊
    private static String TAG = "conversation";
    /**
     * Added in onCreate; its adapter receives miMsgId and its addRemoveHandler is given sent
     * secret messages.
     */
    private ConversationFragmentEx conversationFragmentEx;
    private Context mContext;
    private TextView tv_title;
    private TextView conversation_mi_tv;
    private LinearLayout iv_close;
    private ImageView miliao, miset_btn;
    /**
     * Chat partner id read from the launching intent's data URI; every rebuilt outgoing message is
     * addressed to it.
     */
    String targetId;
    private RelativeLayout conversation_guide_rl;  //会话页面引导
    /**
     * Gains one "M" or "G" for each tagged send and is never cleared in this class; onSent passes
     * it to the fragment with each secret removal.
     */
    private List<String> isMiList = new ArrayList<>();
    /**
     * Replaced by the list that getLatestMessages returns.
     */
    private List<Message> messageList = new ArrayList<>();
    /**
     * Ids of secret messages opened on this screen; onDestroy deletes each of them at once.
     */
    private List<Integer> thisList = new ArrayList<>();

    /**
     * Returns the banner view, which stays null until onCreate has looked it up.
     */
    public TextView getMiTv() {
        if (conversation_mi_tv != null)
            return conversation_mi_tv;
        return null;
    }

    /**
     * Built with no Looper argument while the activity is created, so it runs on the main thread
     * and may touch views. For codes 111 and 222, msg.obj carries a message id as an Integer.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 111:
                    // Code 111 deletes a secret message whose id is queued in delMsgId.
                    int queuedMessageId = (int) msg.obj;
                    RongIM.getInstance().deleteMessages(new int[]{queuedMessageId}, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            // On success the first entry of delMsgId is dropped, not a search for
                            // queuedMessageId, so entries leave in the order the deletions finish.
                            // isConversationMi then shows whether any ids are still queued.
                            if (aBoolean&&Constans.delMsgId.size()>0){
                                Constans.delMsgId.remove(0);
                                    if (Constans.delMsgId.size()>0)
                                        Constans.isConversationMi = true;
                                    else
                                        Constans.isConversationMi = false;
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtils.showShort(ConversationActivity.this, "errorCode:" + errorCode);
                        }
                    });
                    break;
                case 222:
                    // Code 222 deletes a message the user opened; a success result is not acted
                    // on, and only an error shows a toast.
                    int openedMessageId = (int) msg.obj;
                    RongIM.getInstance().deleteMessages(new int[]{openedMessageId}, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                            if (aBoolean) {
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            ToastUtils.showShort(ConversationActivity.this, "errorCode:" + errorCode);
                        }
                    });
                    break;

                case 333:
                    // 333 and 444 change the banner only while the user's own secret mode is off,
                    // so they never hide the secret-mode notice.
                    if (!Constans.isMi) {
                        conversation_mi_tv.setVisibility(View.VISIBLE);
                        conversation_mi_tv.setText("该消息为密聊消息");
                    }
                    break;
                case 444:
                    if (!Constans.isMi) {
                        conversation_mi_tv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Delay in seconds between reading a secret message and deleting it; miTimeName is the label
     * shown in the banner.
     */
    private int miTime = 0;
    private String miTimeName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);
        // Reads the stored delay and label, passing 30 and "30" as defaults. Only the label "30"
        // is rewritten to "30s"; any other stored label is shown as saved.
        miTime = (int) SPUtils.get(this,"MiTime",30);
        miTimeName = (String) SPUtils.get(this,"miTimeName","30");
        if(miTimeName.equals("30")){
            miTimeName = "30s";
        }

        // Set before the listeners are registered, so that MyReceiveMessageListener treats secret
        // messages from this target as shown on an open screen.
        Constans.isStartConversation = true;
        conversationFragmentEx = new ConversationFragmentEx();
        mContext = this;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //add方式添加fragment到容器中
        transaction.add(R.id.conversation_fl, conversationFragmentEx);
        transaction.commitAllowingStateLoss();
        tv_title = findViewById(R.id.tv_title);
        iv_close = findViewById(R.id.iv_close);
        miliao = findViewById(R.id.miliao);
        miset_btn = findViewById(R.id.miset_btn);
        // Opens ConversationTimeActivity with the current delay. The reply is handled in
        // onActivityResult, which checks result code 10, not request code 10.
        miset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConversationActivity.this,ConversationTimeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("time",miTime);
                intent.putExtras(bundle);
                startActivityForResult(intent,10);
            }
        });
        conversation_mi_tv = findViewById(R.id.conversation_mi_tv);
        conversation_guide_rl = findViewById(R.id.conversation_guide_rl);
        //如果是第一次进入会话页面
        if (SPUtils.get(this, "isGuideConversation", "Y").equals("Y")) {
            conversation_guide_rl.setVisibility(View.VISIBLE);
            SPUtils.put(this, "isGuideConversation", "N");
        } else {
            conversation_guide_rl.setVisibility(View.GONE);
        }
        conversation_guide_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conversation_guide_rl.setVisibility(View.GONE);
            }
        });

        // isMi is static and outlives the activity, so a secret mode left on in an earlier screen
        // brings back its icon and banner here.
        if (Constans.isMi) {
            miliao.setImageResource(R.mipmap.miliao_press);
            conversation_mi_tv.setVisibility(View.VISIBLE);
            conversation_mi_tv.setText("当前为密聊模式，消息阅读后"+miTimeName+"后将被删除");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    conversation_mi_tv.setFocusable(true);
                    conversation_mi_tv.setSelected(true);
                }
            }, 200);
        }
        // Switches the shared isMi flag. Turning it off hides the banner; turning it on shows it
        // with the current delay label. onSend reads isMi to tag every later message.
        miliao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Constans.isMi) {
                    Constans.isMi = false;
                    conversation_mi_tv.setVisibility(View.GONE);
                    miliao.setImageResource(R.mipmap.miliao);
                } else {
                    miliao.setImageResource(R.mipmap.miliao_press);
                    Constans.isMi = true;
                    conversation_mi_tv.setVisibility(View.VISIBLE);
                    conversation_mi_tv.setText("当前为密聊模式，消息阅读后"+miTimeName+"后将被删除");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            conversation_mi_tv.setFocusable(true);
                            conversation_mi_tv.setSelected(true);
                        }
                    }, 200);
                }
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // getData() must not be null here, or onCreate throws before any listener is registered.
        targetId = getIntent().getData().getQueryParameter("targetId");
        String title = getIntent().getData().getQueryParameter("title");


        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        //设置发送消息监听
        RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
        //设置会话点击监听
        RongIM.getInstance();
        RongIM.setConversationClickListener(new MyMessageClick());

        RongIM.setOnReceiveMessageListener(new MyReceiveMessageListener());

        //获取会话 获取聊天记录
        RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 100, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                messageList = messages;
                for (int i = 0; i < messageList.size(); i++) {

                    String str = "";
                    int time = 0;
                    // Casts are tried in order, text, then image, then voice. A failed cast drops
                    // to the next catch, so only voice content sets time, and other content leaves
                    // str as "".
                    try {
                        TextMessage tm = (TextMessage) messageList.get(i).getContent();
                        str = tm.getExtra();
                    } catch (Exception e) {
                        try {
                            ImageMessage im = (ImageMessage) messageList.get(i).getContent();
                            str = im.getExtra();
                        } catch (Exception e1) {
                            try {
                                VoiceMessage vm = (VoiceMessage) messageList.get(i).getContent();
                                str = vm.getExtra();
                                time = vm.getDuration();
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                    // Only content tagged "M" with a duration of 0 or less is counted. For
                    // example, a text message with id 57 goes into both lists, while a voice
                    // message lasting 5 s is skipped. The contains checks add each id to each list
                    // at most once.
                    if (str != null && str.equals("M") && time <=0 ) {
                        if (!Constans.delMsgId.contains(messageList.get(i).getMessageId())) {
                            Constans.delMsgId.add(messageList.get(i).getMessageId());
                        }
                        if (!Constans.miMsgId.contains(messageList.get(i).getMessageId())) {
                            Constans.miMsgId.add(messageList.get(i).getMessageId());
                        }
                    }
                }

                // Passes the shared miMsgId list to the fragment's adapter and redraws the list.
                conversationFragmentEx.getAdapter().setMiMsgId(Constans.miMsgId);
                conversationFragmentEx.getAdapter().notifyDataSetChanged();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // Queued deletions are scheduled only when loading the history fails. Each id is
                // posted under code 111 for miTime seconds from now, so with 30 every one fires at
                // 30000 ms.
                if (Constans.delMsgId.size()>0){
                    for (int i = 0; i < Constans.delMsgId.size(); i++) {
                        final android.os.Message m = android.os.Message.obtain();
                        m.what = 111;
                        m.obj = Constans.delMsgId.get(i);
                        mHandler.sendMessageDelayed(m, miTime * 1000);
                    }
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, so the time screen must return result code 10 for its choice to
        // be applied.
        switch (resultCode) {
            case 10:
                if(data != null){
                    miTime = data.getIntExtra("time",miTime);
                    miTimeName = data.getStringExtra("miTimeName");
                    // The text is refreshed only while the banner is visible; otherwise the new
                    // label appears the next time secret mode is turned on.
                    if(conversation_mi_tv.getVisibility() == View.VISIBLE){
                        conversation_mi_tv.setText("当前为密聊模式，消息阅读后"+miTimeName+"后将被删除");
                    }

                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        //离开页面时立即删除已点开的密聊消息
        mHandler.removeMessages(222);
        for (int i = 0; i < thisList.size(); i++) {
            android.os.Message message = android.os.Message.obtain();
            message.what = 222;
            message.obj = thisList.get(i);
            mHandler.sendMessage(message);
        }
        super.onDestroy();
        // Cleared last, so later incoming secret messages, for any target, go into delMsgId as
        // well.
        Constans.isStartConversation = false;
    }

    /**
     * 设置发送消息监听
     */
    private class MySendMessageListener implements RongIM.OnSendMessageListener {

        /**
         * Tags outgoing text, image or voice content with "M" in secret mode and "G" otherwise, on
         * both the content and the message. The message is then rebuilt as a private message to
         * targetId. isMiList gains one tag per send, and isConversationMi follows the last send.
         * Other content is sent as it is.
         */
        @Override
        public Message onSend(Message message) {

            Message myMessage;
            // A cast that fails throws, and so does any other call inside a branch; either one
            // moves on to the next catch.
            try {

                TextMessage tm = (TextMessage) message.getContent();

                if (Constans.isMi) {
                    tm.setExtra("M");
                    message.setExtra("M");
                    Constans.isConversationMi = true;
                    isMiList.add("M");
                    // Message.obtain builds a new private message that carries the tagged content,
                    // and the kit sends that message in place of the one passed in.
                    myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, tm);
                } else {
                    tm.setExtra("G");
                    message.setExtra("G");
                    isMiList.add("G");
                    Constans.isConversationMi = false;
                    myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, tm);
                }
            } catch (Exception e) {//其他消息
                try {
                    ImageMessage im = (ImageMessage) message.getContent();
                    if (Constans.isMi) {
                        im.setExtra("M");
                        message.setExtra("M");
                        Constans.isConversationMi = true;
                        isMiList.add("M");
                        myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, im);
                    } else {
                        im.setExtra("G");
                        message.setExtra("G");
                        isMiList.add("G");
                        Constans.isConversationMi = false;
                        myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, im);
                    }
                } catch (Exception e1) {
                    if (!(message.getContent() instanceof VoiceMessage)) {//位置、文件、图文等其他消息原样发送
                        return message;
                    }
                    VoiceMessage vm = (VoiceMessage) message.getContent();
                    if (Constans.isMi) {
                        vm.setExtra("M");
                        message.setExtra("M");
                        Constans.isConversationMi = true;
                        isMiList.add("M");
                        myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, vm);
                    } else {
                        vm.setExtra("G");
                        message.setExtra("G");
                        isMiList.add("G");
                        Constans.isConversationMi = false;
                        myMessage = Message.obtain(targetId, Conversation.ConversationType.PRIVATE, vm);
                    }
                }
            }


            return myMessage;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // Failure codes are only told apart here; none of them changes what follows.
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {//不在聊天室
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {//不在讨论组
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {//不在群组
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {//你在他的黑名单中

                }
            }

            /**
             * 判断消息是否是 text 类型，可以做更深入的处理
             */
            MessageContent messageContent = message.getContent();
            // Logs by content type. The voice branch calls toString on getUri, so it needs a URI
            // to be set.
            if (messageContent instanceof TextMessage) {      //文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                Log.d(TAG, "onSent-TextMessage:" + textMessage.getContent());
            } else if (messageContent instanceof ImageMessage) { //图片消息
                ImageMessage imageMessage = (ImageMessage) messageContent;
                Log.d(TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (messageContent instanceof VoiceMessage) { //语音消息
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                Log.d(TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (messageContent instanceof RichContentMessage) { //图文消息
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                Log.d(TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d(TAG, "onSent-其他消息，自己来判断处理");
            }

            // Finds the tag with the same chain of casts that onSend used to set it.
            String str = null;
            try {

                TextMessage tm = (TextMessage) message.getContent();
                str = tm.getExtra();
            } catch (Exception e) {
                try {
                    ImageMessage im = (ImageMessage) message.getContent();
                    str = im.getExtra();
                } catch (Exception e1) {
                    try {
                        VoiceMessage vm = (VoiceMessage) message.getContent();
                        str = vm.getExtra();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            // The fragment gets the message id, a delay of 0 and isMiList only while secret mode
            // is still on and the sent content carries "M".
            if (Constans.isMi && str != null && str.equals("M")) {//当前为密聊时，并且发送的信息为密聊信息
                conversationFragmentEx.addRemoveHandler(message.getMessageId(), 0, isMiList);
            }
            return false;
        }
    }

    /**
     * 会话中头像和消息的点击回调
     */
    private class MyMessageClick implements RongIM.ConversationClickListener {
        @Override
        public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
            // Portrait clicks, link clicks and long clicks are not handled and all return false.
            return false;
        }

        @Override
        public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
            return false;
        }

        /**
         * A secret text or image message is removed from miMsgId, and the adapter is refreshed. It
         * is deleted miTime seconds after the click, for example 30 gives 30000 ms. Its id goes
         * into thisList so that leaving the screen deletes it immediately. A secret voice message
         * is deleted its duration plus 30 s after the click, so 12 s gives 42000 ms, or when the
         * screen is left, as it goes into thisList too.
         */
        @Override
        public boolean onMessageClick(Context context, View view, Message message) {
            String str = null;
            int time = 0;
            try {

                TextMessage tm = (TextMessage) message.getContent();
                str = tm.getExtra();
            } catch (Exception e) {
                try {
                    ImageMessage im = (ImageMessage) message.getContent();
                    str = im.getExtra();
                } catch (Exception e1) {
                    try {
                        VoiceMessage vm = (VoiceMessage) message.getContent();
                        str = vm.getExtra();
                        time = vm.getDuration();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            if (str != null && str.equals("M")) {
                if(time<=0){
                    for (int i = 0; i < Constans.miMsgId.size(); i++) {
                        // The Integer from the list is unboxed and compared with the int id by
                        // value; only the first match is removed, by its index.
                        if (Constans.miMsgId.get(i) == message.getMessageId()) {
                            Constans.miMsgId.remove(i);
                            break;
                        }
                    }
                    // Gives the adapter the shortened list, so the opened message is no longer
                    // marked secret.
                    conversationFragmentEx.getAdapter().setMiMsgId(Constans.miMsgId);
                    conversationFragmentEx.getAdapter().notifyDataSetChanged();
                    //按设定的密聊时间删除
                    android.os.Message m = android.os.Message.obtain();
                    m.what = 222;
                    m.obj = message.getMessageId();
                    // time is 0 or less in this branch, so with a duration of 0 the delay is
                    // miTime seconds alone, for example 30000 ms for 30.
                    mHandler.sendMessageDelayed(m,time*1000+miTime*1000);
                    thisList.add(message.getMessageId());
                }else {
                    //语音消息在播放时长加30秒后删除
                    android.os.Message m = android.os.Message.obtain();
                    m.what = 222;
                    m.obj = message.getMessageId();
                    mHandler.sendMessageDelayed(m,time*1000+30*1000);
                    thisList.add(message.getMessageId());

                }

            }

            return false;
        }

        @Override
        public boolean onMessageLinkClick(Context context, String s, Message message) {
            return false;
        }

        @Override
        public boolean onMessageLongClick(Context context, View view, Message message) {
            return false;
        }
    }

    /**
     * 收到消息监听
     */
    private class MyReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {
        /**
         * Handles every incoming message. Secret content other than voice from the open
         * conversation is marked in miMsgId; from any other target, or when no conversation screen
         * is open, its id goes into both miMsgId and delMsgId for a later code 111 deletion.
         */
        @Override
        public boolean onReceived(Message message, int i) {
            // 自己判断消息类型和业务
            String str = null;
            int time = 0;
            try {

                TextMessage tm = (TextMessage) message.getContent();
                str = tm.getExtra();
            } catch (Exception e) {
                try {
                    ImageMessage im = (ImageMessage) message.getContent();
                    str = im.getExtra();
                } catch (Exception e1) {
                    try {
                        VoiceMessage vm = (VoiceMessage) message.getContent();
                        str = vm.getExtra();
                        time = vm.getDuration();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }

            if (str != null && str.equals("M")) {
                if (Constans.isStartConversation) {
                }

                if (time<=0) {
                    // Only secret messages from the open partner take this branch: they are marked
                    // without a duplicate check and are kept out of delMsgId, so they are deleted
                    // only after the click path opens them.
                    if (Constans.isStartConversation && targetId.equals(message.getTargetId())) {
                        Constans.miMsgId.add(message.getMessageId());
                        conversationFragmentEx.getAdapter().setMiMsgId(Constans.miMsgId);
                    } else {
                        // delMsgId guards both lists, so an id already queued is not added again
                        // to miMsgId.
                        if (!Constans.delMsgId.contains(message.getMessageId())) {
                            Constans.miMsgId.add(message.getMessageId());
                            Constans.delMsgId.add(message.getMessageId());
                        }
                    }

                }


            } else {
                if(!Constans.isMi){
                }
            }
            // Returns false for every message, whether it is tagged or not.
            return false;
        }
    }


}
