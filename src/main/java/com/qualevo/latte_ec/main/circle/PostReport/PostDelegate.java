/*
 * onBindView reads the "circleId" argument and wires the back and send buttons. Send checks the
 * trimmed text, shows a loader and sends a PUT request with the stored phone and userId, the
 * source, the version, the content and circleId. The reply's JSON "success" picks the next step:
 * on success, a toast, EventBus MessageEvent(true) and pop; otherwise a toast with the server's
 * errorMessage. The failure and error callbacks only stop the loader and show a toast. Each of the
 * three callbacks stops the loader, so it comes down once any answer or failure arrives.
 */
package com.qualevo.latte_ec.main.circle.PostReport;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IError;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a trend: its text, sent to the server with the "circleId" argument ("-1" when posted
 * from the circle screen, not from a circle). After a post the feeds are told to reload through
 * MessageEvent.
 */
public class PostDelegate extends LatteDelegate {
    private RelativeLayout post_back_rl;
    private TextView post_send_tv;
    private EditText post_content_edit;
    /**
     * Read in onBindView and sent unchanged; null if the argument is absent.
     */
    private String circleId;

    @Override
    public Object setLayout() {
        return R.layout.delegate_post_trends;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        // getArguments() must not be null: whoever opens this page has to set a Bundle.
        circleId = getArguments().getString("circleId");
        post_back_rl = rootview.findViewById(R.id.post_back_rl);
        post_send_tv = rootview.findViewById(R.id.post_send_tv);
        post_content_edit = rootview.findViewById(R.id.post_content_edit);

        post_back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        post_send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post();
            }
        });
    }

    /**
     * Sends the text, which a post needs.
     */
    private void post() {
        // Trimming makes whitespace-only text count as empty: "  " becomes "" and only the toast
        // is shown, with no request.
        final String content = post_content_edit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getContext(), "请输入动态内容");
            return;
        }
        // Each of the success, failure and error callbacks below calls stopLoading.
        LatteLoader.showLoading(getContext());
        RestClient.builder()
                .url(APihost.TRENDSPOST)
                .params("mobile", SPUtils.get(getContext(), "phone", ""))
                .params("source", "android")
                .params("userNo", SPUtils.get(getContext(), "userId", ""))
                .params("version", APihost.CIRCLE_VERSION)
                .params("content", content)
                .params("circleId", circleId)
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("PostDelegate", response);
                        LatteLoader.stopLoading();
                        // getBooleanValue gives false when "success" is missing, so a reply
                        // without it is treated as a failure.
                        JSONObject object = JSON.parseObject(response);
                        if (object.getBooleanValue("success")) {
                            ToastUtils.showShort(getContext(), "发布成功");
                            // Posted before pop, while this page still has its context.
                            EventBus.getDefault().post(new MessageEvent(true));
                            pop();
                        } else {
                            ToastUtils.showShort(getContext(), object.getString("errorMessage"));
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        ToastUtils.showShort(getContext(), "发布失败，请检查网络");
                    }
                })
                .error(new IError() {
                    @Override
                    public void onError(int code, String msg) {
                        LatteLoader.stopLoading();
                        ToastUtils.showShort(getContext(), "发布失败");
                    }
                })
                .build()
                .put();
    }

    /**
     * Posted after a trend is sent; true tells the trend lists to reload their first page.
     */
    public static class MessageEvent {
        /**
         * Set once in the constructor; there is no setter.
         */
        private boolean message;

        public MessageEvent(boolean message) {
            this.message = message;
        }

        public boolean getMessage() {
            return message;
        }
    }
}
