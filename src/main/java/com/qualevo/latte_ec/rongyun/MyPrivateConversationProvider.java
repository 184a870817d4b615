/*
 * Extends RongIM's private conversation list row so that a conversation whose latest message
 * carries the extra "M" shows "密聊消息" in place of the content preview. After super.bindView fills
 * the row, bindView reads the extra from text, image or voice content by trying each cast in turn.
 * For an "M" message it sets the text at once and posts code 11231 so that mHandler sets it again
 * 50 ms later.
 */
package com.qualevo.latte_ec.rongyun;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.model.ConversationProviderTag;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.PrivateConversationProvider;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

@ConversationProviderTag(conversationType = "private", portraitPosition = 1)
public class MyPrivateConversationProvider extends PrivateConversationProvider {





    /**
     * Handles code 11231, whose msg.obj is the row's content TextView.
     */
    private Handler mHandler = new Handler(){
                                                       @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case 11231:

                    ((TextView)msg.obj).setText("密聊消息");

                    break;
            }
        }
    };

    @Override
    public void bindView(View v, int position, UIConversation data) {




        // The superclass binds first, so the replacement text overwrites its preview.
        super.bindView(v, position, data);

        String mi = "";
        int time = 0;
        try{
            TextMessage tm  = (TextMessage) data.getMessageContent();
            // An empty or null extra leaves mi as "".
            if(!TextUtils.isEmpty(tm.getExtra())){

                mi = tm.getExtra();
            }
        }catch (Exception e){

            try {
                ImageMessage im = (ImageMessage) data.getMessageContent();
                if(!TextUtils.isEmpty(im.getExtra())){

                    mi = im.getExtra();
                }
            }catch (Exception e1){
                try {
                    VoiceMessage vm = (VoiceMessage) data.getMessageContent();
                    if(!TextUtils.isEmpty(vm.getExtra())){

                        mi = vm.getExtra();
                    }

                    time = vm.getDuration();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        }
        System.out.println("--------:"+data.getLatestMessageId());
        System.out.println("--------:"+mi);
        System.out.println("--------:"+time);

        final ViewHolder viewHolder = (ViewHolder) v.getTag();

        // Rows whose latest message is not "M" keep the superclass preview.
        if(mi!=null && mi.equals("M")){

                Message message = Message.obtain();
                message.what = 11231;
                message.obj  = viewHolder.content;
                // The second write 50 ms later replaces any preview set on the same view after
                // this call returns.
                mHandler.sendMessageDelayed(message,50);
                viewHolder.content.setText("密聊消息");
        }




    }

    private String[] getMizu(String cha)
    {
        return cha.split(",");
    }
}
