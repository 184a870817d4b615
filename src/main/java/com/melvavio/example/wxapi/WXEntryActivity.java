/*
 * Final class adding nothing to WXEntryTemplate, so all behavior is inherited.
 */
package com.melvavio.example.wxapi;

import com.qualevo.latte_ec.wechat.templates.WXEntryTemplate;

public final class WXEntryActivity extends WXEntryTemplate {
}
