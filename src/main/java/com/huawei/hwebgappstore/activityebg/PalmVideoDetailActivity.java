/*
 * Shows the detail page for one video. It fills the title, date, description and a 16:9 cover
 * image from intent extras, and fetches praise and review counts and blue-web data for the
 * document named by the "dDocName" extra. onCreate starts PraiseReviewTask and BlueWebTask with
 * that name, builds the satellite menu items and wires listeners. EBGBaseActivity.onCreate runs
 * only partway through, after the views are found. onActivityResult handles request code 1026:
 * result 2024 rereads the token after a login, and 2032 reloads the counts. PraiseActionTask sends
 * a praise; on success it disables the praise area and reruns PraiseReviewTask for the same
 * document.
 */
package com.huawei.hwebgappstore.activityebg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.jsonbean.BlueWebResponseBean;
import com.huawei.hwebgappstore.jsonbean.PraiseReviewResponseBean;
import com.huawei.hwebgappstore.pullbasic.PullToRefreshListView;
import com.huawei.hwebgappstore.sat.RayLayout;
import com.huawei.hwebgappstore.sat.SatelliteMenu;
import com.huawei.hwebgappstore.util.MenuHelper;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 视频内容详情的Activity
 * 
 * 
 */
public class PalmVideoDetailActivity extends EBGBaseActivity {

	/** 菜单控件 */
	SatelliteMenu satelliteMenu;
	/**
	 * Holds the menu item ImageViews added by addMenuItems; resetMenuItems clears their
	 * animations.
	 */
	RayLayout rayLayout;

	// 备用的菜单图标
	static final int[] menuIconsAlt = { R.drawable.ic_5,
			R.drawable.composer_music, R.drawable.composer_place,
			R.drawable.composer_sleep };

	// 菜单图标
	private static final int[] menuIcons = { R.drawable.composer_camera,
			R.drawable.composer_music, R.drawable.composer_place,
			R.drawable.composer_sleep };
	/** 返回按钮 */
	ImageView backButton;
	/** 分享按钮 */
	ImageView shareButton;
	/** 标题View */
	TextView titleView6;
	/**
	 * praiseView and reviewView show the counts returned by PraiseReviewTask.
	 */
	TextView praiseView;
	TextView reviewView;

	// 时间View
	TextView timeView;

	/**
	 * Shows the "xComments" extra.
	 */
	TextView commentsView;
	/** 内容标题View */
	TextView titleTextView;
	/** 视频图片 */
	ImageView videoImage;

	/** 提示图标 */
	ImageView tipImage;
	// 列表控件
	PullToRefreshListView listView;

	/** 视频URL */
	String videoUrl;
	/** 分享界面分享标题 */
	String shareTitle;
	/** 分享的内容图片 */
	String imageUrl;
	/** 屏幕宽度 */
	int screenWidth;

	/** 赞、评论布局 */
	LinearLayout praiseLayout, reviewLayout;
	
	/** 传递过来的标题内容 */
	String docTitle;
	
	/**
	 * Creation date taken from the "dInDate" extra and shown in timeView.
	 */
	String inDate;
	/** 页面中需要展示的文档名称 */
	String dDocName;
	
	/** 分享控制器 */
	final UMSocialService socialService = UMServiceFactory.getUMSocialService(
			"http://share.example/shareredirect.php?url=http://www.sina.com.cn&title=test",
			RequestType.SOCIAL);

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
		// Request code 1026 is also the value given to MenuHelper.initSatelliteMenu. The token is
		// reread from preferences only when the result is 2024 and the "login" extra equals "ok";
		// this branch dereferences data, so it needs a non-null Intent.
		if (requestCode == 1026
				&& resultCode == 2024) {
			if ("ok".equals(data.getStringExtra("login"))) {
				userToken = systemPrefs.getString("usertoken", "");
			}
		}
		
		// Result 2032 refetches the praise and review counts for the same document.
		if (requestCode == 1026
				&& resultCode == 2032) {
			// 获取服务器数据
			new PraiseReviewTask().execute(new String[] { dDocName });
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Activity运行时首先进入本函数。
	 * 
	 * @param savedInstanceState
	 *            运行状态字
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set, views are looked up and listeners attached before
		// EBGBaseActivity.onCreate runs further down.
		setContentView(R.layout.ebg_palmvideo_detail);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);

		// 检索屏幕大小
		DisplayMetrics metric = new DisplayMetrics();
		// Only the width in pixels is used; it sizes the cover image.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// 屏幕宽度（像素）
		screenWidth = metric.widthPixels;

		backButton = (ImageView) findViewById(R.id.left);
		shareButton = (ImageView) findViewById(R.id.right);
		listView = (PullToRefreshListView) this.findViewById(R.id.pull_list);
		satelliteMenu = (SatelliteMenu) findViewById(R.id.menu112);
		titleView6 = (TextView) findViewById(R.id.detail_title);
		titleView6.setText(getString(R.string.video_detail));

		// 视频图片
		videoImage = (ImageView) findViewById(R.id.video_image);

