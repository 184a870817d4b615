/*
 * A fragment page for choosing an area. Its header shows the city saved under the "city"
 * preference, and lazy init loads a list delegate and a content delegate into two containers. When
 * a CityAdapter.LonLatEvent arrives, the page re-posts the coordinates and city name as a
 * PopEvent, updates the header and pops itself. The page registers on the default EventBus in
 * onLazyInitView and unregisters in onDestroy, so it only hears events after its first lazy init.
 */
package com.qualevo.latte_ec.main.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_core.utils.SPUtils;
import com.qualevo.latte_ec.R;
import com.qualevo.latte_ec.main.index.area.arealist.VerticalListDelegate;
import com.qualevo.latte_ec.main.index.area.content.CityAdapter;
import com.qualevo.latte_ec.main.index.area.content.ContentDelegate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AreaSelectDelegate extends LatteDelegate{
    private Toolbar toolbar;
    private AppCompatTextView tv_location;
    public static AreaSelectDelegate newInstance(String city) {
        final Bundle args = new Bundle();
        args.putString("city", city);
        final AreaSelectDelegate delegate = new AreaSelectDelegate();
        delegate.setArguments(args);
        return delegate;
    }
    @Override
    public Object setLayout() {
        return R.layout.delegate_area_select;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        toolbar=rootview.findViewById(R.id.toolbar);
        tv_location=rootview.findViewById(R.id.tv_location);

        // A stored value that is empty or is the literal text "null" shows the placeholder.
        // Otherwise the value is read a second time, and that read's default only applies if the
        // key is gone by then.
        String area=( String ) SPUtils.get(getContext(),"city","");
        if(TextUtils.isEmpty(area)||"null".equals(area)) {
            tv_location.setText("区域选择");
        }else {
            tv_location.setText((CharSequence) SPUtils.get(getContext(),"city","长沙  "));
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });


    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // onDestroy checks isRegistered before unregistering, because this registration only
        // happens if lazy init ran.
        EventBus.getDefault().register(this);

        final VerticalListDelegate listDelegate = new VerticalListDelegate();
        getSupportDelegate().loadRootFragment(R.id.vertical_list_container, listDelegate);
        // Each child delegate is loaded as the root of its own container.
        getSupportDelegate().loadRootFragment(R.id.sort_content_container, ContentDelegate.newInstance("-2"));



    }

    /**
     * Delivered on the main thread, so the handler can set tv_location and pop the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CityAdapter.LonLatEvent messageEvent) {

        // The lon, lat and city name are forwarded unchanged before the header is set and the page
        // is popped.
        EventBus.getDefault().post(new PopEvent(messageEvent.getLon(),messageEvent.getLat(),messageEvent.getCityname()));

        if (TextUtils.isEmpty(messageEvent.getCityname())) {
            tv_location.setText("区域选择");
        }else {
            tv_location.setText(messageEvent.getCityname());
        }
        // The page closes after any selection, even one with an empty city name.
        pop();
    }






    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * An inner class carrying lon, lat and city name as strings; subscribers receive the chosen
     * area by matching this type.
     */
    public class PopEvent {
        private String lon;
        private String lat;
        private String cityname;

        public String getCityname() {
            return cityname;
        }

        public void setCityname(String cityname) {
            this.cityname = cityname;
        }

        public String getLat() {
            return lat;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public PopEvent(String lon,String lat,String cityname) {
            this.lon = lon;
            this.lat=lat;
            this.cityname=cityname;
        }

        public String getLon() {
            return lon;
        }

        public void setLon(String lon) {
            this.lon = lon;
        }
    }
}
