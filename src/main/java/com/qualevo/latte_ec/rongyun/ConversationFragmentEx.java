/*
 * Extends the RongIM conversation fragment so its message list uses MessageListAdapterEx, which is
 * built on first request and handed this fragment's handler. addRemoveHandler stores a shared list
 * of markers and asks the adapter to schedule a delayed REMOVE_ITEM_MSG for a message id. When the
 * handler receives it, it deletes that message through RongIM and, on success, drops the list's
 * head and updates Constans.isConversationMi from the new head. Nothing is scheduled until
 * onResolveAdapter has created the adapter.
 */
package com.qualevo.latte_ec.rongyun;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 会话页面Fragment扩展.
 */
public class ConversationFragmentEx extends ConversationFragment   {

    /**
     * Created lazily in onResolveAdapter and null until the framework asks for an adapter.
     */
    public MessageListAdapterEx timerAdapter;

    /**
     * The adapter posts this code to mHandler with the message id to delete in arg1.
     */
    public  static final int REMOVE_ITEM_MSG = 1001;

    /**
     * Queue of markers; one entry is removed per successful delete, and "M" at the new head sets
     * the conversation flag.
     */
    private List<String> isMiList;

    public ConversationFragmentEx() {
        super();
    }

    public MessageListAdapterEx getAdapter() {

        return timerAdapter != null ? timerAdapter : null;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){

                case REMOVE_ITEM_MSG:
                    Log.i("ConversationFragmentEx","Timer remove:"+msg.arg1);
                    RongIM.getInstance().deleteMessages(new int[]{
                            msg.arg1
                    }, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {


                            // Only a true result advances the marker list; onError leaves list and
                            // flag unchanged.
                            if(aBoolean){

                                if(isMiList.size()>0){
                                    isMiList.remove(0);
                                    if(isMiList.size()>0){

                                        // A non-"M" head leaves the flag at its previous value:
                                        // [M, X, M] becomes [X, M] and the flag stays as it was.
                                        if(isMiList.get(0).equals("M")){
                                            Constans.isConversationMi = true;

                                        }
                                    }else {
                                        // Removing the last entry always clears the flag.
                                        Constans.isConversationMi = false;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                    break;
            }
        }
    };

    private void initTimerAdapter(){

        // Passing mHandler routes the adapter's scheduled removals back to this fragment.
        timerAdapter = new MessageListAdapterEx(getContext(),mHandler);
    }

    /**
     * 添加移除item 消息处理
     */
    public void addRemoveHandler(int msgId,long delayed,List<String> isMiList){

        this.isMiList = isMiList;

        // Before the adapter exists this call only stores the list and schedules nothing.
        if(timerAdapter != null) {

            timerAdapter.putItemTime(msgId,delayed);
        }
    }

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {

        // Reusing the adapter keeps its map of scheduled ids and its handler across repeated
        // resolves.
        if (timerAdapter == null) {

            initTimerAdapter();
        }

        return timerAdapter;
    }
}
