/*
 * Shows the offline-reading settings as a fixed list with one row per entry in titleIds. In that
 * list, the first row has a switch bound to the "wifi" preference and the second row has no
 * switch. onCreate fills OfflineAdapter with one OfflineItem per title in array order, turns
 * pulling off and wires the back and item-click listeners, and getView relies on that order.
 * deleteRecursive is a static helper that walks a directory tree depth-first and deletes what it
 * finds.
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
import com.huawei.hwebgappstore.custom.SlipButton;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;

import java.io.File;

/**
 * 离线阅读设置Activity
 * 
 * 
 */
public class OfflineSettingActivity extends EBGBaseActivity {
	// 列表控件
	PullToRefreshListView listView;

	// 标题数据
	int[] titleIds = { R.string.wifi_auto_download, R.string.clear_local_cache };

	/** 返回按钮 */
	private ImageView backButton;

	/**
	 * 离线设置列表项数据
	 */
	private final class OfflineItem {
		/**
		 * Title 数据
		 */
		public String title;

		/**
		 * 构造函数
		 * 
		 * @param title
		 *            标题
		 */
		public OfflineItem(String title) {
			this.title = title;
		}
	}

	/**
	 * 离线阅读设置列表的ArrayAdapter类
	 */
	final class OfflineAdapter extends ArrayAdapter<OfflineItem> {
		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文对象环境
		 */
		public OfflineAdapter(Context context) {
			// The resource id 0 is never used for inflation, because getView inflates
			// offline_list_row itself.
			super(context, 0);
		}

		/**
		 * 获取显示的View
		 * 
		 * @param position
		 *            位置
		 * @param convertView
		 *            转换View
		 * @param parent
		 *            父View
		 * @return 显示的View
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			View view = null;
			// 获取Item的信息
			OfflineItem offlineItem = getItem(position);

			// A recycled row is reused when one is offered; otherwise a new row is inflated.
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.offline_list_row, null);
			} else {
				view = convertView;
			}
			// 标题信息
			TextView titleView = (TextView) view.findViewById(R.id.textTitle);
			titleView.setText(offlineItem.title);
			// 滑块控件
			SlipButton slipButton = (SlipButton) view
					.findViewById(R.id.slipButton);
			// Position 1 is the second title, the clear-cache row. INVISIBLE hides its switch but
			// keeps its space, so both rows line up.
			if (position == 1) {
				slipButton.setVisibility(View.INVISIBLE);
			} else {
				// The switch shows the saved "wifi" preference, false when unset, each time the
				// row is drawn, and a new WifiSwitchListener is attached every time.
				slipButton.setVisibility(View.VISIBLE);

				// 设置 滑块的状态
				slipButton.setCheck(systemPrefs.getBoolean("wifi", false));
				// 监听滑块的改变
				slipButton.setOnChangedListener(new WifiSwitchListener(
						this));
			}
			return view;
		}
	}

	/**
	 * 响应Activity执行结果
	 * 
	 * @param requestCode
	 *            请求码
	 * @param resultCode
	 *            响应码
	 * @param data
	 *            Intent 数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化 开始时的处理
	 * 
	 * @param savedInstanceState
	 *            运行状态字
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebg_setting_listlayout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		backButton = (ImageView) findViewById(R.id.left);

		listView = (PullToRefreshListView) this.findViewById(R.id.pull_list);
		titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(R.string.offline_read_setting);

		backButton.setOnClickListener(new OfflineBackClickListener(this));

		// With DISABLED the pull-to-refresh list behaves as a plain list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnItemClickListener(new OfflineItemClickListener(this));
		OfflineAdapter adapter = new OfflineAdapter(this);

		// 设置标题 内容
		for (int i = 0; i < titleIds.length; i++) {
			// Items are added in titleIds order, so index 0 is the Wi-Fi row and index 1 the cache
			// row, matching the position check in getView.
			adapter.add(new OfflineItem(getString(titleIds[i])));
		}
		listView.setAdapter(adapter);
	}

	/**包括文件夹和文件的删除*/
        static public void deleteRecursive(File fileOrDirectory) {

            // For a directory each child is emptied recursively and then deleted, and the
            // directory passed in is kept. For example, for a/b/c.txt: c.txt is deleted inside the
            // call for c.txt, delete on it runs again in b's loop, and b is deleted in a's loop.
            if (fileOrDirectory.isDirectory())

                for (File child : fileOrDirectory.listFiles()) { 
                    
                     deleteRecursive(child);

                     child.delete();
                     
                }

            else {
            	
                // A plain file is deleted directly; the boolean result of delete is ignored.
                fileOrDirectory.delete();
                
            }

        }

	/**
	 * 结束处理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Activity重新启动时的专用处理函数.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Activity重新激活时的处理.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 状态保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 按键处理
	 * 
	 * @param keyCode
	 *            键的编号
	 * @param event
	 *            键的事件
	 * @return 按键事件是否处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes with the reverse slide animation, then also passes the event on to
		// the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
