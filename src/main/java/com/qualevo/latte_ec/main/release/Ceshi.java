/*
 * Fetches one detail record when the screen binds, unless isPostRelease is set, and collects its
 * image addresses into imgUrl. initData signs the request, sends a GET with id 1, parses the reply
 * into ReleaseDetailBean and calls setData only when resultdata is present; setData then splits
 * the comma-separated image string.
 */
package com.qualevo.latte_ec.main.release;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_core.utils.SignUtils;

import java.util.ArrayList;
import java.util.List;

public class Ceshi extends LatteDelegate {
	private ReleaseDetailBean releaseDetailBean;
	private boolean isPostRelease;//是否已发布

	@Override
	public Object setLayout() {
		return null;
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
		if(!isPostRelease){
			initData();
		}
	}
	private List<String> imgUrl=new ArrayList<>();
	private void initData() {
		// The sign is built from the stored token, the stored userId and the current time from
		// SignUtils. Both preferences fall back to an empty string when missing.
		String sign = SignUtils.GenerateToken((String) SPUtils.get(getContext(), "token", ""),
				(String) SPUtils.get(getContext(), "userId", ""), String.valueOf(SignUtils.getTime()));
		RestClient.builder().url(APihost.ApiHost+APihost.GETCRAFTSHOWDETAIL)
				.params("id", 1).params("token", SPUtils.get(getContext(), "token", ""))
				.params("sign", sign).success(new ISuccess() {
			@Override
			public void onSuccess(String response) {
				releaseDetailBean = JSON.parseObject(response, ReleaseDetailBean.class);
				// setData reads resultdata straight away, so a reply without it stops here and
				// imgUrl stays as it was.
				if (releaseDetailBean.getResultdata() != null) {
					setData();
				}
			}
		}).build().get();
	}
	private void setData() {
		//设置图片地址
		if (!TextUtils.isEmpty(releaseDetailBean.getResultdata().getImages())) {
			// For example, "a.jpg,b.jpg" gives two entries, added in order after whatever imgUrl
			// already holds, so a second call adds them again.
			String[] Images = releaseDetailBean.getResultdata().getImages().split(",");
			for (int i = 0; i < Images.length; i++) {
				imgUrl.add(Images[i]);
			}
		}
	}
}
