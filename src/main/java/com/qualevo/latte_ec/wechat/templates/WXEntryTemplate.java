package com.qualevo.latte_ec.wechat.templates;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat opens this screen after a sign-in or a share. Those results reach the app through
 * UMeng's listeners, so the screen has nothing to show and closes at once.
 */
public class WXEntryTemplate extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
