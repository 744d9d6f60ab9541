/*
 * Shows the signed-in user's profile from the inherited prefs and lets the user change the
 * password, edit details, log off or replace the head icon. The password, edit and log-off actions
 * each swap in another fragment through a parent's activity fragment manager. Replacing the head
 * icon chains activity requests: 1 (album) or 2 (camera), then 3 (crop). The parent fragment
 * starts each request, so results return through dispatchResult, which records the request code
 * that onActivityResult switches on. A cropped image is saved to a cache file, the temporary files
 * are deleted, and the file is uploaded with the user token in an AsyncTask; only a status of "1"
 * stores the new image URL and shows the crop.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.activityebgPad.LeftAndRightActivityPad;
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

/**
 * The lint suppression covers the constructor that takes an argument; a fragment the system
 * recreates goes through the no-argument one, which leaves accountFragment null.
 */
@SuppressLint("ValidFragment")
public class PersonInfoFragmentPad extends EBGBaseFragmentPad {
	/**
	 * Passed to ModifyPwdFragmentPad and UpdateInfoFragmentPad, so those screens get the same
	 * account container.
	 */
	AccountManageFragmentPad accountFragment;
	EditText accountEdit;//显示用户名
	EditText registeredMailEdit;//显示注册邮箱
	EditText phoneEdit;//显示手机号码
	EditText countryEdit;//显示国家
	EditText zipcodeEdit;//邮编
	EditText addressEdit;//地址
	Button modifyPwdButton;
	TextView updateInfoView;//更新信息按钮
	Button logoffButton;
	/**
	 * Set by dispatchResult together with requestCode.
	 */
	Intent intent;
	/**
	 * onActivityResult switches on this field, not on its own requestCode parameter, so the code
	 * must be stored through dispatchResult first.
	 */
	int requestCode;//请求码用以标识不同组件的跳转
	/**
	 * Created in onActivityCreated; provides the cache files oldPicture.jpg, oldPicture~2.jpg and
	 * jiancai.jpg, and the directory used for the upload path.
	 */
	CacheManager pictureStorage;
	CircularImage headIcon;//人像

	public PersonInfoFragmentPad() {
	}

