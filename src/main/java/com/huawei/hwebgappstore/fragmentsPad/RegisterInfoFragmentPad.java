/*
 * Collects registration form input and a head icon picture. Views are looked up in onCreateView
 * and wired in onActivityCreated: the gender radio group sets statusFlag, the submit button gets a
 * listener object constructed with this fragment, and tapping the icon opens the album/camera
 * dialog. Picture results come back through deliverResult into onActivityResult. There, request
 * codes 1 and 2 pass an image to cropImage, and code 3 takes the cropped bitmap, saves it as
 * jiancai.jpg in the cache directory, shows it and removes the temporary files. fileStore is
 * created in onActivityCreated and must exist before any result arrives.
 */
package com.huawei.hwebgappstore.fragmentsPad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.custom.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("ValidFragment")
public class RegisterInfoFragmentPad extends EBGBaseFragmentPad {
	private Button submitButton;
	EditText accountEdit;
	EditText pwdEdit;
	EditText pwdSureEdit;
	EditText mailEdit;
	EditText countryEdit;
	EditText phoneEdit;
	EditText nameEdit;
	private RadioGroup radioGroup;
	CircularImage headIcon;
	CacheManager fileStore;
	/**
	 * Gender flag: "1" when the male button is checked, "0" for any other checked id. It stays "1"
	 * until the selection first changes.
	 */
	String statusFlag = "1";
	/**
	 * Together with requestCode, holds the last result passed to deliverResult; onActivityResult
	 * works from its own arguments and does not read them.
	 */
	Intent resultIntent;
	int requestCode;
	AccountManageFragmentPad accountFragment;
	public RegisterInfoFragmentPad() {
	}

	/**
	 * The owning account fragment is passed in rather than restored; when the system rebuilds this
	 * fragment through the no-argument constructor, accountFragment is not set.
	 */
	public RegisterInfoFragmentPad(AccountManageFragmentPad accountFragment) {
		super();
		this.accountFragment = accountFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.egb_register_layout_pad,null);
		submitButton = (Button)rootView.findViewById(R.id.submit_bt);
		radioGroup = (RadioGroup)rootView.findViewById(R.id.radiogroup);
		accountEdit = (EditText) rootView.findViewById(R.id.register_acc_et);
		pwdEdit = (EditText) rootView.findViewById(R.id.pwd_et);
		pwdSureEdit = (EditText) rootView.findViewById(R.id.pwdsure_et);
		mailEdit = (EditText) rootView.findViewById(R.id.registered_mail_et);
		countryEdit = (EditText) rootView.findViewById(R.id.country_et);
		phoneEdit = (EditText) rootView.findViewById(R.id.phone_et);
		nameEdit = (EditText) rootView.findViewById(R.id.name_et);
		headIcon = (CircularImage)rootView.findViewById(R.id.user_head_icon);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here rather than in onCreateView; cropImage and result cases 2 and 3 reach their
		// files through it, so a result arriving before this point has no store.
		fileStore = new CacheManager(getActivity());
		headIcon.setImageResource(R.drawable.user_headicon_default2);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.male_rb) {
					statusFlag = "1";
				} else {
					statusFlag = "0";
				}
			}
		});
		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
		
		headIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showHeadIconDialog();
			}
		});
	}

	/** Lets the user choose between the album and the camera for the head icon. */
	private void showHeadIconDialog() {
		new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.user_icon_setting))
				.setNegativeButton(getString(R.string.camera_album), new AlbumPickClickListener(this))
				.setPositiveButton(getString(R.string.taking_picture), new TakePictureClickListener(this)).show();
	}

	/**
	 * Entry point for results handed in from outside. cropImage starts the crop from the parent
	 * fragment, so its result reaches the parent first and must come back through here. The values
	 * are recorded, then handled by onActivityResult.
	 */
	public final void deliverResult(Intent data, int requestCode,
			int resultCode) {
		this.resultIntent = data;
		this.requestCode = requestCode;
		onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 carries a picked image as data.getData(), code 2 means the picture was
		// written to oldPicture.jpg in the cache, and code 3 is the crop result. resultCode is
		// never checked, so a cancelled step is filtered out only by the null and file checks.
		switch (requestCode) {
		case 1:
			if (data != null) {
				cropImage(data.getData());
			}
			break;
		case 2:
			
			File tempFile = fileStore.getFile("oldPicture.jpg");
			// isFile is false when nothing was written, so a capture that produced no file starts
			// no crop.
			if (tempFile.isFile()) {
				cropImage(Uri.fromFile(tempFile));
			}
			break;
		case 3:
			// Save the cropped image and show it as the head icon.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The bitmap arrives in the "data" extra because cropImage sets return-data. A
					// missing bitmap breaks out early, leaving the icon and the temporary files as
					// they were.
					Bitmap photo = extras.getParcelable("data");
					if (photo == null) {
						break;
					}
					BitmapDrawable drawable = new BitmapDrawable(photo);
					// Every crop writes to the same jiancai.jpg path, overwriting the previous
					// icon file.
					File file = new File(fileStore.directory.getAbsolutePath()
							+ "/jiancai.jpg");
					FileOutputStream outStream = null;
					try {
						outStream = new FileOutputStream(file.getPath());
						// Quality 100 is the highest JPEG setting; only FileNotFoundException from
						// opening the stream is caught here.
						photo.compress(Bitmap.CompressFormat.JPEG, 100,
								outStream);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						// Flush and close run whether or not compress succeeded, guarded by the
						// null check for a stream that never opened; an IOException here is only
						// printed.
						try {
							if (outStream != null) {
								outStream.flush();
								outStream.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The icon is shown from the bitmap in memory, so it appears even if writing
					// the file failed.
					headIcon.setImageDrawable(drawable);
					// Both temporary files are removed: the camera picture read in case 2 and the
					// crop output target set in cropImage.
					File oldpicFile = fileStore.getFile("oldPicture.jpg");
					File oldpicFile2 = fileStore.getFile("oldPicture~2.jpg");
					if (oldpicFile.exists()) {
						oldpicFile.delete();
					}
					if (oldpicFile2.exists()) {
						oldpicFile2.delete();
					}
				}
			}
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Starts the system crop screen for a square 150x150 JPEG.
	 */
	private void cropImage(Uri uri) {

		// The output target is a separate cache file, which is deleted once the crop result has
		// been handled.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Aspect 1:1 together with a 150 by 150 output gives a square icon whatever the source
		// proportions.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(fileStore.getFile("oldPicture~2.jpg")));
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Started from the parent fragment with request code 3, so case 3 runs only if the parent
		// passes the result back through deliverResult.
		getParentFragment().startActivityForResult(intent, 3);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking is paired: started under "Account" here and ended under the same name in
		// onPause.
		MobclickAgent.onPageStart("Account");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Account");
	}
}
