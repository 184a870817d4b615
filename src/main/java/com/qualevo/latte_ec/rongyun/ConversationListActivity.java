/*
 * Hosts the IM kit's conversation list fragment as the whole content of a support-library
 * activity.
 */
package com.qualevo.latte_ec.rongyun;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * The conversation list that RongIM.startConversationList opens (the "chatList" push of the web
 * pages), as the manifest declares it: the kit's list, whose private rows MyPrivateConversationProvider
 * makes (registered in ExampleApp).
 */
public class ConversationListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated, the fragment manager restores the earlier fragment
        // itself. Adding another one here would stack two lists.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ConversationListFragment())
                    .commit();
        }
    }
}
