/*
 * Publishes a craft show from three inputs: a work class returned by a picker screen opened for a
 * result, the text the user types, and the city, longitude and latitude kept in SPUtils. These are
 * posted with the stored user id, token and a sign. workclassid is the state shared between the
 * picker's answer and release(): it is null until onFragmentResult accepts a choice, and release()
 * posts nothing until it is set. A loader covers the screen from the post until one of the three
 * callbacks stops it.
 */
package com.qualevo.latte_ec.main.release;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.qualevo.latte_core.utils.SignUtils;
import com.qualevo.latte_core.utils.ToastUtils;
import com.qualevo.latte_ec.R;

/**
 * Publishes a craft show: a work class chosen in ClassicDelegate, a text and the stored place. The
 * server answers with type 1 when the show is published, and the screen closes.
 */
public class ReleaseServiceDelegate extends LatteDelegate {
    /**
     * Request code that ties ClassicDelegate's answer to this screen; onFragmentResult ignores
     * answers that carry any other code.
     */
    private static final int REQUEST_CLASSIC = 1;

    private TextView tv_classic;
    private EditText et_content;
    /**
     * Id of the chosen work class; null until a non-empty id comes back, and replaced by each
     * later choice.
     */
    private String workclassid;

    /**
     * The kind of show is kept under "type"; the publish menu passes 1, a craft show.
     */
    public static ReleaseServiceDelegate newInstance(int type) {
        final Bundle args = new Bundle();
        args.putInt("type", type);
        final ReleaseServiceDelegate delegate = new ReleaseServiceDelegate();
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_release_service;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        tv_classic = rootview.findViewById(R.id.tv_classic);
        et_content = rootview.findViewById(R.id.et_content);
        TextView tv_location = rootview.findViewById(R.id.tv_location);
        // The label shows only the stored city, read with "" as default, so a missing value leaves
        // it blank; the post sends the stored longitude and latitude instead.
        tv_location.setText((String) SPUtils.get(getContext(), "city", ""));

        rootview.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        rootview.findViewById(R.id.rl_classic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startForResult(new ClassicDelegate(), REQUEST_CLASSIC);
            }
        });
        rootview.findViewById(R.id.tv_release).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
    }

    /**
     * ClassicDelegate answers with RESULT_OK (-1) and the chosen class's "id" and "name", both
     * null when none was tapped.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A missing or empty id leaves the earlier choice and its label untouched, so leaving the
        // picker without a tap keeps a class that was already picked.
        if (requestCode == REQUEST_CLASSIC && resultCode == RESULT_OK && data != null
                && !TextUtils.isEmpty(data.getString("id"))) {
            workclassid = data.getString("id");
            tv_classic.setText(data.getString("name"));
        }
    }

    private void release() {
        final String content = et_content.getText().toString().trim();
        // The class is checked before the text, so when both are missing only the class prompt
        // shows.
        if (TextUtils.isEmpty(workclassid)) {
            ToastUtils.showShort(getContext(), "请选择工种");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(getContext(), "请输入展示内容");
            return;
        }
        // Built from the stored token, the stored user id and the current time from SignUtils; the
        // token and user id are also sent as plain params beside it.
        String sign = SignUtils.GenerateToken((String) SPUtils.get(getContext(), "token", ""),
                (String) SPUtils.get(getContext(), "userId", ""), String.valueOf(SignUtils.getTime()));
        // Each of the success, failure and error callbacks stops this loader, so no answer leaves
        // it showing.
        LatteLoader.showLoading(getContext());
        RestClient.builder()
                .url(APihost.ApiHost + APihost.RELEASECRAFTSHOW)
                .params("userid", SPUtils.get(getContext(), "userId", ""))
                .params("token", SPUtils.get(getContext(), "token", ""))
                .params("sign", sign)
                .params("workclassid", workclassid)
                .params("content", content)
                .params("lng", SPUtils.get(getContext(), "lon", ""))
                .params("lat", SPUtils.get(getContext(), "lat", ""))
                .success(new ISuccess() {
                    @Override
                    public void onSuccess(String response) {
                        LatteLogger.i("response", response);
                        LatteLoader.stopLoading();
                        JSONObject object = JSON.parseObject(response);
                        // fastjson's getIntValue gives 0 when "type" is absent, so such an answer
                        // takes the else branch and shows the server's message.
                        if (object.getIntValue("type") == 1) {
                            ToastUtils.showShort(getContext(), "发布成功");
                            // The screen closes only on type 1; on any other answer the typed text
                            // and the class stay for another try.
                            pop();
                        } else {
                            ToastUtils.showShort(getContext(), object.getString("message"));
                        }
                    }
                })
                .failure(new IFailure() {
                    @Override
                    public void onFailure() {
                        LatteLoader.stopLoading();
                        // Failure means no answer arrived; onError below covers an answer that
                        // carries an error code.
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
                .post();
    }
}
