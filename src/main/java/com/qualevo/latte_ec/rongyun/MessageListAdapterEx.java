/*
 * Extends RongIM's message list adapter to mark messages whose extra is "M" and to schedule their
 * timed removal. bindView reads the extra, and a voice duration, by trying text, image and voice
 * casts in turn, then sets two labels and a blur overlay before letting the superclass bind the
 * rest. Sent "M" messages show mi_tv11. Received ones show mi_tv12, plus a blur of the content
 * view when their id is in miMsgId and they have no positive duration. putItemTime posts
 * REMOVE_ITEM_MSG to the handler given at construction, at most once per id.
 */
package com.qualevo.latte_ec.rongyun;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualevo.latte_ec.R;

import io.rong.imkit.BlurringView;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话适配器扩展，定义移除item方法和创建移除item 消息处理
 */
public class MessageListAdapterEx extends MessageListAdapter {

    /**
     * Ids of received messages that may get the blur overlay; setMiMsgId replaces the contents but
     * keeps this list object.
     */
    public List<Integer> miMsgId = new ArrayList<>();

    /**
     * Maps a message id to the time its removal was scheduled; having the key is what stops a
     * second schedule.
     */
    private Map<Integer,Long> integerMap = new HashMap<>();

    private Handler mHandler;

    public MessageListAdapterEx(Context context,Handler mHandler) {
        super(context);

        this.mHandler = mHandler;
    }

    public void setMiMsgId(List<Integer> miMsgId) {
        this.miMsgId.clear();
        this.miMsgId.addAll( miMsgId);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }

    @Override
    protected void bindView(View v, final int position, final UIMessage data) {

        // Stays 0 unless the content is a VoiceMessage.
        int time = 0;
        String str = "";
        // Each failed cast throws and falls through to the next type; any other content type
        // leaves str empty and prints a stack trace.
        try {
            TextMessage tm = (TextMessage) data.getContent();
            str = tm.getExtra();
        }catch (Exception e){
            try {
                ImageMessage im = (ImageMessage) data.getContent();
                str = im.getExtra();
            }catch (Exception e1){
                try {
                    VoiceMessage vm = (VoiceMessage) data.getContent();
                    str = vm.getExtra();
                    time = vm.getDuration();
                }catch (Exception e2){
                    e2.printStackTrace();
                }
            }
        }

        final ViewHolder viewHolder = (ViewHolder) v.getTag();
        viewHolder.contentView.getHeight();

        final TextView textView = v.findViewById(R.id.mi_tv11);
        final TextView textView1 = v.findViewById(R.id.mi_tv12);
        final BlurringView  mi_mengban = v.findViewById(R.id.mi_mengban);




        // A null extra or anything other than "M" hides both labels and the overlay, which also
        // resets rows recycled from an "M" message.
        if(str!=null && str.equals("M")){

            textView.setVisibility(View.VISIBLE);

            // Sent messages never get the overlay.
            if(data.getMessageDirection() == Message.MessageDirection.SEND){

                textView1.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);

                mi_mengban.setVisibility(View.GONE);
            }else{

                if(miMsgId.contains(data.getMessageId())){

                    // time stays 0 unless the content is a VoiceMessage, so only non-voice
                    // messages, or voice messages with zero duration, get the overlay; a voice
                    // message with a duration hides the one a recycled row may still show.
                    if(time <= 0){
                        mi_mengban.setVisibility(View.VISIBLE);

                        // Waits 100 ms before reading contentView's size, since a view that has
                        // not been laid out reports 0 width and height.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Sizes the overlay to the content view, then blurs from it.
                                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(viewHolder.contentView.getWidth(), viewHolder.contentView.getHeight());
                                mi_mengban.setLayoutParams(layoutParams);

                                mi_mengban.setBlurredView(viewHolder.contentView);

                                mi_mengban.invalidate();

                                System.out.println("bindView:"+viewHolder.contentView.getHeight()+"----:"+viewHolder.contentView.getWidth());
                            }
                        },100);
                    } else {
                        mi_mengban.setVisibility(View.GONE);
                    }

                }else {
                    mi_mengban.setVisibility(View.GONE);
                }


                textView1.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);

            }



        }else {

            textView1.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
            mi_mengban.setVisibility(View.GONE);
        }

        // The superclass binds the message content after the custom views are set.
        super.bindView(v, position, data);
    }

    public void putItemTime(int msgId, long delayed){

        // A repeat call for an id already scheduled is ignored, even if it passes a different
        // delay.
        if(!integerMap.containsKey(msgId)){

            integerMap.put(msgId,System.currentTimeMillis());
            android.os.Message message = mHandler.obtainMessage(ConversationFragmentEx.REMOVE_ITEM_MSG,msgId,0);
            // Fires 30000 ms plus delayed after the call, so delayed 5000 gives 35000 ms; arg1
            // carries the id and arg2 is 0.
            mHandler.sendMessageDelayed(message,30000 + delayed);
        }
    }

    /**
     * 根据消息id 取得  消息实体，并将此消息从数据列表中移除刷新界面
     *
     * @param itemId  消息id
     */
    public void removeItem(int itemId){

        try {

            // findPosition returning -1 means the id is not in the list, and any exception is
            // caught, so an unknown id changes nothing.
            int pos = findPosition(itemId);
            if(pos>-1){
                remove(pos);
                notifyDataSetChanged();
            }
        }catch (Exception e){

        }
    }
}
