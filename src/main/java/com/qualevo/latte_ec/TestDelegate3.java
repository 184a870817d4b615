/*
 * Hosts a web page inside a WebView and bridges it to native features: sharing, WeChat login and
 * pay, Rong chat, push clicks, tab control, sign-out and file picking. Pages call native code
 * through the "glb" JavaScript object. Bridge methods that need a result package it into a Message
 * for mHandler, which turns it into a "callbackName(args)" script and runs it with
 * evaluateJavascript. EventBus events carry pay results and navigation requests from other
 * delegates into the same WebView. The callback name that a page passes in is stored per request
 * and later invoked with the outcome, so pages must define those global functions.
 */
package com.qualevo.latte_ec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.app.AccountManager;
import com.qualevo.latte_core.app.ConfigKeys;
import com.qualevo.latte_core.app.Latte;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SignUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.bean.JSLoginBean;
import com.qualevo.latte_ec.bean.JSLoginoutBean;
import com.qualevo.latte_ec.bean.WechatInfoBean;
import com.qualevo.latte_ec.main.BaseBottomDelegate;
import com.qualevo.latte_ec.main.index.IndexDelegate;
import com.qualevo.latte_ec.signup.SignInDelegate;
import com.qualevo.latte_ec.wechat.LatteWeChat;
import com.qualevo.latte_ec.wechat.templates.WXPayEntryTemplate;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.model.Conversation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * Fragment-style delegate whose view is a single WebView. EventBus registration and the push click
 * handler are set up in onBindView and the EventBus registration is dropped in onDestroy, so the
 * Event subscribers only fire while the view exists.
 */
public class TestDelegate3 extends LatteDelegate {

    /**
     * Static and shared by every instance; isWeChatAppInstalled replaces it with a new IWXAPI on
     * each call.
     */
    private static IWXAPI api;
    private WebView mWebview;
    private int version = Build.VERSION.SDK_INT;
    /**
     * Receives the "url" argument read in onBindView; the page actually loaded there is a fixed
     * path under APihost.WebHost.
     */
    private String weburl;
    private String finishurl;
    private String shareMethodName;
    /**
     * Set by wxPay from the last element of its array and read by the WXPayEntryTemplate event
     * subscriber, so only the most recent payment's callback is answered; before any wxPay call it
     * is null and the script starts with "null(".
     */
    private String payMethodName;

    //融云消息监听
    private IUnReadMessageObserver iUnReadMessageObserver;

