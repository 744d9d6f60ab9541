/*
 * Base for the pad fragments. In onActivityCreated it builds image display options and a loading
 * dialog, and reads the user and device tokens from the "systemXml" preferences, so subclasses
 * must call super before using userToken. It also checks network state, finds a usable context,
 * and reports resume and pause to MobclickAgent analytics.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.callback.FragmentNavigator;
import com.huawei.hwebgappstore.custom.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("ValidFragment")
public class EBGBaseFragmentPad extends Fragment {
	protected LoadingDialog progressDialog;
	protected FragmentNavigator callback;
	protected SharedPreferences prefs = null;
	protected DisplayImageOptions imageOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Subclasses assign this in their own onCreateView; the base version just returns it, which is
	 * null unless a subclass set it.
	 */
	View rootView;
	protected String userToken;
	protected String deviceToken;

	public final void setCallback(FragmentNavigator callback) {
		this.callback = callback;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Images are cached in memory and on disc. RGB_565 uses 2 bytes per pixel instead of the 4
		// bytes of ARGB_8888.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty_new)
				.showImageOnFail(R.drawable.ic_error_new).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		progressDialog = new LoadingDialog(getActivity());
		prefs = getActivity().getSharedPreferences("systemXml",
				Context.MODE_PRIVATE);
		// Both tokens default to "" when the key is missing, never null.
		userToken = prefs.getString("usertoken", "");
		deviceToken = prefs.getString("devicetoken", "");

	}

	/**
	 * Returns true only for an active network that is both connected and available. Any exception,
	 * such as a null context from getAppContext, yields false.
	 */
	protected final boolean isNetworkConnected() {
		try {
			ConnectivityManager conn = (ConnectivityManager) getAppContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo net = conn.getActiveNetworkInfo();
			if (net != null && net.getState() == NetworkInfo.State.CONNECTED
					&& net.isAvailable()) {
				return true;
			}
		} catch (Exception e) {

		}
		return false;
	}

	protected final Context getAppContext() {
		Context context = null;
		// A detached fragment falls back to its view's context; otherwise the application context
		// is used. The result is null when neither exists.
		if (isDetached()) {
			if (getView() != null) {
				context = getView().getContext();
			}
		} else {
			if (getActivity() != null) {
				context = getActivity().getApplicationContext();
			}
		}

		return context;
	}
	
	
	public void onResume() {
	    super.onResume();       
	    // Paired with the onPause call below so the analytics agent sees each session start and
	    // end.
	    MobclickAgent.onResume(getActivity());
	}

	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(getActivity());
	}
}
