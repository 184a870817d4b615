/*
 * Shows the name at index 1 of each split area_cities row. A tap reads the row again by the
 * holder's position and stores indexes 2, 3 and 1 under lon, lat and city. It then posts those
 * same three strings on the default EventBus, so a subscriber gets them without reading storage.
 */
package com.qualevo.latte_ec.main.index.area.content;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.R;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * The cities of one province. Each entry is {province, city, longitude, latitude}. Tapping a city
 * stores it as the current place ("lon", "lat", "city") and posts LonLatEvent.
 */
public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityHolder> {
    private Context mContext;
    /**
     * Held by reference, not copied. Each array needs at least four elements, or the click throws
     * ArrayIndexOutOfBoundsException.
     */
    private List<String[]> mDatas;
    private LayoutInflater inflater;

    public CityAdapter(Context context, List<String[]> datas) {
        mContext = context;
        mDatas = datas;
        // Created once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_area_city, parent, false);
        return new CityHolder(view);
    }

    @Override
    public void onBindViewHolder(final CityHolder holder, int position) {
        holder.tv_cityname.setText(mDatas.get(position)[1]);
        holder.tv_cityname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position at tap time, not the one captured when the row was bound.
                String[] city = mDatas.get(holder.getLayoutPosition());
                // Storage is written before the post, so a subscriber that reads SPUtils in its
                // handler already sees the new place.
                SPUtils.put(mContext, "lon", city[2]);
                SPUtils.put(mContext, "lat", city[3]);
                SPUtils.put(mContext, "city", city[1]);
                EventBus.getDefault().post(new LonLatEvent(city[2], city[3], city[1]));
            }
        });
    }

    class CityHolder extends RecyclerView.ViewHolder {
        TextView tv_cityname;

        public CityHolder(View view) {
            super(view);
            tv_cityname = view.findViewById(R.id.tv_cityname);
        }
    }

    /**
     * The picked city: longitude, latitude and name, as strings.
     */
    public static class LonLatEvent {
        private String lon;
        private String lat;
        private String cityname;

        /**
         * The values are kept as strings; nothing here parses them into numbers.
         */
        public LonLatEvent(String lon, String lat, String cityname) {
            this.lon = lon;
            this.lat = lat;
            this.cityname = cityname;
        }

        public String getLon() {
            return lon;
        }

        public String getLat() {
            return lat;
        }

        public String getCityname() {
            return cityname;
        }
    }
}
