/*
 * Shows the signed-in user's messages in a list that is set to pull only from its end, and appends
 * each page of results that loads. onCreate inflates the layout, hands the activity to separate
 * listener classes, and starts LoadMyInfoTask with page 1 and the user token, but only when a
 * non-empty token is present. A successful load appends the page's MessageInfoBean items to
 * messages and the same number of false entries to selectedFlags, so the two lists stay
 * index-aligned. It then increments pageIndex. MessageAdapter keeps no items of its own: it reads
 * messages directly and draws each row in edit or normal form according to editMode.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.MessageInfoBean;
import com.huawei.hwebgappstore.jsonbean.MyInfoBean;
import com.huawei.hwebgappstore.jsonbean.ResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshBase;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 * 
 */
public class MyInfoActivity extends EBGBaseActivity {
	/** 消息 列表控件 */
	PullToRefreshListView messageList;
	/** 数据 客户端 */
	ApiClient dataClient = new ApiClient();
	/** 包含的消息内容 */
	List<MessageInfoBean> messages = new ArrayList<MessageInfoBean>();
	/** 选择标志列表 */
	List<Boolean> selectedFlags = new ArrayList<Boolean>();
	/** 消息数据 适配器 */
	MessageAdapter adapter;
	/** 包含的信息内容 */
	private MyInfoBean infoBean;
	/** 实际的根视图 */
	private ViewGroup rootView = null;
	/** 编辑的按钮 */
	TextView editLabel;
	/** 编辑状态 */
	boolean editMode = false;
	/** 请求的页码 */
	int pageIndex = 1;

