/*
 * Sets up the app's libraries once per process when the Application is created: the Latte core
 * config, the RongIM chat client with custom message types and a receive listener, Umeng analytics
 * and push, Baidu stats and location, the image picker, the X5 web kernel, and default
 * pull-to-refresh views. The chat connection uses a token saved in SPUtils under "rctoken". A
 * successful push registration stores the device token and, for a signed-in user, posts it with a
 * sign built by SignUtils. Incoming chat messages whose extra is "M" have their ids queued in
 * Constans.delMsgId.
 */
package com.melvavio.example;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.lzy.imagepicker.ImagePicker;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.qualevo.latte_core.app.AccountManager;
import com.qualevo.latte_core.app.Latte;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.GlideImageLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ScreenMeasureUtils;
import com.qualevo.latte_core.utils.SignUtils;
import com.qualevo.latte_core.view.FontEcModule;
import com.qualevo.latte_ec.rongyun.Constans;
import com.qualevo.latte_ec.rongyun.CustomizeMessage;
import com.qualevo.latte_ec.rongyun.CustomizeMessageItemProvider;
import com.qualevo.latte_ec.rongyun.MyPrivateConversationProvider;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ExampleApp extends Application {

    /**
     * Conversation types that get read receipts; onCreate passes this array to
     * setReadReceiptConversationTypeList once RongIM is initialised.
     */
    Conversation.ConversationType[] types = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP,Conversation.ConversationType.DISCUSSION};

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("-----:" + ScreenMeasureUtils.getScreenWidth() + "-----:" + ScreenMeasureUtils.getScreenHeight() + "---:" + getResources().getDimensionPixelSize(R.dimen.x378));
        // Builds the Latte configuration by chaining with* calls: two icon modules, app id and
        // secret, API host and a loader delay of 1. configure() closes the chain.
        Latte.init(this)
                .withIcon(new FontAwesomeModule())
                .withIcon(new FontEcModule())
                .withWeChatAppId("YOUR_WECHAT_APP_ID")
                .withWeChatAppSecret("YOUR_WECHAT_APP_SECRET")
                .withApiHost("http://127.0.0.1")
                .withLoaderDelayed(1)
                .configure();
        // RongIM.init comes before getInstance, the template registrations, connect and the
        // receive listener below, since the RongIM client has to be initialised before any of them
        // use it.
        RongIM.init(ExampleApp.this);
        RongIM.getInstance().setReadReceiptConversationTypeList(types);
        //注册自定义消息
        RongIM.registerMessageType(CustomizeMessage.class);
        // Registers the custom providers that RongIM uses to draw message items and conversation
        // rows.
        RongIM.registerMessageTemplate(new CustomizeMessageItemProvider());
        RongIM.registerConversationTemplate(new MyPrivateConversationProvider());
        //初始化umeng
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // Reads the saved chat token, or "" when none is stored, and connects right away. The
        // connect callbacks only log, so a failed connect is not retried from here.
        String rctoken = (String) SPUtils.get(getApplicationContext(), "rctoken", "");
        contectRongyun(rctoken);
        // Push registration is asynchronous, and its success callback uploads the device token
        // only when the user is already signed in; otherwise nothing is sent from here.
        registerPush();
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        PushAgent.getInstance(getApplicationContext());
        // Starts Baidu stats with debug output and automatic page tracing. The test device id
        // fetched here is logged further down, after the remaining setup.
        StatService.start(this);
        StatService.setDebugOn(true);
        StatService.autoTrace(this, true, false);
        String testDeviceId = StatService.getTestDeviceId(this);
        initImagePicker();
        // 初始化定位
        SDKInitializer.initialize(getApplicationContext());
        // Attached after RongIM.init so that each incoming chat message passes through
        // AppReceiveMessageListener.
        RongIM.setOnReceiveMessageListener(new AppReceiveMessageListener());
        initX5WebView();
        LatteLogger.i("testDeviceId",testDeviceId);
        // Global creator used by every SmartRefreshLayout that has no header of its own: it sets
        // the primary colours to color_666 on white and returns a water-drop header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.color_666, android.R.color.white);//全局设置主题颜色
                return new WaterDropHeader(context);
            }
        });
        // The default footer is a classic footer with its icon drawn at size 20.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    /*
   * 图片选择器
   * */
    private void initImagePicker() {
        // Settings go on the shared ImagePicker singleton, so they hold for every later use of the
        // picker in the process.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setCrop(false);        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(false); //是否按矩形区域保存
        imagePicker.setSelectLimit(9);    //选中数量限制
    }

    /*
    * X5 Web
    * */
    private void initX5WebView() {
        // Starts the X5 kernel setup with a null callback, so its result is not observed here. The
        // next call lets the kernel download proceed when not on Wi-Fi.
        QbSdk.initX5Environment(this, null);
        QbSdk.setDownloadWithoutWifi(true);
    }
    /*
    * 连接融云
    * */
    private static void contectRongyun(String token) {
        // The callbacks only log: onTokenIncorrect and onError write json log entries, and
        // onSuccess logs the user id at debug level.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LatteLogger.json("LoginActivity", "--onfail");
            }

            @Override
            public void onSuccess(String userid) {
                LatteLogger.d("LoginActivity", "--onSuccess" + userid);

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LatteLogger.json("LoginActivity", "--onerror" + errorCode);
            }
        });
    }
    /*
    * UMeng 推送
    * */
    private void registerPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LatteLogger.i("deviceToken:", deviceToken);
                //注册推送服务 成功
                LattePreference.setAppDeviceToken("umengtoken",deviceToken);
                // Only signed-in users upload at this point, since the request needs the saved
                // token and userId.
                if (AccountManager.isSignIn()){
                    updateumengtoken(getApplicationContext());
                }
            }

            @Override
            public void onFailure(String code, String message) {
                //注册推送服务 失败
                LatteLogger.i("deviceToken:", code + "......." + message);
            }
        });
    }
    /*
    * 上传友盟 deviceToken
    * */
    private static void updateumengtoken(Context context){
        // The sign comes from SignUtils.GenerateToken over the saved token, the userId and the
        // current time from SignUtils.getTime. Both stored values fall back to "" when missing.
        String token = (String) SPUtils.get(context, "token", "");
        String userid = (String) SPUtils.get(context, "userId", "");
        String ticks = String.valueOf(SignUtils.getTime());
        String sign = SignUtils.GenerateToken(token, userid,ticks);
        LatteLogger.i("sign:userid", userid);
        LatteLogger.i("sign:ticks", String.valueOf(SignUtils.getTime()));
        // Posts devicetoken, token, userid, sign and type "2" to APihost.ApiHost plus
        // UpdateUMengDeviceToken. The only handler logs the response, so a failed upload is not
        // retried here.
        RestClient.builder()
                .params("devicetoken", LattePreference.getAppDeviceToken("umengtoken"))
                .params("token", SPUtils.get(context, "token", ""))
                .params("type", "2")
                .params("sign", sign)
                .params("userid", SPUtils.get(context, "userId", ""))
                .url(APihost.ApiHost + APihost.UpdateUMengDeviceToken)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("USER_PROFILE", response);
                    }
                })
                .build()
                .post();
    }
    /*
    * rongyun onReceive
    * */
    private class AppReceiveMessageListener implements RongIMClient.OnReceiveMessageListener {

        /**
         * Finds the content class by casting in turn: a ClassCastException on TextMessage moves on
         * to ImageMessage, then to VoiceMessage, and only the voice branch sets time from the
         * duration. Content of any other class fails all three casts, prints the last stack trace
         * and leaves str null.
         */
        @Override
        public boolean onReceived(Message message, int left) {
            String str = null;
            int time = 0;
            try {
                TextMessage tm = (TextMessage) message.getContent();
                str = tm.getExtra();
            } catch (Exception e) {
                try {
                    ImageMessage im = (ImageMessage) message.getContent();
                    str = im.getExtra();
                } catch (Exception e1) {
                    try {
                        VoiceMessage vm = (VoiceMessage) message.getContent();
                        str = vm.getExtra();
                        time = vm.getDuration();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            // Extra "M" marks a message for deletion. Other bodies leave str null. Text and image
            // messages keep time at 0, so only voice messages with a positive duration are left out.
            if ("M".equals(str)) {
                // Example: a voice message with extra "M" and duration 5 is not queued, while one
                // with duration 0 is queued, as is any text or image message with extra "M".
                if (time <= 0) {
                    //加入至删除队列中
                    if (!Constans.delMsgId.contains(message.getMessageId())) {
                        Constans.delMsgId.add(message.getMessageId());
                    }
                }
            }
            return false;
        }
    }
}
