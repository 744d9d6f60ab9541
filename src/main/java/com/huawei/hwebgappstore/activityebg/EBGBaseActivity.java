/*
 * Base for the app's screens. onCreate builds shared image-loading options, reads the user and
 * device tokens from the private "systemXml" preferences and creates a loading dialog, so
 * subclasses can rely on these fields only after calling super.onCreate. It also offers a
 * connectivity check and a Facebook photo share through the Umeng social SDK.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.custom.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMFacebookHandler;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.FaceBookShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.Date;

public class EBGBaseActivity extends Activity {
	protected TextView titleView;
	protected ImageView leftView;
	protected SharedPreferences systemPrefs = null; 
	protected String userToken;
	protected String deviceToken;
	/**
	 * Created in onCreate with this activity; null before then.
	 */
	protected LoadingDialog contextHelper;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions imageOptions;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Images are cached in memory and on disk, rotated per EXIF data, and decoded as RGB_565
		// at 2 bytes per pixel instead of 4. A 450 by 250 bitmap then takes 225,000 bytes rather
		// than 450,000. The three drawables cover loading, an empty URI and failure.
		imageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub_new)
		.showImageForEmptyUri(R.drawable.ic_empty_new)
		.showImageOnFail(R.drawable.ic_error_new)
		.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
		systemPrefs = getSharedPreferences("systemXml",
				Context.MODE_PRIVATE);
		// A missing key yields an empty string rather than null.
		userToken = systemPrefs.getString("usertoken",
				"");
		deviceToken = systemPrefs.getString(
				"devicetoken", "");
		contextHelper = new LoadingDialog(this);

	}

	/**
	 * Returns true only when an active network exists and is in the CONNECTED state; no active
	 * network (null info) or a network still connecting gives false.
	 */
	protected final boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// test if we have connection to internet
		if (info != null && info.getState() == NetworkInfo.State.CONNECTED)
			return true;
		else
			return false;
	}

	/**
	 * Builds a Facebook photo post from the fixed file /mnt/sdcard/test.jpg and posts it through
	 * the Umeng controller, with the outcome delivered to ShareClickListener.
	 */
	protected final void shareToFacebook() {

		UMSocialService controller = UMServiceFactory.getUMSocialService(
				"http://share.example/shareredirect.php?url="
						+ "http://www.sina.com.cn" + "&title=" + "test",
						RequestType.SOCIAL);

		try {
			String urlString = "/mnt/sdcard/test.jpg";

			UMImage uiImage = new UMImage(this, new File(urlString));

			UMFacebookHandler faceBookHandler = new UMFacebookHandler(this,
					UMFacebookHandler.PostType.PHOTO);

			faceBookHandler.addToSocialSDK();

			FaceBookShareContent faceBookShareContent = new FaceBookShareContent(
					"facebook 分享组件");

			faceBookShareContent.setShareImage(uiImage);

			faceBookShareContent.setShareContent("This is my facebook social share sdk."
					+ new Date().toString());
			faceBookShareContent.setTitle("Title - FB");
			faceBookShareContent.setCaption("Caption - Fb");
			faceBookShareContent.setDescription("独立拆分测试");
			faceBookShareContent.setTargetUrl("http://www.umeng.com/");
			controller.setShareMedia(faceBookShareContent);
			controller.setShareContent("facebook share");
			controller.setShareMedia(uiImage);

			faceBookHandler.logOut();

			faceBookHandler.addToSocialSDK();

			controller.postShare(this, SHARE_MEDIA.FACEBOOK,
					new ShareClickListener(this));

		} catch (Exception e) {
			// Any exception thrown while building or posting the share is caught here and reported
			// with a short toast instead of propagating.
			Toast.makeText(this, "分享异常.", Toast.LENGTH_SHORT).show();
		}

	}

}
