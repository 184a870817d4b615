// Stand-in for UMeng share's WeChat callback screen (com.umeng.socialize.weixin.view), which the
// app's WeChat entry screen extends. WeChat is not installed on this host, so no sign-in or share
// answer comes to it: the screen closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
