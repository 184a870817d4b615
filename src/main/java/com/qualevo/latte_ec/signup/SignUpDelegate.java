/*
 * Drives a phone-number registration screen: the user requests an SMS verification code, then
 * submits phone, code and password to the register API. Requesting a code disables its button and
 * starts a one-second Timer; each tick is moved to the UI thread, counts the shared mCount down,
 * and re-enables the button when the count runs out. A successful registration copies the returned
 * profile into the user fields and SharedPreferences, reloads a transparent WebView so its
 * page-start hook writes those fields into localStorage, then opens the main screen and hands the
 * response to SignHandler.
 */
package com.qualevo.latte_ec.signup;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SoftKeyboardUtils;
import com.qualevo.latte_core.utils.Timer.BaseTimerTask;
import com.qualevo.latte_core.utils.Timer.ITimerListener;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.bean.SignUpBean;
import com.qualevo.latte_ec.main.EcBottomDelegate;
import com.qualevo.latte_ui.pwdtoggle.PasswordToggleEditText;

import me.yokeyword.fragmentation.ISupportFragment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Registers itself as the timer listener, so the countdown task calls back into onTimer on this
 * instance.
 */
public class SignUpDelegate extends LatteDelegate implements ITimerListener {

    /**
     * Seconds still shown on the code button; shared by every tick and put back to 60 once it
     * drops below zero.
     */
    private  int mCount= 60;

    /**
     * Holds the one live countdown; initTimer cancels and replaces it, so two countdowns never
     * decrement mCount together.
     */
    private  Timer mTimer = null;

    /**
     * Stays null unless the host activity implements ISignListener.
     */
    private ISignListener mISignListener = null;

    private AppCompatEditText mPhone = null;

    private EditText mCode = null;

    private AppCompatTextView agreement = null;

    private PasswordToggleEditText mPassword = null;

    private EditText mTvPicCode = null;

    private ImageView mIvPicCode = null;

    /**
     * These values are read each time a page starts loading and written into the WebView's
     * localStorage; they stay empty until a registration succeeds.
     */
    private String lon="";
    private String lat="";
    private String user_phone="";//手机号登陆
    private String token="";//手机登录用token
    private String user_id="";//手机登录用id
    private String user_name="";//手机登录用name
    private String head_img="";//手机登录用head
    private String certification_resul="";//手机登录用cert
    private String app_openid="";//手机登录非微信用app
    private String oppenid="";//手机登录微信用open
    private String usertype="";//手机登录用type

    private WebView mWebview;
    private Toolbar toolbar;
    private Button mButton;
    private AppCompatButton btn_sign_up;
    private AppCompatTextView tv_signin;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity implementing ISignListener is kept; any other host leaves the listener
        // null.
        if (activity instanceof ISignListener){
            mISignListener = (ISignListener) activity;
        }
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mPhone = rootview.findViewById(R.id.edit_sign_up_phone);
        mCode = rootview.findViewById(R.id.edit_sign_up_code);
        agreement = rootview.findViewById(R.id.agreement);
        mPassword = rootview.findViewById(R.id.edit_sign_up_password);
        mTvPicCode = rootview.findViewById(R.id.edit_sign_up_pic_code);
        mIvPicCode = rootview.findViewById(R.id.iv_pic_code);
        toolbar = rootview.findViewById(R.id.toolbar);
        mButton = rootview.findViewById(R.id.bt_getCode);
        btn_sign_up = rootview.findViewById(R.id.btn_sign_up);
        tv_signin = rootview.findViewById(R.id.tv_signin);
        mWebview = rootview.findViewById(R.id.webview);
        // JavaScript and DOM storage must be enabled for the injected localStorage script to run;
        // the app cache is capped at 1024*1024*8 = 8,388,608 bytes and kept in the app's cache
        // directory.
        mWebview.getSettings().setAppCacheEnabled(true);
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAppCacheMaxSize(1024*1024*8);
        String appCachePath = getContext().getApplicationContext().getCacheDir().getAbsolutePath();
        mWebview.getSettings().setAppCachePath(appCachePath);           //设置  Application Caches 缓存目录
        mWebview.getSettings().setDatabaseEnabled(true);                //开启 database storage API 功能
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setDomStorageEnabled(true);              //设置可以使用 localStorage
        mWebview.getSettings().setAllowFileAccess(true); // 允许访问文件
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setSupportZoom(true);