	public PersonInfoFragmentPad(AccountManageFragmentPad accountFragmentPad) {
		this.accountFragment = accountFragmentPad;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.egb_personinfo_layout_pad, null);
		accountEdit = (EditText) rootView.findViewById(R.id.personinfo_acc_tv);
		registeredMailEdit = (EditText) rootView.findViewById(R.id.registered_mail_tv);
		phoneEdit = (EditText) rootView.findViewById(R.id.phone_tv);
		countryEdit = (EditText) rootView.findViewById(R.id.personinfo_country_tv);
		zipcodeEdit = (EditText) rootView.findViewById(R.id.zipcode_et);
		addressEdit = (EditText) rootView.findViewById(R.id.address_et);
		modifyPwdButton = (Button) rootView.findViewById(R.id.modify_pwd_bt);
		logoffButton = (Button) rootView.findViewById(R.id.logoff_bt);
		updateInfoView = (TextView) rootView.findViewById(R.id.update_info);
		headIcon = (CircularImage) rootView.findViewById(R.id.user_head_icon);
		return rootView;
	}
	@SuppressLint("NewApi") @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((LeftAndRightActivityPad) getActivity()).leftMenuFragment.onResume();
		pictureStorage = new CacheManager(getActivity());
		headIcon.setImageResource(R.drawable.user_headicon_default);
		// The URL stored by the last successful upload and removed on log off; when it is missing,
		// the empty default makes the loader show its empty-URI placeholder.
		String url=prefs.getString("headimg","");
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.user_headicon_default2) 
		.showImageForEmptyUri(R.drawable.user_headicon_default2)
		.showImageOnFail(R.drawable.user_headicon_default2) // 设置图片加载或解码过程中发生错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
		.build(); // 创建配置过得DisplayImageOption对象

		// The loader puts the image into headIcon itself; of the callbacks, only completion does
		// any work.
		ImageLoader.getInstance().
		displayImage(url, headIcon,options,
		new ImageLoadingListener(){

			@Override
			public void onLoadingCancelled(String imageUri,
					View view) {
			}

			@Override
			public void onLoadingComplete(String imageUri,
					View view, Bitmap loadedImage) {
				// Also sets the loaded bitmap as the view background; setBackground exists only
				// from API 16 (Jelly Bean), so older devices fall back to the deprecated
				// setBackgroundDrawable.
				BitmapDrawable bg = new BitmapDrawable(loadedImage);
				if(Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.JELLY_BEAN){
					
					view.setBackground(bg);
				}else{
					view.setBackgroundDrawable(bg);
				}

			}

			@Override
			public void onLoadingFailed(String imageUri,
					View view, FailReason failReason) {
			}

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

		},
		new ImageLoadingProgressListener(){

			@Override
			public void onProgressUpdate(String imageUri, View view,
					int current, int total) {
			}

		});
		// Each field shows empty text when its key is missing; nothing on this screen writes these
		// values back.
		accountEdit.setText(prefs.getString("realname", ""));
		registeredMailEdit.setText(prefs.getString("email", ""));
		phoneEdit.setText(prefs.getString("tel", ""));
		countryEdit.setText(prefs.getString("country", ""));
		zipcodeEdit.setText(prefs.getString("zipcode", ""));
		addressEdit.setText(prefs.getString("address", ""));
		modifyPwdButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both edit screens replace the acc_content container of the parent fragment's
				// activity and receive the same accountFragment.
				getParentFragment().getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.acc_content, new ModifyPwdFragmentPad(accountFragment)).commitAllowingStateLoss();
			}
		});
		updateInfoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getParentFragment().getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.acc_content, new UpdateInfoFragmentPad(accountFragment)).commitAllowingStateLoss();				
			}
		});

		logoffButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only userToken, account and headimg are removed; realname, email and the other
				// profile keys stay in prefs. commit writes synchronously, so refreshUserInfo
				// below already sees the logged-out values.
				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("userToken");
				editor.remove("account");
				editor.remove("headimg");
				editor.commit();
				((LeftAndRightActivityPad) getHostActivity()).refreshUserInfo();
				// Goes up two fragment levels to reach the activity whose content_frame then shows
				// the home screen; after that the menu is closed.
				getParentFragment().getParentFragment().getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new HomeChangeFragmentPad()).commitAllowingStateLoss();
				((LeftAndRightActivityPad) getHostActivity()).getMenuController().closeMenu();
			}
		});
		headIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showHeadIconDialog();
			}
		});
		
	}

	//选择头像来源：相册或拍照
	private void showHeadIconDialog() {
		// The negative button opens the gallery picker (request 1). The positive button opens the
		// camera (request 2), which writes its photo to oldPicture.jpg. The parent fragment starts
		// both requests.
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.user_icon_setting))
		.setNegativeButton(getString(R.string.camera_album), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				getParentFragment().startActivityForResult(intent, 1);
			}
		})
		.setPositiveButton(getString(R.string.taking_picture), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// With no camera app installed, ActivityNotFoundException is caught and the tap
				// does nothing.
				try{   
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);   
					intent.putExtra(MediaStore.EXTRA_OUTPUT,   
					Uri.fromFile(pictureStorage.getFile("oldPicture.jpg")));      
					getParentFragment().startActivityForResult(intent, 2);  
				}catch(ActivityNotFoundException e){
				}
			}
		}).show();
	}

	/**
	 * Entry point for the results of requests the parent fragment started: it stores the code and
	 * intent in fields before calling onActivityResult, whose switch reads this.requestCode.
	 */
	public final void dispatchResult(Intent intent, int requestCode, int resultCode){
		this.requestCode=requestCode;
		this.intent=intent;
		onActivityResult(requestCode, resultCode, intent);
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Trace: an album pick reaches case 1 and crops the picked URI; a camera shot reaches case
		// 2 and crops oldPicture.jpg if a file exists there; either crop then returns here as code
		// 3.
		switch (this.requestCode) {
		case 1://相册
			if (data != null) {
				Uri uri = data.getData();
				startCrop(uri);
			}
			break;
		case 2: {//拍照
			File tempFile = pictureStorage.getFile("oldPicture.jpg");
			if (tempFile.isFile()) {
				startCrop(Uri.fromFile(tempFile));
			}
			break;
		}
		case 3://裁剪
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// startCrop asks for return-data, so the crop activity returns the bitmap
					// under "data"; without a bitmap, nothing is saved or uploaded.
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					if (photo == null) {
						break;
					}
					// Built now but shown only after a successful upload in onPostExecute.
					BitmapDrawable drawable = new BitmapDrawable(photo); 
					File f = pictureStorage.getFile("jiancai.jpg");
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(f.getPath());
						// 100 is the highest JPEG quality that compress accepts.
						photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// fos stays null if the file could not be opened, so flush and close run
						// only on a stream that was opened.
						if (fos != null) {
							try {
								fos.flush();
								fos.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

					}
				
					// Both temporary files, the camera photo and the crop activity's own output,
					// are deleted now that the cropped bitmap is saved as jiancai.jpg.
					File tempFile = pictureStorage.getFile("oldPicture.jpg");
					File tempFile2 = pictureStorage.getFile("oldPicture~2.jpg");
					if (tempFile.exists()) {
						tempFile.delete();
					}
					if (tempFile2.exists()) {
						tempFile2.delete();
					}
					// The same file as f above, with its path built from the cache directory.
					String path = pictureStorage.directory.getAbsolutePath()+"/jiancai.jpg";						
					// The upload runs off the UI thread; the result is shown once it returns.
					new AsyncTask<String, Void, BlueWebResponseBean>() {
						@Override
						protected BlueWebResponseBean doInBackground(String... params) {
							try {
								// params[0] is the image path and params[1] the user token, in the
								// order given to execute; any exception becomes null and ends in
								// the failure toast.
								return new ApiClient().uploadHeadImage(params[0], params[1]);
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
						}

						@Override
						protected void onPostExecute(BlueWebResponseBean brb) {
							if (brb != null) {
								// Only status "1" counts as success: the returned image URL is
								// saved under headimg for the next load, and the cropped drawable
								// replaces the icon.
								if ("1".equals(brb.getStatus())) {
									SharedPreferences.Editor editor = prefs.edit();
									editor.putString("headimg", brb.getHeadimg());
									editor.commit();
									headIcon.setImageDrawable(drawable);
									Toast.makeText(getActivity(), getString(R.string.upload_heads_sussess), Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(getActivity(), getString(R.string.upload_heads_fail), Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(getActivity(), getString(R.string.upload_heads_fail), Toast.LENGTH_LONG).show();
							}
						}
					}.execute(path, userToken);
				}

			}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for a square 1:1 crop scaled to 150x150, returned as inline data and also written to a
	 * separate cache file, which is deleted once the crop result has been handled.
	 */
	private void startCrop(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra("output", Uri.fromFile(pictureStorage.getFile("oldPicture~2.jpg")));
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Request 3 comes back through dispatchResult into the crop case of onActivityResult.
		getParentFragment().startActivityForResult(intent, 3);
	}


}
