/*
 * Turns a sign-in or sign-up server response into a stored session. The response is parsed into
 * SignUpBean, written as one JSON profile through LattePreference and as separate SPUtils
 * preference keys, and then used to connect to RongIM chat, mark the account signed in, notify the
 * listener and post the push device token. The "token" and "userId" keys tie these steps together,
 * because the token-refresh path in contectRongyun and updateumengtoken read them back to sign
 * their requests. When the chat token is missing or rejected, a new one is requested from
 * UpdateRCToken, saved under "rctoken" and connected with.
 */
package com.qualevo.latte_ec.signup;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.app.AccountManager;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.LattePreference;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SignUtils;
import com.qualevo.latte_ec.bean.JSLoginBean;
import com.qualevo.latte_ec.bean.SignUpBean;
import com.qualevo.latte_ec.bean.UserProfile;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class SignHandler {

    /**
     * 登录回调
     *
     * @param response
     * @param signListener
     */
    public static void onSignIn(String response, final ISignListener signListener, final Context context) {

        // Every field below is read through getResultdata(), so the response must carry a
        // resultdata object.
        SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
        String userId = profileJson.getResultdata().getId();
        String name = profileJson.getResultdata().getUsername();
        String phone = profileJson.getResultdata().getPhone();
        String rctoken = profileJson.getResultdata().getRctoken();
        String token = profileJson.getResultdata().getToken();
        final String usertype = profileJson.getResultdata().getUsertype();


        UserProfile profile = new UserProfile(userId, name, phone);
        final String imageHead = profileJson.getResultdata().getHeadimg();
        String certificationresult = profileJson.getResultdata().getCertificationresult();
        String headimg = profileJson.getResultdata().getHeadimg();
        boolean isCertification = profileJson.getResultdata().isIscertification();
        String appopenid=profileJson.getResultdata().getAppopenid();
        String openid=profileJson.getResultdata().getOpenid();

        // No chat token: a new one is asked for with this session's token and userId, then kept and
        // connected with.
        if (rctoken == null) {
            LatteLogger.json("LoginActivity", "--onfail");
            // The server checks this signature, built from the session token, userId and the
            // current time from SignUtils.getTime().
            String sign = SignUtils.GenerateToken(token, userId, String.valueOf(SignUtils.getTime()));
            RestClient.builder()
                    .url(APihost.ApiHost + APihost.UpdateRCToken)
                    .params("token", token)
                    .params("sign", sign)
                    .params("userid", userId)
                    .success(new ISuccess() {
                        @Override
                        public void onSuccess(String response) {
                            LatteLogger.json("USER_PROFILE", response);
                            // The replacement chat token is the string in "resultdata"; a missing
                            // or empty value means nothing is stored and no connection is made.
                            String newToken = JSON.parseObject(response).getString("resultdata");
                            if (!TextUtils.isEmpty(newToken)) {
                                SPUtils.put(context, "rctoken", newToken);
                                contectRongyun(newToken, context);
                            }
                        }
                    })
                    .build()
                    .post();
        }
        // Null name and headimg become "" so the profile JSON and the "username" key hold empty
        // strings; "imagehead" below still stores the raw imageHead, which can be null.
        if (name == null) {
            name = "";
        }
        if (headimg == null) {
            headimg = "";
        }

        JSLoginBean bean=new JSLoginBean();
        bean.setCertificationResult(certificationresult);
        bean.setAppOpenId(appopenid);
        bean.setId(userId);
        bean.setUserName(name);
        if(headimg!=null){
            bean.setHeadImage(headimg);
        }
        bean.setUserType(usertype);
        bean.setIsCertification(isCertification);
        bean.setPhone(phone);
        bean.setOpenId(openid);
        bean.setToken(token);
        bean.setRyToken(rctoken);
        // One serialized copy of the whole session, kept beside the separate keys written below.
        String json = JSON.toJSONString(bean);

        LattePreference.setAppProfile(json);

        // When rctoken is null, a successful refresh started above saves its new token under the
        // same key in its own callback.
        SPUtils.put(context, "rctoken", rctoken);
        SPUtils.put(context, "userId", userId);
        SPUtils.put(context, "token", token);
        SPUtils.put(context, "phone", phone);
        SPUtils.put(context, "username", name);
        SPUtils.put(context, "imagehead", imageHead);
        SPUtils.put(context, "usertype", usertype);
        SPUtils.put(context, "certificationresult", certificationresult);
        SPUtils.put(context, "isCertification", isCertification);
        // An empty openid or appopenid leaves any value already stored under that key in place.
        if(!TextUtils.isEmpty(openid)) {
            SPUtils.put(context, "openid", openid);
        }
        if(!TextUtils.isEmpty(appopenid)) {
            SPUtils.put(context, "appopenid", appopenid);
        }

        // Must follow the writes above: onTokenIncorrect and updateumengtoken read token and
        // userId back from preferences to build their signatures. Without a chat token the new
        // one asked for above connects.
        if (rctoken != null) {
            contectRongyun(rctoken,context);
        }

        // Set before the listener runs, so code reached from onSignInSuccess already sees the
        // signed-in state.
        AccountManager.setSignState(true);

        signListener.onSignInSuccess();
        // Runs last, after the preferences it signs with have been written.
        updateumengtoken(context);

    }


    /**
     * 注册回调
     */
    public static void onSignUp(String response, final ISignListener signListener, final Context context) {
        // Unlike sign-in, rctoken, userId and token are stored only when non-empty. No chat token
        // is requested up front, and a lookup-only user info provider is registered for the new
        // user.
        SignUpBean profileJson = JSON.parseObject(response, SignUpBean.class);
        String userId = profileJson.getResultdata().getId();
        final String name = profileJson.getResultdata().getUsername();
        String appOpenId = profileJson.getResultdata().getAppopenid();
        String openId = profileJson.getResultdata().getOpenid();
        String usertype = profileJson.getResultdata().getUsertype();
        String phone = profileJson.getResultdata().getPhone();
        String mRyToken = profileJson.getResultdata().getRctoken();
        String imageHead = profileJson.getResultdata().getHeadimg();
        String token = profileJson.getResultdata().getToken();
        boolean isCertification = profileJson.getResultdata().isIscertification();
        String certificationresult = profileJson.getResultdata().getCertificationresult();

        UserProfile profile = new UserProfile(userId, name, phone);
        String headimg = profileJson.getResultdata().getHeadimg();
        JSLoginBean bean = new JSLoginBean();
        // Defaults only the copy used for the chat Uri below; the bean still takes the raw value,
        // and only when it is not null.
        if(headimg==null){
            headimg = "";
        }
        bean.setAppOpenId(appOpenId);
        bean.setId(userId);
        bean.setUserName(name);
        if(profileJson.getResultdata().getHeadimg()!=null){
            bean.setHeadImage(profileJson.getResultdata().getHeadimg());
        }
        bean.setCertificationResult(certificationresult);
        bean.setUserType(profileJson.getResultdata().getUsertype());
        bean.setIsCertification(profileJson.getResultdata().isIscertification());
        bean.setPhone(phone);
        // Concatenating with "" turns a null openid into the text "null".
        bean.setOpenId(""+profileJson.getResultdata().getOpenid());
        bean.setToken(token);
        bean.setRyToken(mRyToken);
        LattePreference.setAppProfile(JSON.toJSONString(bean));

        // Skipping empty values keeps earlier stored ones, and those are what onTokenIncorrect and
        // updateumengtoken sign with.
        if (!TextUtils.isEmpty(mRyToken)) {
            SPUtils.put(context, "rctoken", mRyToken);
        }
        if (!TextUtils.isEmpty(userId)) {
            SPUtils.put(context, "userId", userId);
        }
        if (!TextUtils.isEmpty(token)) {
            SPUtils.put(context, "token", token);
        }
        SPUtils.put(context, "phone", phone);
        SPUtils.put(context, "username", name);
        SPUtils.put(context, "imagehead", imageHead);
        SPUtils.put(context, "usertype", usertype);
        SPUtils.put(context, "certificationresult", certificationresult);
        SPUtils.put(context, "isCertification", isCertification);

        String storeId = (String) SPUtils.get(context, "userId", "");
        String storetoken = (String) SPUtils.get(context, "token", "");
        String storephone = (String) SPUtils.get(context, "phone", "");
        String storeusername = (String) SPUtils.get(context, "username", "");
        String imageHead1 = (String) SPUtils.get(context, "imagehead", "");
        String usertype1 = (String) SPUtils.get(context, "usertype", "");
        String certificationresult1 = (String) SPUtils.get(context, "certificationresult", "");

        // Non-empty already implies non-null, so this writes whenever openId is non-null, an empty
        // string included; only null is skipped.
        if (!TextUtils.isEmpty(openId)||openId!=null) {
            SPUtils.put(context, "openid", openId);
        }
        if (!TextUtils.isEmpty(appOpenId)||appOpenId != null) {
            SPUtils.put(context, "appopenid", appOpenId);
        }

        // A token the chat service rejects is replaced through onTokenIncorrect, which signs with
        // the token and userId stored above.
        contectRongyun(mRyToken,context);

        AccountManager.setSignState(true);

        signListener.onSignUpSuccess();

        // Built once from this response. The provider returns it for this user only, and a
        // missing headimg becomes Uri.parse("").
        final UserInfo info = new UserInfo(userId, name, Uri.parse(headimg));
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String targetId) {

                return TextUtils.equals(targetId, userId) ? info : null;
            }

        }, true);

        updateumengtoken(context);

    }

    /**
     * Registers a provider that answers a lookup of this single user, and no other.
     */
    private static void rongyunProvider(String name, String id, String headimg1) {
        // Copied into final locals so the anonymous provider can capture them.
        final String name1 = name;
        final String id1 = id;
        final String headimg = headimg1;
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {

                // Built again on every lookup from the captured values.
                UserInfo info = new UserInfo(id1, name1, Uri.parse(headimg));
                return TextUtils.equals(userId, id1) ? info : null;
            }
        }, true);
    }


    /**
     * Connects to RongIM with the given chat token. A rejected token starts a signed refresh
     * request, and the new token is saved and passed back into this method. Success and other
     * errors are only logged.
     */
    private static void contectRongyun(String rctoken,final Context context) {
        RongIM.connect(rctoken, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {

                LatteLogger.json("LoginActivity", "--onfail");
                // Requests a replacement token signed with the stored token and userId, keeps it
                // and connects with it.
                String sign = SignUtils.GenerateToken((String) SPUtils.get(context, "token", ""), (String) SPUtils.get(context, "userId", ""), String.valueOf(SignUtils.getTime()));
                RestClient.builder()
                        .url(APihost.ApiHost + APihost.UpdateRCToken)
                        .params("token", SPUtils.get(context, "token", ""))
                        .params("sign", sign)
                        .params("userid", SPUtils.get(context, "userId", ""))
                        .success(new ISuccess() {
                            @Override
                            public void onSuccess(String response) {
                                LatteLogger.json("USER_PROFILE", response);
                                String newToken = JSON.parseObject(response).getString("resultdata");
                                if (!TextUtils.isEmpty(newToken)) {
                                    SPUtils.put(context, "rctoken", newToken);
                                    contectRongyun(newToken, context);
                                }
                            }
                        })
                        .build()
                        .post();
            }

            @Override
            public void onSuccess(String userId) {

                // The userId passed here comes from the chat service's connect result.
                LatteLogger.d("LoginActivity", "--onSuccess" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                LatteLogger.json("LoginActivity", "--onerror" + errorCode);
            }
        });
    }
    /**
     * Posts the push device token stored in LattePreference under "umengtoken", with type "2", to
     * UpdateUMengDeviceToken. The request is signed with the token and userId read back from
     * preferences, so it must run after they are saved. The reply is only logged.
     */
    private static void  updateumengtoken(Context context){


        String sign = SignUtils.GenerateToken((String)SPUtils.get(context, "token", ""),(String)SPUtils.get(context, "userId", ""),String.valueOf(SignUtils.getTime()));
        LatteLogger.i("sign",sign);
        LatteLogger.i("sign:userid",(String)SPUtils.get(context, "userId", ""));
        LatteLogger.i("devicetoken",LattePreference.getAppDeviceToken("umengtoken"));
        // getTime() is called again here, so the logged ticks can differ from the value used in
        // the signature above.
        LatteLogger.i("sign:ticks",String.valueOf(SignUtils.getTime()));
        RestClient.builder()
                .params("devicetoken",LattePreference.getAppDeviceToken("umengtoken"))
                .params("token",SPUtils.get(context, "token", ""))
                .params("type","2")
                .params("sign",sign)
                .params("userid",SPUtils.get(context, "userId", ""))
                .url(APihost.ApiHost+APihost.UpdateUMengDeviceToken)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.json("USER_PROFILE", response);
                    }
                })
                .build()
                .post();
    }
}
