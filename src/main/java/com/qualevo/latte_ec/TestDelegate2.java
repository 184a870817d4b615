/*
 * Shows a web page inside the app and lets it call native features through the glb bridge: the
 * user profile, location, the unread chat count, WeChat sign-in, payment and sharing, the chat
 * screens, and sign-out. Bridge methods run off the main thread, so any method that needs the UI
 * posts a Runnable to mHandler. Every answer to the page goes through callJs, which queues a
 * script that handleMessage then evaluates in the WebView. An answer reuses the handler name the
 * page passed; for example, getUserInfo("onUser") runs onUser('{...}'). Payment results arrive
 * later over EventBus and go to the handler that wxPay saved, while sign-out and tab requests
 * leave this screen as EventBus events.
 */
package com.qualevo.latte_ec;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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
import com.qualevo.latte_ec.bean.WechatInfoBean;
import com.qualevo.latte_ec.signup.SignInDelegate;
import com.qualevo.latte_ec.wechat.LatteWeChat;
import com.qualevo.latte_ec.wechat.templates.WXPayEntryTemplate;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A page of the app's server opened over the main screen: the "url" argument is loaded in a
 * WebView that offers the pages the "glb" bridge. Back goes back in the page history, then closes
 * the screen.
 */
public class TestDelegate2 extends LatteDelegate {

    /**
     * The what code that handleMessage checks before it evaluates msg.obj as a script; callJs is
     * the only code that sends it.
     */
    private static final int CALL_JS = 0;
    /**
     * Request code that onActivityResult matches so it can hand the picked image back to the
     * waiting file input.
     */
    private static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;

    /**
     * Set in onBindView; until then handleMessage drops any queued script, because it checks for
     * null.
     */
    private WebView mWebview;
    //微信支付结果回调的js方法名
    private String payMethodName;
    /**
     * The file input's pending callback, held from openImageChooser until onActivityResult answers
     * it once and clears it; opening a second chooser before that replaces it.
     */
    private ValueCallback<Uri[]> mUploadMessageForAndroid5;

