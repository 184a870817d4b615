package com.qualevo.latte_ec.wechat.templates;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * WeChat opens this screen after a sign-in or a share. As UMeng share's WeChat setup has it, the
 * screen is UMeng's WeChat callback screen, which hands the answer to UMeng's listeners.
 */
public class WXEntryTemplate extends WXCallbackActivity {
}
