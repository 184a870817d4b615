/*
 * Hosts a WebView tab that loads pages from APihost.WebHost, lets page scripts call into Java
 * through an object registered as "glb", and answers them by evaluating "callbackName(args)"
 * scripts in the page. Bridge methods that only produce data pack it into a Message for mHandler,
 * whose handleMessage builds the script by msg.what and runs it on the main thread. EventBus
 * subscribers bring in WeChat pay results, tab switches and URLs to open. A page's file input
 * shows a popup offering camera or album, and onActivityResult answers the stored chooser callback
 * once and then clears it. onBindView must run first: it sets mWebview, registers with EventBus
 * (undone in onDestroy), builds the popup and installs the clients and the bridge.
 */
package com.qualevo.latte_ec;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.app.AccountManager;
import com.qualevo.latte_core.app.ConfigKeys;
import com.qualevo.latte_core.app.Latte;
import com.qualevo.latte_core.bottom.BottomItemDelegate;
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

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

//Android 原生要调用H5的方法，必须在主线程中执行，如果开启一个线程，一定要使用handle进行转发
//Webview调用方法(evaluateJavascript,loadUrl,loadData)一定要在主线程中执行.

public class TestDelegate extends BottomItemDelegate {
    private static final int EXIT_TIME = 1000;
    // 版本
    private int version = Build.VERSION.SDK_INT;
    /**
     * Set in onBindView; every method that loads URLs or evaluates script uses it, so none of them
     * may run before the view is bound.
     */
    private WebView mWebview;
    /**
     * Built once in initPopWindow and shown at the bottom of the WebView by the chrome client's
     * file chooser callbacks.
     */
    private PopupWindow popupWindow;
    private Button pop_img, pop_file, pop_cancle;
    //关于拍照的uri
    private Uri imageUri;
    private static final int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    /**
     * Pending answers to a page's file input: the single-Uri form comes from the pre-Lollipop
     * chooser hooks, the array form from onShowFileChooser. Each must be answered exactly once,
     * which is why the result paths null the field after answering.
     */
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    /**
     * Set by the latest wxPay call and read by the pay-result subscriber to name the page function
     * that receives the outcome.
     */
    private String payMethodName;  //微信支付
    private String shareMethodName;
    private String finishurl;
    private String weburl;
    /**
     * Static and replaced on every isWeChatAppInstalled call, so it holds the API object from the
     * most recent check.
     */
    private static IWXAPI api;
    private IUnReadMessageObserver iUnReadMessageObserver;
    /**
     * File the camera writes into; onActivityResult case 5 reads it back below Android N to get a
     * content Uri.
     */
    private File tempFile;
    /**
     * Lazily filled by getPath and then reused.
     */
    private String mFile;
    private long mExitTime = 0L;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, the
     * main thread for a fragment field initializer, so bridge methods running on the WebView's
     * bridge thread can post here and evaluateJavascript runs on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what selects the callback: 0 user info, 1 logout, 2 unread count, 3 share result, 4
            // WeChat installed, 5 WeChat login, 6 location. Each case builds a call string from a
            // handler name plus arguments.
            switch (msg.what) {
                case 0://getUserInfo
                    UserInfoBean userInfoBean = (UserInfoBean) msg.obj;
                    String data;
                    // userinfo is already a JSON string, so toJSONString wraps it again as a JS
                    // string literal; a stored profile {"a":1} reaches the page as
                    // fn("{\"a\":1}"). Signed out, the function is called with no argument.
                    if (AccountManager.isSignIn()) {
                        data = userInfoBean.getMethodname() + "(" + JSON.toJSONString(userInfoBean.getUserinfo()) + ")";
                    } else {
                        data = userInfoBean.getMethodname() + "()";
                    }
                    // evaluateJavascript exists only from API 19, so on older devices the page
                    // never gets this callback.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + data, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                    break;
                case 1://退出
                    JSLoginoutBean bean = (JSLoginoutBean) msg.obj;
                    String result = null;
                    // arg1 picks the form: 1 calls the handler with no argument, 2 passes the
                    // error text inside single quotes, for example fn('bad token').
                    if (msg.arg1 == 1) {
                        result = bean.getMethodName() + "()";
                    } else if (msg.arg1 == 2) {
                        result = bean.getMethodName() + "('" + bean.getError() + "')";
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + result, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                    break;
                case 2://imUnreadMsgCount
                    String[] mImUnreadMsgCount = (String[]) msg.obj;
                    // Count goes quoted as a string; {"onCount","3"} becomes onCount('3').
                    data = mImUnreadMsgCount[0] + "('" + mImUnreadMsgCount[1] + "')";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + data, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                    break;

                // Share results are posted here with what 3 but nothing is sent to the page.
                case 3: //分享是否成功
                    break;
                case 4://canOpen 是否安装下载
                    String[] mCanOpenWX = (String[]) msg.obj;
                    // The second entry is "1" or "0" from canOpen, giving for example h('1').
                    data = mCanOpenWX[0] + "('" + mCanOpenWX[1] + "')";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + data, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                    break;
                case 5://微信登陆获取用户信息
                    WechatInfoBean wechatInfoBean = (WechatInfoBean) msg.obj;
                    // The bean is serialized and then that string is serialized again, so the page
                    // receives it as one quoted JSON string; the code "1" likewise arrives as "1",
                    // giving name("1","{...}").
                    String infoString = JSON.toJSONString(wechatInfoBean);
                    data = wechatInfoBean.getMethodname() + "(" + JSON.toJSONString(wechatInfoBean.getCode()) + "," + JSON.toJSONString(infoString) + ")";
                    LatteLogger.i("tag", data);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + data, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                    break;
                case 6: //getLocation
                    String[] mGetLocation = (String[]) msg.obj;
                    // Longitude and latitude share one quoted argument joined by a comma:
                    // {"h","120.1","30.2"} becomes h('120.1,30.2'); with nothing stored both are
                    // empty and the page gets h(',').
                    data = mGetLocation[0] + "('" + mGetLocation[1] + "," + mGetLocation[2] + "')";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebview.evaluateJavascript("javascript:" + data, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public Object setLayout() {
        return R.layout.text_delegate;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//运行在主线程中
    public void Event(WXPayEntryTemplate.MessageEvent messageEvent) {
        LatteLogger.i("messageEvent", messageEvent.getMessage() + "......");
        String data = payMethodName + "('" + messageEvent.getMessage() + "')";
        LatteLogger.i("messageEvent", data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview.evaluateJavascript("javascript:" + data, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebview.evaluateJavascript("javascript:AppOnPageWillShow()", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//运行在主线程中
    public void Event(TestDelegate2.MessageEvent messageEvent) {
        BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
        if (messageEvent.getCode().equals("discover")) {
            delegate.setSelectCurrent(1);
        } else if (messageEvent.getCode().equals("forum")) {
            delegate.setSelectCurrent(3);
        } else if (messageEvent.getCode().equals("mine")) {
            mWebview.loadUrl(APihost.WebHost + "personal/mycenter.html");
            String webhyperlink = messageEvent.getUrl();
            delegate.setSelectCurrent(4);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//运行在主线程中
    public void Event(BaseBottomDelegate.MessageEvent messageEvent) {
        // The message is a path relative to WebHost, for example "personal/mycenter.html".
        mWebview.loadUrl(APihost.WebHost + messageEvent.getMessage());
    }

    @Subscribe(priority = 100, sticky = true, threadMode = ThreadMode.MAIN)//运行在主线程中
    public void Event(IndexDelegate.XuqiuEvent messageEvent) {
        // Sticky, so an event posted before this fragment registered is still delivered when it
        // registers; removing it makes it open only once instead of being delivered again to a
        // later registration. Priority 100 puts this subscriber ahead of lower-priority ones on
        // the same thread mode.
        EventBus.getDefault().removeStickyEvent(messageEvent);//只打开一次
        TestDelegate2 mTestDelegate = new TestDelegate2();
        Bundle args = new Bundle();
        args.putString("url", messageEvent.getMessage());
        mTestDelegate.setArguments(args);
        BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
        // The page opens in a new TestDelegate2 started from the parent, with the event's message
        // passed as its "url" argument.
        delegate.start(mTestDelegate);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // Found first because everything below configures it; the EventBus registration that
        // follows can deliver a waiting sticky XuqiuEvent at once, which needs the parent fragment
        // already attached.
        mWebview = rootview.findViewById(R.id.webview);
        EventBus.getDefault().register(this);
        PushAgent mPushAgent = PushAgent.getInstance(getContext());
        mPushAgent.setNotificationClickHandler(umengNotificationClickHandler);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");

        initPopWindow();
        // getArguments() must be non-null here; a fragment created without arguments fails on this
        // line.
        weburl = getArguments().getString("url");
        String type = getArguments().getString("type");
        // Geolocation permissions are kept in the app's private "database" directory.
        String databasePath = getActivity().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebview.getSettings().setGeolocationDatabasePath(databasePath);

        String ua = mWebview.getSettings().getUserAgentString();
        LatteLogger.i("userAgent", ua);
        // Pages see the default user agent with " native_Android" appended, which is how a page
        // can tell it is running inside this app.
        String mUserAgent = ua + " " + "native_Android";
        mWebview.getSettings().setUserAgentString(mUserAgent);
        String userAgent = mWebview.getSettings().getUserAgentString();
        LatteLogger.i("userAgent", userAgent);

        // App cache off together with LOAD_NO_CACHE below means every load goes to the network
        // rather than to stored copies.
        mWebview.getSettings().setAppCacheEnabled(false);//是否使用缓存
        mWebview.getSettings().setGeolocationEnabled(true);
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setDatabaseEnabled(true);
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//WebView无缓存
        mWebview.getSettings().setAllowFileAccess(true);
        mWebview.getSettings().setUseWideViewPort(true);
        mWebview.getSettings().setLoadWithOverviewMode(true);
        mWebview.getSettings().setSupportZoom(true);
        //设置透明度
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));

        // The openFileChooser overloads carry no @Override because WebChromeClient before Lollipop
        // does not declare them publicly; the two- and three-argument forms go straight to a
        // system picker, the one-argument form shows the popup.
        mWebview.setWebChromeClient(new WebChromeClient() {
            //网页中 file input 标签点击后的文件选择
            protected void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                openFileChooserImpl(uploadMsg);
            }

            protected void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mUploadMessage = uploadMsg;
                popupWindow.showAtLocation(mWebview, Gravity.BOTTOM, 0, 0);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserImpl(uploadMsg);
            }

            //5.0以上开启の
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Overwrites any earlier pending callback, so only the latest file input gets an
                // answer.
                mUploadMessageForAndroid5 = filePathCallback;
                popupWindow.showAtLocation(mWebview, Gravity.BOTTOM, 0, 0);

                // Returning true tells the WebView the callback will be answered later, from
                // onActivityResult, the cancel button or the back key.
                return true;
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            //处理证书问题
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Cancelling stops the load on any certificate error instead of proceeding.
                sslErrorHandler.cancel();//证书错误时不继续加载
            }

            //只打开本应用服务器的页面，它们才可以调用"glb"
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // True means the WebView does not load the URL, so links outside WebHost are
                // dropped, not opened elsewhere, and links under it load in place.
                return !url.startsWith(APihost.WebHost);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LatteLogger.i("url:", url);

                finishurl = url;
                BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
                // Splitting on '?' keeps the path and drops the query; the limit of 1000 only caps
                // how many pieces are produced.
                String[] urlhost = url.split("[?]", 1000);
                LatteLogger.i("urlhost", urlhost[0]);
                String newurl = urlhost[0];
                //去掉协议和主机部分
                for (int i = 0; i < 3; i++) {
                    int index = newurl.indexOf("/");
                    newurl = newurl.substring(index + 1);
                }
                LatteLogger.i("urlhost", newurl);
                //底部导航的页面才显示底栏
                if (newurl.equals("app/page/discover/zhaoren.html")
                        || newurl.equals("app/page/circle/circle.html")
                        || newurl.equals("app/page/personal/mycenter.html")
                        || newurl.equals("app/page/discover/jiehuo.html")
                        || newurl.equals("app/page/home/index.html")
                        || newurl.equals("page/discover/zhaoren.html")
                        || newurl.equals("page/circle/circle.html")
                        || newurl.equals("page/personal/mycenter.html")
                        || newurl.equals("page/discover/jiehuo.html")
                        || newurl.equals("page/home/index.html")
                ) {
                    delegate.showEcbottom();
                } else {
                    delegate.HideEcbottom();
                }
                // The page is told it is showing after every finished load, including ones inside
                // this tab.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebview.evaluateJavascript("javascript:AppOnPageWillShow()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                        }
                    });
                }
            }
        });
        //把Java对象以"glb"为名暴露给JS
        MJavascriptInterface mJavascriptInterface = new MJavascriptInterface(getContext());
        // The bridge is reachable from every page loaded in this WebView; link navigation is held
        // to WebHost by shouldOverrideUrlLoading.
        mWebview.addJavascriptInterface(mJavascriptInterface, "glb");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onBindView having set mWebview before the first resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebview.evaluateJavascript("javascript:AppOnPageWillShow()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Observer and EventBus registration are undone here so no callback reaches a destroyed
        // fragment.
        if (iUnReadMessageObserver != null) {
            RongIM.getInstance().removeUnReadMessageCountChangedObserver(iUnReadMessageObserver);
        }
        if (EventBus.getDefault().isRegistered(this)) {//解注册
            // isRegistered guards against unregistering twice, which EventBus would only log.
            EventBus.getDefault().unregister(this);
        }

    }

    /*
   * 判断是否安装微信
   */
    private boolean isWeChatAppInstalled(Context context) {
        // Asks the WeChat SDK first and, if it says no, scans installed packages for the WeChat
        // package name, returning true at the first match; an empty or null list leaves the SDK's
        // false.
        api = WXAPIFactory.createWXAPI(context, "Your WeChat AppId");
        boolean is_weixin_avilible = false;
        if (api.isWXAppInstalled() && api.isWXAppSupportAPI()) {
            is_weixin_avilible = true;
        } else {
            PackageManager manager = context.getPackageManager();
            List<PackageInfo> pinfo = manager.getInstalledPackages(0);
            if (pinfo != null) {
                for (PackageInfo packageInfo : pinfo) {
                    String pn = packageInfo.packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return is_weixin_avilible;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Steps back in page history when there is any; a popup still open is closed through the
        // cancel button so the page's file input gets its answer. With no history the back key
        // goes to the fragment's default handling.
        if (mWebview.canGoBack()) {
            mWebview.goBack(); // goBack()表示返回WebView的上一页面
            LatteLogger.i("url:", "返回上一个页面");
            if (popupWindow != null && popupWindow.isShowing()) {
                pop_cancle.performClick();//取消上传，回答网页的文件选择
            }
            return true;
        } else {
            if (popupWindow != null && popupWindow.isShowing()) {
                pop_cancle.performClick();//取消上传，回答网页的文件选择
            }
            return super.onBackPressedSupport();
        }
    }

    /**
     * Pre-Lollipop path: keeps the single-Uri callback and opens a chooser for images with request
     * code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);

        i.setType("image/*");

        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    /**
     * Lollipop path that keeps the array callback and opens an image chooser with request code 2;
     * only the permission result for request code 0 calls it.
     */
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {

        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    /**
     * Builds the bottom popup once; each button dismisses it before acting so it is not left over
     * the camera or album screen.
     */
    public void initPopWindow() {
        //第一步：加载popupWindow布局
        //构造方法：第一个参数为该布局文件，第二个参数为该布局的宽，第三个为该布局的高
        View popView = getLayoutInflater().inflate(R.layout.pop_btn, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The three buttons are kept in fields so the back key can click cancel.
        pop_img = popView.findViewById(R.id.pop_img);
        pop_file = popView.findViewById(R.id.pop_file);
        pop_cancle = popView.findViewById(R.id.pop_cancle);
        //拍照上传
        pop_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                requestCameraPermission();
            }
        });
        //选择上传
        pop_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                getPicFromAlbm();
            }
        });
        //取消上传
        pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Answering null tells the page no file was picked, which lets its file input open
                // the chooser again.
                mUploadMessageForAndroid5.onReceiveValue(null);
                popupWindow.dismiss();
            }
        });
    }

    //方法1: 打开系统拍照程序
    private void getPicFromCamera() {
        // Named by the current time in milliseconds so each shot gets a new file in external
        // storage root.
        tempFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".png");
        // 跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /*指定调用相机拍照后照片的储存路径*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            contentUri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, (contentUri));
            startActivityForResult(intent, 5);
            Log.e("getPicFromCamera", contentUri.toString());
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, 5);
        }
    }

    //方法2:选择照片
    private void getPicFromAlbm() {
        // Album pick uses request code 6, handled in onActivityResult.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, 6);
    }

    public void requestCameraPermission() {
        // Below Android M permissions are granted at install, so the camera opens directly;
        // otherwise both CAMERA and READ_EXTERNAL_STORAGE must be held, else they are requested
        // with code 2146 and the camera opens from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            getPicFromCamera();
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // shouldShowRequestPermissionRationale is true only after an earlier denial, so the
            // toast shows on a repeat request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                ToastUtils.showShort(getActivity(), "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 2146);
        } else {
            getPicFromCamera();
        }

    }

    public String getPath() {
        // Built once and cached; later calls return the same path.
        if (mFile == null) {
            mFile = Environment.getExternalStorageDirectory() + "/wode/" + "outtemp.png";
        }
        return mFile;
    }

    /**
     * Content Uri of the camera file on Android N and up; read back in case 5.
     */
    private Uri contentUri;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel that returns no intent answers the page with null and stops. A camera success
        // given EXTRA_OUTPUT can also return a null intent, which is why both conditions are
        // required.
        if (intent == null && resultCode == Activity.RESULT_CANCELED) {
            mUploadMessageForAndroid5.onReceiveValue(null);
            return;
        }
        switch (requestCode) {
            case 5:// 拍照上传
                Uri result;
                // Below N the camera wrote to a plain file, so TestDelegate2.getImageContentUri
                // turns tempFile into a content Uri; a null result gives the page an empty array
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = contentUri;
                } else {
                    result = TestDelegate2.getImageContentUri(this.getContext(), tempFile);
                }
                if (mUploadMessageForAndroid5 != null) {
                    if (result != null) {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                    } else {
                        mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});

                    }
                    // Cleared after answering so a later result cannot answer the same file input
                    // twice.
                    mUploadMessageForAndroid5 = null;
                }
                break;
            case 6:  // 相册选择上传
                // Only RESULT_OK answers; any other result code leaves the callback pending.
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    if (mUploadMessageForAndroid5 != null) {
                        if (uri != null) {
                            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{uri});
                        } else {
                            mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                        }
                        mUploadMessageForAndroid5 = null;
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 0 reopens the image chooser when granted; 2146 is the camera request made
        // by requestCameraPermission, and an empty grantResults counts as denied there.
        if (requestCode == 0) {
            //如果请求时真，权限是granted
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onenFileChooseImpleForAndroid(mUploadMessageForAndroid5);
            } else {
                Toast.makeText(getContext(), "无法上传图片", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 2146) {//相机权限申请
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//赋予权限成功
                getPicFromCamera();
            } else {//权限拒绝则执行
                ToastUtils.showShort(getActivity(), "请允许打开相机！！");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private static final int REQUEST_UPLOAD_FILE_CODE = 12343;

    //供JS调用的原生方法
    private class MJavascriptInterface {

        private Context context;

        public MJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void wx(String methodname) {
            // When onUiThreadLater returns true the method returns at once, having handed it a
            // lambda that repeats this same call; the body below runs only on the pass where it
            // returns false.
            if (onUiThreadLater(() -> wx(methodname))) {
                return;
            }
            // Requests the user's WeChat profile through the Umeng share API; the answer reaches
            // the page named by methodname as message what 5.
            UMShareAPI api = UMShareAPI.get(getContext());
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
                    String itemJSONObj = JSON.toJSONString(data);
                    LatteLogger.i("tag:", itemJSONObj);
                    // The returned map is parsed into WechatInfoBean first, then the fields below
                    // are overwritten from its keys.
                    WechatInfoBean jsonBean = JSONObject.parseObject(itemJSONObj, WechatInfoBean.class);
                    String uid = data.get("openid");//uid
                    String nickname = data.get("name");//名字
                    String gender = data.get("gender");//性别
                    // "男" maps to "1"; any other value, including a missing gender, maps to "2".
                    if ("男".equals(gender)) {
                        gender = "1";
                    } else {
                        gender = "2";
                    }
                    String iconurl = data.get("iconurl");
                    jsonBean.setHeadimgurl(iconurl);    //头像url
                    jsonBean.setNickname(nickname);
                    jsonBean.setSex(gender);
                    jsonBean.setPrivilege("");
                    jsonBean.setMethodname(methodname);
                    // Code "1" marks success; handleMessage case 5 passes it to the page as the
                    // first argument.
                    jsonBean.setCode("1");
                    Message msg = Message.obtain();
                    msg.obj = jsonBean;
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
                    WechatInfoBean jsonBean = new WechatInfoBean();
                    jsonBean.setCode("0");
                    Message msg = Message.obtain();
                    msg.obj = jsonBean;
                    msg.what = 5;
                    // Chooses the toast: a missing WeChat client gets its own message, otherwise
                    // the failure text is shown.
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
            api.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);
        }

        @JavascriptInterface
        public void backToNative() {
            if (onUiThreadLater(() -> backToNative())) {
                return;
            }
            // With no history the tab falls back to the personal center page instead of leaving
            // the page.
            if (mWebview.canGoBack()) {
                mWebview.goBack(); // goBack()表示返回WebView的上一页面
                LatteLogger.i("url:", "返回上一个页面");
            } else {
                mWebview.loadUrl(APihost.WebHost + "personal/mycenter.html");
            }
        }

        @JavascriptInterface
        public void webViewLoadUrl(String[] mArray) {
            if (onUiThreadLater(() -> webViewLoadUrl(mArray))) {
                return;
            }
            // mArray[1] is the URL; only URLs starting with WebHost load, and null is ignored.
            String methodName = mArray[0];
            String url = mArray[1];
            if (url != null && url.startsWith(APihost.WebHost)) {//只打开本应用服务器的页面
                mWebview.loadUrl(url);
            }
        }

        @JavascriptInterface
        public void push(String[] mArray) {
            if (onUiThreadLater(() -> push(mArray))) {
                return;
            }
            String methodName = mArray[0];
            // "login" opens the sign-in screen; "chatList" opens the RongIM conversation list for
            // the private and group types keyed in the map; other names do nothing.
            if ("login".equals(methodName)) {
                start(new SignInDelegate());
            } else if ("chatList".equals(methodName)) {
                Map<String, Boolean> map = new HashMap<>();
                map.put(Conversation.ConversationType.PRIVATE.getName(), false);//会话列表需要显示单聊
                map.put(Conversation.ConversationType.GROUP.getName(), false);//会话列表需要显示群聊
                RongIM.getInstance().startConversationList(getContext(), map);
            }
        }

        @JavascriptInterface
        public void wxPay(String[] mArray) {
            // Array layout: partnerId, prepayId, package, nonce, timestamp, sign, then the page
            // function that receives the result; the pay outcome returns through the
            // WXPayEntryTemplate event subscriber.
            String partnerId = mArray[0];
            String prepayId = mArray[1];
            String packAage = mArray[2];
            String noncestr = mArray[3];
            String timestamp = mArray[4];
            String sign = mArray[5];
            String payResHandle = mArray[6];
            payMethodName = payResHandle;
            final IWXAPI msgApi = LatteWeChat.getInstance().getWXAPI();
            final String APP_ID = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);

            // The app id from configuration is registered before the PayReq built from the page's
            // values is sent.
            msgApi.registerApp(APP_ID);
            PayReq request = new PayReq();
            request.appId = APP_ID;
            request.prepayId = prepayId;

            request.partnerId = partnerId;
            request.packageValue = packAage;

            request.timeStamp = timestamp;
            request.nonceStr = noncestr;
            request.sign = sign;
            msgApi.sendReq(request);
        }

        @JavascriptInterface
        public void updateUserInfo(String[] mArray) {
            // Reads the stored profile, changes one field chosen by mArray[0] and writes the whole
            // profile back; an unknown code rewrites it unchanged.
            String strUserInfo = LattePreference.getAppProfile();
            JSLoginBean bean = JSON.parseObject(strUserInfo, JSLoginBean.class);
            switch (mArray[0]) {
                // 用户名
                case "0":
                    bean.setUserName(mArray[1]);
                    break;
                // 头像
                case "1":
                    bean.setHeadImage(mArray[1]);
                    break;
                // 用户类型
                case "2":
                    bean.setUserType(mArray[1]);
                    break;
                // 是否认证
                case "3":
                    // Integer.valueOf throws on non-numeric text; ["3","0"] clears certification
                    // and any other number, such as ["3","2"], sets it.
                    if (Integer.valueOf(mArray[1]) == 0) {//0未认证，其他为已认证
                        bean.setIsCertification(false);
                    } else {
                        bean.setIsCertification(true);
                    }
                    break;
                case "4":
                    bean.setOpenId(mArray[1]);
                    break;
                case "5":
                    bean.setAppOpenId(mArray[1]);
                    break;
                case "6":
                    bean.setCertificationResult(mArray[1]);
                    break;
                default:
                    break;
            }
            String json = JSON.toJSONString(bean);
            LattePreference.setAppProfile(json);
        }

        @JavascriptInterface
        public void setTabBarHidden(String mArray) {
            if (onUiThreadLater(() -> setTabBarHidden(mArray))) {
                return;
            }
            // "0" shows the parent's bottom bar, "1" hides it, anything else does nothing.
            if ("0".equals(mArray)) {
                BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
                delegate.showEcbottom();
            } else if ("1".equals(mArray)) {
                BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
                delegate.HideEcbottom();
            }
        }

        @JavascriptInterface
        public void share(String[] mArray) {
            if (onUiThreadLater(() -> share(mArray))) {
                return;
            }
            // Array layout: link, title, description; the app logo is the thumbnail, WeChat and
            // WeChat Moments are offered, and the outcome goes to shareListener.
            String str = mArray[0];//链接地址
            String title = mArray[1];//分享标题
            String strcontent = mArray[2];//分享内容
            UMWeb web = new UMWeb(str);
            web.setTitle(title);//标题
            web.setDescription(strcontent);//描述
            UMImage image = new UMImage(getContext(), R.mipmap.logo_01);
            web.setThumb(image);

            new ShareAction(_mActivity).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(shareListener)
                    .open();
        }

        @JavascriptInterface
        public void getUserInfo(String handle) {
            // Sends the raw stored profile; handleMessage case 0 decides whether to pass it, based
            // on sign-in state.
            String userinfo = LattePreference.getAppProfile();
            Message msg = Message.obtain();
            UserInfoBean bean = new UserInfoBean();
            bean.setUserinfo(userinfo);
            bean.setMethodname(handle);
            msg.obj = bean;
            msg.what = 0;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getLocation(String getLocationHandle) {
            Message msg = Message.obtain();
            String[] array = new String[3];
            array[0] = getLocationHandle;
            // Both values default to an empty string when nothing is stored.
            array[1] = (String) SPUtils.get(getContext(), "lon", "");//lg
            array[2] = (String) SPUtils.get(getContext(), "lat", "");//lt
            msg.what = 6;
            msg.obj = array;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void imUnreadMsgCount(String imUnreadMsgCountHandle) {
            Message msg = Message.obtain();
            String[] array = new String[2];
            array[0] = imUnreadMsgCountHandle;//函数名称
            int count = RongIM.getInstance().getTotalUnreadCount();
            // Both branches give the same text as String.valueOf; a count of 5 becomes "5".
            if (count == 0) {
                array[1] = "0";
            } else {
                array[1] = String.valueOf(count);
            }
            msg.what = 2;
            msg.obj = array;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        //退出
        public void cleanUserInfo() {
            // Ends the local session without a server call and without calling back into the page.
            LattePreference.removeAppProfile();
            SPUtils.clear(getContext());
            RongIM.getInstance().disconnect();
            AccountManager.setSignState(false);
        }

        @JavascriptInterface
        public void canOpen(String[] mArray) {
            // The type entry is not consulted; the answer is "1" when WeChat is installed,
            // otherwise "0".
            String type = mArray[0];
            String canOpenHandle = mArray[1];
            Message msg = Message.obtain();
            String[] array = new String[2];
            array[0] = canOpenHandle;//函数名称
            if (isWeChatAppInstalled(getContext())) {
                array[1] = "1";
            } else {
                array[1] = "0";
            }
            msg.what = 4;
            msg.obj = array;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void im(String[] mArray) {
            String uid = mArray[0];
            String title = mArray[1];

            // startConversation always opens a private chat with targetId and title, whatever type
            // it is given.
            startConversation(getContext(), Conversation.ConversationType.PRIVATE, uid, title);
        }

        //退出登陆
        @JavascriptInterface
        public void logout(String logoutHandle) {
            String strUserInfo = LattePreference.getAppProfile();
            // Token and id come from the stored profile; the sign value is derived from token, id
            // and current time by SignUtils.GenerateToken.
            JSLoginBean mBean = JSON.parseObject(strUserInfo, JSLoginBean.class);
            //退出登陆，清除本地存储的用户信息
            RestClient.builder()
                    .url(APihost.ApiHost + APihost.LOGOUT)
                    .params("token", mBean.getToken())
                    .params("sign", SignUtils.GenerateToken(mBean.getToken(), mBean.getId(), String.valueOf((SignUtils.getTime()))))
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            Log.i("USER_PROFILE", response);
                            Message msg = Message.obtain();
                            JSLoginoutBean bean = new JSLoginoutBean();
                            try {
                                org.json.JSONObject jsonObject = new org.json.JSONObject(response);
                                int type = jsonObject.getInt("type");
                                // Both branches end the local session the same way and return the
                                // parent to tab 0 with the bar shown, so the user is signed out
                                // here whatever type the server returns.
                                if (type == 1) {
                                    LattePreference.removeAppProfile();
                                    AccountManager.setSignState(false);
                                    SPUtils.clear(getContext());
                                    RongIM.getInstance().disconnect();
                                    msg.arg1 = 1;
                                    bean.setMethodName(logoutHandle);
                                    ToastUtils.showLong(getContext(), "退出成功");
                                    BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
                                    delegate.setSelectCurrent(0);
                                    delegate.showEcbottom();
                                } else {
                                    String message = jsonObject.getString("message");
                                    msg.arg1 = 1;
                                    bean.setMethodName(logoutHandle);
                                    bean.setError(message);
                                    LattePreference.removeAppProfile();
                                    AccountManager.setSignState(false);
                                    SPUtils.clear(getContext());
                                    RongIM.getInstance().disconnect();
                                    ToastUtils.showLong(getContext(), "退出成功");
                                    BaseBottomDelegate delegate = (BaseBottomDelegate) getParentFragment();
                                    delegate.setSelectCurrent(0);
                                    delegate.showEcbottom();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The message is posted even after a parse failure, with arg1 still 0
                            // and no handler name set.
                            msg.obj = bean;
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                    })
                    .build()
                    .post();
        }

        // im
        public void startConversation(Context context, Conversation.ConversationType conversationType, String targetId, String title) {
            RongIM.getInstance().startPrivateChat(getActivity(), targetId, title);
        }

    }

    //分享结果的监听
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Message msg = Message.obtain();
            String[] array = new String[3];
            array[0] = "1";//成功
            array[1] = "";
            msg.obj = array;
            msg.what = 3;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Message msg = Message.obtain();
            String[] array = new String[3];
            array[0] = "0";//失败
            array[1] = throwable.getMessage();//错误信息
            msg.obj = array;
            msg.what = 3;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * A non-static inner class, so instances can only be created through an enclosing
     * TestDelegate.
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
     * Payload for message what 0: the stored profile string and the page function to call with it.
     */
    class UserInfoBean {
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

    //友盟推送通知点击处理
    UmengNotificationClickHandler umengNotificationClickHandler = new UmengNotificationClickHandler() {
        @Override
        public void openUrl(Context context, UMessage msg) {
            LatteLogger.i("uMessage", msg.custom + msg.toString());
            // The web tab is never shown (its button opens the publish menu): the page opens over
            // the main screen, as a page from the home screen does. Posted, so that the web tab of
            // the main screen that is there opens it, not the one that set this handler.
            if (msg.url != null && msg.url.startsWith(APihost.WebHost)) {//只打开本应用服务器的页面
                EventBus.getDefault().post(new IndexDelegate.XuqiuEvent(msg.url));
            }
        }

        @Override
        public void launchApp(Context context, UMessage msg) {

        }

        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // Custom actions are only logged.
            LatteLogger.i("uMessage", msg.custom + msg.toString());
        }

    };

}
