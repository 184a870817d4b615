/*
 * Signs a user in with either a phone number and password or WeChat authorization, saves the
 * returned profile in shared preferences, and then opens EcBottomDelegate or, in one WeChat case,
 * hands off to the parent's bind step. onBindView sets up a WebView and both buttons. Each sign-in
 * path posts to the server through RestClient, parses the reply into SignUpBean, writes the same
 * set of preference keys and reloads the WebView. On API 19 and up, the WebView copies those
 * preference values into the page's localStorage each time a page starts loading, so the reload
 * after sign-in is what gives the page the new session. Both paths share lastClickTime to drop
 * repeats that come within one second.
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
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SoftKeyboardUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.bean.SignUpBean;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ui.pwdtoggle.PasswordToggleEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SignInPasswordFragment extends LatteDelegate {
    private PasswordToggleEditText mPassword;
    /**
     * Minimum gap in milliseconds between accepted actions. The checks use a strict greater-than,
     * so an action exactly 1000 ms after the last accepted one is still dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Epoch milliseconds of the last accepted WeChat tap or password sign-in response. Starting at
     * 0 lets the first one pass, because any current time is far past 1000.
     */
    private long lastClickTime = 0;
    /**
     * Set in onAttach only when the host activity implements ISignListener; otherwise it is still
     * null when passed to SignHandler.onSignIn.
     */
    private ISignListener mISignListener = null;
    private AppCompatButton btn_sign_in;
    private EditText mPhone;
    private RelativeLayout btn_sign_in_wechat;
    /**
     * Page whose localStorage receives the stored session values; it is reloaded after each
     * successful sign-in so those values are injected again.
     */
    private WebView mWebview;


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hiding and showing, so the orientation that ignores the sensor is requested
        // each time this fragment's visibility toggles.
        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mPhone = rootview.findViewById(R.id.et_phone);
        mPassword = rootview.findViewById(R.id.et_password);
        btn_sign_in = rootview.findViewById(R.id.btn_sign_in);
        btn_sign_in_wechat = rootview.findViewById(R.id.btn_sign_in_wechat);
        mWebview = rootview.findViewById(R.id.webview);
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // 8 * 1024 * 1024 = 8,388,608 bytes, an 8 MiB ceiling for the application cache, which is
        // kept under the app's cache directory set on the next lines.
        mWebview.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        mWebview.getSettings().setAppCachePath(appCachePath);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // DOM storage has to be on for the localStorage assignments injected in onPageStarted to
        // have a storage object to write to.
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setSupportZoom(true);
        // Loads the blank page from the web host configured in APihost; onPageStarted fires for
        // this load and injects the current preference values.
        mWebview.loadUrl(APihost.WebHost + "home/blank.html");
        // Alpha 0 makes the WebView background fully transparent, so the layout behind it shows
        // through.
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
                // Any certificate error cancels the load instead of proceeding with it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Builds one javascript: script that assigns eleven localStorage keys from shared
                // preferences, with default "0" for the two coordinates and "" for the rest. Every
                // value except certification_resul goes through jsString and so lands as a quoted
                // string; for example, a stored lon of 116.4 gives localStorage.dingwei_lng
                // ="116.4". certification_resul uses jsValue directly, which keeps the JSON type
                // of the stored object, so a number stays unquoted.
                String js = "javascript:localStorage.dingwei_lng =" + jsString(SPUtils.get(getContext(), "lon", "0")) + ";" + "localStorage.dingwei_lat=" + jsString(SPUtils.get(getContext(), "lat", "0")) + ";" + "localStorage.user_phone=" + jsString(SPUtils.get(getContext(), "phone", "")) + ";" + "localStorage.token=" + jsString(SPUtils.get(getContext(), "token", "")) + ";" + "localStorage.user_id=" + jsString(SPUtils.get(getContext(), "userId", "")) + ";" + "localStorage.user_name=" + jsString(SPUtils.get(getContext(), "username", "")) + ";" + "localStorage.user_type=" + jsString(SPUtils.get(getContext(), "usertype", "")) + ";" + "localStorage.head_img=" + jsString(SPUtils.get(getContext(), "imagehead", "")) + ";" + "localStorage.certification_resul=" + jsValue(SPUtils.get(getContext(), "certificationresult", "")) + ";" + "localStorage.openid=" + jsString(SPUtils.get(getContext(), "openid", "")) + ";" + "localStorage.app_openid=" + jsString(SPUtils.get(getContext(), "appopenid", "")) + ";";
                // evaluateJavascript exists only from API 19, so on older devices nothing is
                // injected. The empty callback below ignores the script's result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4之后
                    mWebview.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        //微信登录
        btn_sign_in_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                // Debounce check. For example, after an accepted tap at t=5000 ms, a tap at 5800
                // (gap 800) does nothing and a tap at 6001 (gap 1001) proceeds.
                if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {

                    UMShareAPI api = UMShareAPI.get(getActivity());
                    // When WeChat is not installed, a toast is shown and lastClickTime stays
                    // unchanged, so the next tap is checked again without waiting.
                    if (!api.isInstall(SignInPasswordFragment.this.getActivity(), SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showLong(SignInPasswordFragment.this.getContext(), "您没有安装微信客户端");
                    } else {
                        System.out.println("111111111111111111111");
                        // Recorded only after the install check passes, so only taps that actually
                        // start an authorization count toward the one-second gap.
                        lastClickTime = currentTime;
                        // Every outcome of the listener below stops this loader: cancel, error,
                        // and the server call's success, error or failure.
                        LatteLoader.showLoading(SignInPasswordFragment.this.getContext());
                        UMAuthListener authListener = new UMAuthListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
                                btn_sign_in_wechat.setClickable(true);
                                // Reads the WeChat profile fields from the map that
                                // getPlatformInfo delivers; a missing key yields null.
                                String openid = map.get("openid");
                                String name = map.get("name");
                                String unionid = map.get("unionid");
                                String province = map.get("province");
                                String city = map.get("city");
                                String country = map.get("country");
                                String gender = map.get("gender");
                                // Only the exact value 男 becomes "1"; any other value, including
                                // null, becomes "2" for the sex parameter.
                                if ("男".equals(gender)) {
                                    gender = "1";
                                } else {
                                    gender = "2";
                                }
                                String iconurl = map.get("iconurl");
                                // Sends the WeChat profile with way=weixin to the WeChat login
                                // endpoint; the reply then selects either the bind step or a
                                // direct sign-in.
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
                                                SignUpBean mBean = JSON.parseObject(response, SignUpBean.class);
                                                String phone = mBean.getResultdata().getPhone();
                                                // These three keys are written before the branch, so
                                                // both outcomes start from the server's token and id
                                                // and from the openid that WeChat returned.
                                                SPUtils.put(SignInPasswordFragment.this.getContext(), "token", mBean.getResultdata().getToken());
                                                SPUtils.put(SignInPasswordFragment.this.getContext(), "openid", openid);
                                                SPUtils.put(SignInPasswordFragment.this.getContext(), "userId", mBean.getResultdata().getId());

                                                // A reply whose phone equals this fixed literal goes
                                                // to the bind step; any other phone, including null,
                                                // signs in directly. Calling equals on the literal
                                                // keeps a null phone from throwing.
                                                if ("13888888888".equals(phone)) {
                                                    SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())) {
                                                        SPUtils.put(SignInPasswordFragment.this.getContext(), "rctoken", profileJson.getResultdata().getRctoken());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())) {
                                                        // rctoken, openid and appopenid are overwritten only
                                                        // when non-empty. An empty field in the reply keeps
                                                        // the earlier value, which for openid is the one
                                                        // from WeChat written above.
                                                        SPUtils.put(SignInPasswordFragment.this.getContext(), "openid", profileJson.getResultdata().getOpenid());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())) {
                                                        SPUtils.put(SignInPasswordFragment.this.getContext(), "appopenid", profileJson.getResultdata().getAppopenid());
                                                    }
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "userId", profileJson.getResultdata().getId());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "token", profileJson.getResultdata().getToken());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "phone", profileJson.getResultdata().getPhone());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "username", profileJson.getResultdata().getUsername());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "imagehead", profileJson.getResultdata().getHeadimg());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "usertype", profileJson.getResultdata().getUsertype());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "certificationresult", profileJson.getResultdata().getCertificationresult());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "isCertification", profileJson.getResultdata().isIscertification());
                                                    // Reloading re-runs onPageStarted, which pushes the
                                                    // preferences just written into the page's
                                                    // localStorage.
                                                    mWebview.reload();
                                                    LatteLoader.stopLoading();
                                                    // The raw reply is stored under bindinfo before
                                                    // startBind is called. The cast that follows needs
                                                    // this fragment to sit inside a SignInDelegate:
                                                    // another parent throws ClassCastException, and no
                                                    // parent throws NullPointerException.
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "bindinfo", response);

                                                    ((SignInDelegate) getParentFragment()).startBind();
                                                } else {
                                                    LatteLoader.stopLoading();
                                                    SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
                                                    // Subscribers receive the username, the head image
                                                    // and the certification flag, which MessageEvent
                                                    // holds as type.
                                                    EventBus.getDefault().post(new MessageEvent(profileJson.getResultdata().getUsername(), profileJson.getResultdata().getHeadimg(), profileJson.getResultdata().isIscertification()));
                                                    // startWithPop opens EcBottomDelegate, but this
                                                    // callback keeps running afterwards, so the
                                                    // preference writes, SignHandler.onSignIn and the
                                                    // reload below still happen.
                                                    SignInPasswordFragment.this.startWithPop(new EcBottomDelegate());
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())) {
                                                        SPUtils.put(SignInPasswordFragment.this.getContext(), "rctoken", profileJson.getResultdata().getRctoken());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())) {
                                                        SPUtils.put(SignInPasswordFragment.this.getContext(), "openid", profileJson.getResultdata().getOpenid());
                                                    }
                                                    if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())) {
                                                        SPUtils.put(SignInPasswordFragment.this.getContext(), "appopenid", profileJson.getResultdata().getAppopenid());
                                                    }
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "userId", profileJson.getResultdata().getId());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "token", profileJson.getResultdata().getToken());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "phone", profileJson.getResultdata().getPhone());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "username", profileJson.getResultdata().getUsername());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "imagehead", profileJson.getResultdata().getHeadimg());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "usertype", profileJson.getResultdata().getUsertype());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "certificationresult", profileJson.getResultdata().getCertificationresult());
                                                    SPUtils.put(SignInPasswordFragment.this.getContext(), "isCertification", profileJson.getResultdata().isIscertification());
                                                    // Passes the raw reply and the listener from
                                                    // onAttach, which may be null.
                                                    SignHandler.onSignIn(response, mISignListener, SignInPasswordFragment.this.getContext());
                                                    mWebview.reload();

                                                    // Collects both input fields so SoftKeyboardUtils
                                                    // can hide the keyboard for them before the activity
                                                    // goes back.
                                                    List<View> lists = new ArrayList<View>();
                                                    lists.add(mPhone);
                                                    lists.add(mPassword);
                                                    SoftKeyboardUtils.hideSoftKeyboard(getContext(), lists);
                                                    getActivity().onBackPressed();
                                                }

                                            }
                                        }).error(new IError() {
                                    @Override
                                    public void onError(int code, String msg) {
                                        // A server error only stops the loader; unlike the
                                        // password path, no toast is shown.
                                        btn_sign_in_wechat.setClickable(true);
                                        LatteLoader.stopLoading();
                                    }
                                }).failure(new IFailure() {
                                    @Override
                                    public void onFailure() {
                                        // A transport failure gets the same silent cleanup as
                                        // onError above.
                                        btn_sign_in_wechat.setClickable(true);
                                        LatteLoader.stopLoading();
                                    }
                                }).build().post();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                                // An authorization error stops the loader and checks installation
                                // again, showing a toast only when WeChat is not installed; other
                                // errors pass without a message.
                                btn_sign_in_wechat.setClickable(true);
                                LatteLoader.stopLoading();
                                if (!api.isInstall(SignInPasswordFragment.this.getActivity(), SHARE_MEDIA.WEIXIN)) {
                                    ToastUtils.showLong(SignInPasswordFragment.this.getContext(), "您没有安装微信客户端");
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media, int i) {
                                btn_sign_in_wechat.setClickable(true);
                                LatteLoader.stopLoading();
                                // On cancellation the loader stops and a long toast reports that
                                // authorization was cancelled.
                                Toast.makeText(SignInPasswordFragment.this.getContext(), "授权取消", Toast.LENGTH_LONG).show();
                            }
                        };
                        // Starts WeChat authorization and the profile fetch; every result arrives
                        // through authListener.
                        api.getPlatformInfo(SignInPasswordFragment.this.getActivity(), SHARE_MEDIA.WEIXIN, authListener);
                    }
                }
            }
        });
        //手机密码登录
        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loader is shown before validation, so the else branch at the end must stop
                // it when the form is rejected.
                LatteLoader.showLoading(getContext());
                // The trimmed phone and password are sent only after checkLoginForm accepts both.
                if (checkLoginForm()) {
                    RestClient.builder()
                            .url(APihost.ApiHost + APihost.PASSWORD_LOGIN)
                            .params("userphone", mPhone.getText().toString().trim())
                            .params("password", mPassword.getText().toString().trim())
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    // The one-second check runs when the response arrives, not
                                    // when the button is tapped, and it shares lastClickTime with
                                    // the WeChat button. A success that arrives within 1000 ms of
                                    // the last accepted WeChat tap or login response only stops
                                    // the loader.
                                    long currentTime = Calendar.getInstance().getTimeInMillis();
                                    if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
                                        lastClickTime = currentTime;
                                        SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
                                        // Only type 1 is handled as a completed sign-in; any other
                                        // type stops the loader and shows the server's message.
                                        if (profileJson.getType() == 1) {
                                            EventBus.getDefault().post(new MessageEvent(profileJson.getResultdata().getUsername(), profileJson.getResultdata().getHeadimg(), profileJson.getResultdata().isIscertification()));
                                            SignInPasswordFragment.this.startWithPop(new EcBottomDelegate());
                                            // As in the WeChat path, empty rctoken, openid and
                                            // appopenid values keep what is already stored, while
                                            // the other keys are always overwritten.
                                            if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())) {
                                                SPUtils.put(SignInPasswordFragment.this.getContext(), "rctoken", profileJson.getResultdata().getRctoken());
                                            }
                                            if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())) {
                                                SPUtils.put(SignInPasswordFragment.this.getContext(), "openid", profileJson.getResultdata().getOpenid());
                                            }
                                            if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())) {
                                                SPUtils.put(SignInPasswordFragment.this.getContext(), "appopenid", profileJson.getResultdata().getAppopenid());
                                            }
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "userId", profileJson.getResultdata().getId());
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "token", profileJson.getResultdata().getToken());
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "phone", profileJson.getResultdata().getPhone());
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "username", profileJson.getResultdata().getUsername());
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "imagehead", profileJson.getResultdata().getHeadimg());
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "usertype", profileJson.getResultdata().getUsertype());
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "certificationresult", profileJson.getResultdata().getCertificationresult());
                                            SPUtils.put(SignInPasswordFragment.this.getContext(), "isCertification", profileJson.getResultdata().isIscertification());
                                            SignHandler.onSignIn(response, mISignListener, SignInPasswordFragment.this.getContext());
                                            // Reloading re-runs onPageStarted so the page's
                                            // localStorage gets the new token and profile.
                                            mWebview.reload();
                                            List<View> lists = new ArrayList<View>();
                                            lists.add(mPhone);
                                            lists.add(mPassword);
                                            SoftKeyboardUtils.hideSoftKeyboard(getContext(), lists);
                                            getActivity().onBackPressed();

                                            LatteLoader.stopLoading();
                                        } else {
                                            LatteLoader.stopLoading();
                                            // Appending "" turns a null message into the text
                                            // "null" instead of passing null to the toast.
                                            Toast.makeText(getContext(), profileJson.getMessage() + "", Toast.LENGTH_LONG).show();
                                        }

                                    } else {
                                        LatteLoader.stopLoading();
                                    }
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    // Failure and error both stop the loader, make the button
                                    // focusable and clickable again, and show different toasts.
                                    btn_sign_in.setFocusable(true);
                                    LatteLoader.stopLoading();
                                    btn_sign_in.setClickable(true);
                                    Toast.makeText(getContext(), "连接失败", Toast.LENGTH_LONG).show();
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    LatteLoader.stopLoading();
                                    btn_sign_in.setFocusable(true);
                                    btn_sign_in.setClickable(true);
                                    Toast.makeText(getContext(), "连接错误", Toast.LENGTH_LONG).show();
                                }
                            })
                            .build()
                            .post();
                } else {
                    // Validation failed, so only the loader shown above needs stopping;
                    // checkLoginForm has already set the field errors.
                    LatteLoader.stopLoading();
                }

            }
        });

    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_password_signin;
    }

    /**
     * Converts any value to its String form first, so a number, boolean or null becomes a quoted
     * JavaScript string; for example, 12 gives "12" and null gives "null" with quotes.
     */
    private static String jsString(Object value) {
        return jsValue(String.valueOf(value));
    }

    private static String jsValue(Object value) {
        // JSON.toJSONString yields a literal that JavaScript can parse, quoting and escaping
        // strings. U+2028 and U+2029 are legal unescaped inside JSON strings, but older JavaScript
        // engines treat them as line terminators inside string literals, so they are escaped to
        // keep the injected script valid.
        return JSON.toJSONString(value).replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements ISignListener is kept; otherwise mISignListener stays
        // null.
        if (activity instanceof ISignListener) {
            mISignListener = (ISignListener) activity;
        }
    }

    //判断手机号与密码的输入条件
    private boolean checkLoginForm() {
        final String phone = mPhone.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();

        // All three checks run even after one fails, so every bad field shows its error at the
        // same time, and the result is false if any check fails.
        boolean isPass = true;

        if (phone.isEmpty()) {
            mPhone.setError("手机号不能为空");
            isPass = false;
        } else {
            mPhone.setError(null);
        }

        // An empty phone also fails this check, so its message replaces the empty-number error set
        // above. A phone that matches clears any error.
        if (!isMobile(mPhone.getText().toString().trim())) {
            mPhone.setError("手机号码错误");
            isPass = false;
        } else {
            mPhone.setError(null);
        }

        // The password is trimmed, so one made only of spaces counts as empty.
        if (password.isEmpty()) {
            mPassword.setError("密码不能为空");
            isPass = false;
        } else {
            mPassword.setError(null);
        }

        return isPass;
    }

    //判断手机号的可能输入号码
    public static boolean isMobile(String number) {
        // Every alternative spans exactly 11 characters. For example, 13800000000 matches 13 plus
        // nine digits and 16600000000 matches 166 plus eight, while 16000000000 fails because 166
        // is the only prefix starting with 16. String.matches must match the whole input, so extra
        // leading or trailing digits fail.
        String num = "^13[0-9]{9}|14[5|6|7|8|9]{1}[0-9]{8}|15[0|1|2|3|5|6|7|8|9]{1}[0-9]{8}|166[0-9]{8}|17[0|1|2|3|4|5|6|7|8]{1}[0-9]{8}|18[0-9]{9}|19[8|9]{1}[0-9]{8}$";
        // TextUtils.isEmpty also returns true for null, so matches is never called on a null
        // number.
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            return number.matches(num);
        }
    }

    /**
     * Non-static inner class, so each event keeps a reference to the fragment that created it.
     * type holds the certification flag passed in at sign-in.
     */
    public class MessageEvent {
        private String username;
        private String headimage;
        private boolean type;

        public MessageEvent(String username, String headimage, boolean type) {
            this.headimage = headimage;
            this.username = username;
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
