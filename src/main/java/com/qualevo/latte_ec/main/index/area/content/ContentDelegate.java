/*
 * Shows the cities of one province as a three-column grid handed to CityAdapter. newInstance
 * stores the province name in the arguments. onBindView splits every area_cities entry on '|' and
 * keeps those whose first field equals that name. When none match, it uses the province of the
 * first entry instead.
 */
package com.qualevo.latte_ec.main.index.area.content;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;
import com.qualevo.latte_ec.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The right side of the area picker: the cities of the province named by the "contentId"
 * argument, from the area_cities array. A name that is no province there (AreaSelectDelegate
 * opens it with "-2") shows the first province.
 */
public class ContentDelegate extends LatteDelegate {

    public static ContentDelegate newInstance(String contentId) {
        final Bundle args = new Bundle();
        // Arguments are restored when the fragment is recreated, which a constructor field would
        // not be.
        args.putString("contentId", contentId);
        final ContentDelegate delegate = new ContentDelegate();
        delegate.setArguments(args);
        return delegate;
    }

    @Override
    public Object setLayout() {
        return R.layout.delegate_area_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {
        RecyclerView recyclerView = rootview.findViewById(R.id.rv_area);
        // The grid has three columns, so 7 cities fill two full rows and leave one city on a third
        // row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        String[] items = getResources().getStringArray(R.array.area_cities);
        // Requires an instance made by newInstance; a plain constructor leaves getArguments null,
        // and this line would throw.
        List<String[]> cities = citiesOf(items, getArguments().getString("contentId"));
        if (cities.isEmpty()) {
            // For example, contentId "-2" matches no first field, so cities is empty and the
            // province of items[0] is used instead; an empty array would make items[0] throw.
            cities = citiesOf(items, items[0].split("\\|")[0]);
        }
        recyclerView.setAdapter(new CityAdapter(getContext(), cities));
    }

    private static List<String[]> citiesOf(String[] items, String province) {
        List<String[]> cities = new ArrayList<>();
        for (String item : items) {
            String[] city = item.split("\\|");
            // Exact, case-sensitive match on the whole first field.
            if (city[0].equals(province)) {
                cities.add(city);
            }
        }
        return cities;
    }
}
