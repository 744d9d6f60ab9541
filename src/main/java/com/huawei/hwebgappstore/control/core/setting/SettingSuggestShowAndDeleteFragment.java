/*
 * Shows one image from a path list full screen under a top bar with back and delete buttons. The
 * bar slides up out of view 1000 ms after listeners are attached. The "position" and "imgList"
 * arguments choose the image; tapping it slides the bar in or out. Delete removes that path,
 * reports the shortened list and the value set through setSourceIndex to the registered listener,
 * then pops the screen, so setListener must be called before delete is used.
 */
package com.huawei.hwebgappstore.control.core.setting;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;

/**
 * 
 * 放大展示图片，支持删除、返回
 * 
 */
@SuppressLint("ValidFragment")
public class SettingSuggestShowAndDeleteFragment extends BaseSwipeBackFragment implements View.OnClickListener {
	private View rootView;
	private ImageView showDeleteImage;
	private ImageView backImage;
	private ImageView deleteImage;
	private int position;
	private ArrayList<String> list;
	private OnImageListChangedListener listener;
	/**
	 * Still true after the auto-hide, so the first tap on the image slides the bar back in; each
	 * later tap flips it.
	 */
	private boolean isShowBar = true;
	private Handler handler = new Handler();
	private RelativeLayout topBackDeleteLayout;
	/**
	 * Value echoed back to the listener alongside the changed list.
	 */
	private int source;

	public void setSourceIndex(int source) {
		this.source = source;
	}

	public void setListener(OnImageListChangedListener listener) {
		this.listener = listener;
	}

	public SettingSuggestShowAndDeleteFragment() {}

	public SettingSuggestShowAndDeleteFragment(SettingSuggestFragment settingSuggestFragment) {}

	@Override
	public void initView() {
		topBackDeleteLayout = (RelativeLayout) rootView.findViewById(R.id.top_back_delete);
		showDeleteImage = (ImageView) rootView.findViewById(R.id.show_delete_img);
		backImage = (ImageView) rootView.findViewById(R.id.top_back);
		deleteImage = (ImageView) rootView.findViewById(R.id.top_delete);
	}

	@Override
	public void initData() {
		// 获取传递来的参数
		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("position");
			list = bundle.getStringArrayList("imgList");
		}
		// Decodes the file straight into the view, then, for a non-empty path, also hands the path
		// to the image loader for the same view.
		String path = list.get(position);
		showDeleteImage.setImageBitmap(BitmapFactory.decodeFile(path));
		if (!"".equals(path)) {
			ImageLoaderFactory.createDefault().loadImage(getFragmentActivity(), showDeleteImage,
					path, 1, null);
		}
	}

	@Override
	public void initListener() {
		backImage.setOnClickListener(this);
		deleteImage.setOnClickListener(this);
		showDeleteImage.setOnClickListener(this);
		// 自动隐藏
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				slideOut();
			}
		}, 1000);

	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(
				R.layout.suggest_show_or_delete_fragment, null);
		return wrapContentView(rootView);
	}

	// 上滑隐藏
	private void slideOut() {
		// 动画集合
		AnimatorSet set = new AnimatorSet();
		// 移动属性
		float currentPositionY = topBackDeleteLayout.getTranslationY();
		// Moves the bar up by its full height from wherever it is now; with a height of 120 px it
		// ends at translationY -120 after 300 ms.
		int moveHeight = (topBackDeleteLayout.getHeight());
		ObjectAnimator animator = ObjectAnimator.ofFloat(topBackDeleteLayout,
				"translationY", currentPositionY, -moveHeight);
		// 设置动画时间
		set.setDuration(300);
		set.setInterpolator(new DecelerateInterpolator());
		// 播放动画
		set.play(animator);
		set.start();
	}

	// 下滑出现
	private void slideIn() {
		AnimatorSet set = new AnimatorSet();
		// 属性
		int moveHeight = (topBackDeleteLayout.getHeight());
		// Always starts one bar height above and settles at translationY 0, regardless of the
		// current offset.
		ObjectAnimator animator = ObjectAnimator.ofFloat(
				topBackDeleteLayout, "translationY", -moveHeight, 0);
		// 设置动画时间
		set.setDuration(300);
		set.setInterpolator(new DecelerateInterpolator());
		// 播放动画
		set.play(animator);
		set.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			getSupportActivity().popFragment();
			break;
		case R.id.show_delete_img:
			if (isShowBar) {
				slideIn();
				isShowBar = false;
			} else {
				slideOut();
				isShowBar = true;
			}

			break;
		case R.id.top_delete:
			// The listener is told before the screen pops, and receives the list without the entry
			// at position.
			list.remove(position);
			listener.onImagesChanged(list, source);
			getSupportActivity().popFragment();
			break;

		default:
			break;
		}

	}

	public interface OnImageListChangedListener {
		/**
		 * Receives the list after a deletion together with the value passed to setSourceIndex.
		 */
		void onImagesChanged(ArrayList<String> list, int source);
	}

}
