/*
 * Row click callback receiving the clicked view and its position.
 */
package com.qualevo.latte_core.view;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View itemView, int postion);


}
