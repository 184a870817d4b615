/*
 * Shows a phone-binding form that links a stored third-party login profile to a phone number,
 * verification code and password, and hosts a transparent WebView that receives the bound phone.
 * Tapping the code button validates the number, asks the server to send a code, then locks the
 * button for a 60-second countdown driven by a java.util.Timer through onTimer. Tapping bind
 * copies the saved "bindinfo" profile into SPUtils, signs the request from the stored token and
 * user id, and posts it. A success response signs the user in through SignHandler, reloads the
 * WebView so onPageStarted writes the phone into its localStorage, and returns to the main screen.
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
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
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
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SignUtils;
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
import java.util.Calendar;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class SignBindDelegate extends LatteDelegate implements ITimerListener {
	private EditText mPhone;
	private EditText mCode;
	private Button mButton;
	private PasswordToggleEditText mPwd;
	private WebView mWebview;
	/**
	 * Seconds left shown on the code button; onTimer counts it down from 60 and resets it to 60
	 * when the countdown ends.
	 */
	private int mCount=60;
	/**
	 * Null until the first code is sent; initTimer replaces it and onTimer cancels it at the end
	 * of a countdown.
	 */
	private Timer mTimer=null;
	private AppCompatButton  btn_sign_bind;
	/**
	 * Set from the form just before the bind request and null until then, so an earlier page start
	 * writes the text "null".
	 */
	private String phone;
	private AppCompatTextView agreement;
	private Toolbar toolbar;
	/**
	 * Minimum gap in milliseconds between two handled bind successes; lastClickTime starts at 0,
	 * so the first success always passes the check.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 5000;
	private long lastClickTime = 0;
	/**
	 * Set in onAttach and handed to SignHandler after a successful bind.
	 */
	private ISignListener mISignListener = null;
	
	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
		toolbar=rootview.findViewById(R.id.toolbar);
		 mPhone=rootview.findViewById(R.id.et_phone);
		 mCode=rootview.findViewById(R.id.et_code);
		 mButton=rootview.findViewById(R.id.bt_getCode);
		 mPwd=rootview.findViewById(R.id.et_pwd);
		 agreement=rootview.findViewById(R.id.agreement);
		 btn_sign_bind=rootview.findViewById(R.id.btn_sign_bind);
		 mWebview=rootview.findViewById(R.id.webview);
		 mWebview.getSettings().setAppCacheEnabled(false);
		 mWebview.getSettings().setGeolocationEnabled(true);
		 //支持javascript
		 mWebview.getSettings().setJavaScriptEnabled(true);
		 mWebview.getSettings().setDatabaseEnabled(true);
		 mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		 mWebview.getSettings().setDomStorageEnabled(true);
		 mWebview.getSettings().setAllowFileAccess(true);
		 mWebview.getSettings().setUseWideViewPort(true);
		 mWebview.getSettings().setLoadWithOverviewMode(true);
		 mWebview.getSettings().setSupportZoom(true);
		 // The blank page is loaded once here; this load and each later reload fire onPageStarted
		 // below.
		 mWebview.loadUrl(APihost.WebHost+"home/blank.html");
		 // Alpha 0 makes the WebView fully transparent so the form behind it shows through.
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
				 // Cancelling aborts the load on any certificate error instead of proceeding.
				 handler.cancel();
			 }
			 @Override
			 public void onPageFinished(WebView view, String url) {
				 super.onPageFinished(view, url);
			 }
			 @Override
			 public void onPageStarted(WebView view, String url, Bitmap favicon) {
				 super.onPageStarted(view, url, favicon);
				 // JSONObject.quote wraps the phone in double quotes and escapes it, so it lands
				 // in localStorage as a JavaScript string literal.
				 String js="javascript:localStorage.user_phone="+JSONObject.quote(String.valueOf(phone))+";";
				 LatteLogger.i("json",js);
				 // evaluateJavascript exists only from KitKat on; on older releases nothing is
				 // injected.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop();
			}
		});
		btn_sign_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the phone (non-empty, 11 characters) and the presence of a code are checked
				// before the request is built.
				if (checkLoginForm()){
					// The profile saved under bindinfo is parsed, and its fields are copied into
					// SPUtils first because the sign and the userid and token parameters read them
					// back from there.
					final String info= (String) SPUtils.get(getContext(),"bindinfo","");
					final SignUpBean profileJson=JSON.parseObject(info,SignUpBean.class);
					// The three ids are written only when non-empty, so an earlier saved value
					// survives an empty one in the profile.
					if (!TextUtils.isEmpty(profileJson.getResultdata().getRctoken())){
						SPUtils.put(getContext(),"rctoken",profileJson.getResultdata().getRctoken());
					}
					if (!TextUtils.isEmpty(profileJson.getResultdata().getOpenid())){
						SPUtils.put(getContext(),"openid",profileJson.getResultdata().getOpenid());
					}
					if (!TextUtils.isEmpty(profileJson.getResultdata().getAppopenid())){
						SPUtils.put(getContext(),"appopenid",profileJson.getResultdata().getAppopenid());
					}
					SPUtils.put(getContext(),"userId",profileJson.getResultdata().getId());
					SPUtils.put(getContext(),"token",profileJson.getResultdata().getToken());
					SPUtils.put(getContext(),"phone",profileJson.getResultdata().getPhone());
					SPUtils.put(getContext(),"username",profileJson.getResultdata().getUsername());
					SPUtils.put(getContext(),"imagehead",profileJson.getResultdata().getHeadimg());
					SPUtils.put(getContext(),"usertype",profileJson.getResultdata().getUsertype());
					SPUtils.put(getContext(),"certificationresult",profileJson.getResultdata().getCertificationresult());
					SPUtils.put(getContext(),"isCertification",profileJson.getResultdata().isIscertification());
					// The sign combines the just-saved token and user id with the current time
					// from SignUtils.
					String sign= SignUtils.GenerateToken((String) SPUtils.get(getContext(),"token",""),(String) SPUtils.get(getContext(),"userId",""),String.valueOf(SignUtils.getTime()));
					phone=mPhone.getText().toString().trim();
					// Posts to the bind endpoint; note that the appopenid parameter is filled from
					// the stored openid key.
					RestClient.builder()
							.url(APihost.ApiHost+APihost.WXBIND)
							.params("sign",sign)
							.params("userid",SPUtils.get(getContext(),"userId",""))
							.params("userphone",phone)
							.params("verifycode",mCode.getText().toString().trim())
							.params("token",SPUtils.get(getContext(),"token",""))
							.params("appopenid",SPUtils.get(getContext(),"openid",""))
							.params("password",mPwd.getText().toString().trim())
							.success(new ISuccess() {
								@Override
								public void onSuccess(String response) {
									LatteLogger.json("USER_PROFILE",response);
									try {
										final JSONObject jsonObject=new JSONObject(response);
										String type=jsonObject.getString("type");
										// Here type is compared as the string "1"; any other value
										// shows the server's message.
										if ("1".equals(type)){
											long currentTime = Calendar.getInstance().getTimeInMillis();
											// A second success within 5000 ms of the last handled
											// one is ignored, so no second sign-in or navigation
											// happens.
											if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
												lastClickTime = currentTime;
												List<View> lists = new ArrayList<>();
												lists.add(mPhone);
												lists.add(mCode);
												lists.add(mPwd);
												SoftKeyboardUtils.hideSoftKeyboard(getContext(),lists);
												SignHandler.onSignIn(info, mISignListener, getContext());
												// After onSignIn, which stores the WeChat answer's phone.
												SPUtils.put(getContext(),"phone",phone);
												LatteLogger.i("response","phone................"+phone);
												// Reloading fires onPageStarted, which now injects
												// the phone just read from the form.
												mWebview.reload();
												// Back to the main screen that is there (single task),
												// closing the bind form and the sign-in screen.
												start(new EcBottomDelegate(),ISupportFragment.SINGLETASK);
											}
										}else {
											ToastUtils.showLong(getContext(),jsonObject.getString("message"));
										}
									} catch (JSONException e) {
										// A response that is not JSON or lacks type or message is
										// only logged.
										e.printStackTrace();
									}
								}
							}).failure(new IFailure() {
								@Override
								public void onFailure() {
									Toast.makeText(
											getContext(),
											"连接失败",
											Toast.LENGTH_LONG
									).show();
								}
							}).build()
							.post();	
				}
			}
		});
		agreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start(new AgreeMentDelegate());
			}
		});
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is rejected before the format check, each with its own toast.
				if (mPhone.getText().toString().trim().isEmpty()) {
					Toast.makeText(
							getContext(),
							"请输入手机号码",
							Toast.LENGTH_LONG
					).show();
				}else {
					if (!isMobile(mPhone.getText().toString().trim())){
						ToastUtils.showLong(getContext(),"请输入正确格式的手机号码");
					}else {
						RestClient.builder()
								.url(APihost.ApiHost+APihost.SEND_VER_MESGSAGE)
								.params("mobile",mPhone.getText().toString().trim())
								.success(new ISuccess() {
									@Override
									public void onSuccess(String response) {
										Log.i("USER_PROFILE",response);
										try {
											final JSONObject object=new JSONObject(response);
											// Unlike the bind response, type is read as an int
											// here.
											int type=object.getInt("type");
											if (type==1){
												Toast.makeText(getContext(),"发送成功",Toast.LENGTH_LONG).show();
												// The button stays disabled until onTimer ends the
												// countdown.
												mButton.setFocusable(false);
												mButton.setEnabled(false);
												initTimer();
											}else {
												Toast.makeText(getContext(),object.getString("message"),Toast.LENGTH_LONG).show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}).failure(new IFailure() {
							@Override
							public void onFailure() {
								Toast.makeText(getContext(),"连接失败",Toast.LENGTH_LONG).show();
							}
						}).error(new IError() {
							@Override
							public void onError(int code, String msg) {
								// Transport failures and error codes both show the same toast.
								Toast.makeText(getContext(),"连接失败",Toast.LENGTH_LONG).show();
							}
						})
								.build()
								.post();
					}
				}

			}
		});
		
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only an activity implementing ISignListener is kept; otherwise the field stays null and
		// is passed as null to SignHandler.
		if (activity instanceof ISignListener){
			this.mISignListener= (ISignListener) activity;
		}
	}
	private boolean checkLoginForm() {
		final String phone = mPhone.getText().toString().trim();
		final String code=mCode.getText().toString().trim();
		boolean isPass=true;
		if (phone.isEmpty()) {
			mPhone.setError("手机号不能为空");
			isPass = false;
		} else {
			mPhone.setError(null);
		}
		// An empty phone fails both checks, and the length message replaces the empty-phone
		// message set just above.
		if (phone.length()!=11) {
			mPhone.setError("手机号码错误");
			isPass = false;
		} else {
			mPhone.setError(null);
		}
		if (code.isEmpty()){
			mCode.setError("验证码不能为空");
			isPass=false;
		}else {

			mCode.setError(null);
		}

		// All three checks run even after one fails, so each field shows its own error at once.
		return isPass;
	}

	@Override
	public Object setLayout() {
		return R.layout.delegate_signinbind;
	}
	/**
	 * The first tick comes at once, then one every 1000 ms; BaseTimerTask is given this delegate
	 * as its ITimerListener.
	 */
	private void initTimer() {
		// A countdown still running is cancelled first, so only one timer counts down.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		BaseTimerTask task = new BaseTimerTask(this);
		mTimer.schedule(task, 0, 1000);
	}

	@Override
	public void onTimer() {
		// Ticks arrive on the timer thread, so the button is changed on the UI thread.
		getProxyActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mButton != null) {
					// Tick k shows 60−k seconds; on the tick that shows 0s the count drops to −1,
					// so the label is restored in the same tick, about 60 seconds after sending.
					mButton.setText(MessageFormat.format("{0}s", mCount));
					mCount--;
					if (mCount < 0) {
						if (mButton != null) {
							mButton.setText("获取验证码");
							mButton.setFocusable(true);
							mButton.setEnabled(true);
							mCount=60;
							mTimer.cancel();
						}
					}
				}
			}
		});
	}
	/**
	 * Null or empty input returns false before matching. String.matches needs the whole number to
	 * fit one alternative, and each alternative spans exactly 11 characters after one of the
	 * listed prefixes.
	 */
	public static boolean isMobile(String number) {
		String num = "^13[0-9]{9}|14[5|6|7|8|9]{1}[0-9]{8}|15[0|1|2|3|5|6|7|8|9]{1}[0-9]{8}|166[0-9]{8}|17[0|1|2|3|4|5|6|7|8]{1}[0-9]{8}|18[0-9]{9}|19[8|9]{1}[0-9]{8}$";
		if (TextUtils.isEmpty(number)) {
			return false;
		} else {
			//matches():字符串是否在给定的正则表达式匹配
			return number.matches(num);

		}
	}
}
