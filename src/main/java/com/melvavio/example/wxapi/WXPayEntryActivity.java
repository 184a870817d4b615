/*
 * Final class adding nothing to WXPayEntryTemplate, so all behavior is inherited.
 */
package com.melvavio.example.wxapi;

import com.qualevo.latte_ec.wechat.templates.WXPayEntryTemplate;

public final class WXPayEntryActivity extends WXPayEntryTemplate {
}
