/*
 * Runs the app's single Activity: ProxyActivity shows LauncherDelegate as the first screen, and
 * each sign-in or sign-up result it receives as an ISignListener is answered with a short toast.
 */
package com.melvavio.example;

import com.qualevo.latte_core.activities.ProxyActivity;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.launcher.LauncherDelegate;
import com.qualevo.latte_ec.signup.ISignListener;

public class ExampleActivity extends ProxyActivity implements ISignListener {

    @Override
    public LatteDelegate setRootDelegate() {
        return new LauncherDelegate();
    }

    @Override
    public void onSignInSuccess() {
        ToastUtils.showShort(this, "登录成功");
    }

    @Override
    public void onSignUpSuccess() {
        ToastUtils.showShort(this, "注册成功");
    }
}
