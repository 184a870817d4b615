/*
 * A delegate with no layout resource and an empty bind step, so it loads and shows nothing.
 */
package com.qualevo.latte_ec.main.release;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.qualevo.latte_core.delegates.LatteDelegate;

public class LocationDelegate extends LatteDelegate {
	@Override
	public Object setLayout() {
		return null;
	}

	@Override
	public void onBindView(@Nullable Bundle savedInstanceState, View rootview) {

	}
}