    // Bridge calls come in on the JavaBridge thread: their UI work and their answers to the page
    // are handed to the main thread through this handler.
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Prefixes the queued text with "javascript:" and evaluates it in the page, ignoring the
        // result. A message with any other what, or one arriving while mWebview is null, is
        // dropped.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CALL_JS && mWebview != null) {
                mWebview.evaluateJavascript("javascript:" + msg.obj, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        }
    };

    @Override
    public Object setLayout() {
        return R.layout.text_delegate;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mWebview = rootView.findViewById(R.id.webview);
        // The check stops a repeated call from registering twice, which EventBus rejects with an
        // exception. Registration lasts until onDestroy, so payment results keep reaching Event.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        final WebSettings settings = mWebview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        // The added " native_Android" token lets a page see from its user agent string that it
        // runs inside this WebView.
        settings.setUserAgentString(settings.getUserAgentString() + " native_Android");
        settings.setGeolocationEnabled(true);
        // Needed by the pages and by the glb bridge added below.
        settings.setJavaScriptEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Every load goes to the network, so a page never shows a stored copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        // Fully transparent (alpha 0), so the layout behind the WebView shows through until the
        // page paints its own background.
        mWebview.setBackgroundColor(Color.argb(0, 0, 0, 0));

        mWebview.setWebChromeClient(new WebChromeClient() {
            //网页中 file input 标签点击后的文件选择
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openImageChooser(filePathCallback);
                // Returning true tells the WebView that this code will answer filePathCallback.
                // onActivityResult always answers it, with an empty array when nothing was picked.
                return true;
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error stops that load, so a page whose certificate fails is
                // never shown.
                handler.cancel();
            }

            //只打开本应用服务器的页面，它们才可以调用"glb"
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returns true for any address that does not start with APihost.WebHost, so such a
                // link is dropped and the current page stays. Server pages return false and load
                // in this WebView.
                return !url.startsWith(APihost.WebHost);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LatteLogger.i("url:", url);
                // Each finished load tells the page it is being shown, just as resuming and
                // unhiding the screen do.
                pageWillShow();
            }
        });
        // The name under which the page reaches MJavascriptInterface's @JavascriptInterface
        // methods, for example glb.getUserInfo("cb").
        mWebview.addJavascriptInterface(new MJavascriptInterface(), "glb");
        // The "url" argument must be set. The first page loads after the settings and clients
        // above are already in place.
        mWebview.loadUrl(getArguments().getString("url"));
    }

    @Override
    public void onResume() {
        super.onResume();
        pageWillShow();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only becoming visible again counts; hiding the screen sends nothing to the page.
        if (!hidden) {
            pageWillShow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops scripts and Runnables that have not run yet, so none of them reaches the WebView
        // or pops the screen after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true on both paths, so the activity never handles this back press itself.
        if (mWebview != null && mWebview.canGoBack()) {
            mWebview.goBack();
            return true;
        }
        pop();
        return true;
    }

    /**
     * Delivered on the main thread after WXPayEntryTemplate posts a payment result. payMethodName
     * stays set afterwards, so later results go to the same handler. For example, handler
     * "payDone" with message "0" runs payDone('0').
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(WXPayEntryTemplate.MessageEvent messageEvent) {
        // Only a page of this screen that asked for a payment gets the result.
        if (payMethodName != null) {
            callJs(payMethodName + "('" + messageEvent.getMessage() + "')");
        }
    }

    private void pageWillShow() {
        // The page must define this function; if it is missing, the script fails inside the page
        // and nothing else happens.
        callJs("AppOnPageWillShow()");
    }

    private void callJs(String script) {
        // Can be called from any thread. The script only runs when the main looper handles the
        // message, after any messages queued before it.
        mHandler.obtainMessage(CALL_JS, script).sendToTarget();
    }

    private void runOnUi(Runnable runnable) {
        // Posts to the same main-thread queue as callJs, so UI work and answers to the page keep
        // the order in which they were queued.
        mHandler.post(runnable);
    }

    /**
     * The local part of signing out: the session, the stored profile and the chat connection.
     */
    private void clearSession() {
        // No server call is made here: logout makes one first, while cleanUserInfo calls this
        // directly.
        LattePreference.removeAppProfile();
        SPUtils.clear(getContext());
        RongIM.getInstance().disconnect();
        AccountManager.setSignState(false);
    }

    private void openImageChooser(ValueCallback<Uri[]> filePathCallback) {
        // Kept for onActivityResult, the only place where the callback is answered.
        mUploadMessageForAndroid5 = filePathCallback;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Asks for any openable image; the chooser then lets the user pick which app supplies it.
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "选择图片");
        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 && mUploadMessageForAndroid5 != null) {
            // A cancel, a failure or a missing intent all give null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // The file input needs an answer even after a cancel: an empty array, or otherwise a
            // one-element array holding the picked image.
            mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[]{} : new Uri[]{result});
            // Cleared so that a later result with the same request code does nothing.
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * The content:// address of an image file, taken from the media store, or added to it when the
     * file is not listed there yet; null when the file does not exist.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {
        final String filePath = imageFile.getAbsolutePath();
        final ContentResolver resolver = context.getContentResolver();
        // Looks up the media store row whose DATA column equals the absolute path, reading only
        // the _ID column.
        final Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    // The finally block still closes the cursor when this return is taken.
                    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                }
            } finally {
                cursor.close();
            }
        }
        // Reached when no row matched or the query returned no cursor.
        if (!imageFile.exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        // Adds a row that holds only the path; the returned Uri is whatever insert gives back.
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    //分享结果的监听
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        // Only a cancelled share is reported, by a toast. Start, success and error do nothing, and
        // the page is never told the outcome.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getContext(), "取消分享", Toast.LENGTH_LONG).show();
        }
    };

    //供JS调用的原生方法
    private class MJavascriptInterface {

        /**
         * When signed in, answers with the stored profile JSON (the fields of JSLoginBean) as one
         * quoted argument. Otherwise it calls the handler with no argument, which the page sees as
         * undefined.
         */
        @JavascriptInterface
        public void getUserInfo(String handle) {
            if (AccountManager.isSignIn()) {
                callJs(handle + "('" + LattePreference.getAppProfile() + "')");
            } else {
                callJs(handle + "()");
            }
        }

        @JavascriptInterface
        public void getLocation(String handle) {
            // Reads the stored coordinates, with "" when absent, and answers with one "lon,lat"
            // string. Stored 120.1 and 30.2 give handle('120.1,30.2'); with nothing stored it
            // gives handle(',').
            String lon = (String) SPUtils.get(getContext(), "lon", "");
            String lat = (String) SPUtils.get(getContext(), "lat", "");
            callJs(handle + "('" + lon + "," + lat + "')");
        }

        @JavascriptInterface
        public void imUnreadMsgCount(String handle) {
            // The total over all conversations, sent as a string: 3 unread messages give
            // handle('3').
            int count = RongIM.getInstance().getTotalUnreadCount();
            callJs(handle + "('" + count + "')");
        }

        //判断是否安装微信
        @JavascriptInterface
        public void canOpen(String[] array) {
            // array[0] is not read, and array[1] names the handler. The answer is "1" only when
            // WeChat is installed and its API is supported; otherwise it is "0".
            IWXAPI api = LatteWeChat.getInstance().getWXAPI();
            String installed = api.isWXAppInstalled() && api.isWXAppSupportAPI() ? "1" : "0";
            callJs(array[1] + "('" + installed + "')");
        }

        //微信授权
        @JavascriptInterface
        public void wx(final String handle) {
            // The sign-in SDK call is made on the main thread, posted through the handler.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    final UMShareAPI api = UMShareAPI.get(getContext());
                    api.getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                            // Keys in the SDK's map that match bean fields (such as openid,
                            // unionid or city) fill the bean through a JSON round trip. The lines
                            // below then set the fields whose map keys differ.
                            WechatInfoBean bean = JSONObject.parseObject(JSON.toJSONString(data), WechatInfoBean.class);
                            bean.setHeadimgurl(data.get("iconurl"));
                            bean.setNickname(data.get("name"));
                            // A gender of "男" gives "1"; any other value, or none at all, gives
                            // "2".
                            bean.setSex("男".equals(data.get("gender")) ? "1" : "2");
                            bean.setPrivilege("");
                            bean.setMethodname(handle);
                            bean.setCode("1");
                            // For example, handle "onWx" runs onWx('1','{...bean JSON...}'). On an
                            // error or a cancel, only a toast appears and the page's handler is
                            // not called.
                            callJs(handle + "('1','" + JSON.toJSONString(bean) + "')");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                            // The failure is put down to a missing WeChat client when the SDK
                            // reports none installed; otherwise the error message is shown.
                            if (!api.isInstall(getActivity(), SHARE_MEDIA.WEIXIN)) {
                                ToastUtils.showLong(getContext(), "您没有安装微信客户端");
                            } else {
                                Toast.makeText(getContext(), "授权失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform, int action) {
                            Toast.makeText(getContext(), "授权取消", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            });
        }

        //微信支付，结果由 WXPayEntryTemplate.MessageEvent 回传
        @JavascriptInterface
        public void wxPay(String[] array) {
            // array must hold at least seven entries: entries 0 to 5 fill the PayReq in order, and
            // entry 6 names the page function that Event calls with the result. This runs on the
            // bridge thread, not through runOnUi.
            payMethodName = array[6];
            final IWXAPI msgApi = LatteWeChat.getInstance().getWXAPI();
            final String appId = Latte.getConfiguration(ConfigKeys.WE_CHAT_APP_ID);
            // Registers the configured app id on every call, and the same id goes into the
            // request.
            msgApi.registerApp(appId);
            PayReq request = new PayReq();
            request.appId = appId;
            request.partnerId = array[0];
            request.prepayId = array[1];
            request.packageValue = array[2];
            request.nonceStr = array[3];
            request.timeStamp = array[4];
            request.sign = array[5];
            // Only sends the request; the outcome comes back later as a
            // WXPayEntryTemplate.MessageEvent.
            msgApi.sendReq(request);
        }

        //分享：链接地址、标题、内容
        @JavascriptInterface
        public void share(final String[] array) {
            // Built and opened on the main thread. The panel offers WeChat friends and WeChat
            // moments, with the app logo as the thumbnail.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    UMWeb web = new UMWeb(array[0]);
                    web.setTitle(array[1]);
                    web.setDescription(array[2]);
                    web.setThumb(new UMImage(getContext(), R.mipmap.logo_01));
                    // Uses the host activity; results go to shareListener, which only reports a
                    // cancel.
                    new ShareAction(_mActivity)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener)
                            .open();
                }
            });
        }

        //跳转原生登录界面或会话列表
        @JavascriptInterface
        public void push(final String[] array) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // "login" starts the sign-in screen on top of this one; any value other than
                    // the two checked here does nothing.
                    if ("login".equals(array[0])) {
                        start(new SignInDelegate());
                    } else if ("chatList".equals(array[0])) {
                        // The chat list covers only the conversation types keyed in this map:
                        // private and group.
                        Map<String, Boolean> map = new HashMap<>();
                        map.put(Conversation.ConversationType.PRIVATE.getName(), false);
                        map.put(Conversation.ConversationType.GROUP.getName(), false);
                        RongIM.getInstance().startConversationList(getContext(), map);
                    }
                }
            });
        }

        //单聊：对方id、标题
        @JavascriptInterface
        public void im(final String[] array) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Started from the host activity on the main thread; nothing is sent back to
                    // the page.
                    RongIM.getInstance().startPrivateChat(getActivity(), array[0], array[1]);
                }
            });
        }

        /**
         * 0 用户名, 1 头像, 2 用户类型, 3 是否认证 ("0" 未认证), 4 openId, 5 appOpenId, 6 认证结果
         */
        @JavascriptInterface
        public void updateUserInfo(String[] array) {
            // Runs on the bridge thread and rewrites the whole stored profile: it reads it,
            // changes one field and writes it back. When parsing gives null, nothing is stored.
            JSLoginBean bean = JSON.parseObject(LattePreference.getAppProfile(), JSLoginBean.class);
            if (bean == null) {
                return;
            }
            // array[0] picks the field and array[1] holds the new value; an unknown key writes the
            // profile back unchanged.
            switch (array[0]) {
                case "0":
                    bean.setUserName(array[1]);
                    break;
                case "1":
                    bean.setHeadImage(array[1]);
                    break;
                case "2":
                    bean.setUserType(array[1]);
                    break;
                case "3":
                    // array[1] must be an integer string: ["3","0"] gives false, while ["3","1"]
                    // or any other non-zero integer gives true.
                    bean.setIsCertification(Integer.valueOf(array[1]) != 0);
                    break;
                case "4":
                    bean.setOpenId(array[1]);
                    break;
                case "5":
                    bean.setAppOpenId(array[1]);
                    break;
                case "6":
                    bean.setCertificationResult(array[1]);
                    break;
                default:
                    break;
            }
            // Stored as JSON again, so the next getUserInfo call returns the change.
            LattePreference.setAppProfile(JSON.toJSONString(bean));
        }

        /**
         * A tab page asked for: the bottom tabs take it (TestDelegate listens), and this screen
         * closes so that the tab shows.
         */
        @JavascriptInterface
        public void webViewLoadUrl(final String[] array) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // array[0] is the tab code and array[1] the page address. The event is posted
                    // first, and then this screen closes.
                    EventBus.getDefault().post(new MessageEvent(array[0], array[1]));
                    pop();
                }
            });
        }

        @JavascriptInterface
        public void backToNative() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Closes this screen even when the page has history, unlike the back key.
                    pop();
                }
            });
        }

        @JavascriptInterface
        public void cleanUserInfo() {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Only the local sign-out: no server call, no logout event and no answer to
                    // the page.
                    clearSession();
                }
            });
        }

        /**
         * Tells the server, then signs out here whatever it answers; the bottom tabs go back to
         * the home tab on the posted logout event.
         */
        @JavascriptInterface
        public void logout(final String handle) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // A missing profile means there is no token to send, so the local sign-out
                    // runs at once.
                    JSLoginBean bean = JSON.parseObject(LattePreference.getAppProfile(), JSLoginBean.class);
                    if (bean == null) {
                        loggedOut(handle);
                        return;
                    }
                    RestClient.builder()
                            .url(APihost.ApiHost + APihost.LOGOUT)
                            .params("token", bean.getToken())
                            .params("sign", SignUtils.GenerateToken(bean.getToken(), bean.getId(), String.valueOf(SignUtils.getTime())))
                            .success(new ISuccess() {
                                @Override
                                public void onSuccess(String response) {
                                    LatteLogger.i("USER_PROFILE", response);
                                    // loggedOut runs from this success callback whatever the body
                                    // says; the body is only logged.
                                    loggedOut(handle);
                                }
                            })
                            .build()
                            .post();
                }
            });
        }

        /**
         * Clears the session before posting logout("1"), so handlers of that event already find
         * the stored profile gone. It then calls the page's handler with no argument.
         */
        private void loggedOut(String handle) {
            clearSession();
            ToastUtils.showLong(getContext(), "退出成功");
            EventBus.getDefault().post(new logout("1"));
            callJs(handle + "()");
        }
    }

    /**
     * Posted by a page's webViewLoadUrl: code is the tab name ("discover", "forum", "mine"), url
     * the page it asked for.
     */
    public static class MessageEvent {
        /**
         * Both fields are final, so an event carries exactly the values it was posted with.
         */
        private final String code;
        private final String url;

        public MessageEvent(String code, String url) {
            this.code = code;
            this.url = url;
        }

        public String getCode() {
            return code;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Posted when a page signed the user out; code "1" means done.
     */
    public static class logout {
        private final String code;

        public logout(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
