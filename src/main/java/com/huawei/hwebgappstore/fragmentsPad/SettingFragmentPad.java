/*
 * Builds a six-row settings menu and routes activity results into child fragments or into the
 * activity's left panel. onActivityCreated creates the child fragments, fills MenuAdapter from
 * parallel title and icon arrays, and gives the list listener objects constructed with this
 * fragment. Results arrive through deliverResult or onActivityResult. Result code 2036 is
 * forwarded to cardFragment while it fills listViewNext. For request 1030, code 201 opens a new
 * card organizer when a user token is stored, and codes 202 and 203 rebuild the left menu and push
 * AccountManageFragmentPad.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activityebgPad.LeftAndRightActivityPad;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class SettingFragmentPad extends EBGBaseFragmentPad{

	PullToRefreshListView listView;
	View rootView13;
	FragmentManager fragmentManager;
	OfflineSettingFragmentPad offlineFragment;
	MoreHuaweiAppFragmentPad moreAppFragment;
	AboutHuaweiFragmentPad aboutFragment;
	CardOrganizerListFragmentPad cardFragment;
	ContactAddFragmentPad contactFragment;
	private List<ResponseBean>	items	= new ArrayList<ResponseBean>();
	/**
	 * Parallel arrays: index i gives a row's title and its icon. The two icon sets differ only in
	 * the language icon at index 2. Both icon arrays are indexed up to titleIds.length, so they
	 * must be at least as long.
	 */
	int[] titleIds = new int[] { R.string.about_huawei_title,R.string.version_update_pad,R.string.language_switch, R.string.huawei_otherappdownload,R.string.offline_read_setting,R.string.my_card_organizer};
	int[] cnIconIds = new int[] { R.drawable.about_huawei,R.drawable.update_app,R.drawable.ch_lang,R.drawable.app_download,R.drawable.offline_read,R.drawable.mycardorganizer};
	int[] enIconIds = new int[] { R.drawable.about_huawei,R.drawable.update_app,R.drawable.en_lang,R.drawable.app_download,R.drawable.offline_read,R.drawable.mycardorganizer};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView13 = inflater.inflate(R.layout.account_manage_pad, null);
		listView =(PullToRefreshListView)rootView13.findViewById(R.id.pull_list);
		return rootView13;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child manager is used so that fragments placed in listViewNext belong to this
		// fragment; onActivityResult looks them up there.
		fragmentManager = getChildFragmentManager();
		offlineFragment = new OfflineSettingFragmentPad();
		moreAppFragment = new MoreHuaweiAppFragmentPad();
		cardFragment = new CardOrganizerListFragmentPad(this);
		aboutFragment = new AboutHuaweiFragmentPad(); 
		contactFragment = new ContactAddFragmentPad(this);
		listView.setScrollingWhileRefreshingEnabled(true);
		// Pulling is disabled for this menu; the labels below are still set on the list.
		listView.setMode(PullToRefreshBase.b.DISABLED);
		listView.a(true, true).setPullLabel(getString(R.string.continue_downpull));
		listView.a(true, true).setReleaseLabel(getString(R.string.release_downpull));
		listView.a(true, true).setRefreshingLabel(getString(R.string.loading_downpull));
		MenuAdapter adapter = new MenuAdapter(getActivity());
		for (int i = 0; i < titleIds.length; i++) {
			// The enterprise string is checked for every row. "cnenterprise" selects cnIconIds,
			// and any other value selects enIconIds.
			if(getString(R.string.enterprise_en_cn).equals("cnenterprise"))
			{
				adapter.add(new MenuItem(getString(titleIds[i]), cnIconIds[i]));
			} else {
				adapter.add(new MenuItem(getString(titleIds[i]), enIconIds[i]));
			}
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SettingItemClickListener(this));
		listView.setOnRefreshListener(new SettingRefreshListener(this));
		
	}
	/**
	 * Passes the result straight to onActivityResult without storing it.
	 */
	public final void deliverResult(Intent data, int requestCode,
			int resultCode) {
		onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 2036 goes to the card fragment only while it sits in listViewNext;
		// an empty slot gives null, which equals does not match.
		if (resultCode == 2036&&cardFragment.equals(fragmentManager.findFragmentById(R.id.listViewNext))) {
			cardFragment.onResultReceived(data, requestCode, resultCode);
		}
		if(requestCode == 1030) {
			// The child manager is fetched again before building the transactions below.
			fragmentManager = getChildFragmentManager();
			if(resultCode == 201) {
				// An empty or missing usertoken leaves the current screen unchanged.
				if(!TextUtils.isEmpty(prefs.getString("usertoken", ""))) {
					// A new card fragment replaces whatever fills listViewNext and goes on the
					// back stack, so Back returns to the previous child. commitAllowingStateLoss
					// lets the commit run even after the state has been saved.
					cardFragment = new CardOrganizerListFragmentPad(this);
					fragmentManager.beginTransaction().replace(R.id.listViewNext, cardFragment).addToBackStack(null).commitAllowingStateLoss();
				}
			} else if (resultCode == 202) {
				// Code 202 acts only when callback is null, while 203 always runs the same three
				// steps: it creates a new left menu, adds it to left_fragment, and replaces
				// left_fragment_inner with a new AccountManageFragmentPad on the back stack.
				if(callback == null) {
					((LeftAndRightActivityPad)getActivity()).leftMenuFragment = new LeftMenuFragmentPad(false);
					((LeftAndRightActivityPad)getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.left_fragment, ((LeftAndRightActivityPad)getActivity()).leftMenuFragment).commit();
					((LeftAndRightActivityPad)getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.left_fragment_inner, new AccountManageFragmentPad()).addToBackStack(null).commitAllowingStateLoss();
				}
			} else if(resultCode ==203) {
				((LeftAndRightActivityPad)getActivity()).leftMenuFragment = new LeftMenuFragmentPad(false);
				((LeftAndRightActivityPad)getActivity()).getSupportFragmentManager().beginTransaction().add(R.id.left_fragment, ((LeftAndRightActivityPad)getActivity()).leftMenuFragment).commit();
				((LeftAndRightActivityPad)getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.left_fragment_inner, new AccountManageFragmentPad()).addToBackStack(null).commitAllowingStateLoss();
			}
		}
		// super runs after all the branches above, whichever code arrived.
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * A row of the settings menu: its title and icon.
	 */
	private final class MenuItem {

		/**
		 * Text shown in the row's title view.
		 */
		public String title;

		/**
		 * Drawable resource id shown in the row's image view.
		 */
		public int iconRes;
		

		public MenuItem(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}
	}

	private final class MenuAdapter extends ArrayAdapter<MenuItem> {

		public MenuAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// An existing row view is reused and only its title and icon are reset, so inflation
			// happens only on the first use of each view.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.about_childlist_row_pad, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.textIile);
			title.setText(getItem(position).title);
			ImageView icon = (ImageView) convertView.findViewById(R.id.image);
			icon.setImageResource(getItem(position).iconRes);
			return convertView;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts under "Setting" here and ends under the same name in onPause.
		MobclickAgent.onPageStart("Setting");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Setting");
	}
}
