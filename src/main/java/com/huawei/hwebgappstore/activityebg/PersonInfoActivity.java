/*
 * Shows the logged-in user's profile, read from systemPrefs, and lets the user replace the head
 * image, open the password and info screens, or log off. A new head image comes from the gallery
 * (request 1) or the camera (request 2), and both feed startCrop (request 3). onActivityResult
 * then saves the cropped bitmap to a cache file, deletes the temporary images and uploads the file
 * with userToken on a background task. On success the server's head image value is stored under
 * "headimg", so the next onCreate loads it through ImageLoader. Log off blanks the login and
 * profile keys and returns to EBGHomeActivity; both back paths set result 2024.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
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

public class PersonInfoActivity extends EBGBaseActivity{
	
	EditText accountEdit;
	EditText mailEdit;
	EditText phoneEdit;
	EditText countryEdit;
	EditText zipcodeEdit;
	EditText addressEdit;
	Button modifyPwdButton;
	Button logoffButton;
	TextView updateInfoView;
	CacheManager pictureFiles;
	CircularImage headIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set and the views are found before super.onCreate runs. systemPrefs and
		// userToken are inherited fields, first read after that call.
		setContentView(R.layout.egb_personinfo_layout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		leftView = (ImageView) findViewById(R.id.left);
		
		accountEdit = (EditText) findViewById(R.id.personinfo_acc_tv);
		mailEdit = (EditText) findViewById(R.id.registered_mail_tv);
		phoneEdit = (EditText) findViewById(R.id.phone_tv);
		countryEdit = (EditText) findViewById(R.id.personinfo_country_tv);
		zipcodeEdit = (EditText) findViewById(R.id.zipcode_et);
		addressEdit = (EditText) findViewById(R.id.address_et);
		modifyPwdButton = (Button) findViewById(R.id.modify_pwd_bt);
		logoffButton = (Button) findViewById(R.id.logoff_bt);
		updateInfoView = (TextView) findViewById(R.id.update_info);
		headIcon = (CircularImage) findViewById(R.id.user_head_icon);
		super.onCreate(savedInstanceState);
		// One CacheManager holds the three image files used below: oldPicture.jpg from the camera,
		// oldPicture~2.jpg from the crop, and jiancai.jpg for the upload.
		pictureFiles = new CacheManager(this);
		// The default drawable is set first, and then the loader replaces it. After a log off
		// "headimg" is empty, so the empty-URI option shows user_headicon_default2; the listeners
		// do nothing.
		headIcon.setImageResource(R.drawable.user_headicon_default);
		ImageLoader.getInstance()
		.displayImage(systemPrefs.getString("headimg", ""), headIcon,
				new DisplayImageOptions.Builder()
						.showImageOnLoading(
								R.drawable.user_headicon_default2)
						.showImageForEmptyUri(
								R.drawable.user_headicon_default2)
						.showImageOnFail(
								R.drawable.user_headicon_default2)
						.cacheInMemory(true).cacheOnDisc(true)
						.considerExifParams(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.build(), 
				new ImageLoadingListener(){
					public void onLoadingCancelled(String arg0, View arg1) {
					}

					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
					}

					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
					}

					public void onLoadingStarted(String arg0, View arg1) {
						
					}
				},
				new ImageLoadingProgressListener(){
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
					}
				});
		// Each field shows its stored value, and a key that is missing or was blanked by log off
		// shows as empty text.
		accountEdit.setText(systemPrefs.getString("realname", ""));
		mailEdit.setText(systemPrefs.getString("email", ""));
		phoneEdit.setText(systemPrefs.getString("tel", ""));
		countryEdit.setText(systemPrefs.getString("country", ""));
		zipcodeEdit.setText(systemPrefs.getString("zipcode", ""));
		addressEdit.setText(systemPrefs.getString("address", ""));
		leftView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Same result code and empty intent as onKeyDown, so the caller sees both back
				// paths the same way.
				PersonInfoActivity.this.setResult(2024, new Intent());
				PersonInfoActivity.this.finish();
				PersonInfoActivity.this.overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
			}
		});
		modifyPwdButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(PersonInfoActivity.this, ModifyPwdActivity.class));
				PersonInfoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			}
		});
		updateInfoView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				startActivity(new Intent(PersonInfoActivity.this, UpdateInfoActivity.class));
				PersonInfoActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
			}
		});
		logoffButton.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder bu = new AlertDialog.Builder(
						PersonInfoActivity.this);
				bu.setTitle(getString(R.string.personinfor_logoff_title))
						.setMessage(getString(R.string.content_personinfor_logoff))
						.setPositiveButton(PersonInfoActivity.this.getString(R.string.confirm), new DialogInterface.OnClickListener()
																{
																	public void onClick(
																			DialogInterface dialog,
																			int which)
																	{
			            	// Log off blanks the keys rather than removing them. Each commit
			            	// writes every edit made on this editor so far. The shortcut flag
			            	// lives in the separate "have_create_shortcut" preferences and is
			            	// reset to false.
			            	SharedPreferences.Editor editor = systemPrefs.edit();
			            	editor.putString("isLogin", "").commit();
			            	SharedPreferences sp = PersonInfoActivity.this.getSharedPreferences("have_create_shortcut",
							Activity.MODE_PRIVATE);
					Editor editor2 = sp.edit();
					editor2.putBoolean("isCreate", false);
					editor2.commit();
			    	editor.putString("userToken", "").commit();
			    	editor.putString("notMessageRead", "").commit();
			    	editor.putString("notSerial", "").commit();
					editor.putString("realname", "").commit();
					editor.putString("uname", "").commit();
					editor.putString("tel", "").commit();
					editor.putString("email", "").commit();
			    	editor.putString("headimg", "").commit();
			    	editor.putString("country", "").commit();
			    	editor.putString("address", "").commit();
			    	editor.putString("zipcode", "").commit();
		            Intent intent = new Intent();
		            intent.setClass(PersonInfoActivity.this, EBGHomeActivity.class);
																	
		            // CLEAR_TOP with SINGLE_TOP reuses a running EBGHomeActivity and drops the
		            // activities above it, instead of stacking a new home screen.
		            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			            PersonInfoActivity.this.finish();
		            startActivity(intent);
		            
																	}
																})
						.setNegativeButton(PersonInfoActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener()
														{
															public void onClick(
																	DialogInterface dialog,
																	int which) {
															}
														})
						.setCancelable(false).show();
			}
		});
		headIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				showHeadIconDialog();
			}
		});
	}

	/**
	 * The negative button opens the album (request 1) and the positive button opens the camera
	 * (request 2). These codes must match the cases in onActivityResult.
	 */
	private void showHeadIconDialog() {
		new AlertDialog.Builder(this).setTitle(getString(R.string.user_icon_setting))
				.setNegativeButton(getString(R.string.camera_album), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent3 = new Intent(); 
						intent3.setType("image/*");
						intent3.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intent3, 1);
					}
				})
				.setPositiveButton(getString(R.string.taking_picture), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full image to this file and may return no data
						// intent, so case 2 reads the file instead of the intent.
						File file = pictureFiles.getFile("oldPicture.jpg");
						intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
						startActivityForResult(intent, 2);
					}
				}).show();
	}

	/**
	 * The cases are chosen by requestCode only, and resultCode is never read. Each case guards on
	 * its own input: a null intent for 1 and 3, and whether the file exists for 2.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	switch (requestCode) { 
	case 1: 
		
		if(data != null){ 
			Uri uri = data.getData();     
			startCrop(uri);
		}
		break; 
	case 2: 
		
		File cameraFile = pictureFiles.getFile("oldPicture.jpg");        
		if(cameraFile.isFile()){
			Uri outputUri = Uri.fromFile(cameraFile);
			startCrop(outputUri);

		}   
		break; 
	case 3: 
		
		if(data != null){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				// The bitmap is in "data" because startCrop asks for return-data; it is the
				// 150x150 crop.
				Bitmap bitmap = (Bitmap)bundle.getParcelable("data");
				if(bitmap == null){
					break;
				}
				// The drawable is captured by onPostExecute and is shown only after the server
				// accepts the upload.
				BitmapDrawable bmpDraw=new BitmapDrawable(bitmap); 
				// 保存到本地
				File file1 = pictureFiles.getFile("jiancai.jpg");
				FileOutputStream fileOutputStream = null;
				try {
					fileOutputStream = new FileOutputStream(file1.getPath());
					// The bitmap is written as JPEG at quality 100 to jiancai.jpg, and that path
					// is the one passed to the upload below.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				finally
				{
					if(fileOutputStream != null)
					{
						try {
							fileOutputStream.flush();
							fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The camera and crop temporary files are deleted once the bitmap is saved;
				// jiancai.jpg is kept because the upload reads it.
				File orginalHead = pictureFiles.getFile("oldPicture.jpg");
				File orginalHead1 = pictureFiles.getFile("oldPicture~2.jpg");
				if(orginalHead.exists())
				{
					orginalHead.delete();
				}
				if(orginalHead1.exists())
				{
					orginalHead1.delete();
				}
				// The upload runs off the UI thread; the result is shown once the request returns.
				new AsyncTask<String, Void, BlueWebResponseBean>() {
					@Override
					protected BlueWebResponseBean doInBackground(String... params) {
						try {
							return new ApiClient().uploadHeadImage(params[0], params[1]);
						} catch (Exception e) {
							e.printStackTrace();
							return null;
						}
					}

					@Override
					protected void onPostExecute(BlueWebResponseBean responseBean) {
						if(responseBean != null)
						{
							// Status "1" is success. The returned head image value replaces
							// "headimg", so ImageLoader shows the uploaded image on the next
							// visit.
							if ("1".equals(responseBean.getStatus())) {
								SharedPreferences.Editor editor = systemPrefs.edit();
				            	editor.putString("headimg", responseBean.getHeadimg()).commit();	
				            	headIcon.setImageDrawable(bmpDraw);	            	
				            	Toast.makeText(PersonInfoActivity.this, getString(R.string.upload_heads_sussess), Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(PersonInfoActivity.this, getString(R.string.upload_heads_fail), Toast.LENGTH_LONG).show();
							}	
						}
						else
						{
							Toast.makeText(PersonInfoActivity.this, getString(R.string.upload_heads_fail), Toast.LENGTH_LONG).show();
						}		
					}
				}.execute(pictureFiles.cacheDir.getAbsolutePath()+"/jiancai.jpg", userToken);
			}
		}
		break; 
	default : break;
	}
	super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Request 3: a 1:1 crop scaled to 150x150 pixels. It returns the bitmap in "data" and also
	 * writes it to a separate cache file, which is deleted once the crop result has been handled.
	 */
	private void startCrop(Uri uri){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例    
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);     
		// outputX outputY 是裁剪图片宽高 
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);   
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureFiles.getFile("oldPicture~2.jpg")));
		intent.putExtra("return-data", true);
		// The format is passed as the enum's name string, "JPEG".
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);  
		startActivityForResult(intent, 3);
	}
	
	/**
	 * The back key sets the same 2024 result and finishes. Every key, back included, is still
	 * passed to super.onKeyDown.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			PersonInfoActivity.this.setResult(2024, new Intent());
			PersonInfoActivity.this.finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
