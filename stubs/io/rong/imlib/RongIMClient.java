// Stand-in for RongCloud IMLib's RongIMClient: the callback types and error codes. The in-process
// client itself (connection, message store, delivery) lives in io.rong.imkit.RongIM.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public class RongIMClient {

    /**
     * This stub has only one code, while the SDK's ErrorCode lists many, each with a numeric
     * value.
     */
    public enum ErrorCode {
        /** No user is connected, so there is no message store to work on. */
        NOT_CONNECTED
    }

    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {

        /**
         * The token was not issued by the app's server (empty or not of the form "userId:secret").
         */
        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {

        /**
         * @param left how many more received messages follow this one in the same batch
         */
        boolean onReceived(Message message, int left);
    }
}
