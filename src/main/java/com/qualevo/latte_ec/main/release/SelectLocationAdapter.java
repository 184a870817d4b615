/*
 * Lists address strings, one row each, and reports a tapped row to the OnItemClickListener with
 * the row's current position. setDatas swaps in a new list, or an empty one for null, and redraws
 * all rows.
 */
package com.qualevo.latte_ec.main.release;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualevo.latte_core.view.OnItemClickListener;
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

public class SelectLocationAdapter extends RecyclerView.Adapter<SelectLocationAdapter.SelectLocationHolder>{
	private  List<String> mDatas;
	private Context mContext;
	private LayoutInflater inflater;
	private OnItemClickListener mOnItemClickListener;
	private int selectDefault=0;
	private  List<Boolean> lists;
	public SelectLocationAdapter(Context context, List<String> datas) {
		mDatas = datas;
		mContext = context;
		inflater=LayoutInflater.from(mContext);
	}
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	@NonNull
	@Override
	public SelectLocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.recycle_selectlocation, parent, false);
		return new SelectLocationHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull final SelectLocationHolder holder, final int position) {
		if (mOnItemClickListener != null) {

		}
		// Each row shows the string at its position.
		holder.address.setText(mDatas.get(position));

		holder.ll_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read again from the holder at tap time, because rows can shift
				// after binding and the bound position may be stale.
				int position = holder.getLayoutPosition();
				// setOnItemClickListener must have been called before any tap, since the listener
				// is used here without a check.
				mOnItemClickListener.onItemClick(holder.ll_all, position);

			}
		});


	}
	public void setDatas(List<String> objects) {
		if (objects != null) {
			this.mDatas = objects;
		} else {
			// A null list becomes empty, so later calls to mDatas.get and size never meet null.
			this.mDatas = new ArrayList<>();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// Returns 0 when the constructor was given a null list and setDatas has not been called
		// yet.
		return mDatas != null ? mDatas.size() : 0;
	}

	class SelectLocationHolder extends RecyclerView.ViewHolder {
		TextView address;
		LinearLayout ll_all;

		public SelectLocationHolder(View itemView) {
			super(itemView);
			address=itemView.findViewById(R.id.address);
			ll_all=itemView.findViewById(R.id.ll_all);
		}
	}
}
