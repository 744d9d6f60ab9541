/*
 * Shows one video item on a tablet screen: it fills the title, date, comment text and thumbnail
 * from the launching intent, sizes the thumbnail to a 16:9 box across the screen width, and
 * attaches click listeners for back, share, favorite, praise, review and write actions. Background
 * AsyncTasks fetch the praise and review counts, the detail record and the favorite status through
 * ApiClient, then update views on the main thread. The document name docName2 is the key shared by
 * the praise, review and detail calls, and the user token in prefs goes with the favorite and
 * detail requests. onActivityResult refreshes the token or counts when another screen returns, and
 * a ray menu of composer icons is built here, with static helpers that animate its items out and
 * reset them.
 */
package com.huawei.hwebgappstore.activityebgPad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.huawei.hwebgappstore.sat.RayLayout;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMFacebookHandler;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

//视频
public class PalmVideoDetailActivityPad extends EBGBaseActivityPad {
	private ViewGroup rootView;
	private TextView titleView;
	private ImageView leftButton;// 左上角
	ImageView rightButton;
    ImageView okButton;
	private ImageView shareButton;
    private ImageView writeButton; // 右上角
	/** item 图标 **/
	private static final int composerIcons[] = { R.drawable.composer_music, R.drawable.composer_place,
			R.drawable.composer_sleep };
	private static final int fallbackIcons[] = { R.drawable.composer_music, R.drawable.composer_place,
			R.drawable.composer_sleep };
	RayLayout rayLayout;
	private ImageView videoImage;
	private ImageView tipImage;
	/**
	 * Document name taken from the intent; it is null when the intent lacks the dDocName extra,
	 * and every praise, review and detail request sends it as is.
	 */
	String docName2;
	String shareTitle;
	String imageUrl;
	/**
	 * Video address from the intent; the favorite-status lookup in onCreate is keyed by this
	 * value, not by docName2.
	 */
	String videoUrl;
	String inDate;

	private TextView titleText;
	private TextView timeText;
	private TextView commentText;

	private LinearLayout praiseLayout;
	private LinearLayout reviewLayout;
	private TextView praiseCountText;
	private TextView reviewCountText2;

	private LinearLayout sayLayout;
	private String docTitle;
	/**
	 * Screen width in pixels, read once in onCreate and used only to size the thumbnail.
	 */
	private int screenWidth;
	UMFacebookHandler facebookHandler = null;
	/**
	 * Created while the field initializers run, so it exists before onCreate.
	 */
	UMSocialService socialService = UMServiceFactory.getUMSocialService(
            "http://portal.example/shareredirect.php?url=http://www.sina.com.cn&title=test", RequestType.SOCIAL);


