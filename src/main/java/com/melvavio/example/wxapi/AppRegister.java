/*
 * Final class adding nothing to AppRegisterTemplate, so all behavior is inherited.
 */
package com.melvavio.example.wxapi;

import com.qualevo.latte_ec.wechat.templates.AppRegisterTemplate;

public final class AppRegister extends AppRegisterTemplate {
}
