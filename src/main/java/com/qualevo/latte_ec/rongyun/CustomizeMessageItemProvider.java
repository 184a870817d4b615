package com.qualevo.latte_ec.rongyun;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的消息展示Provider
 * 需要添加 @ProviderTag 注解
 */
@ProviderTag(messageContent = CustomizeMessage.class)
public class CustomizeMessageItemProvider extends IContainerItemProvider.MessageProvider<CustomizeMessage> {
    /**
     * Maps message id to its running countdown. TimeCount removes its entry when it finishes.
     */
    private Map<Integer,TimeCount> integerMap = new HashMap<>();
    class ViewHolder {
        TextView message;
        TextView rc_read_time;
    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // The layout is inflated without a parent, and the holder is kept in the view's tag for
        // reuse in bindView.
        View view = LayoutInflater.from(context).inflate(com.qualevo.latte_ec.R.layout.item_customize_message, null);

        ViewHolder holder = new ViewHolder();
        holder.message = view.findViewById(com.qualevo.latte_ec.R.id.text11111);
        holder.rc_read_time = view.findViewById(com.qualevo.latte_ec.R.id.rc_read_time11);
        view.setTag(holder);

        return view;
    }

    @Override
    public void bindView(View view, int i, CustomizeMessage customizeMessage, UIMessage uiMessage) {

        ViewHolder holder = (ViewHolder) view.getTag();

        // 区分左右边
        if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.message.setText(customizeMessage.getContent());
        AndroidEmoji.ensure((Spannable) holder.message.getText());

        // A recycled row's label shows only the countdown of the message bound to it now.
        holder.rc_read_time.setTag(uiMessage.getMessageId());

        // 每条消息只启动一次倒计时
        boolean isFlag = false;
        // This amounts to !containsKey. bindView runs every time a row is rebound, so without this
        // check each rebind would start another timer for the same message.
        if(integerMap.size()>0){

            if(integerMap.containsKey(uiMessage.getMessageId())){
                isFlag = false;
            }else {
                isFlag = true;
            }

        }else {
            isFlag = true;
        }
        if(isFlag){
            // Counts 30000 ms in 1000 ms ticks and shows about 30 down to 1 seconds. The message
            // id is passed as TimeCount's messageId, and that message is deleted when the count
            // ends.
            TimeCount timeCount = new TimeCount(30000,1000,holder.rc_read_time,
                    uiMessage.getMessageId(),integerMap);
            integerMap.put(uiMessage.getMessageId(),timeCount);
            timeCount.start();
        }else {
            integerMap.get(uiMessage.getMessageId()).setView(holder.rc_read_time);
        }
    }

    /**
     * @PS 此处返回的是会话列表中的内容简介，根据自己需求进行展示
     */
    @Override
    public Spannable getContentSummary(CustomizeMessage customizeMessage) {
        // Every CustomizeMessage gets this same fixed summary in the conversation list.
        return new SpannableString("这是一条自定义消息CustomizeMessage");
    }

    @Override
    public void onItemClick(View view, int i, CustomizeMessage customizeMessage, UIMessage uiMessage) {

    }
}