	/**
	 * Request code 1026 covers two returns: result 2024 with login "ok" rereads the stored token,
	 * and result 2032 refetches praise and review counts. Request 201 with result 211 starts
	 * RefreshReviewsTask with the strings "211" and "false", since arg1 is turned into text.
	 */
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {// 接收回传参数
		if ((arg0 == 1026) && (arg1 == 2024) && "ok".equals(arg2.getStringExtra("login"))) {
			userToken = prefs.getString("usertoken", "");
		}
		if ((arg0 == 1026) && (arg1 == 2032)) {
			new PraiseReviewTask().execute(new String[] { docName2 });
		}
        if ((arg0 == 201) && (arg1 == 211)) {
            ( new RefreshReviewsTask()).execute(new String[] { arg1 + "", "false" });
        }
		super.onActivityResult(arg0, arg1, arg2);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		rootView = (ViewGroup) this.getLayoutInflater().inflate(R.layout.ebg_palmvideo_detail_pad, null);
		// The layout goes into the menu drawer here, so every findViewById call below must come
		// after this line to find its view.
		menuDrawer.setContentView(rootView);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;

		leftButton = (ImageView) this.findViewById(R.id.left);// 获取左上角按钮
		rightButton = (ImageView) this.findViewById(R.id.right);// 获取右上角收藏按钮
        okButton = (ImageView) this.findViewById(R.id.rightok);// 已收藏按钮
		shareButton = (ImageView) this.findViewById(R.id.rightshare);// 获取右上角分享按钮
        writeButton = (ImageView) this.findViewById(R.id.write_img); // 获取右上角写的按钮
		sayLayout = (LinearLayout) this.findViewById(R.id.sayLayout); // 点击“写”按钮进行跳转写评论,获取写评论布局

		titleView = (TextView) findViewById(R.id.detail_title);// 获取页面标题
		titleView.setText(getString(R.string.video_detail));
		videoImage = (ImageView) findViewById(R.id.video_image);
		tipImage = (ImageView) findViewById(R.id.tip_image);

		praiseLayout = (LinearLayout) this.findViewById(R.id.praiseLinearLayout);
		reviewLayout = (LinearLayout) this.findViewById(R.id.reviewLinearLayout);

		praiseCountText = (TextView) this.findViewById(R.id.praise_tv);
		reviewCountText2 = (TextView) this.findViewById(R.id.review_tv);

		titleText = (TextView) this.findViewById(R.id.textTitle);
		timeText = (TextView) this.findViewById(R.id.textTime);
		commentText = (TextView) this.findViewById(R.id.textTitle1);

		// 获取activity传递过来的文档参数
		if (getIntent() != null) {
			// imgUrl and videoURL are each read twice: once into locals used right away for the
			// thumbnail and the tip click, and again into fields for later use.
			docName2 = getIntent().getStringExtra("dDocName");
			getIntent().getStringExtra("webURL");
			docTitle = getIntent().getStringExtra("dDocTitle");
			String image2 = getIntent().getStringExtra("imgUrl");
			String title2 = getIntent().getStringExtra("xComments");
			inDate = getIntent().getStringExtra("dInDate");
			getIntent().getStringExtra("dID");
			String videoURL = getIntent().getStringExtra("videoURL");
			shareTitle = getIntent().getStringExtra("dDocTitle");
			imageUrl = getIntent().getStringExtra("imgUrl");
			videoUrl = getIntent().getStringExtra("videoURL");

			timeText.setText(inDate);
			titleText.setText(docTitle);
			commentText.setText(title2);
			// Tapping the tip icon hands the video address from the intent to TipClickListener.
			tipImage.setOnClickListener(new TipClickListener(PalmVideoDetailActivityPad.this, videoURL));

			// RGB_565 uses two bytes per pixel instead of four. The stub, empty and error
			// drawables cover a load in progress, a null or empty URL and a failed load.
			DisplayImageOptions fileoptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub_new).showImageForEmptyUri(R.drawable.ic_empty_new)
					.showImageOnFail(R.drawable.ic_error_new).cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoader.getInstance().displayImage(image2, videoImage, fileoptions);
		}

		// Both requests start before the layout is sized and run in parallel; each sends docName2,
		// so a missing extra sends null.
		new PraiseReviewTask().execute(new String[] { docName2 });
		new DetailTask().execute(new String[] { docName2 });

		// The height is integer math done left to right: with screenWidth 1280 the width is 1250,
		// and 1250 / 16 = 78, times 9 gives 702 rather than 703.125. The 30 pixels removed match
		// the 15-pixel left and right margins.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(screenWidth - 30, (screenWidth - 30) / 16 * 9);
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.setMargins(15, 10, 15, 10);
		videoImage.setLayoutParams(params);

		rayLayout = (RayLayout) rootView.findViewById(R.id.item_layout);
		rayLayout.setClipChildren(false);

		leftButton.setOnClickListener(new LeftClickListener(PalmVideoDetailActivityPad.this));

		// 添加图片
		addImageViews(composerIcons);