	/**
	 * 返回数据处理
	 * @param requestCode 请求码
	 * @param resultCode 结果码
	 * @param data 结果数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化 开始时的处理
	 * 
	 * @param savedInstanceState
	 *            存储的状态
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root view is inflated without a parent and kept in rootView before it becomes the
		// content view.
		LayoutInflater inflater = getLayoutInflater();
		rootView = (ViewGroup) inflater.inflate(
				R.layout.ebg_favorite_listlayout, null);
		setContentView(rootView);
		// 设置Activity切出效果
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		// backButton and titleView are not declared in this class, so these assignments fill
		// fields inherited from EBGBaseActivity.
		backButton = (ImageView) findViewById(R.id.left);
		messageList = (PullToRefreshListView) findViewById(R.id.pull_list);

		editLabel = (TextView) findViewById(R.id.right);
		editLabel.setText(getString(R.string.edit_it));
		titleView = (TextView) findViewById(R.id.detail_title);
		titleView.setText(getString(R.string.mymessage));
		// 设置下拉刷新相关的属性
		messageList.setScrollingWhileRefreshingEnabled(true);
		// With PULL_FROM_END only a pull past the bottom of the list starts a refresh; the next
		// three lines set the labels shown while pulling, on release and while loading.
		messageList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		messageList.getLoadingLayout(true, true).setPullLabel(getString(R.string.continue_downpull));
		messageList.getLoadingLayout(true, true).setReleaseLabel(getString(R.string.release_downpull));
		messageList.getLoadingLayout(true, true).setRefreshingLabel(getString(R.string.loading_downpull));

		// The adapter counts and draws straight from messages, so every change to messages must be
		// followed by notifyDataSetChanged.
		adapter = new MessageAdapter(this);
		messageList.setAdapter(adapter);

		// Each listener is given the activity, so it can reach the package-private fields such as
		// messages, selectedFlags, editMode and pageIndex.
		messageList.setOnItemClickListener(new MyInfoItemClickListener(this));
		messageList.setOnLongClickListener(new MyInfoLongClickListener(this));
		messageList.setOnRefreshListener(new MyInfoRefreshListener(this));

		editLabel.setOnClickListener(new MyInfoEditClickListener(this));

		backButton.setOnClickListener(new MyInfoBackClickListener(this));
		
		// 如果是登录状态
		if(userToken != null && !"".equals(userToken)) {
			// 先获取消息相关数据
			String[] reqString = new String[2];
			// Element 0 is the page number as a string and element 1 the token; loadInfo reads
			// them in this order when calling getMyInfo.
			reqString[0] = pageIndex + "";
			reqString[1] = userToken;
			new LoadMyInfoTask().execute(reqString);
		}
		
	}

	/**
	 * 销毁的处理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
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
		// The back key finishes with the reverse slide animation, but still returns the base class
		// result, so default key handling also runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重启动的处理
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 重新激活的处理
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 状态保存
	 * 
	 * @param outState
	 *            外部状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 加载消息 任务 执行
	 */
	final class LoadMyInfoTask extends AsyncTask {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// The cast succeeds because execute received a String[], which the raw Object...
			// varargs passes through as the same array rather than wrapping it.
			return loadInfo((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			// A null result means getMyInfo threw; loadInfo catches the exception and returns
			// null.
			MyInfoBean res = (MyInfoBean) result;
			if (res != null) {
				// For example, a page of 10 messages adds 10 items and 10 false flags, so
				// selectedFlags.get(i) still describes messages.get(i).
				messages.addAll(res.getData());
				for (int i = 0; i < res.getData().size(); i++) {
					selectedFlags.add(false);
				}
				adapter.notifyDataSetChanged();
				messageList.onRefreshComplete();
				// pageIndex advances only after a success, so a failed page is asked for again on
				// the next load; after page 1 loads, the next request asks for page 2.
				pageIndex++;
			} else {
				// On failure nothing is appended, and the pull is ended as on success.
				messageList.onRefreshComplete();
				Toast.makeText(MyInfoActivity.this,
						getString(R.string.data_acquirefail),
						Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}

		/**
		 * 后台加载消息数据
		 * 
		 * @return 消息数据，失败时为null
		 */
		private MyInfoBean loadInfo(String... params) {

			MyInfoBean myMsgInfoBean = null;
			try {
				// The result is also kept in infoBean; it is written from the background thread.
				infoBean = dataClient.getMyInfo(params[0], params[1]);
				myMsgInfoBean = infoBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myMsgInfoBean;
		}
	}

	/**
	 * 加载更多消息 任务 执行
	 */
	final class LoadMoreTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object... params) {
			return loadInfo((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			MyInfoBean res = (MyInfoBean) result;
			super.onPostExecute(result);
			if (res != null) {
				messages.addAll(res.getData());
				adapter.notifyDataSetChanged();
				messageList.onRefreshComplete();
				pageIndex++;

				for (int i = 0; i < res.getData().size(); i++) {
					selectedFlags.add(false);
				}
			} else {
				Toast.makeText(MyInfoActivity.this,
						getString(R.string.data_acquirefail),
						Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 后台加载消息数据
		 * 
		 * @return 消息数据，失败时为null
		 */
		private MyInfoBean loadInfo(String... params) {

			MyInfoBean myMsgInfoBean = null;
			try {
				infoBean = dataClient.getMyInfo(params[0], params[1]);
				myMsgInfoBean = infoBean;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return myMsgInfoBean;
		}
	}

	/**
	 * 消息 列表填充
	 */
	final class MessageAdapter extends ArrayAdapter<ResponseBean> {
		Context context;

		/**
		 * 构造函数
		 * 
		 * @param context
		 *            上下文关系
		 */
		public MessageAdapter(Context context) {
			super(context, 0);
			this.context = context;
		}

		/**
		 * 返回 列表的条数
		 * 
		 * @return 列表的条数
		 */
		@Override
		public final int getCount() {
			return messages.size();
		}

		/**
		 * 获取单元的ID 默认为Position
		 * 
		 * @param position
		 *            位置
		 * @return 生成的ID
		 */
		@Override
		public final long getItemId(int position) {
			// The id is just the row position, so ids change when rows are added or removed before
			// it.
			return position;
		}

		/**
		 * 获取显示的View
		 * 
		 * @param position
		 *            位置
		 * @return 显示的View
		 */
		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each row gets
			// fresh listeners tied to its current position.
			View view = null;
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.favorite_childlist_row, null);
			TextView titleViews = (TextView) view.findViewById(R.id.textIile);
			Button delete = (Button) view.findViewById(R.id.btn_right);
			// The delete listener is bound to this row's index in messages.
			delete.setOnClickListener(new MessageDeleteClickListener(this, position));
			final FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.frameLayout2);
			final ImageView rightImage = (ImageView) view.findViewById(R.id.image_right);
			// In edit mode the frame holding the delete control is shown and the right arrow is
			// hidden; in normal mode it is the other way round.
			if (editMode) {
				frameLayout.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);
			} else {
				frameLayout.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
			}
			
			titleViews.setText(messages.get(position).getMsgcontent());

			final ImageView readImage = (ImageView) view.findViewById(R.id.imageC);
			// The check listener gets the row position and this row's delete button.
			readImage.setOnClickListener(new MessageCheckClickListener(this, position, delete));

			return view;
		}

	}

}
