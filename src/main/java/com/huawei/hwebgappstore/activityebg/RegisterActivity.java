/*
 * Runs the account registration screen: it binds the form views, wires their listeners and lets
 * the user set a head icon from the album or the camera. Picked images come back through
 * onActivityResult and go to the system crop activity via cropImage. The cropped bitmap then
 * returns as request 3, where it is saved to the cache, shown in headIcon, and the temporary
 * picture files are deleted. pictureStore is the cache that all these steps share, and onResume
 * and onPause report the page to Umeng analytics.
 */
package com.huawei.hwebgappstore.activityebg;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.custom.CircularImage;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RegisterActivity extends EBGBaseActivity{
	EditText accountEdit,passwordEdit,confirmPasswordEdit,emailEdit;
	EditText countryEdit,phoneEdit,nameEdit;
	RadioGroup radioGroup;
	TextView completeButton;
	CircularImage headIcon;
	CacheManager pictureStore;
	String statusFlag="1";
	/**
	 * setContentView and the view lookups run before super.onCreate, and leftView is not declared
	 * here but comes from the base activity. pictureStore is created right after, so it exists
	 * before any picture result can reach onActivityResult or cropImage.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.egb_register_layout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		leftView=(ImageView) findViewById(R.id.left);
		completeButton=(TextView) findViewById(R.id.register_complete);
		radioGroup=(RadioGroup) findViewById(R.id.radiogroup);
		accountEdit=(EditText) findViewById(R.id.register_acc_et);
		passwordEdit=(EditText) findViewById(R.id.pwd_et);
		confirmPasswordEdit=(EditText) findViewById(R.id.pwdsure_et);
		emailEdit=(EditText) findViewById(R.id.registered_mail_et);
		countryEdit=(EditText) findViewById(R.id.country_et);
		phoneEdit=(EditText) findViewById(R.id.phone_et);
		nameEdit=(EditText) findViewById(R.id.name_et);
		headIcon=(CircularImage) findViewById(R.id.user_head_icon);
		super.onCreate(savedInstanceState);
		pictureStore=new CacheManager(this);
		headIcon.setImageResource(R.drawable.user_headicon_default2);//注册界面默认的头像图片
		radioGroup.setOnCheckedChangeListener(new CheckedChangeListener(this));
	    leftView.setOnClickListener(new LeftButtonClickListener(this));
		completeButton.setOnClickListener(new CompleteClickListener(this));
		headIcon.setOnClickListener(new ItemImageClickListener(this));
		
	}
	//选择头像来源的对话框
	static void showHeadIconDialog(RegisterActivity activity) {
		// The album is the negative button and taking a picture is the positive one; each listener
		// is given this activity.
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.user_icon_setting))
				.setNegativeButton(activity.getString(R.string.camera_album), new AlbumClickListener(activity))
				.setPositiveButton(activity.getString(R.string.taking_picture), new CameraClickListener(activity)).show();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-right animation, and the key event is still passed on to
		// super.onKeyDown afterwards.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK)
		{
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Each branch decides by whether its own input exists, not by resultCode: the Intent data
		// for the album, the cache file for the camera, and the returned bitmap for the crop.
		switch (requestCode) 
	    {
			case 1:
				//相册取的图片
				if (data!=null) 
				{
					// The album pick delivers the image as the Intent's data Uri; a null Intent
					// skips cropping.
					Uri imageUri=data.getData();
					cropImage(imageUri);//裁剪图片
				}
				break;
			case 2:
				//相机拍的图片
				File cacheFile=pictureStore.getCacheFile("oldPicture.jpg");
	 
				// The camera branch ignores data and reads the photo from oldPicture.jpg in the
				// cache; isFile() is false when no picture was written there, so no crop starts.
				if (cacheFile.isFile()) 
				{
					Uri imageUri=Uri.fromFile(cacheFile);
					cropImage(imageUri);	//拍照完成后裁剪图片   
				}
				break;
			case 3:
	 
				//裁剪完成后获取图片
				if (data!=null) 
				{
					// Because cropImage sets return-data, the cropped bitmap comes back as the
					// "data" parcelable extra; a missing bundle or bitmap leaves the icon
					// unchanged.
					Bundle extras=data.getExtras();
					if (extras!=null)
					{
						final Bitmap bitMap = extras.getParcelable("data");
						if (bitMap == null)
						{
							break;
						}
						BitmapDrawable bd = new BitmapDrawable(bitMap);		   
					    //保存图片
						File infoImgFile = new File(pictureStore.cacheDir.getAbsolutePath() + "/jiancai.jpg");	
					    FileOutputStream outStream = null; 
					    try {
					        // The bitmap is written as JPEG at quality 100 to jiancai.jpg in the
					        // cache directory, replacing any earlier copy. If the file cannot be
					        // opened, the error is only logged and the icon is still shown.
					        outStream = new FileOutputStream(infoImgFile.getPath());
					        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					    } catch (FileNotFoundException e) 
					    {
					    	e.printStackTrace();
					    }
					    finally
					    {
					    	try {
					    		if (outStream != null) {
					    			outStream.flush();
					    			outStream.close();
					    		}
					    	} catch (IOException e) {
					    		e.printStackTrace();
					    	} 	
					    }
					    headIcon.setImageDrawable(bd);//设置图片
					    
					  //删除手机的缓存
						File file1 = pictureStore.getCacheFile("oldPicture.jpg");
						File file2 = pictureStore.getCacheFile("oldPicture~2.jpg");
						if(file1.exists()){
							file1.delete();
						}
						if(file2.exists()){
							file2.delete();
						}
					}
				}
				break;
				
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}	
	//裁剪图片
	private void cropImage(Uri imgUri) 
	{
		//裁剪图片
		Intent intent=new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imgUri, "image/*");
		intent.putExtra("crop",  "true");
		intent.putExtra("aspectX",1);		//裁剪框比例
		intent.putExtra("aspectY",1);
		intent.putExtra("outputX", 150);	//输出图片大小
		intent.putExtra("outputY", 150);
		intent.putExtra("scale", true);
		// The output target is a separate cache file, which is deleted once the crop result
		// has been handled.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pictureStore.getCacheFile("oldPicture~2.jpg")));
		// return-data makes the crop result carry the bitmap inside its Intent, and that is what
		// case 3 reads instead of the EXTRA_OUTPUT file.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// Request code 3 routes the crop result to the third branch of onActivityResult.
		startActivityForResult(intent, 3);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name "Account" has to match the one passed to onPageEnd in onPause.
		MobclickAgent.onPageStart("Account");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Account");
	}
}
