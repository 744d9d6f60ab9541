/*
 * Builds the right-hand slide menu: the user's head icon and name, a settings button, and a list
 * of entries taken from a string array. User state is kept in the "systemXml" preferences
 * (usertoken, realname, headimg) and is copied into fields on creation and on each resume. Tapping
 * the icon goes one of two ways. With no stored name it starts a login for result 1009. Otherwise
 * it offers the album (request 1) or the camera (request 2), and either one feeds startCrop
 * (request 3), whose cropped bitmap is saved to a cache file and uploaded with the token on a
 * background task; a success response stores the new headimg URL.
 */
package com.huawei.hwebgappstore.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activity.BrowseRecordsActivity;
import com.huawei.hwebgappstore.activity.CollectionActivity;
import com.huawei.hwebgappstore.activity.DownLoadActivity;
import com.huawei.hwebgappstore.activity.LeftAndRightActivity;
import com.huawei.hwebgappstore.activity.LoginActivity;
import com.huawei.hwebgappstore.activity.SettingsActivity;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.custom.CircularImage;
import com.huawei.hwebgappstore.jsonbean.BlueWebResponseBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("ValidFragment")
public class RightMenuFragment extends ListFragment {

	/**
	 * Root of the menu layout, inflated without a parent in onCreateView.
	 */
	View rootView;
	CircularImage userHeadIcon;
	ImageView settingButton;
	/**
	 * Gives the cache files used by the icon flow: oldPicture.jpg for the camera shot,
	 * oldPicture~2.jpg for the crop output and jiancai.jpg for the upload; its directory also
	 * builds the upload path.
	 */
	CacheManager fileHelper;
	SharedPreferences preferences = null;
	/**
	 * realName being empty is what sends an icon tap to login instead of the picture dialog;
	 * userToken is passed to the upload as its second parameter.
	 */
	String userToken, realName;
	TextView userNameText;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		// preferences is only assigned in onActivityCreated, which runs before the first onResume,
		// so it is non-null here. The name and token are read again, so the icon click and the
		// upload follow a login through request 1009 or a logout made elsewhere.
		userToken = preferences.getString("usertoken", "");
		realName = preferences.getString("realname", "");
		// The loader runs first; when the stored name is empty, the default drawable is set after
		// it.
		showHeadImage(userHeadIcon, preferences.getString("headimg", ""));
		if (!TextUtils.isEmpty(preferences.getString("realname", ""))) {
			userNameText.setVisibility(View.VISIBLE);
			userNameText.setText(preferences.getString("realname", ""));
		} else {
			userNameText.setVisibility(View.GONE);
			userNameText.setText(preferences.getString("realname", ""));
			userHeadIcon.setImageResource(R.drawable.user_headicon_default);
		}
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the three header views are looked up here; listeners and the list adapter are
		// attached later, in onActivityCreated, once the activity exists.
		rootView = inflater.inflate(R.layout.ebg_rightmenu_list, null);
		userHeadIcon = (CircularImage) rootView.findViewById(R.id.user_head_icon);
		settingButton = (ImageView) rootView.findViewById(R.id.setting_bt);
		userNameText = (TextView) rootView.findViewById(R.id.user_name);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, so the dialog, crop and result handlers below all need onActivityCreated
		// to have run first.
		fileHelper = new CacheManager(getActivity());
		preferences = getActivity().getSharedPreferences("systemXml",
				Context.MODE_PRIVATE);
		// userToken and realName are read here and again on each resume.
		userToken = preferences.getString("usertoken", "");
		realName = preferences.getString("realname", "");
		// The default icon shows until showHeadImage's loader fills in the stored URL, and stays
		// when there is no name.
		userHeadIcon.setImageResource(R.drawable.user_headicon_default);
		if (!TextUtils.isEmpty(realName)) {
			userNameText.setVisibility(View.VISIBLE);
			userNameText.setText(realName);
			showHeadImage(userHeadIcon, preferences.getString("headimg", ""));
		} else {
			userHeadIcon.setImageResource(R.drawable.user_headicon_default);
		}
		settingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(),
						SettingsActivity.class);
				RightMenuFragment.this.startActivity(intent);
			}
		});
		MenuAdapter adapter = new MenuAdapter(getActivity());
		// Each string in the array becomes one row, in array order; the click handler below gives
		// meaning only to positions 0 to 2, so any further entries just toggle the menu.
		for (int i = 0; i < getResources().getStringArray(R.array.right_menu_name).length; i++) {
			adapter.add(new MenuItem(getResources().getStringArray(
					R.array.right_menu_name)[i]));
		}
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				((LeftAndRightActivity) getActivity())
						.toggle();
				if (arg2 == 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							CollectionActivity.class);
					RightMenuFragment.this.startActivity(intent);
				} else if (arg2 == 1) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							BrowseRecordsActivity.class);
					RightMenuFragment.this.startActivity(intent);
				} else if (arg2 == 2) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), DownLoadActivity.class);
					RightMenuFragment.this.startActivity(intent);
				}
			}
		});
		userHeadIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a name stored at the last resume the user is sent to log in; the result
				// comes back as request 1009.
				if (TextUtils.isEmpty(realName)) {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							LoginActivity.class);
					intent.putExtra("show", "version1");
					startActivityForResult(intent, 1009);
				} else {
					showIconSettingDialog();
				}

			}
		});
	}

	// Lets the user pick the head icon from the album or take a new picture
	private void showIconSettingDialog() {
		// The negative button picks from the gallery and the positive one takes a photo, and both
		// go through the cropper.
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.user_icon_setting))
				.setNegativeButton(getString(R.string.camera_album),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent picture_intent = new Intent(
										"android.intent.action.PICK");
								picture_intent.setType("image/*");
								startActivityForResult(picture_intent, 1);
							}
						})
				.setPositiveButton(getString(R.string.taking_picture),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent camera_intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// The camera writes straight into this file through EXTRA_OUTPUT,
								// so its result is read from the file, not from the returned
								// intent.
								File oldPicture = fileHelper
										.getFile("oldPicture.jpg");
								camera_intent.putExtra(
										MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(oldPicture));
								startActivityForResult(camera_intent, 2);
							}
						}).show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			// For requests 1 to 3 the result code is not examined: request 1 needs a returned
			// intent, request 2 needs the capture file to exist, and request 3 needs a bitmap in
			// the extras.
			switch (requestCode) {
			case 1:
				if (data != null)
					startCrop(data.getData());
				break;
			case 2:
				File oldPicture = fileHelper.getFile("oldPicture.jpg");
				if (oldPicture.isFile())
					startCrop(Uri.fromFile(oldPicture));
				break;
			case 3:
				FileOutputStream fs = null;
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The cropper returns the bitmap under "data" because startCrop asks for
						// return-data; without it nothing is saved or uploaded.
						Bitmap photo = extras.getParcelable("data");
						if (photo == null) {
							break;
						}
						// The drawable is kept for onPostExecute, so the visible icon changes only
						// after the server reports success.
						BitmapDrawable drawable = new BitmapDrawable(photo);
						File jiancai = fileHelper.getFile("jiancai.jpg");

						try {
							fs = new FileOutputStream(jiancai.getPath());
							// Saved as a JPEG at quality 100; the upload reads this same file back
							// by path.
							photo.compress(Bitmap.CompressFormat.JPEG, 100, fs);

						} catch (FileNotFoundException e) {

							e.printStackTrace();

						} finally {

							if (fs != null) {
								try {

									fs.flush();
									fs.close();
								} catch (IOException e) {

									e.printStackTrace();
								}
							}
						}
						// Both the camera shot and the crop output are removed; only jiancai.jpg
						// is left for the upload.
						File f = fileHelper.getFile("oldPicture.jpg");
						File f1 = fileHelper.getFile("oldPicture~2.jpg");

						if (f.exists())
							f.delete();
						if (f1.exists())
							f1.delete();

						// The path must name the same jiancai.jpg written above. The upload runs
						// off the main thread; the result is shown once it returns.
						new AsyncTask<String, Void, BlueWebResponseBean>() {
							@Override
							protected BlueWebResponseBean doInBackground(String... params) {
								try {
									ApiClient apiClient = new ApiClient();
									return apiClient.uploadHeadIcon(params[0], params[1]);
								} catch (Exception e) {
									e.printStackTrace();
									return null;
								}
							}

							@Override
							protected void onPostExecute(BlueWebResponseBean result) {
								if (result != null) {
									// Only status "1" counts as success; the headimg URL from the
									// response is stored so that later calls to showHeadImage load
									// the server copy.
									if ("1".equals(result.getStatus())) {
										Editor editor = preferences.edit();
										editor.putString("headimg",
												result.getHeadimg());
										editor.commit();
										userHeadIcon.setImageDrawable(drawable); // view中显示
										Toast.makeText(getActivity(),
												getString(R.string.upload_heads_sussess),
												Toast.LENGTH_LONG).show();

									} else {
										Toast.makeText(getActivity(),
												getString(R.string.upload_heads_fail),
												Toast.LENGTH_LONG).show();
									}

								} else {

									Toast.makeText(getActivity(),
											getString(R.string.upload_heads_fail),
											Toast.LENGTH_LONG).show();
								}
							}
						}.execute(fileHelper.directory.getAbsolutePath()
								+ "/jiancai.jpg", userToken);

					}
				}
				break;
			case 1009:
				// Any result code other than 2024 leaves the header unchanged; otherwise the name
				// and icon are refreshed from preferences the same way onResume does it.
				if (resultCode == 2024) {
					showHeadImage(userHeadIcon, preferences.getString("headimg", ""));
					if (!TextUtils.isEmpty(preferences
							.getString("realname", ""))) {
						userNameText.setVisibility(View.VISIBLE);
						userNameText.setText(preferences
								.getString("realname", ""));
					} else {
						userNameText.setVisibility(View.GONE);
						userNameText.setText(preferences
								.getString("realname", ""));
						userHeadIcon
								.setImageResource(R.drawable.user_headicon_default);
					}
				}
				break;
			}

			// The superclass is called after every request code, handled or not.
			super.onActivityResult(requestCode, resultCode, data);
		} finally {
		}

	}

	/**
	 * Row model for the menu list, holding only the label text.
	 */
	private final class MenuItem {
		public String name;

		public MenuItem(String name) {
			this.name = name;
		}
	}

	public final class MenuAdapter extends ArrayAdapter<MenuItem> {

		public MenuAdapter(Context context) {
			// Resource id 0 is passed because getView inflates its own row layout; a recycled
			// convertView is reused and only its title is reset.
			super(context, 0);
		}

		@Override
		public final View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.ebg_rightmenu_rowitem, null);
			}
			((TextView) convertView.findViewById(R.id.row_title))
					.setText(getItem(position).name);
			return convertView;
		}

	}

	/**
	 * Asks for a square crop scaled to 150 by 150 pixels and returned as data, so the result comes
	 * back to onActivityResult as request 3.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		// The output target is a separate cache file, which is deleted once the crop result
		// has been handled.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileHelper.getFile("oldPicture~2.jpg")));
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);

	}

	private void showHeadImage(CircularImage v, String httpurl) {

		// The default drawable covers loading, an empty URL and a failure, so an empty headimg
		// string shows the default icon.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.user_headicon_default)
				.showImageForEmptyUri(R.drawable.user_headicon_default)
				.showImageOnFail(R.drawable.user_headicon_default)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoader.getInstance().displayImage(httpurl, v, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}

					// A cancelled load is started again once with the same options and no
					// listener.
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(
										R.drawable.user_headicon_default)
								.showImageForEmptyUri(
										R.drawable.user_headicon_default)
								.showImageOnFail(
										R.drawable.user_headicon_default)
								.cacheInMemory(true).cacheOnDisc(true)
								.considerExifParams(true)
								.bitmapConfig(Bitmap.Config.RGB_565)
								.build();
						ImageLoader.getInstance().displayImage(imageUri,
								(CircularImage) view, options);

					}
				}, new ImageLoadingProgressListener() {

					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {

					}
				});
	}
}
