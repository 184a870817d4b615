package com.qualevo.latte_ec.rongyun;

import android.content.Context;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 自定义通知栏接受处理类.
 */
public class DemoNotificationReceiver extends PushMessageReceiver {

    /**
     * Both callbacks return true, so under the contract described below the push SDK neither shows
     * arriving notifications nor handles clicks. This class does nothing further with them.
     */
    @Override
        /**
         * 通知消息到达时被调用。
         * <p>该接口方法不能做耗时操作，否则会影响消息的接收，如果有需要保存通知内容等操作，需要开启异步线程执行。</p>
         *
         * @param context 应用上下文
         * @param message 通知消息内容
         * @return true 表示 App 自身处理，false 表示由 push SDK 处理
         */
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage message) {
        return true;
    }

    @Override
        /**
         * 通知消息被点击时被调用。
         * <p>该接口方法不能做耗时操作，否则会影响消息的接收，如果有需要保存通知内容等操作，需要开启异步线程执行。</p>
         *
         * @param context 应用上下文
         * @param message 通知消息内容
         * @return true 表示 App 自身处理，false 表示由 push SDK 处理
         */
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage message) {
        return true;
    }
}