		// The status is fetched off the main thread. Any exception leaves both the favorite and
		// already-favorited buttons in whatever state the layout gives them.
		new AsyncTask<String, Integer, String>() {
			@Override
			protected String doInBackground(String... params) {
				try {
					// params[0] is videoUrl and params[1] is the stored token, or an empty string
					// if none is stored, as passed to execute below.
					return new ApiClient().getFavoriteStatus(params[0], params[1]);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String favoriteStatus) {
				if (favoriteStatus == null) {
					return;
				}
				// Only the exact string "1" counts as already favorited and shows okButton; any
				// other non-null reply shows the favorite button instead.
				if ("1".equals(favoriteStatus)) {
					rightButton.setVisibility(View.GONE);
					okButton.setVisibility(View.VISIBLE);
				} else {
					rightButton.setVisibility(View.VISIBLE);
					okButton.setVisibility(View.GONE);
				}
			}
		}.execute(videoUrl, prefs.getString("usertoken", ""));

        shareButton.setOnClickListener(new ShareClickListener(PalmVideoDetailActivityPad.this));
		sayLayout.setOnClickListener(new SayClickListener(PalmVideoDetailActivityPad.this));

		rightButton.setOnClickListener(new RightClickListener(PalmVideoDetailActivityPad.this));
		praiseLayout.setOnClickListener(new PraiseClickListener(PalmVideoDetailActivityPad.this));
		reviewLayout.setOnClickListener(new ReviewClickListener(PalmVideoDetailActivityPad.this));

	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.finish();
			// The reverse slide runs after finish, and the key is still passed on to the
			// superclass.
			this.overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 菜单项消失时的缩放渐隐动画
	static Animation createItemDisappearAnimation(View view, boolean isClicked, long duration) {
		AnimationSet animationSet = new AnimationSet(true);
		// The tapped item grows to twice its size while the others shrink to nothing, all scaled
		// around their centers as they fade out.
		animationSet.addAnimation(new ScaleAnimation(1.0f, isClicked ? 2.0f : 0.0f, 1.0f, isClicked ? 2.0f : 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
		animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		// With fill-after, each item holds its last faded frame until its animation is cleared.
		animationSet.setFillAfter(true);
		view.setAnimation(animationSet);
		return animationSet;
	}

	// 清除菜单项动画并切换菜单状态
	static void itemDidDisappear(PalmVideoDetailActivityPad activity) {
		// Clearing every child first drops the held fade frames, and then the menu is switched to
		// its closed state.
		int childCount = activity.rayLayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			activity.rayLayout.getChildAt(i).clearAnimation();
		}
		activity.rayLayout.switchState(false);
	}

	private void addImageViews(final int resIds[]) {
		final int length = resIds.length;

		// 添加图片
		for (int i = 0; i < length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(resIds[i]);
			// Each ImageItem gets the icon's index i, which matches its place among the rayLayout
			// children since views are added in array order.
			final ImageItem rotation = new ImageItem(this, i);
			rayLayout.addView(imageView);

			imageView.setOnClickListener(new ImageClickListener(PalmVideoDetailActivityPad.this, rotation));
		}
	}

	/**
	 * 点赞数、评论数异步任务
	 */
	private final class PraiseReviewTask extends AsyncTask<String, Integer, PraiseReviewResponseBean> {
        @Override
        protected final PraiseReviewResponseBean doInBackground(String... params) {
            return fetchPraiseReview(params);
        }

        /**
         * Any exception, network or parsing, is printed and leaves the result null, so
         * onPostExecute leaves the counts as they are.
         */
        private PraiseReviewResponseBean fetchPraiseReview(String... params) {
            ApiClient apiClient;
            PraiseReviewResponseBean responseBean = null;
            try {
                apiClient = new ApiClient();
                responseBean = apiClient.getPraiseReview(params[0], getString(R.string.lang));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBean;
        }

        @Override
		protected final void onPostExecute(final PraiseReviewResponseBean responseBean) {
			// Counts are written only when the reply status is "1"; other statuses leave the old
			// text on screen.
			if (responseBean != null && responseBean.getStatus().equals("1")) {
				praiseCountText.setText(responseBean.getData().getPraisecount());
				reviewCountText2.setText(responseBean.getData().getReviewcount());
            }
            super.onPostExecute(responseBean);
        }

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * 点赞
	 */
	final class PraiseTask extends AsyncTask<String, Integer, BlueWebResponseBean> {
		/**
		 * Set on the worker thread from params[0] so onPostExecute can refresh the counts for the
		 * same document.
		 */
		String praisedDocName;

        @Override
        protected final BlueWebResponseBean doInBackground(String... params) {
            return submitPraise(params);
        }

        private BlueWebResponseBean submitPraise(String... params) {
            BlueWebResponseBean responseBean = null;
            try {
                praisedDocName = params[0];
                ApiClient apiClient = new ApiClient();
                // params[0] is the document name; params[1] is passed through as the second
                // argument unchanged.
                responseBean = apiClient.praise(
                        params[0], params[1], getString(R.string.lang));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBean;
        }

        @Override
		protected final void onPostExecute(final BlueWebResponseBean responseBean) {
			// On status "1" the message from the reply is shown, the praise area is disabled so it
			// can't be tapped again, and the counts are fetched again.
			if (responseBean != null && responseBean.getStatus().equals("1")) {
				ToastUtil.showToast(PalmVideoDetailActivityPad.this, responseBean.getErrormsg());
				praiseLayout.setEnabled(false);
				new PraiseReviewTask().execute(new String[] { praisedDocName });
            }
            super.onPostExecute(responseBean);
        }

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * detail异步任务
	 */
	private final class DetailTask extends AsyncTask<String, Integer, BlueWebResponseBean> {
        @Override
        protected final BlueWebResponseBean doInBackground(String... params) {
            return fetchDetail(params);
        }

        private BlueWebResponseBean fetchDetail(String... params) {
            BlueWebResponseBean responseBean = null;
            try {
                ApiClient apiClient = new ApiClient();
                // The platform is always "android"; a missing device UUID or token in prefs is
                // sent as an empty string.
                responseBean = apiClient.getDetail("android",
                        prefs.getString("deviceUuid", ""), params[0],
                        prefs.getString("usertoken", ""));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseBean;
        }

        @Override
		protected final void onPostExecute(final BlueWebResponseBean responseBean) {
            super.onPostExecute(responseBean);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
}