        // Loads a blank page from the web host only to obtain a localStorage origin, and the fully
        // transparent background keeps the view from covering the form.
        mWebview.loadUrl(APihost.WebHost+"home/blank.html");
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));

        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result){
                // Defers to the default alert handling.
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses every certificate error, so a page whose certificate fails
                // does not load.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The script is rebuilt from the current field values at each page start, so
                // values set before a reload are the ones injected.
                super.onPageStarted(view, url, favicon);
                //给webview注入js
                String js= "javascript:localStorage.dingwei_lng ='"+lon+"';localStorage.dingwei_lat='"+lat+"';localStorage.user_phone='"+user_phone+"';localStorage.token='"+token+"';localStorage.user_id='"+user_id+"';localStorage.user_name='"+user_name+"';localStorage.user_type='"+usertype+"';localStorage.head_img='"+head_img+"';localStorage.certification_resul="+certification_resul+";localStorage.openid='"+oppenid+"';localStorage.app_openid='"+app_openid+"';";

                //4.4版本判断注入js
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // evaluateJavascript exists only from KitKat (API 19), so older devices
                    // receive no injection; the returned value is ignored.
                    mWebview.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                // Defers to the default, so the WebView loads links itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        tv_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startWithPop replaces this screen with sign-in instead of stacking it.
                startWithPop(new SignInDelegate());
            }
        });


        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // start pushes the agreement screen, so going back returns to this form.
                start(new AgreeMentDelegate());
            }
        });

        //注册获取验证码的请求
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check comes first so a blank field gets its own message before the
                // format check in isMobile.
                if (mPhone.getText().toString().trim().isEmpty()){
                    Toast.makeText(getContext(),"\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801",Toast.LENGTH_LONG).show();
                }else if (!isMobile(mPhone.getText().toString().trim())){
                    ToastUtils.showLong(getContext(),"\u8bf7\u8f93\u5165\u6b63\u786e\u683c\u5f0f\u7684\u624b\u673a\u53f7\u7801");
                }else {
                    // Only the trimmed phone number is sent; the request goes out only after both
                    // checks pass.
                    RestClient.builder()
                            .url(APihost.ApiHost + APihost.SEND_VER_MESGSAGE_RES)
                            .params("mobile",mPhone.getText().toString().trim())
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("response",response);
                                    JSONObject object = JSON.parseObject(response);
                                    // A type of 3 is treated as a refusal and the server's message
                                    // is shown; any other type counts as a sent code.
                                    if(object.getIntValue("type") == 3) {
                                        ToastUtils.showLong(getContext(),object.getString("message"));
                                    } else {
                                        ToastUtils.showLong(getContext(),"\u53d1\u9001\u6210\u529f");
                                        // The button is disabled before the countdown starts, so
                                        // further taps cannot request another code until onTimer
                                        // re-enables it.
                                        mButton.setFocusable(false);
                                        mButton.setEnabled(false);
                                        initTimer();
                                    }
                                }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    // Failure and error callbacks show the same toast and leave
                                    // the button enabled, so the user can retry.
                                    Toast.makeText(getContext(),"\u8fde\u63a5\u5931\u8d25",Toast.LENGTH_LONG).show();
                                }
                            })
                            .error(new IError() {
                                @Override
                                public void onError(int code, String msg) {
                                    Toast.makeText(getContext(),"\u8fde\u63a5\u5931\u8d25",Toast.LENGTH_LONG).show();
                                }
                            })
                            .build()
                            .post();
                }
            }
        });

        //开始注册
        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The register request is sent only when checkForm passes; otherwise the field
                // errors it set stay visible.
                if (checkForm()) {
                    RestClient.builder()
                            .url(APihost.ApiHost + APihost.REGISTER)
                            .params("userphone", mPhone.getText().toString().trim())
                            .params("verifycode",mCode.getText().toString().trim())
                            .params("password", mPassword.getText().toString().trim())
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    SignUpBean mBean = JSON.parseObject(response, SignUpBean.class);
                                    // Only type 1 counts as success; any other type shows the
                                    // server message below.
                                    if (mBean.getType() == 1){

                                        // The fields must be filled before the reload further
                                        // down, because onPageStarted reads them to build the
                                        // injected script.
                                        lon="";
                                        lat="";
                                        user_phone = mBean.getResultdata().getPhone();
                                        token = mBean.getResultdata().getToken();
                                        user_id = mBean.getResultdata().getId();
                                        user_name = mBean.getResultdata().getUsername();
                                        head_img = mBean.getResultdata().getHeadimg();
                                        certification_resul = mBean.getResultdata().getCertificationresult();
                                        app_openid = mBean.getResultdata().getAppopenid();
                                        oppenid = mBean.getResultdata().getOpenid();
                                        usertype = mBean.getResultdata().getUsertype();

                                        //登陆成功
                                        SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
                                        // These three values are stored only when non-empty, so an
                                        // empty value never replaces one saved earlier.
                                        if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())) {
                                            SPUtils.put(getContext(),"rctoken",profileJson.getResultdata().getRctoken());
                                        } if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())) {
                                            SPUtils.put(getContext(),"openid",profileJson.getResultdata().getOpenid());
                                        } if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())) {
                                            SPUtils.put(getContext(),"appopenid",profileJson.getResultdata().getAppopenid());
                                        }

                                        // The remaining profile values are always written, even
                                        // when empty.
                                        SPUtils.put(getContext(),"userId",profileJson.getResultdata().getId());//绑定id
                                        SPUtils.put(getContext(),"token",profileJson.getResultdata().getToken());//登陆标识
                                        SPUtils.put(getContext(),"phone",profileJson.getResultdata().getPhone());//绑定phone
                                        SPUtils.put(getContext(),"username",profileJson.getResultdata().getUsername());//绑定name
                                        SPUtils.put(getContext(),"imagehead",profileJson.getResultdata().getHeadimg());//绑定头像
                                        SPUtils.put(getContext(),"usertype",profileJson.getResultdata().getUsertype());//绑定type
                                        SPUtils.put(getContext(),"certificationresult",profileJson.getResultdata().getCertificationresult());//绑定实名

                                        // Reloading fires onPageStarted again, which pushes the
                                        // newly filled fields into localStorage.
                                        mWebview.reload();

                                        // Back to the main screen that is there (single task), as a sign-in leaves one.
                                        start(new EcBottomDelegate(),ISupportFragment.SINGLETASK);

                                        // Receives the raw response and the listener, which is
                                        // null when the host activity does not implement
                                        // ISignListener.
                                        SignHandler.onSignUp(response,mISignListener,getContext());

                                        // Hides the keyboard for the three input fields after
                                        // registering.
                                        List<View> lists = new ArrayList<>();
                                        lists.add(mPhone);
                                        lists.add(mPassword);
                                        lists.add(mCode);
                                        SoftKeyboardUtils.hideSoftKeyboard(getContext(),lists);

                                    }else {
                                        // Concatenating with an empty string turns the message
                                        // into a String for the toast, whatever the server
                                        // returned.
                                        Toast.makeText(getContext(), ""+mBean.getMessage(), Toast.LENGTH_LONG).show();
                                    }


                               }
                            })
                            .failure(new IFailure() {
                                @Override
                                public void onFailure() {
                                    // This request sets no error callback, only this failure
                                    // toast.
                                    Toast.makeText(getContext(),"\u8fde\u63a5\u5931\u8d25",Toast.LENGTH_LONG).show();
                                }
                            })
                            .build()
                            .post();
                }
            }
        });



        //替换返回按钮
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the toolbar's back action with popping this screen.
                pop();
            }
        });


    }



    /**
     * Checks phone and password, sets or clears an error on each field, and returns false if any
     * check fails; every check runs, so all errors show at once.
     */
    private boolean checkForm(){

        final String phone = mPhone.getText().toString().trim();
        final String code = mCode.getText().toString().trim();
        final String password = mPassword.getText().toString().trim();
        boolean isPass = true;

        if (phone.isEmpty()){
            mPhone.setError("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            isPass = false;
        }else {
            mPhone.setError(null);
        }

        // This check runs after the empty check and calls setError again, so for an empty phone
        // its message replaces the first one (length 0 is not 11), and a non-empty 11-character
        // phone ends with no error.
        if (phone.length() != 11){
            mPhone.setError("\u624b\u673a\u53f7\u7801\u9519\u8bef");
            isPass = false;
        }else {
            mPhone.setError(null);
        }

        // The trimmed password needs at least 6 characters: "12345" fails and "123456" passes.
        if (password.length() < 6){
            mPassword.setError("\u8bf7\u586b\u5199\u81f3\u5c116\u4f4d\u6570\u5bc6\u7801");
            isPass = false;
        }else {
            mPassword.setError(null);
        }
        return isPass;
    }

    @Override
    public Object setLayout() {
        // Layout resource inflated for this screen.
        return R.layout.delegate_signup;
    }



    /**
     * Builds a new Timer each time, because a cancelled java.util.Timer cannot schedule again.
     */
    private void initTimer(){
        if (mTimer != null){
            mTimer.cancel();
        }
        mTimer = new Timer();
        final BaseTimerTask task = new BaseTimerTask(this);
        // A delay of 0 with a 1000 ms period makes the first tick fire at once, showing the full
        // count immediately.
        mTimer.schedule(task,0,1000);
    }



    @Override
    public void onTimer() {
        getProxyActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mButton != null){
                    // The count is shown and then decremented: ticks show 60s, 59s down to 0s, and
                    // the 61st tick leaves mCount at -1 and restores the button, about 60 seconds
                    // after the start.
                    mButton.setText(MessageFormat.format("{0}s",mCount));
                    mCount--;
                    if (mCount < 0){
                        if (mButton != null){
                            // 倒计时结束，恢复获取验证码按钮
                            mButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                            mButton.setFocusable(true);
                            mButton.setEnabled(true);
                            // Resetting to 60 lets the next request start a full countdown, and
                            // cancelling stops the ticks until initTimer runs again.
                            mCount = 60;
                            mTimer.cancel();
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns true only for a non-empty string that matches the pattern in full.
     */
    public static boolean isMobile(String number) {
        // String.matches needs the whole input to match, so only 11-digit numbers with the listed
        // prefixes pass: "13812345678" matches 13 followed by nine digits, while "12812345678"
        // fails.
        String num = "^13[0-9]{9}|14[5|6|7|8|9]{1}[0-9]{8}|15[0|1|2|3|5|6|7|8|9]{1}[0-9]{8}|166[0-9]{8}|17[0|1|2|3|4|5|6|7|8]{1}[0-9]{8}|18[0-9]{9}|19[8|9]{1}[0-9]{8}$";
        // Null or empty input returns false before matches is reached, so a null number never
        // throws here.
        if (TextUtils.isEmpty(number)) {
            return false;
        }else {
            return number.matches(num);
        }
    }


}