    //handler可以管理被封装到MessageQueue中的Runnable和Message
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        // A Handler built with no Looper argument binds to the Looper of the thread that creates
        // the fragment, so these scripts run on that thread even when the bridge method that
        // posted them ran on the WebView's JavaScript bridge thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The what codes used are 0 user info, 1 logout, 2 unread count, 4 WeChat installed, 5
            // WeChat auth and 6 location; every case builds a plain JavaScript call whose function
            // name came from the page.
            switch (msg.what) {
                //获取用户信息
                case 0:
                    MethodUserInfoBean userInfoBean = (MethodUserInfoBean) msg.obj;
                    String userInfoScript;
                    // When signed in, the stored profile is itself a String, so toJSONString turns
                    // it into a quoted literal: a profile {"id":"7"} yields cb("{\"id\":\"7\"}")
                    // and the page must JSON.parse its argument.
                    if (AccountManager.isSignIn()) {
                        userInfoScript = userInfoBean.getMethodname() + "(" + JSON.toJSONString(userInfoBean.getUserinfo()) + ")";
                    } else {
                        // When signed out the callback is called with no argument, so the page
                        // sees undefined rather than an empty profile.
                        userInfoScript = userInfoBean.getMethodname() + "()";
                    }
                    // evaluateJavascript exists only from API 19 (KITKAT); on older devices this
                    // and every other callback in the switch is dropped without a call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + userInfoScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                //此处为 js 返回的结果
                            }
                        });
                    }
                    break;
                //退出登录
                case 1:
                    JSLoginoutBean loginoutBean = (JSLoginoutBean) msg.obj;
                    String outstr = null;
                    // arg1 picks the form: 1 gives "handle()" and 2 gives "handle('error')", for
                    // example onOut('expired'); any other arg1 leaves outstr null.
                    if (msg.arg1 == 1) {
                        outstr = loginoutBean.getMethodName() + "()";
                    } else if (msg.arg1 == 2) {
                        outstr = loginoutBean.getMethodName() + "('" + loginoutBean.getError() + "')";
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + outstr, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                    break;
                //获取未读消息
                case 2:
                    String[] array = (String[]) msg.obj;
                    // array holds the callback name then the count, e.g. {"onCount","3"} becomes
                    // onCount('3'), so the page receives the count as a string.
                    String str = array[0] + "('" + array[1] + "')";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + str, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                    break;
                //判断微信是否安装
                case 4:

                    String[] canOpenArray = (String[]) msg.obj;
                    // The second element is "1" or "0" as set by canOpen, so the page gets cb('1')
                    // when WeChat is found.
                    String canOpenScript = canOpenArray[0] + "('" + canOpenArray[1] + "')";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + canOpenScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                    break;
                //微信授权登录
                case 5:
                    WechatInfoBean wechatInfoBean = (WechatInfoBean) msg.obj;
                    String result = JSON.toJSONString(wechatInfoBean);
                    // Both the code and the whole serialized bean are passed through toJSONString
                    // again, so each arrives as a JavaScript string literal: code "1" gives
                    // onWx("1","{...escaped bean json...}").
                    String wechatInfoScript = wechatInfoBean.getMethodname() + "(" + JSON.toJSONString(wechatInfoBean.getCode()) + "," + JSON.toJSONString(result) + ")";
                    // The logged script contains the user's WeChat nickname, avatar and openid
                    // from the bean.
                    LatteLogger.i("tag", wechatInfoScript);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + wechatInfoScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }

                    break;
                //获取经纬度
                case 6:
                    String[] locationArray = (String[]) msg.obj;
                    // Longitude and latitude are joined into one quoted argument, e.g.
                    // {"onLoc","120.1","30.2"} becomes onLoc('120.1,30.2'); with nothing stored
                    // both are empty and the page gets onLoc(',').
                    String locationScript = locationArray[0] + "('" + locationArray[1] + "," + locationArray[2] + "')";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + locationScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                    break;
            }
        }

    };

    /**
     * 分享的结果
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Message msg = Message.obtain();
            String[] array = {"1", "", null};
            msg.obj = array;
            msg.what = 3;
            mHandler.sendMessage(msg);
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Message msg = Message.obtain();
            String[] array = {"0", t.getMessage(), null};
            msg.obj = array;
            msg.what = 3;
            mHandler.sendMessage(msg);
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public Object setLayout() {
        // The layout must contain a view with id webview, which onBindView looks up.
        return R.layout.text_delegate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WXPayEntryTemplate.MessageEvent messageEvent) {
        LatteLogger.i("messageEvent", messageEvent.getMessage() + "......");
        // The pay message is wrapped in single quotes, so a message containing a quote would end
        // the literal early; ThreadMode.MAIN delivers this on the main thread, so no Handler hop
        // is needed here.
        String str = payMethodName + "('" + messageEvent.getMessage() + "')";
        LatteLogger.i("messageEvent", str);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview.evaluateJavascript("javascript:" + str, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(BaseBottomDelegate.MessageEvent messageEvent) {
        // The event carries a path relative to APihost.WebHost, and the host is prefixed here.
        mWebview.loadUrl(APihost.WebHost + messageEvent.getMessage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(IndexDelegate.MessageEvent messageEvent) {
        // Type "1" opens the URL in a new TestDelegate2 pushed by the parent; type "0" reloads
        // this WebView but only for URLs under WebHost; any other type is ignored.
        if ("1".equals(messageEvent.getType())) {
            TestDelegate2 testDelegate2 = new TestDelegate2();
            Bundle bundle = new Bundle();
            bundle.putString("url", messageEvent.getMessage());
            testDelegate2.setArguments(bundle);
            // Assumes the parent fragment is a BaseBottomDelegate; any other parent throws
            // ClassCastException.
            BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
            delegate.start(testDelegate2);
        } else if ("0".equals(messageEvent.getType()) && messageEvent.getMessage().startsWith(APihost.WebHost)) {
            mWebview.loadUrl(messageEvent.getMessage());
        }


    }

    /**
     * Sticky delivery means an event posted before this delegate registered still arrives during
     * register() in onBindView; priority 100 puts this subscriber ahead of lower-priority ones.
     */
    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(IndexDelegate.XuqiuEvent messageEvent) {
        // Once the sticky copy is removed, later registrations no longer receive it.
        EventBus.getDefault().removeStickyEvent(messageEvent);//只打开一次
        TestDelegate2 testDelegate = new TestDelegate2();
        Bundle bundle = new Bundle();
        bundle.putString("url", messageEvent.getMessage());
        testDelegate.setArguments(bundle);
        BaseBottomDelegate bottomDelegate = (BaseBottomDelegate) getParentFragment();
        bottomDelegate.start(testDelegate);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        mWebview = rootview.findViewById(R.id.webview);
        // A pending sticky XuqiuEvent is delivered inside this register call, before the WebView
        // is configured; that subscriber only starts a new delegate and does not touch mWebview.
        EventBus.getDefault().register(this);
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        // The handler field is initialised with the instance, so it is already set when assigned
        // here; push clicks are routed to this delegate's WebView from now on.
        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);
