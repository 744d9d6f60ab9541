/*
 * Presents a two-row settings list: a switch that stores a flag under the preference key "wifi",
 * and a row that asks for confirmation and then deletes everything inside the app cache directory,
 * which holds the news cache files too. The row titles come from settingTitles, are wrapped in
 * SettingItem objects and shown by SettingItemAdapter, while the item click listener decides what
 * each position does.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.custom.SlipButton;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.io.File;

public class OfflineSettingFragmentPad extends EBGBaseFragmentPad {

	PullToRefreshListView settingList;
	int[] settingTitles = { R.string.wifi_auto_download,
			R.string.clear_local_cache };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ebg_setting_listlayout_pad, null);
		settingList = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_list);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);

		// Pulling is disabled, so this list only shows the fixed rows.
		settingList.setMode(PullToRefreshBase.Mode.DISABLED);
		settingList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
								switch (position) {
								// The first row is handled by its own switch, so a click on it
								// does nothing.
								case 0:
									break;

								case 1: {
									LayoutInflater factory = LayoutInflater.from(getActivity());
									final View entryView = factory.inflate(R.layout.edittext_dialog, null);
									TextView title = (TextView) entryView.findViewById(R.id.titleTextView);
									title.setText(R.string.clear_local_cache);
									EditText text = (EditText) entryView.findViewById(R.id.editText);
									// The text field is hidden but still takes space, leaving a
									// plain confirmation dialog.
									text.setVisibility(View.INVISIBLE);
									Builder builder = new Builder(getActivity());

									builder.setCancelable(true).setView(entryView);

									builder.setPositiveButton(R.string.text_confirm, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													// The cache directory itself is kept and only its
													// contents are removed.
													File cacheFile = new File(getActivity().getCacheDir().toString());
													deleteRecursively(cacheFile);
													ToastUtil.showToast(getActivity(), "缓存清理完成");
												}
											});
									builder.setNegativeButton(R.string.text_cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,	int which) {

												}
											});
									Dialog dialog = builder.create();
									dialog.show();
								}
									break;

								}
							}
						});

		// Rows follow the order of settingTitles, which must match the positions the click
		// listener and getView handle.
		SettingItemAdapter adapter = new SettingItemAdapter(getActivity());
		for (int i = 0; i < settingTitles.length; i++) {
			adapter.add(new SettingItem(getString(settingTitles[i])));
		}
		settingList.setAdapter(adapter);
	}

	final class SettingItemAdapter extends ArrayAdapter<SettingItem> {

		public SettingItemAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.offline_list_row, null);
			}

			SettingItem item = getItem(position);
			TextView textViewTitle = (TextView) convertView
					.findViewById(R.id.textTitle);
			textViewTitle.setText(item.title);
			SlipButton slipButton = (SlipButton) convertView
					.findViewById(R.id.slipButton);
			// the cache-clearing row has no switch
			if (position == 1) {
				slipButton.setVisibility(View.INVISIBLE);
			} else {
				slipButton.setVisibility(View.VISIBLE);
				// The switch starts off when the preference has never been written.
				boolean isOn = prefs.getBoolean("wifi", false);
				slipButton.setCheck(isOn);
				slipButton
						.setOnChangedListener(new com.huawei.hwebgappstore.custom.SlipButton.OnChangedListener() {
							@Override
							public void onChanged(boolean checkState) {

								Editor editor = prefs.edit();
								editor.putBoolean("wifi", checkState);
								// commit writes the change synchronously.
								editor.commit();
							}
						});
			}
			return convertView;
		}
	}

	private final class SettingItem {
		public String title;

		public SettingItem(String title) {
			this.title = title;
		}
	}
	
	/**
	 * Deletes every file and subfolder under root but not root itself when it is a directory; a
	 * file passed as root is deleted. Each child directory is first emptied by the recursive call
	 * and then deleted by the parent's loop, and failed deletions are ignored.
	 */
	public static void deleteRecursively(File root) { 
		if (root.isDirectory()) { 
			for(File child : root.listFiles()) {
				deleteRecursively(child);
				child.delete();
			}
			} else {
				root.delete(); 
			}
		}
}
