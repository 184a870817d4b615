/*
 * Lets the user pick one work class. It loads the panel from the server, shows it through
 * ClassicAdapter and keeps the latest tag tap, received over EventBus, in selectid and selectname.
 * It registers for events when the view binds and unregisters in onDestroy. Confirm returns the
 * pair under "id" and "name" as a fragment result and pops. Clear drops the pair and every checked
 * flag.
 */
package com.qualevo.latte_ec.main.release;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.net.APihost;
import com.qualevo.latte_core.net.RestClient;
import com.qualevo.latte_core.net.callback.IFailure;
import com.qualevo.latte_core.net.callback.ISuccess;
import com.qualevo.latte_core.ui.loader.LatteLoader;
import com.qualevo.latte_core.utils.LatteLogger;
import com.qualevo.latte_core.view.CustomLinearLayoutManager;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.index.area.MoreclassisBean;
import com.qualevo.latte_ui.recycler.SpacesItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClassicDelegate extends LatteDelegate implements View.OnKeyListener {
	private ClassicAdapter mAdapter;
	private RecyclerView recyclerView;
	private RelativeLayout rl_sure;
	private MoreclassisBean bean;
	private Toolbar toolbar;
	private RelativeLayout rl_clear;
	private String selectid;
	private String selectname;
	private String id_2, name;

	@Override
	public Object setLayout() {
		return R.layout.delegate_classic;
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
		// Registering before the panel loads ensures tag taps after the load reach Event.
		EventBus.getDefault().register(this);
		recyclerView = rootview.findViewById(R.id.recycleView);
		rl_sure = rootview.findViewById(R.id.rl_sure);
		toolbar = rootview.findViewById(R.id.toolbar);
		rl_clear = rootview.findViewById(R.id.rl_clear);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pop();
			}
		});
		CustomLinearLayoutManager mLinearManager = new CustomLinearLayoutManager(getContext());
		recyclerView.addItemDecoration(new SpacesItemDecoration(0));
//设置布局管理器
		recyclerView.setLayoutManager(mLinearManager);
		// A GET with no parameters. Success parses the panel, resets the flags, creates the
		// adapter and hides the loader.
		RestClient.builder().url(APihost.ApiHost + APihost.getworkclasschoosepanel).success(new ISuccess() {
			@Override
			public void onSuccess(String response) {
				LatteLogger.i("response", response);
				bean = JSON.parseObject(response, MoreclassisBean.class);


				for (int i = 0; i < bean.getResultdata().size(); i++) {//将里面的选择重置为false
					for (int j = 0; j < bean.getResultdata().get(i).getWorkclasslist().size(); j++) {
						bean.getResultdata().get(i).getWorkclasslist().get(j).setChecked(false);
					}
				}

				mAdapter = new ClassicAdapter(getContext(), bean);
				if (mAdapter != null) {
					recyclerView.setAdapter(mAdapter);
					// The loader is stopped on both success and failure, so it never stays up
					// after the request ends.
					LatteLoader.stopLoading();
				}
			}
		}).failure(new IFailure() {
			@Override
			public void onFailure() {
				// On failure no adapter is set. mAdapter stays null and bean unloaded, which the
				// clear handler checks for.
				LatteLoader.stopLoading();

			}
		}).build().get();
		rl_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// selectid and selectname are null until a tag is tapped and after a clear, so the
				// bundle can carry nulls.
				bundle.putString("id",selectid);
				bundle.putString("name",selectname);
				setFragmentResult(RESULT_OK, bundle);
				pop();
			}
		});
		rl_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is chosen any more: the choice handed back is cleared, and the ticks once
				// the panel has loaded.
				selectid = null;
				selectname = null;
				// bean is assigned before mAdapter on success, so a non-null adapter means bean's
				// lists can be walked.
				if (mAdapter != null) {
					for (int i = 0; i < bean.getResultdata().size(); i++) {
						for (int j = 0; j < bean.getResultdata().get(i).getWorkclasslist().size(); j++) {
							bean.getResultdata().get(i).getWorkclasslist().get(j).setChecked(false);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		});


	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(ClassicAdapter.MessageEvent messageEvent) {
		// Runs on the main thread because it touches the adapter. Events only come from taps in
		// that adapter, so it is set by then.
		mAdapter.notifyDataSetChanged();

		selectid = messageEvent.getMessage();
		selectname = messageEvent.getName();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Registration happens in onBindView, so this check covers a destroy that comes before any
		// bind.
		if (EventBus.getDefault().isRegistered(this))
			EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of the back key is consumed, by popping; every other key returns false
		// and passes on.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					pop();
					return true;
			}
		}
		return false;

	}
}
