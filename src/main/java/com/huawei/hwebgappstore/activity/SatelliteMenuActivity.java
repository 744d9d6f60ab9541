/*
 * Builds the screen from the main layout, fills its satellite menu with four icon items and sends
 * item clicks to a listener bound to this activity.
 */
package com.huawei.hwebgappstore.activity;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.sat.SatelliteMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SatelliteMenuActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		SatelliteMenu menu = (SatelliteMenu) findViewById(R.id.menu);
		// Each item pairs an id, counting down from 4 to 1 here, with its icon drawable, and the
		// whole list goes to the menu in one call.
		List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
		items.add(new SatelliteMenuItem(4, R.drawable.ic_4));
		items.add(new SatelliteMenuItem(3, R.drawable.ic_5));
		items.add(new SatelliteMenuItem(2, R.drawable.ic_6));
		items.add(new SatelliteMenuItem(1, R.drawable.ic_2));
		menu.addItems(items);
		menu.setOnItemClickedListener(new MenuItemClickListener(SatelliteMenuActivity.this));

	}

}