		// 提示图标
		tipImage = (ImageView) findViewById(R.id.tip_image);
		
		praiseLayout = (LinearLayout) findViewById(R.id.praiseLinearLayout);
		reviewLayout = (LinearLayout) findViewById(R.id.reviewLinearLayout);
		
		praiseView = (TextView) findViewById(R.id.praise_tv);
		reviewView = (TextView) findViewById(R.id.review_tv);
		
		// 获取服务器数据
		if(getIntent() != null) {
			// 获取dDocName
			dDocName= getIntent().getStringExtra("dDocName");
		}
		
		// 获取服务器数据
		new PraiseReviewTask().execute(new String[] { dDocName });
		// 蓝网页
		new BlueWebTask().execute(new String[] { dDocName });
		
		// 图片宽度为屏幕宽度减30，高度按16:9计算
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				screenWidth - 30, (screenWidth - 30) / 16 * 9);
		// The size set just above is width screenWidth - 30 and height (screenWidth - 30) / 16 *
		// 9, with integer division first. For 1080 pixels this gives 1050 by 585, slightly less
		// than an exact 16:9 height of about 590. The 15-pixel left and right margins add up to
		// the 30 pixels subtracted.
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		lp.setMargins(15, 10, 15, 10);
		videoImage.setLayoutParams(lp);

		titleTextView = (TextView) findViewById(R.id.textTitle);
		 timeView = (TextView) findViewById(R.id.textTime);
		commentsView = (TextView) findViewById(R.id.textTitle1);
		rayLayout = (RayLayout) findViewById(R.id.item_layout);
		// Turning off child clipping lets menu items draw past the layout's bounds, for example
		// while scaled to twice their size.
		rayLayout.setClipChildren(false);

		// SatelliteMenu
		MenuHelper.initSatelliteMenu(this, satelliteMenu,
				1026, 2026);
		backButton.setOnClickListener(new PalmVideoBackClickListener(this));

		shareButton.setOnClickListener(new PalmVideoShareClickListener(this));
		// 添加菜单项
		addMenuItems(menuIcons);
		// From here on the base class's setup has run, so code below can rely on what it sets up.
		super.onCreate(savedInstanceState);

		// 接收从前界面传来的intent信息
		if (getIntent() != null) {
			// WebURL
			String webURL = getIntent().getStringExtra("webURL");
			// dDocTitle
			docTitle = getIntent().getStringExtra("dDocTitle");
			
			// The same "imgUrl" extra is also stored in imageUrl, and "videoURL" is read into both
			// videoURL and videoUrl.
			String imgUrl = getIntent().getStringExtra("imgUrl");
			
			// 简单描述
			String xComments = getIntent().getStringExtra("xComments");
			
			// 创建的日期
			inDate = getIntent().getStringExtra("dInDate");

			// dID
			String dID = getIntent().getStringExtra("dID");
			// 视频的URL
			String videoURL = getIntent().getStringExtra("videoURL");
			// 分享标题
			shareTitle = getIntent().getStringExtra("dDocTitle");
			// 分享界面需要显示的图片
			imageUrl = getIntent().getStringExtra("imgUrl");
			
			videoUrl = getIntent().getStringExtra("videoURL");
			
			//时间
			timeView.setText(inDate);
			
			// 标题
			titleTextView.setText(docTitle);
			// 简单描述
			commentsView.setText(xComments);
			
			// 提示图标的点击监听
			tipImage.setOnClickListener(new VideoTipClickListener(this, videoURL));
			
			// Placeholders cover the loading, empty-URL and failure cases. The bitmap is cached in
			// memory and on disc, and RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub_new)
			.showImageForEmptyUri(R.drawable.ic_empty_new)
			.showImageOnFail(R.drawable.ic_error_new)
			.cacheInMemory(true).cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			// 加载并显示图片
			ImageLoader.getInstance()
					.displayImage(
							imgUrl,
							videoImage, options,
							new VideoImageLoadingListener(this),
							new VideoImageProgressListener(this));
		}
		
		// 点赞
		praiseLayout.setOnClickListener(new PraiseClickListener(this));
		
		// Review clicks go to ReviewClickListener with the activity.
		reviewLayout.setOnClickListener(new ReviewClickListener(this));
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

	/**
	 * 生成菜单项的缩放渐隐动画并设置到View上
	 * 
	 * @param view
	 *            目标View
	 * @param isClicked
	 *            为true时放大，否则缩小
	 * @param duration
	 *            动画时长
	 * @return 生成的动画
	 */
	static Animation createItemAnimation(View view, boolean isClicked, long duration) {
		// Scales from 1 to 2 when clicked and from 1 to 0 otherwise, around the view's centre,
		// while fading to transparent. fillAfter keeps the final state, so resetMenuItems must
		// clear it before the items are seen again.
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(new ScaleAnimation(1.0f, isClicked ? 2.0f : 0.0f,
				1.0f, isClicked ? 2.0f : 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		animationSet.setFillAfter(true);
		view.setAnimation(animationSet);
		return animationSet;
	}

	/**
	 * 清除所有菜单项的动画并收起菜单
	 * 
	 * @param activity
	 *            所属的Activity
	 */
	static void resetMenuItems(PalmVideoDetailActivity activity) {
		// Each child's animation is cleared to drop the kept end state, then switchState(false) is
		// called on the layout.
		int childCount = activity.rayLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			activity.rayLayout.getChildAt(i).clearAnimation();
		}
		activity.rayLayout.switchState(false);
	}

	/**
	 * 添加按键菜单
	 * 
	 * @param drawableRes
	 *            图标的资源ID
	 */
	final void addMenuItems(int[] drawableRes) {
		// One ImageView is added per icon, and index i goes to MenuItemClickAction, so a click is
		// told apart by position; menuIcons gives indexes 0 to 3.
		int length = drawableRes.length;
		for (int i = 0; i < length; i++) {
			ImageView iv = new ImageView(this);
			iv.setImageResource(drawableRes[i]);
			final MenuItemClickAction item = new MenuItemClickAction(this, i);
			rayLayout.addView(iv);
			iv.setOnClickListener(new MenuItemClickListener(this, item));

		}
	}
	
	/**
	 * 获取点赞数和评论数的任务
	 */
	private final class PraiseReviewTask extends AsyncTask {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// The cast works because the caller passes a String[], which arrives as the same
			// array.
			return loadPraiseReview((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			PraiseReviewResponseBean res = (PraiseReviewResponseBean) result;
			// Only a non-null response with status "1" updates the two counts; otherwise the old
			// text stays.
			if (res != null && res.getStatus().equals("1")) {
				
				praiseView.setText(res.getData().getPraisecount());
				reviewView.setText(res.getData().getReviewcount());
			}
			super.onPostExecute(result);
		}

		/**
		 * 后台加载点赞数和评论数
		 * 
		 * @return 加载结果，失败时为null
		 */
		private PraiseReviewResponseBean loadPraiseReview(String... params) {

			PraiseReviewResponseBean praiseReviewBean = null;
			try {
				ApiClient uc = new ApiClient();
				// The string resource R.string.lang is sent as the language parameter.
				praiseReviewBean = uc.getPraiseReview(params[0], getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return praiseReviewBean;
		}
	}

	/**
	 * 执行点赞操作 单个，不能判断是否已经点赞过
	 */
	final class PraiseActionTask extends AsyncTask {
		// 记录传进来的值
		String docName;
		
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * 执行点赞操作
		 * 
		 * @param params
		 *            文档名称等参数
		 * @return 执行结果
		 */
		@Override
		protected final Object doInBackground(Object... params) {
			return submitPraise((String[]) params);
		}

		/**
		 * 处理执行结果
		 * 
		 * @param result
		 *            执行结果
		 */
		@Override
		protected final void onPostExecute(Object result) {
			BlueWebResponseBean res = (BlueWebResponseBean) result;
			// On status "1" the server's message is shown, the praise area is disabled for this
			// screen, and the counts are fetched again.
			if (res != null && res.getStatus().equals("1")) {
				
				ToastUtil.show(PalmVideoDetailActivity.this, res.getErrormsg());
				praiseLayout.setEnabled(false);
				
				// 重新调用
				new PraiseReviewTask().execute(new String[] { docName });
			} 
			super.onPostExecute(result);

		}

		/**
		 * 实际提交点赞请求到服务器
		 * 
		 * @param params
		 *            文档名称等参数
		 * @return 服务器返回结果，失败时为null
		 */
		private BlueWebResponseBean submitPraise(String... params) {

			BlueWebResponseBean praiseBean = null;
			try {
				// AsyncTask makes values set in doInBackground visible in onPostExecute, so
				// docName is ready there. params[1] is passed through as the second argument.
				docName = params[0];
				ApiClient uc = new ApiClient();
				praiseBean = uc.praise(params[0], params[1], getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return praiseBean;
		}

	}
	
	/**
	 * 蓝网页任务
	 */
	private final class BlueWebTask extends AsyncTask {
		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final Object doInBackground(Object... params) {
			// The cast works because the caller passes a String[], which arrives as the same
			// array.
			return loadBlueWeb((String[]) params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			BlueWebResponseBean res = (BlueWebResponseBean) result;
			super.onPostExecute(res);
		}

		/**
		 * 后台加载蓝网页数据
		 * 
		 * @return 加载结果，失败时为null
		 */
		private BlueWebResponseBean loadBlueWeb(String... params) {

			BlueWebResponseBean blueWebBean = null;
			try {
				ApiClient uc = new ApiClient();
				// Sends the fixed platform "android", then the stored device UUID and user token,
				// each "" when unset, with the document name between them.
				blueWebBean = uc.getBlueWeb("android",
						systemPrefs.getString("deviceUuid", ""), params[0], systemPrefs.getString("usertoken", ""));
			} catch (Exception e) {
				// Any exception leaves the result null.
				e.printStackTrace();
			}
			return blueWebBean;
		}
	}
}
