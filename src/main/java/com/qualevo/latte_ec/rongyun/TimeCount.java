package com.qualevo.latte_ec.rongyun;

import android.os.CountDownTimer;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.Map;

/**
 * 设置倒计时
 *
 * 用于自定义的消息展示
 */
public class TimeCount extends CountDownTimer {
    private TextView view ;
    private int messageId = 0;
    private Map<Integer,TimeCount> integerMap;
    /**
     * messageId, as CustomizeMessageItemProvider passes getMessageId, is both the id to delete and
     * the key to drop from the shared map.
     */
    public TimeCount(long millisInFuture, long countDownInterval,TextView view,int messageId,Map<Integer,TimeCount> integerMap) {
        super(millisInFuture, countDownInterval);
        this.view = view ;
        this.messageId  = messageId;
        this.integerMap = integerMap;
    }

    /**
     * The label of the row that shows this message now.
     */
    public void setView(TextView view) {
        this.view = view;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Shows whole seconds left, rounded down: 29500 ms shows 29. A label that a recycled row
        // now uses for another message is left to that message.
        if (Integer.valueOf(messageId).equals(view.getTag())) {
            view.setText("倒计时："+millisUntilFinished / 1000);
        }
        System.out.println("=====:"+millisUntilFinished+"---:"+view.getId());
    }


    @Override
    public void onFinish() {
        RongIM.getInstance().deleteMessages(new int[]{messageId},
                new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        if(aBoolean){
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });

        // This runs right after the delete is requested, not when it succeeds. The id leaves the
        // map even if deletion fails, so a later bindView can start a new countdown for it.
        integerMap.remove(messageId);
    }
}
