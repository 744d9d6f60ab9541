/*
 * Base fragment for forum web pages that lets a page's file input pick or capture an image. A
 * chrome client stores the page's pending callback and shows a photo popup; the popup starts the
 * camera or a picker for a result, and onActivityResult turns the returned intent into a file Uri,
 * answers the stored callback once and clears it. Subclasses rely on initView setting webView
 * before initData installs the client, and on url being built by the constructors.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.FileUtils2;
import com.huawei.hwebgappstore.view.AlterIconPopupWindow;
import com.huawei.hwebgappstore.view.baseview.BaseWebview;

import java.io.File;

@SuppressLint("ValidFragment")
public class ForumParentFragment extends BaseSwipeBackFragment {

	private View rootView;
	protected Context context;

	protected BaseWebview webView;

	// 图片
	private ValueCallback<Uri> uploadCallback;
	private ValueCallback<Uri[]> filePathCallback;
	/**
	 * Request codes that route onActivityResult: 1 answers the single-Uri callback, 2 the array
	 * callback.
	 */
	private int requestCodeFile = 1;
	private int requestCodeFileArray = 2;
	private Bitmap cameraBitmap;

	private AlterIconPopupWindow photoPopup;
	protected String url;

	public ForumParentFragment() {
	}

	public ForumParentFragment(String url) {
		this.url = UrlUtils.toBackendUrl(url) + "&isOpenAttach=1";
	}

	public ForumParentFragment(String url, boolean isOpenAttach) {
		if (isOpenAttach) {
			this.url = UrlUtils.toBackendUrl(url) + "&isOpenAttach=1";
		} else {
			this.url = UrlUtils.toBackendUrl(url);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public void onDestroy() {
		// The web view is torn down before the base class's onDestroy, and the camera bitmap is
		// recycled afterwards so its memory is released.
		if (webView != null) {
			webView.destroyWebView();
			webView = null;
		}

		super.onDestroy();

		if (null != cameraBitmap && !cameraBitmap.isRecycled()) {
			cameraBitmap.recycle();
			cameraBitmap = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void showPhotoPopup(final int requestCode, final String mimeType) {
		// Built once: its click listener keeps the request code and type from the first call, and
		// later calls only show the same popup if it is not already showing.
		if (photoPopup == null) {
			photoPopup = new AlterIconPopupWindow((MainActivityHome) context, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.btn_alter_pic_camera:
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						startActivityForResult(intent, requestCode);
						photoPopup.dismiss();
						break;
					case R.id.btn_alter_pic_photo:
						openFilePicker(requestCode, mimeType);
						photoPopup.dismiss();
						break;
					default:
						break;
					}
				}
			}, new AlterIconPopupWindow.PopupActionListener() {

				@Override
				public void onDismiss() {
					// Dismissing answers any pending callback with null and clears it, so the page
					// is not left waiting for a choice.
					if (filePathCallback != null) {
						filePathCallback.onReceiveValue(null);
						filePathCallback = null;
					}

					if (uploadCallback != null) {
						uploadCallback.onReceiveValue(null);
						uploadCallback = null;
					}
				}
			});
		}

		if (!photoPopup.isShowing()) {
			photoPopup.showAtLocation(webView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
	}

	public void openFilePicker(int requestCode, String mimeType) {
		Intent intent;
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}

		intent.setType("image/*");
		intent.setType(TextUtils.isEmpty(mimeType) ? "image/*" : mimeType);

		startActivityForResult(intent, requestCode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.forum_list_new_fragment, null);

		return wrapWithSwipeBack(rootView);
	}

	@Override
	public void initView() {
		webView = (BaseWebview) rootView.findViewById(R.id.forum_detail_webview);
	}

	@Override
	public void initData() {
		webView.setWebChromeClient(new ForumChromeClient());
	}

	@Override
	public void initListener() {
	}

	private final class ForumChromeClient extends BaseWebview.ProgressChromeClient {

		private ForumChromeClient() {
			ForumParentFragment.this.webView.super();
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
				WebChromeClient.FileChooserParams fileChooserParams) {

			// make sure there is no existing message
			if (ForumParentFragment.this.filePathCallback != null) {
				ForumParentFragment.this.filePathCallback.onReceiveValue(null);
			}
			ForumParentFragment.this.filePathCallback = filePathCallback;
			showPhotoPopup(requestCodeFileArray, null);
			return true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleared first so the camera path in getUriFromIntent only sees a bitmap from this
		// result.
		cameraBitmap = null;
		if (requestCode == requestCodeFile) {
			if (null == uploadCallback)
				return;

			Uri result = getUriFromIntent(data);
			if (result != null) {
				uploadCallback.onReceiveValue(result);
			} else {
				uploadCallback.onReceiveValue(null);
			}
			uploadCallback = null;

		} else if (requestCode == requestCodeFileArray) {
			if (null == filePathCallback)
				return;

			Uri result = getUriFromIntent(data);
			// The array callback gets an empty array rather than null when no file resolves.
			if (result != null) {
				filePathCallback.onReceiveValue(new Uri[] { result });
			} else {
				filePathCallback.onReceiveValue(new Uri[] {});
			}
			filePathCallback = null;
		}
	}

	/**
	 * get uri from photo selected or photo taken
	 */
	private Uri getUriFromIntent(Intent intent) {
		if (intent == null) {
			return null;
		}
		Uri result = intent.getData();
		// No data Uri means a camera capture: the bitmap in the extra named data is saved to the
		// media store and the returned string is parsed to a Uri.
		if (result == null) {
			// 获取拍照返回的bitmap
			Bundle bundle = intent.getExtras();
			if (bundle != null && bundle.containsKey("data")) {
				cameraBitmap = (Bitmap) bundle.get("data");
			}

			// 将返回的bitmap保存为本地文件
			String insertedUrl = MediaStore.Images.Media.insertImage(getFragmentActivity().getContentResolver(),
					cameraBitmap, null, null);
			if (insertedUrl != null) {
				result = Uri.parse(insertedUrl);
			}
		}
		// Both paths end here: the Uri is resolved to a local File and returned as a file Uri, or
		// null when that fails.
		File file = FileUtils2.getFileFromUri(context, result);

		if (file == null) {
			return null;
		}
		return Uri.fromFile(file);
	}

}
