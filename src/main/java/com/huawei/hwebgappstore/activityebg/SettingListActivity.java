/*
 * Builds the settings screen as a list of six fixed entries, each a title and an icon, shown in a
 * pull-to-refresh list with pulling turned off. The three parallel arrays are read by the same
 * index, so they must keep the same length and order. The two icon sets differ only in the
 * language-switch icon, and a resource string chooses between them. Item clicks and back-button
 * clicks go to separate listener classes. onResume and onPause open and close a MobclickAgent page
 * record named Setting.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置列表
 * 
 *
 */
public class SettingListActivity extends EBGBaseActivity {
	private ImageView backButton;
	PullToRefreshListView listView;
	/**
	 * Index i of titleIds pairs with index i of iconsCn and iconsEn. A new entry must go into all
	 * three arrays, or the loop in onCreate throws ArrayIndexOutOfBoundsException.
	 */
	int [] titleIds =new int []{
			R.string.about_huawei_title,
			R.string.version_update,
			R.string.language_switch,
			R.string.offline_read_setting,
			R.string.huawei_otherappdownload,
			R.string.my_card_organizer
		};
	int [] iconsCn =new int []{
			R.drawable.about_huawei,
			R.drawable.update_app,
			R.drawable.ch_lang,
			R.drawable.offline_read,
			R.drawable.app_download,
			R.drawable.mycardorganizer
		};
	int [] iconsEn =new int []{
			R.drawable.about_huawei,
			R.drawable.update_app,
			R.drawable.en_lang,
			R.drawable.offline_read,
			R.drawable.app_download,
			R.drawable.mycardorganizer
		};
	private boolean loaded = false;
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ebg_setting_listlayout);
			overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			backButton=(ImageView) findViewById(R.id.left);
			listView =(PullToRefreshListView) findViewById(R.id.pull_list);
			titleView =(TextView) findViewById(R.id.detail_title);
			titleView.setText(R.string.setting_str);
			
			backButton.setOnClickListener(new SettingBackClickListener(this));
			
			// With DISABLED, pulling does nothing, so the view behaves as a plain list.
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			listView.setOnItemClickListener(new SettingItemClickListener(this));
			
			EntryAdapter adapter =new EntryAdapter(this);
			for (int i = 0; i < titleIds.length; i++) {
				// Only the value cnenterprise selects iconsCn; any other value selects iconsEn,
				// which differs only at the third entry.
				if(getString(R.string.enterprise_en_cn).equals("cnenterprise"))
				adapter.add(new RowItem(getString(titleIds[i]), iconsCn[i]));
				else
					adapter.add(new RowItem(getString(titleIds[i]), iconsEn[i]));
			}
			listView.setAdapter(adapter);
		}

		private final class RowItem {
			public String title;

			public int iconRes;

			public RowItem(final String pTitle, final int pIconRes) {
				title = pTitle;
				iconRes = pIconRes;
			}
		}

		private final class EntryAdapter extends ArrayAdapter<RowItem> {
			public EntryAdapter(final Context pContext) {
				// The resource id 0 is never inflated, because getView builds each row itself from
				// about_childlist_row.
				super(pContext, 0);
			}

			@Override
			public final View getView(final int position, final View convertView, final ViewGroup parent) {
				View row = convertView;
				// A recycled row is reused when one is given, and only new rows are inflated;
				// title and icon are set on every call, so a reused row shows its new entry.
				if (row == null) {
					row = LayoutInflater.from(getContext()).inflate(
							R.layout.about_childlist_row, null);
				}

				TextView title = (TextView) row.findViewById(R.id.textIile);
				title.setText(getItem(position).title);

				ImageView image = (ImageView) row.findViewById(R.id.image);
				image.setImageResource(getItem(position).iconRes);

				return row;
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back finishes the activity with the reverse slide, and the event is still passed on
			// to the superclass.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
			}
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public void onResume() {
			super.onResume();
			MobclickAgent.onPageStart("Setting");
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("Setting");
		}
}
