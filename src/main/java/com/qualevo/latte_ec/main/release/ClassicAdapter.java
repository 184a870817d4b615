/*
 * Shows MoreclassisBean's resultdata with one row per industry: the industry name, then its work
 * classes as tags in a TagFlowLayout. The checked flags live in the bean passed in, which
 * ClassicDelegate also holds, so both sides see the same selection. Tapping a tag clears every
 * flag in every row, posts a MessageEvent with that class's id and name on the default EventBus,
 * marks that class checked, then redraws. Only one class ever shows as selected across the whole
 * panel.
 */
package com.qualevo.latte_ec.main.release;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.index.area.MoreclassisBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ClassicAdapter extends RecyclerView.Adapter<ClassicAdapter.IndexItemHolder> {
	private LayoutInflater inflater;
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;

	private MoreclassisBean mDatas;
	/**
	 * Reassigned on every row bind, so it holds the tag adapter of the row bound most recently.
	 */
	private TagAdapter<String> mAdapter;

	public ClassicAdapter(Context context, MoreclassisBean datas) {
		mContext = context;
		mDatas = datas;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getItemCount() {
		// One row per industry; mDatas and its resultdata must be non-null before the list asks
		// for a count.
		return mDatas.getResultdata().size();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	@Subscribe
	@Override
	public void onBindViewHolder(IndexItemHolder holder, final int position) {
		holder.tv.setText(mDatas.getResultdata().get(position).getIndustryname());
		// Names are copied in list order, so tag index i matches workclasslist index i. getView
		// and the tap handler both rely on that to look up the class.
		List<String> lists = new ArrayList<>();
		for (int i = 0; i < mDatas.getResultdata().get(position).getWorkclasslist().size(); i++) {
			lists.add(mDatas.getResultdata().get(position).getWorkclasslist().get(i).getName());
		}
		holder.mFlowLayout.setAdapter(mAdapter = new TagAdapter<String>(lists) {
			@Override
			public View getView(FlowLayout parent, final int index, String tag) {
				// A fresh tag view is inflated for each tag, and its text colour and background
				// follow the class's checked flag.
				View item = inflater.inflate(R.layout.item_typewindowmoreitem, null, false);
				TextView tv = item.findViewById(R.id.tv_item);
				if (mDatas.getResultdata().get(position).getWorkclasslist().get(index).isChecked()) {
					tv.setTextColor(Color.parseColor("#ffffff"));
					item.setBackgroundResource(R.drawable.large_button_shape);
				} else {
					tv.setTextColor(Color.parseColor("#929395"));
					item.setBackgroundResource(R.drawable.select_nor_shape);
				}
				tv.setText(tag);
				return item;
			}
		});
		holder.mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int index, FlowLayout parent) {
				// Clearing all rows first keeps the panel to a single checked class. With two
				// industries of three classes each, all six flags go false before the tapped one
				// is set.
				for (int i = 0; i < mDatas.getResultdata().size(); i++) {
					for (int j = 0; j < mDatas.getResultdata().get(i).getWorkclasslist().size(); j++) {
						mDatas.getResultdata().get(i).getWorkclasslist().get(j).setChecked(false);
					}
				}
				// index is the tag's place within this row. The post sends that class's id and
				// name to ClassicDelegate.
				EventBus.getDefault().post(new MessageEvent(mDatas.getResultdata().get(position).getWorkclasslist().get(index).getId(),mDatas.getResultdata().get(position).getWorkclasslist().get(index).getName()));
				mDatas.getResultdata().get(position).getWorkclasslist().get(index).setChecked(true);
				// This refreshes the tags of the stored tag adapter; the next line rebinds every
				// row, so tags in other rows also lose their highlight.
				mAdapter.notifyDataChanged();
				notifyDataSetChanged();
				// Returning true marks the tap as handled.
				return true;
			}
		});

	}
	class IndexItemHolder extends RecyclerView.ViewHolder{
		TextView tv;
		RecyclerView mRecycleView;
		ImageView  iv;
		TagFlowLayout mFlowLayout;
		LinearLayout ll_all;
		/**
		 * Only tv and mFlowLayout are looked up; the other fields stay null.
		 */
		public IndexItemHolder(View view) {
			super(view);
			tv = view.findViewById(R.id.tv_item);
			mFlowLayout =  view.findViewById(R.id.id_flowlayout);
		}
	}
	/**
	 * message carries the work class id and name its display name. As an inner class, each event
	 * is tied to an adapter instance.
	 */
	public class MessageEvent {

		private String message;
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public MessageEvent(String message, String name) {
			this.message = message;
			this.name = name;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

	}
	@Override
	public IndexItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_typewindowmoreclassis, parent, false);
		return new IndexItemHolder(view);
	}
}