//        获取上个页面传递的参数
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        // The delegate must be created with an arguments Bundle; a null getArguments() throws
        // here.
        weburl = this.getArguments().getString("url");
        this.getArguments().getString("type");
        // The loaded page is always the fixed order page under WebHost, whatever "url" argument
        // was passed.
        mWebview.loadUrl(APihost.WebHost + "order/order-list-add.html");
        String dir = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebview.getSettings().setGeolocationDatabasePath(dir);
        String userAgent = mWebview.getSettings().getUserAgentString();
        LatteLogger.i("userAgent", userAgent);
        // The " native_Android" suffix lets page scripts recognise the native shell by checking
        // navigator.userAgent.
        mWebview.getSettings().setUserAgentString(userAgent + " native_Android");
        userAgent = mWebview.getSettings().getUserAgentString();
        LatteLogger.i("userAgent", userAgent);
        mWebview.getSettings().setAppCacheEnabled(false);
        mWebview.getSettings().setGeolocationEnabled(true);
//      缓存模式如下：
//      LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
//      LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
//      LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
//      LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据

        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network, so pages never show stale cached
        // content but fail when offline.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setAllowFileAccess(true);                     //设置可以访问文件
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);               //图片自适应
        mWebview.getSettings().setSupportZoom(true);                         //支持缩放
        // A fully transparent background lets the layout behind the WebView show while the page is
        // still blank.
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));              //设置webview透明

        // Older WebViews call the hidden openFileChooser overloads by name, while API 21 and later
        // calls onShowFileChooser; all of them lead to one of the two chooser helpers.
        mWebview.setWebChromeClient(new WebChromeClient() {


            // Raw ValueCallback is passed to the Uri-based helper, so the WebView must expect a
            // single Uri here.
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) { // Android 3.0+
                openFileChooserImpl(uploadMsg);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes ownership of filePathCallback, which must be answered
                // exactly once; onActivityResult does that.
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {// Android 3.0 +
                openFileChooserImpl(valueCallback);
            }

            protected void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooserImpl(valueCallback);
            }


        });
        //设置接口回调
        mWebview.setWebViewClient(new WebViewClient() {
            //只打开本应用服务器的页面，它们才可以调用"glb"
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the navigation, so links outside WebHost are neither
                // loaded here nor opened elsewhere; returning false lets the WebView load host
                // URLs itself.
                return !url.startsWith(APihost.WebHost);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling on every SSL error makes pages with certificate problems fail to load
                // instead of proceeding.
                handler.cancel();
            }
        });

        //添加javascript接口  此为Android中调用javascript
        MJavascriptInterface mJavascriptInterface = new MJavascriptInterface(getContext());
        // Exposes the interface to page scripts as window.glb; only its @JavascriptInterface
        // methods are callable, and they run on the WebView's bridge thread, not the UI thread.
        mWebview.addJavascriptInterface(mJavascriptInterface, "glb");

    }

    @Override
    public void onResume() {
        super.onResume();
        //javascript调用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Called on every resume so the page can refresh itself; a page without
            // AppOnPageWillShow raises an error in its own script, which the empty callback
            // ignores.
            mWebview.evaluateJavascript("javascript:AppOnPageWillShow()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the Rong unread observer only when one has been stored in the field.
        if (iUnReadMessageObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(iUnReadMessageObserver);
        }
        // The isRegistered check skips unregister when onBindView never ran and so never
        // registered this delegate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Non-static inner class pairing a code with a URL; instances need an enclosing TestDelegate3.
     */
    public class MessageEvent {
        private String code;
        private String url;

        public MessageEvent(String code, String url) {
            this.code = code;
            this.url = url;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Carries the page's callback name and the raw profile string from getUserInfo to case 0 of
     * mHandler.
     */
    class MethodUserInfoBean {
        private String userinfo;
        private String methodname;

        public String getUserinfo() {
            return userinfo;
        }

        public void setUserinfo(String userinfo) {
            this.userinfo = userinfo;
        }

        public String getMethodname() {
            return methodname;
        }

        public void setMethodname(String methodname) {
            this.methodname = methodname;
        }
    }

    /**
     * Bridge object bound as "glb". Methods that touch fragments or views go through
     * onUiThreadLater first, and methods that report back post a Message to mHandler rather than
     * calling the WebView directly.
     */
    private class MJavascriptInterface {
        private Context context;

        public MJavascriptInterface(Context context) {
            this.context = context;
        }

        /**
         * js分享
         */
        @JavascriptInterface
        public void share(String[] array) {
            // When onUiThreadLater returns true, the current call returns and the lambda holds a
            // re-call of this same method; the body below runs only on a call where it returns
            // false.
            if (onUiThreadLater(() -> share(array))) {
                return;
            }
            // The array must hold at least URL, title and description in that order; a shorter
            // array throws ArrayIndexOutOfBoundsException.
            String urlstr = array[0];
            String strtitle = array[1];
            String strcontent = array[2];
            UMWeb web = new UMWeb(urlstr);
            web.setTitle(strtitle);//标题
            web.setDescription(strcontent);//描述
            UMImage image = new UMImage(getContext(), R.mipmap.logo_01);
            web.setThumb(image);  //缩略图
            // The share panel offers only WeChat chat and WeChat Moments, and outcomes go to
            // shareListener.
            new ShareAction(_mActivity)
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .open();
        }

        /**
         * 获取用户信息
         */
        @JavascriptInterface
        public void getUserInfo(String handle) {
            // The profile is read whether or not the user is signed in; case 0 of mHandler decides
            // from AccountManager whether to pass it on.
            String userinfo = LattePreference.getAppProfile();
            Message msg = Message.obtain();
            MethodUserInfoBean userInfoBean = new MethodUserInfoBean();
            userInfoBean.setUserinfo(userinfo);
            userInfoBean.setMethodname(handle);
            msg.obj = userInfoBean;
            msg.what = 0;
            // what 0 selects the user-info case, which reads the bean's method name and profile.
            mHandler.sendMessage(msg);
        }

        /**
         * 跳转原生登录界面
         */
        @JavascriptInterface
        public void push(String[] array) {
            // Re-posted like share because starting a delegate or the Rong screen needs the
            // fragment's thread.
            if (onUiThreadLater(() -> push(array))) {
                return;
            }
            String type = array[0];
            // "login" pushes the native sign-in screen onto this delegate's stack.
            if ("login".equals(type)) {
                start(new SignInDelegate());
            } else if ("chatList".equals(type)) {
                Map<String, Boolean> map = new HashMap<>();
                map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                map.put(Conversation.ConversationType.GROUP.getName(), false);
                RongIM.getInstance().startConversationList(getContext(), map);
            }
        }

        /**
         * js原生切换tab
         */
        @JavascriptInterface
        public void webViewLoadUrl(String[] array) {
            if (onUiThreadLater(() -> webViewLoadUrl(array))) {
                return;
            }

            String tabname = array[0];
            String url = array[1];
            // A null URL or one outside WebHost is rejected before any tab is changed.
            if (url == null || !url.startsWith(APihost.WebHost)) {//只打开本应用服务器的页面
                return;
            }
            // Uses getPreFragment, unlike the EventBus subscribers which use getParentFragment;
            // either way the fragment must be a BaseBottomDelegate.
            BaseBottomDelegate delegate = (BaseBottomDelegate) getPreFragment();
            // Tab names map to indexes discover 1, forum 3 and mine 4, and the URL is then loaded
            // here; unknown names change neither the tab nor the page, and a null name throws in
            // the switch.
            switch (tabname) {
                case "discover":
                    delegate.setSelectCurrent(1);
                    mWebview.loadUrl(url);
                    break;
                case "forum":
                    delegate.setSelectCurrent(3);
                    mWebview.loadUrl(url);
                    break;
                case "mine":
                    delegate.setSelectCurrent(4);
                    mWebview.loadUrl(url);
                    break;
                default:
                    break;
            }

        }

        /**
         * 退出登录
         */
        @JavascriptInterface
        public void logout(String handle) {
            String logoutHandle = handle;
            String jsuserinfo = LattePreference.getAppProfile();
            JSLoginBean mBean = JSON.parseObject(jsuserinfo, JSLoginBean.class);

            // Posts the logout request; the local sign-out happens only inside the success
            // callback.
            RestClient.builder()
                    .url(APihost.ApiHost + APihost.LOGOUT)
                    .params("token", mBean.getToken())
                    .params("sign", SignUtils.GenerateToken(mBean.getToken(), mBean.getId(), String.valueOf(SignUtils.getTime())))
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Log.i("USER_PROFILE", response);
                            Message msg = Message.obtain();
                            JSLoginoutBean loginoutBean = new JSLoginoutBean();
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                                // A type of 1 and any other type both clear the stored profile,
                                // sign state, SPUtils data and the Rong connection, then select
                                // tab 0 and show the bottom bar; if the response is not JSON or
                                // has no "type", none of this runs.
                                int type = jsonObject.getInt("type");
                                if (type == 1) {
                                    LattePreference.removeAppProfile();
                                    AccountManager.setSignState(false);
                                    SPUtils.clear(getContext());
                                    //融云退出
                                    RongIM.getInstance().disconnect();
                                    // Both branches set arg1 to 1, so case 1 of mHandler calls the
                                    // page handle with no argument, even when an error message was
                                    // stored.
                                    msg.arg1 = 1;
                                    loginoutBean.setMethodName(logoutHandle);
                                    ToastUtils.showLong(getContext(), "退出成功");
                                    BaseBottomDelegate delegate = (BaseBottomDelegate) getPreFragment();
                                    delegate.setSelectCurrent(0);
                                    delegate.showEcbottom();
                                } else {
                                    String message = jsonObject.getString("message");
                                    // The server message is kept on the bean, but with arg1 set to
                                    // 1 it is not passed to the page.
                                    msg.arg1 = 1;
                                    loginoutBean.setMethodName(logoutHandle);
                                    loginoutBean.setError(message);
                                    LattePreference.removeAppProfile();
                                    AccountManager.setSignState(false);
                                    SPUtils.clear(getContext());
                                    //融云退出
                                    RongIM.getInstance().disconnect();

                                    //无论退出接口调用成功与否，执行正常的退出账号
                                    ToastUtils.showLong(getContext(), "退出成功");
                                    BaseBottomDelegate delegate = (BaseBottomDelegate) getPreFragment();
                                    delegate.setSelectCurrent(0);
                                    delegate.showEcbottom();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The message is posted after the try, so it goes out even when
                            // parsing failed; in that case arg1 is 0 and no method name was set.
                            msg.obj = loginoutBean;
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    })
                    .build()
                    .post();

        }

        /**
         * 更新用户信息
         */
        @JavascriptInterface
        public void updateUserInfo(String[] array) {

            /**
             * 0：用户名
             * 1：聊天头像
             * 2：用户类型
             * 3：是否认证
             * 4：微信openId
             * 5：微信appOpenId
             * 6：认证结果
             */
            String jsuserinfo = LattePreference.getAppProfile();
            // The stored profile must parse into a JSLoginBean; the change is applied to that copy
            // and written back below.
            JSLoginBean mBean = JSON.parseObject(jsuserinfo, JSLoginBean.class);
            String field = array[0];
            switch (field) {
                case "0":
                    mBean.setUserName(array[1]);
                    break;
                case "1":
                    mBean.setHeadImage(array[1]);
                    break;
                case "2":
                    mBean.setUserType(array[1]);
                    break;
                case "3":
                    // Field "3" takes a number: 0 clears certification and any other value sets
                    // it, e.g. "2" gives true; a non-numeric value throws NumberFormatException.
                    int value = Integer.valueOf(array[1]);
                    if (value == 0) {
                        mBean.setIsCertification(false);
                    } else {
                        mBean.setIsCertification(true);
                    }
                    break;
                case "4":
                    mBean.setOpenId(array[1]);
                    break;
                case "5":
                    mBean.setAppOpenId(array[1]);
                    break;
                case "6":
                    mBean.setCertificationResult(array[1]);
                    break;
                // An unknown field code still rewrites the profile, re-serialized but otherwise
                // unchanged.
                default:
                    break;
            }
            // Re-serializing from the bean means the stored JSON keeps only the properties
            // JSLoginBean maps.
            String json = JSON.toJSONString(mBean);
            LattePreference.setAppProfile(json);


        }

        /**
         * 聊天
         */
        @JavascriptInterface
        public void im(String[] array) {
            String targetId = array[0];
            String title = array[1];
            // The conversation type is always PRIVATE, whatever the page sends.
            Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
            // The array must hold the target id then the chat title.
            startConversation(getContext(), conversationType, targetId, title);
        }

        /**
         * 微信支付
         */
        @JavascriptInterface
        public void wxPay(String[] array) {
            // Seven elements are expected in this order: partner id, prepay id, package, nonce,
            // timestamp, sign and the result callback name.
            String partnerId = array[0];
            String prepayId = array[1];
            String packageValue = array[2];
            String nonceStr = array[3];
            String timeStamp = array[4];
            String signValue = array[5];
            String payResHandle = array[6];
            // Saved so the later WXPayEntryTemplate.MessageEvent knows which page function to call
            // with the pay result.
            payMethodName = payResHandle;
            final IWXAPI msgApi = LatteWeChat.getInstance().getWXAPI();
            // 将该app注册到微信
            final String appID = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
            // The app is registered with the configured WeChat app id before the request, and the
            // same id is put in the request.
            msgApi.registerApp(appID);
            PayReq request = new PayReq();
            request.appId = appID;
            request.prepayId = prepayId;
            request.partnerId = partnerId;
            request.packageValue = packageValue;
            request.timeStamp = timeStamp;
            request.nonceStr = nonceStr;
            request.sign = signValue;
            // sendReq returns at once; the payment outcome arrives later as a
            // WXPayEntryTemplate.MessageEvent, not through this method.
            msgApi.sendReq(request);
        }

        /**
         * js获取经纬度
         */
        @JavascriptInterface
        public void getLocation(String handle) {
            Message msg = Message.obtain();
            // Coordinates are read as strings with empty-string defaults, so a stored non-String
            // value would throw ClassCastException.
            String lon = (String) SPUtils.get(getContext(), "lon", "");
            String lat = (String) SPUtils.get(getContext(), "lat", "");
            String[] array = {handle, lon, lat};
            msg.what = 6;
            msg.obj = array;
            mHandler.sendMessage(msg);
        }

        /**
         * 获取融云未读消息
         */
        @JavascriptInterface
        public void imUnreadMsgCount(String handle) {
            Message msg = Message.obtain();
            String[] array = new String[2];
            array[0] = handle;
            // A count of 0 becomes "0" and any other count its decimal text, the same as
            // String.valueOf in both branches.
            int count = RongIM.getInstance().getTotalUnreadCount();
            if (count == 0) {
                array[1] = "0";
            } else {
                array[1] = String.valueOf(count);
            }
            msg.what = 2;
            msg.obj = array;
            mHandler.sendMessage(msg);

        }

        /**
         * 清空用户信息
         */
        @JavascriptInterface
        public void cleanUserInfo() {
            // Clears local state only: no server call, no tab change and no page callback, unlike
            // logout.
            LattePreference.removeAppProfile();
            SPUtils.clear(getContext());
            //融云退出
            RongIM.getInstance().disconnect();
            AccountManager.setSignState(false);


        }

        /**
         * 隐藏原生导航栏
         */
        @JavascriptInterface
        public void setTabBarHidden(String handle) {
            if (onUiThreadLater(() -> setTabBarHidden(handle))) {
                return;
            }
            String type = handle;
            // "0" shows the native bottom bar, "1" hides it and any other value leaves it as is.
            if ("0".equals(type)) {
                BaseBottomDelegate delegate = (BaseBottomDelegate) getPreFragment();
                delegate.showEcbottom();
            } else if ("1".equals(type)) {
                BaseBottomDelegate delegate = (BaseBottomDelegate) getPreFragment();
                delegate.HideEcbottom();
            }

        }


        /**
         * 原生调用微信授权
         */
        @JavascriptInterface
        public void wx(String handle) {
            if (onUiThreadLater(() -> wx(handle))) {
                return;
            }
            // UMShareAPI is captured here so onError can ask whether WeChat is installed.
            final UMShareAPI api = UMShareAPI.get(getContext());
            UMAuthListener authListener = new UMAuthListener() {
                /**
                 * @desc 授权开始的回调
                 * @param platform 平台名称
                 */
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                /**
                 * @desc 授权成功的回调
                 * @param platform 平台名称
                 * @param action 行为序号，开发者用不上
                 * @param data 用户资料返回
                 */
                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // The auth data map is serialized and parsed into WechatInfoBean, so keys
                    // matching bean properties fill it before the explicit overrides below.
                    String result = JSON.toJSONString(data);
                    WechatInfoBean mWXinfoBean = JSONObject.parseObject(result, WechatInfoBean.class);
                    String openid = data.get("openid");
                    String name = data.get("name");
                    String gender = data.get("gender");
                    // Only "男" maps to "1"; every other value, including a missing gender, becomes
                    // "2".
                    if ("男".equals(gender)) {
                        gender = "1";
                    } else {
                        gender = "2";
                    }
                    String iconurl = data.get("iconurl");
                    mWXinfoBean.setHeadimgurl(iconurl);//头像地址
                    mWXinfoBean.setNickname(name);//微信名
                    mWXinfoBean.setSex(gender);//性别1男，2女
                    mWXinfoBean.setPrivilege("");//用户特权信息，json数组，如微信沃卡用户为 ["chinaunicom"]
                    mWXinfoBean.setMethodname(handle);
                    // Code "1" marks success; case 5 of mHandler passes the code and the
                    // serialized bean to the handle set just above.
                    mWXinfoBean.setCode("1");

                    Message msg = Message.obtain();
                    msg.obj = mWXinfoBean;
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                }

                /**
                 * @desc 授权失败的回调
                 * @param platform 平台名称
                 * @param action 行为序号，开发者用不上
                 * @param t 错误原因
                 */
                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    WechatInfoBean mWXinfoBean = new WechatInfoBean();
                    mWXinfoBean.setCode("0");
                    Message msg = Message.obtain();
                    msg.obj = mWXinfoBean;
                    msg.what = 5;
                    // The toast depends on whether WeChat is installed: a missing client gets its
                    // own notice, otherwise the throwable's message is shown.
                    if (!api.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.showLong(getContext(), "您没有安装微信客户端");
                    } else {
                        Toast.makeText(getContext(), "授权失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }

                /**
                 * @desc 授权取消的回调
                 * @param platform 平台名称
                 * @param action 行为序号，开发者用不上
                 */
                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    Toast.makeText(getContext(), "授权取消", Toast.LENGTH_LONG).show();
                }
            };
            // Requests the WeChat user profile; the result comes back to authListener, not to the
            // caller.
            api.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
        }

        /**
         * 判断设备是否安装微信的方法
         */
        @JavascriptInterface
        public void canOpen(String[] array) {
            String methodnamestr = array[0];
            String canOpenHandle = array[1];
            Message msg = Message.obtain();
            String[] array2 = new String[2];
            array2[0] = canOpenHandle;
            // isWeChatAppInstalled also replaces the static api field as a side effect.
            boolean isInstall = isWeChatAppInstalled(getContext());

            if (isInstall) {
                // Only array[1], the callback handle, reaches the script, with "1" for installed
                // and "0" otherwise.
                array2[1] = "1";
            } else {
                array2[1] = "0";
            }
            msg.what = 4;
            msg.obj = array2;
            mHandler.sendMessage(msg);
        }

        /**
         * 返回上一页面
         */
        @JavascriptInterface
        public void backToNative() {
            // pop removes this delegate from its stack, returning to the previous native screen.
            if (onUiThreadLater(() -> backToNative())) {
                return;
            }
            pop();
        }

        /**
         * Opens a private chat with getActivity(); the context and conversation type parameters
         * are not passed on.
         */
        public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
            RongIM.getInstance().startPrivateChat(getActivity(), targetId, title);
        }
    }

    //友盟通知信息回调
    UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void openUrl(Context context, UMessage uMessage) {
            LatteLogger.i("uMessage", uMessage.custom + uMessage.toString());
            // Only notification URLs under WebHost are loaded into this WebView; other or missing
            // URLs are logged and ignored.
            if (uMessage.url != null && uMessage.url.startsWith(APihost.WebHost)) {//只打开本应用服务器的页面
                mWebview.loadUrl(uMessage.url);
            }
        }

        @Override
        public void launchApp(Context context, UMessage uMessage) {

        }

        //uMessage.custom字段里存放的是app服务器在友盟后台发起自定义消息推送时，传递给设备的一些信息。
        // 开发者开发时可以根据需求，在开发者服务器上设置要传递的信息，在收到推送时读取。
        @Override
        public void dealWithCustomAction(Context context, UMessage uMessage) {

            // Custom push actions are only logged; the custom field is printed with the message.
            LatteLogger.i("uMessage", uMessage.custom + uMessage.toString());
        }

    };


    /**
     * 判断微信是否安装
     */
    private boolean isWeChatAppInstalled(Context context) {
        // Both conditions are needed for the fast path: the client must be installed and support
        // the API version the SDK needs.
        api = WXAPIFactory.createWXAPI(context, "Your WeChat AppId");
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            return true;
        } else {
            //if not installed wx ,check wx app in installed list to make it work properly.
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            // Fallback that scans installed packages for WeChat's package name; on Android 11 and
            // later the list holds only packages visible to this app.
            final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }

            return false;
        }
    }

    private long mExitTime = 0;
    private static final int EXIT_TIME = 1000;

    @Override
    public boolean onBackPressedSupport() {

        // Back first walks the WebView's own history; only at its first page does back go to the
        // delegate default.
        if (mWebview.canGoBack()) {
            mWebview.goBack();
            LatteLogger.i("url:", "返回上一个页面");
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }


    /**
     * Pending callback for the pre-Lollipop chooser; held until onActivityResult answers it and
     * then cleared.
     */
    public ValueCallback<Uri> mUploadMessage;

    /**
     * Pending callback for onShowFileChooser; the WebView does not open another chooser until it
     * has been answered.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Request codes 1 and 2 tell onActivityResult which of the two pending callbacks to answer.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;

    // Android 4.4- 选择文件处理
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        // The callback is stored before the picker starts, since the result comes back
        // asynchronously in onActivityResult.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Only images are offered, whatever accept type the page asked for.
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);

    }

    // Android 5+ 选择文件处理
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        // Replaces any earlier pending callback with the new one.
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);//Intent.EXTRA_INTENT 将根据其类型规范调用适当的Activity
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        // Started from the fragment, so the result returns to this fragment's onActivityResult
        // with the Android 5 code.
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    private Uri imageUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a missing intent gives null; otherwise the single picked Uri is
        // used.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        switch (requestCode) {
            case FILE_CHOOSER_RESULT_CODE:
                // The old-style callback accepts null, which tells the page no file was chosen.
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
                break;
            case FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5:
                if (mUploadMessageForAndroid5 != null) {
                    // The Lollipop callback gets a one-element array for a pick and an empty array
                    // for a cancel, never null here.
                    if (result != null) {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                    } else {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    }
                    // Clearing after answering ensures each callback is answered only once and
                    // lets the next chooser open.
                    mUploadMessageForAndroid5 = null;
                }
                break;
        }
    }

    private static final int REQUEST_UPLOAD_FILE_CODE = 12343;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 is the only one handled; a grant reopens the image chooser with the
        // stored Lollipop callback.
        if (requestCode == 0) {
            // Reads only the first grant result, so at least one permission result must be
            // present.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onenFileChooseImpleForAndroid(mUploadMessageForAndroid5);
            } else {
                Toast.makeText(getContext(), "无法上传图片", Toast.LENGTH_SHORT).show();
            }
        }

        // Passes the result on to the superclass after local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
