/*
 * Builds a page from the bundle made by newInstance and loads its URL into one ImageView with
 * Picasso. Taps on the image go to a FinshPop callback. The owner must call setFinshPop before a
 * tap for the tap to do anything; without it, taps are ignored.
 */
package com.qualevo.latte_ec.main.circle.DongTai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_ec.R;
import com.squareup.picasso.Picasso;

/**
 * One page of the image preview: shows the image at the "url" argument; a tap on it closes the
 * preview through the FinshPop callback the preview sets.
 */
public class ImageDetailFragment extends LatteDelegate {
    /**
     * Null until setFinshPop is called; nothing here sets it otherwise.
     */
    private FinshPop finshPop;

    /**
     * The URL goes in the arguments Bundle rather than a field, so it survives the fragment being
     * re-created by the system.
     */
    public static ImageDetailFragment newInstance(String url) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setFinshPop(FinshPop finshPop) {
        this.finshPop = finshPop;
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_image_detail;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        ImageView image_detail_img = rootview.findViewById(R.id.image_detail_img);
        String url = getArguments().getString("url");
        // A null or empty url leaves the ImageView blank instead of asking Picasso to load
        // nothing.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(getContext())
                    .load(url)
                    .into(image_detail_img);
        }
        image_detail_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, the tap is swallowed and the preview stays open.
                if (finshPop != null) {
                    finshPop.finsh();
                }
            }
        });
    }

    public interface FinshPop {
        void finsh();
    }
}
