/*
 * Runs phone-number sign-in and WEIXIN authorization sign-in in a fragment that also holds a
 * transparent WebView. onBindView wires everything: the WebView gets the session values stored
 * through SPUtils written into its localStorage at each page start, the code button posts the
 * number and starts a 60-second countdown through initTimer and onTimer, and the sign-in button
 * checks the form with checkLoginForm before posting phone and code. When a login succeeds and is
 * not sent to binding, the returned profile is written to SPUtils, a MessageEvent is posted on
 * EventBus, the WebView is reloaded so the injection runs again with the new values, and the
 * screen is left. Both sign-in paths share lastClickTime to throttle repeated taps and replies.
 */
package com.qualevo.latte_ec.signup;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SoftKeyboardUtils;
import com.qualevo.latte_core.utils.Timer.BaseTimerTask;
import com.qualevo.latte_core.utils.Timer.ITimerListener;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.bean.SignUpBean;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ITimerListener so that a BaseTimerTask built with this fragment can drive the
 * countdown in onTimer.
 */
public class SignInPhoneFragment extends LatteDelegate implements ITimerListener {
    private EditText mPhone;
    private EditText mCode;
    private Button mButton;
    private AppCompatButton btn_sign_in;
    private RelativeLayout btn_sign_in_wechat;
    private WebView mWebview;
    /**
     * Seconds left on the code button's countdown; onTimer shows it, counts it down and resets it
     * to 60 once it drops below zero.
     */
    private int mCount = 60;
    /**
     * Holds the one running countdown Timer, so initTimer can cancel it before starting another
     * and onTimer can stop it at the end.
     */
    private Timer mTimer = null;
    /**
     * Whenever the fragment is shown or hidden, the host activity is set to
     * SCREEN_ORIENTATION_NOSENSOR, so the sensor does not rotate the screen.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    /**
     * Binds the views, sets up the WebView and installs the three click handlers; every network
     * reply is handled in callbacks that touch these view fields, so they must be bound before any
     * click can fire.
     */
    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mPhone =  rootview.findViewById(R.id.et_phone);
        mCode =  rootview.findViewById(R.id.et_code);
        mButton =  rootview.findViewById(R.id.bt_getCode);
        btn_sign_in = rootview.findViewById(R.id.btn_sign_in);
        btn_sign_in_wechat = rootview.findViewById(R.id.btn_sign_in_wechat);
        mWebview = rootview.findViewById(R.id.webview);
        // JavaScript and DOM storage must stay on, because onPageStarted writes session values
        // into the page's localStorage through evaluateJavascript.
        mWebview.getSettings().setAppCacheEnabled(false);
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setSupportZoom(true);
        // Loads a blank page from WebHost; it shows nothing but serves as the page whose
        // localStorage gets the session values and is reloaded after each login.
        mWebview.loadUrl(APihost.WebHost + "home/blank.html");
        // Alpha 0 makes the WebView background transparent, so the sign-in layout behind it stays
        // visible.
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                return super.shouldOverrideUrlLoading(view, url);

            }

            // This runs at the start of every load, including mWebview.reload() after a login, so
            // the page always receives the latest values stored through SPUtils.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each value goes through jsString to become a quoted, escaped JavaScript string
                // literal; lon and lat default to "0" and the other keys default to an empty
                // string when nothing is stored.
                String js = "javascript:" +
                        "localStorage.dingwei_lng =" + jsString(SPUtils.get(getContext(), "lon", "0")) + ";" +
                        "localStorage.dingwei_lat=" + jsString(SPUtils.get(getContext(), "lat", "0")) + ";" +
                        "localStorage.user_phone=" + jsString(SPUtils.get(getContext(), "phone", "")) + ";" +
                        "localStorage.token=" + jsString(SPUtils.get(getContext(), "token", "")) + ";" +
                        "localStorage.user_id=" + jsString(SPUtils.get(getContext(), "userId", "")) + ";" +
                        "localStorage.user_name=" + jsString(SPUtils.get(getContext(), "username", "")) + ";" +
                        "localStorage.user_type=" + jsString(SPUtils.get(getContext(), "usertype", "")) + ";" +
                        "localStorage.head_img=" + jsString(SPUtils.get(getContext(), "imagehead", "")) + ";" +
                        "localStorage.certification_resul=" + jsString(SPUtils.get(getContext(), "certificationresult", "")) + ";" +
                        "localStorage.openid=" + jsString(SPUtils.get(getContext(), "openid", "")) + ";" +
                        "localStorage.app_openid=" + jsString(SPUtils.get(getContext(), "appopenid", "")) + ";";

                // evaluateJavascript only exists from KITKAT on; on older devices no values are
                // injected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebview.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            //此处为 js 返回的结果
                        }
                    });
                }
            }
        });
        // The tap counts only when more than MIN_CLICK_DELAY_TIME has passed since lastClickTime,
        // the client is installed, and UMShareAPI returns the platform profile, which is then
        // posted to NEWWXLOGIN.
        btn_sign_in_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Example: with lastClickTime at 10000 ms, a tap at 11500 ms gives 1500, which is
                // not above 2000, so it is ignored; a tap at 12500 ms goes through.
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                UMShareAPI api=  UMShareAPI.get(getActivity());
                    // When the client is missing, the tap does nothing but show a toast, and
                    // lastClickTime stays unchanged, so the next tap is checked again right away.
                    if (!api.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {

                        ToastUtils.showLong(getContext(),"您没有安装微信客户端");
                    } else {
                        System.out.println("111111111111111111111");
                        // The time is stored only once authorization really starts, so only real
                        // attempts push back the next allowed tap.
                        lastClickTime = currentTime;
                        LatteLoader.showLoading(getContext());
                        // Every callback below stops the loader and makes the button clickable
                        // again, except onStart and the success branches, which stop it
                        // themselves.
                        UMAuthListener authListener = new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {
                                LatteLogger.i("platform", "开始");
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                                // The values are read from the map the platform returns; a missing
                                // key gives null, and that null is passed on as a request param.
                                String openid = data.get("openid");
                                LatteLogger.i("response:", openid);
                                String name = data.get("name");
                                String unionid = data.get("unionid");
                                String province = data.get("province");
                                String city = data.get("city");
                                String country = data.get("country");
                                String gender = data.get("gender");
                                // Only the exact value "男" becomes "1"; any other value, null
                                // included, becomes "2".
                                if ("男".equals(gender)) {
                                    gender = "1";
                                } else {
                                    gender = "2";
                                }
                                String iconurl = data.get("iconurl");
                                // The server gets the platform profile, including unionid and
                                // openid, and way "weixin"; the reply decides between the binding
                                // branch and the direct sign-in branch.
                                RestClient.builder()
                                        .url(APihost.ApiHost + APihost.NEWWXLOGIN)
                                        .params("nickname", name)
                                        .params("province", province)
                                        .params("city", city)
                                        .params("country", country)
                                        .params("sex", gender)
                                        .params("headimg", iconurl)
                                        .params("unionid", unionid)
                                        .params("openid", openid)
                                        .params("way", "weixin")
                                        .success(new ISuccess() {
                                            @Override
                                            public void onSuccess(String response) {
                                                // The loader is shown again only when more than 2000
                                                // ms have passed since lastClickTime; the reply is
                                                // then processed either way.
                                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                                    lastClickTime = currentTime;
                                                    LatteLoader.showLoading(getContext());
                                                }
                                                // token, openid from the authorization data and
                                                // userId are saved before the branch, and both
                                                // branches write them again.
                                                SignUpBean mBean = JSON.parseObject(response, SignUpBean.class);
                                                SPUtils.put(getContext(), "token", mBean.getResultdata().getToken());
                                                SPUtils.put(getContext(), "openid", openid);
                                                SPUtils.put(getContext(), "userId", mBean.getResultdata().getId());
                                                String phone = mBean.getResultdata().getPhone();
                                                // The reply is checked against this fixed phone
                                                // value: when they are equal the user goes to
                                                // binding; any other value signs the user in
                                                // directly.
                                                if ("13888888888".equals(phone)) {
                                                    SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())) {
                                                        SPUtils.put(getContext(), "rctoken", profileJson.getResultdata().getRctoken());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())) {
                                                        SPUtils.put(getContext(), "openid", profileJson.getResultdata().getOpenid());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())) {
                                                        SPUtils.put(getContext(), "appopenid", profileJson.getResultdata().getAppopenid());
                                                    }
                                                    SPUtils.put(getContext(), "userId", profileJson.getResultdata().getId());
                                                    SPUtils.put(getContext(), "token", profileJson.getResultdata().getToken());
                                                    SPUtils.put(getContext(), "phone", profileJson.getResultdata().getPhone());
                                                    SPUtils.put(getContext(), "username", profileJson.getResultdata().getUsername());
                                                    SPUtils.put(getContext(), "imagehead", profileJson.getResultdata().getHeadimg());
                                                    SPUtils.put(getContext(), "usertype", profileJson.getResultdata().getUsertype());
                                                    SPUtils.put(getContext(), "certificationresult", profileJson.getResultdata().getCertificationresult());
                                                    SPUtils.put(getContext(), "isCertification", profileJson.getResultdata().isIscertification());
                                                    // The reload runs after the SPUtils writes, so the
                                                    // injection in onPageStarted sees the new token and
                                                    // profile.
                                                    mWebview.reload();
                                                    btn_sign_in_wechat.setClickable(true);
                                                    LatteLoader.stopLoading();
                                                    // The raw reply is kept under "bindinfo" for the
                                                    // binding step, which starts next through the parent
                                                    // fragment; the parent must be a SignInDelegate, or
                                                    // the cast throws.
                                                    SPUtils.put(getContext(), "bindinfo", response);

                                                    ((SignInDelegate) getParentFragment()).startBind();
                                                } else {
                                                    // Direct sign-in: the loader stops and the profile
                                                    // is announced and stored, following the same steps
                                                    // as the phone sign-in success path.
                                                    btn_sign_in_wechat.setClickable(true);
                                                    LatteLoader.stopLoading();
                                                    SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
                                                    // Subscribers get the name, head image and the value
                                                    // of isIscertification before anything is written to
                                                    // SPUtils.
                                                    EventBus.getDefault().post(new MessageEvent(profileJson.getResultdata().getUsername()
                                                            , profileJson.getResultdata().getHeadimg(), profileJson.getResultdata().isIscertification()));
                                                    startWithPop(new EcBottomDelegate());

                                                    // rctoken, openid and appopenid are saved only when
                                                    // not empty, so an empty field in the reply keeps
                                                    // the stored value; every other field is saved as
                                                    // returned.
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())) {
                                                        SPUtils.put(getContext(), "rctoken", profileJson.getResultdata().getRctoken());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())) {
                                                        SPUtils.put(getContext(), "openid", profileJson.getResultdata().getOpenid());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())) {
                                                        SPUtils.put(getContext(), "appopenid", profileJson.getResultdata().getAppopenid());
                                                    }
                                                    SPUtils.put(getContext(), "userId", profileJson.getResultdata().getId());
                                                    SPUtils.put(getContext(), "token", profileJson.getResultdata().getToken());
                                                    SPUtils.put(getContext(), "phone", profileJson.getResultdata().getPhone());
                                                    SPUtils.put(getContext(), "username", profileJson.getResultdata().getUsername());
                                                    SPUtils.put(getContext(), "imagehead", profileJson.getResultdata().getHeadimg());
                                                    SPUtils.put(getContext(), "usertype", profileJson.getResultdata().getUsertype());
                                                    SPUtils.put(getContext(), "certificationresult", profileJson.getResultdata().getCertificationresult());
                                                    SPUtils.put(getContext(), "isCertification", profileJson.getResultdata().isIscertification());
                                                    // SignHandler gets the raw reply and mISignListener,
                                                    // which is null when the host activity does not
                                                    // implement ISignListener.
                                                    SignHandler.onSignIn(response, mISignListener, getContext());

                                                    // Reloading after the writes makes the page receive
                                                    // the new session values, and hiding the keyboard
                                                    // for mPhone comes before the activity's back
                                                    // navigation.
                                                    mWebview.reload();
                                                    List<View> lists = new ArrayList<>();
                                                    lists.add(mPhone);
                                                    SoftKeyboardUtils.hideSoftKeyboard(getContext(), lists);
                                                    getActivity().onBackPressed();
                                                }

                                            }
                                        })
                                        .error(new IError() {
                                            @Override
                                            public void onError(int code, String msg) {
                                                // A server-side error and a transport failure are
                                                // handled alike: the loader stops and the button can
                                                // be tapped again, with no message for the user.
                                                LatteLogger.i("platform", "错误");
                                                LatteLoader.stopLoading();
                                                btn_sign_in_wechat.setClickable(true);

                                            }
                                        })
                                        .failure(new IFailure() {
                                            @Override
                                            public void onFailure() {
                                                LatteLogger.i("platform", "失败");
                                                LatteLoader.stopLoading();
                                                btn_sign_in_wechat.setClickable(true);
                                            }
                                        })
                                        .build()
                                        .post();
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                                // The install check is repeated here, so the missing-client toast
                                // appears only when that is the cause; any other authorization
                                // error gives no message.
                                LatteLoader.stopLoading();
                                btn_sign_in_wechat.setClickable(true);
                                if (!api.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                                    ToastUtils.showLong(getContext(),"您没有安装微信客户端");
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform, int action) {
                                // Cancelled authorization stops the loader and shows a toast;
                                // lastClickTime keeps the time of the tap.
                                btn_sign_in_wechat.setClickable(true);
                                LatteLoader.stopLoading();
                                Toast.makeText(getContext(), "授权取消", Toast.LENGTH_LONG).show();
                            }
                        };
                        // Starts the platform flow; the result arrives later in authListener,
                        // which posts to the server only from onComplete.
                        api.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                    }
                }
            }
        });

        // Posts userphone and verifycode only after checkLoginForm passes; a failed check leaves
        // the errors on the fields and sends nothing.
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLoginForm()){

                RestClient.builder()
                        .url(APihost.ApiHost + APihost.PHONE_LOGIN)
                        .params("userphone", mPhone.getText().toString().trim())
                        .params("verifycode", mCode.getText().toString().trim())
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                // The reply is used only when more than MIN_CLICK_DELAY_TIME has
                                // passed since lastClickTime; a reply inside that window is
                                // dropped without a message.
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                btn_sign_in.setClickable(true);
                                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                                    lastClickTime = currentTime;
                                    try {
                                        // The reply is read twice: org.json for the type and
                                        // message fields, then fastjson into SignUpBean for the
                                        // profile.
                                        JSONObject object = new JSONObject(response);
                                        int type = object.getInt("type");
                                        if (type == 1) {
                                            // type 1 means the login worked; any other type shows
                                            // the server's message and keeps the user on this
                                            // screen.
                                            SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);

                                            EventBus.getDefault().post(new MessageEvent(profileJson.getResultdata().getUsername()
                                            ,profileJson.getResultdata().getHeadimg(),profileJson.getResultdata().isIscertification()));
                                            startWithPop(new EcBottomDelegate());

                                            // Same storing rule as the direct sign-in branch: the
                                            // three tokens only when not empty, the rest always.
                                            if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())) {
                                                SPUtils.put(getContext(), "rctoken", profileJson.getResultdata().getRctoken());
                                            }
                                            if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())) {
                                                SPUtils.put(getContext(), "openid", profileJson.getResultdata().getOpenid());
                                            }
                                            if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())) {
                                                SPUtils.put(getContext(), "appopenid", profileJson.getResultdata().getAppopenid());
                                            }
                                            SPUtils.put(getContext(), "userId", profileJson.getResultdata().getId());
                                            SPUtils.put(getContext(), "token", profileJson.getResultdata().getToken());
                                            SPUtils.put(getContext(), "phone", profileJson.getResultdata().getPhone());
                                            SPUtils.put(getContext(), "username", profileJson.getResultdata().getUsername());
                                            SPUtils.put(getContext(), "imagehead", profileJson.getResultdata().getHeadimg());
                                            SPUtils.put(getContext(), "usertype", profileJson.getResultdata().getUsertype());
                                            SPUtils.put(getContext(), "certificationresult", profileJson.getResultdata().getCertificationresult());
                                            SPUtils.put(getContext(), "isCertification", profileJson.getResultdata().isIscertification());
                                            // SignHandler gets the raw reply and the listener,
                                            // which is null unless the host activity implements
                                            // ISignListener.
                                            SignHandler.onSignIn(response, mISignListener, getContext());
                                            ToastUtils.showLong(getContext(),"登录成功");
                                            // The reload comes after the SPUtils writes, so the
                                            // page's localStorage gets the new token and user
                                            // values.
                                            mWebview.reload();
                                            List<View> lists = new ArrayList<>();
                                            lists.add(mPhone);
                                            lists.add(mCode);
                                            SoftKeyboardUtils.hideSoftKeyboard(getContext(), lists);
                                            // The keyboard is hidden for both fields before the
                                            // activity's back navigation runs.
                                            getActivity().onBackPressed();
                                        } else {
                                            // When type is not 1, the server's message field is
                                            // shown; if that key is missing, getString throws and
                                            // the catch below handles it.
                                            Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        // A reply that is not JSON, or has no type field, ends
                                        // here with only a stack trace and no message for the
                                        // user.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        })
                        .failure(new IFailure() {
                            @Override
                            public void onFailure() {
                                // A failure or an error makes the button clickable again; only a
                                // failure shows a toast.
                                btn_sign_in.setClickable(true);
                                Toast.makeText(getContext(), "连接失败", Toast.LENGTH_LONG).show();
                            }
                        })
                        .error(new IError() {
                            @Override
                            public void onError(int code, String msg) {
                                btn_sign_in.setClickable(true);

                            }
                        })
                        .build()
                        .post();

                }
            }
        });

        // Asks the server to send a code to the number; on type 1 the button is disabled until the
        // countdown ends.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty number shows a toast and sends no request.
                if (mPhone.getText().toString().trim().isEmpty()) {

                    Toast.makeText(getContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
                } else {
                    // The isMobile result only sets or clears the field's error marker; the
                    // request below is built in both cases.
                    if (!isMobile(mPhone.getText().toString().trim())) {

                        mPhone.setError("手机号码错误");
                    } else {
                        mPhone.setError(null);
                    }
                    RestClient.builder()
                            .url(APihost.ApiHost + APihost.SEND_VER_MESGSAGE)
                            .params("mobile", mPhone.getText().toString().trim())
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.i("USER_PROFILE", response);
                                    try {
                                        JSONObject object = new JSONObject(response);
                                        int type = object.getInt("type");
                                        // type 1 means the code was sent: the button is locked and
                                        // initTimer starts the countdown that unlocks it.
                                        if (type == 1) {
                                            Toast.makeText(getContext(), "发送成功", Toast.LENGTH_LONG).show();
                                            // Both focus and enabled are turned off here and
                                            // turned back on together in onTimer when the count
                                            // runs out.
                                            mButton.setFocusable(false);
                                            mButton.setEnabled(false);
                                            initTimer();
                                        } else {
                                            // Any other type shows the server's message; a reply
                                            // that is not JSON, or has no type field, ends in the
                                            // catch with no message.
                                            Toast.makeText(getContext(), object.getString("message"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    Toast.makeText(getContext(), "连接失败", Toast.LENGTH_LONG).show();
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    Toast.makeText(getContext(), "连接失败", Toast.LENGTH_LONG).show();
                                }
                            })
                            .build()
                            .post();
                }

            }
        });

    }
    /**
     * Set in onAttach only when the host activity implements ISignListener; otherwise it stays
     * null and is passed to SignHandler.onSignIn as null.
     */
    private ISignListener mISignListener = null;

    /**
     * Runs before onBindView, so the listener is already known before any login reply can arrive.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ISignListener) {
            mISignListener = (ISignListener) activity;
        }
    }

    /**
     * Layout resource in which onBindView looks up the fields, buttons and WebView.
     */
    @Override
    public Object setLayout() {
        return R.layout.fragment_phone_signin;
    }

    /**
     * Runs every check, so every field shows its own state, and returns false if any check fails.
     */
    private boolean checkLoginForm(){
        final String phone = mPhone.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        boolean isPass = true;
        if (phone.isEmpty()) {
            mPhone.setError("手机号不能为空");
            isPass = false;
        } else {
            mPhone.setError(null);
        }
        // An empty number also fails this length test, so its error is replaced by the "wrong
        // number" text; any length other than 11, such as 10 digits, fails.
        if (phone.length() != 11) {
            mPhone.setError("手机号码错误");
            isPass = false;
        } else {
            mPhone.setError(null);
        }
        // The code is checked only for being empty; its length and format are not checked here.
        if (code.isEmpty()) {
            mCode.setError("验证码不能为空");
            isPass = false;
        } else {
            mCode.setError(null);
        }
        // true only when the number is 11 characters long and the code is not empty.
        return isPass;
    }
    /**
     * A new Timer is created for each countdown, in place of one still running. onTimer cancels it
     * when the count runs out.
     */
    private void initTimer() {
        // Cancelling first means at most one Timer counts down, even if a second code request
        // succeeds during a countdown.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        // The task is built with this fragment as its ITimerListener and is scheduled with no
        // delay and a 1000 ms period.
        final BaseTimerTask task = new BaseTimerTask(this);
        //延时 0，周期 1000 毫秒
        mTimer.schedule(task, 0, 1000);
    }

    /**
     * Each tick shows mCount and then lowers it. Starting from 60, the ticks show "60s" down to
     * "0s"; on the tick that shows "0s", mCount becomes -1, so that same tick puts the label back,
     * unlocks the button, resets mCount to 60 and cancels the Timer, which is about 60 seconds
     * after the first tick.
     */
    @Override
    public void onTimer() {
        // java.util.Timer runs tasks on its own thread, so the view changes are posted to the UI
        // thread.
        getProxyActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mButton != null) {
                    // The text is set before the decrement, so the number shown is the count at
                    // the start of this tick.
                    mButton.setText(MessageFormat.format("{0}s", mCount));
                    mCount--;
                    // After the reset mCount is 60 again, ready for the next initTimer.
                    if (mCount < 0 && mButton != null) {
                        mButton.setText("获取验证码");
                        mButton.setFocusable(true);
                        mButton.setEnabled(true);
                        mCount = 60;
                        mTimer.cancel();
                    }
                }
            }
        });
    }

    /**
     * JSONObject.quote gives a double-quoted, escaped literal, and U+2028 and U+2029 are escaped
     * as well because JavaScript string literals treat them as line breaks. A null value turns
     * into the text "null" before quoting.
     */
    private static String jsString(Object value) {
        return JSONObject.quote(String.valueOf(value))
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

    /**
     * Minimum time in milliseconds between accepted WEIXIN taps, also used to filter replies that
     * arrive within that time.
     */
    public static final int MIN_CLICK_DELAY_TIME = 2000;
    /**
     * Shared by the WEIXIN tap handler, its success callback and the phone login success callback;
     * it starts at 0, so the first tap always passes.
     */
    private long lastClickTime = 0;
    /**
     * Returns false for null or empty input; otherwise String.matches must match the whole number.
     */
    public static boolean isMobile(String number) {
        // Each alternative fixes a prefix and a digit count that together give 11 digits; for
        // example "13912345678" matches 13 followed by nine digits.
        String num = "^13[0-9]{9}|14[5|6|7|8|9]{1}[0-9]{8}|15[0|1|2|3|5|6|7|8|9]{1}[0-9]{8}|166[0-9]{8}|17[0|1|2|3|4|5|6|7|8]{1}[0-9]{8}|18[0-9]{9}|19[8|9]{1}[0-9]{8}$";
        return TextUtils.isEmpty(number) ? false : number.matches(num);
    }
    /**
     * An inner class, not static, so every instance holds a reference to this fragment; it is
     * posted on EventBus after a direct sign-in succeeds.
     */
    public class MessageEvent {
        private String username;
        private String headimage;
        private boolean type;


        /**
         * The arguments come in the order name, image, type; type receives the value of
         * isIscertification from the reply.
         */
        public MessageEvent(String name,String image,boolean type){
            this.headimage = image;
            this.username = name;
            this.type = type;
        }


        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        public boolean getType() {
            return type;
        }

        public void setType(boolean type) {
            this.type = type;
        }
    }
}
