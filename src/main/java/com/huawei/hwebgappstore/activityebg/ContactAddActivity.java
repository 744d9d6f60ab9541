/*
 * Lets the user enter a new contact by hand or fill the form from a photographed business card. A
 * picture comes from the album (request code 1, a content URI) or the camera (request code 2, read
 * back from oldPicture.jpg in the cache). Both go through startCrop, whose result arrives as
 * request code 3 carrying the cropped bitmap. That bitmap is saved as jiancai.jpg, the temporary
 * files are deleted, and a background task sends the file to ApiClient.recognizeCard and copies
 * the returned fields into the edit texts. AddContactTask posts an AddContactBean and, on status
 * "1", returns result code 2034 to the caller and closes.
 */
package com.huawei.hwebgappstore.activityebg;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.async.ApiClient;
import com.huawei.hwebgappstore.async.CacheManager;
import com.huawei.hwebgappstore.jsonbean.AddContactBean;
import com.huawei.hwebgappstore.jsonbean.BlueWebResponseBean;
import com.huawei.hwebgappstore.jsonbean.CardInfoBean;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ContactAddActivity extends EBGBaseActivity {
	ArrayList<String> pathList = new ArrayList<String>();
	Button submitButton;
	ImageView scanImageView;
	/**
	 * The ten edit texts are bound in onCreate and are where the card recognition result is
	 * written.
	 */
	EditText nameEditText, jobEditText, companyEditText, addressEditText,
			phoneEditText, telEditText, faxEditText, emailEditText,
			webUrlEditText, zipcodeEditText;
	/**
	 * Resolves every temporary image file this screen uses: the camera shot, the crop output and
	 * the saved crop.
	 */
	CacheManager imageHelper;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 carries a scanned result in the "result" extra, and a non-empty one is
		// shown in a toast.
		if (resultCode == RESULT_OK && requestCode == 0) {
			Bundle bundle = intent.getExtras();
			// 显示扫描到的内容
			String result = bundle.getString("result");
			if (!result.isEmpty()) {
				Toast.makeText(this, "结果是：" + result, Toast.LENGTH_SHORT).show();
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == 2) {
			try {
				// If the camera left no file at oldPicture.jpg, nothing is cropped; any error
				// while resolving it is only printed.
				File photoFile = imageHelper.getFile("oldPicture.jpg");
				if (photoFile.isFile()) {
					startCrop(Uri.fromFile(photoFile));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 3) {
			if (intent != null) {
				Bundle extras = intent.getExtras();
				Bitmap bitmap = null;
				if (extras != null) {
					bitmap = extras.getParcelable("data");
					if (bitmap == null) {
						return;
					}

					BitmapDrawable drawable = new BitmapDrawable(bitmap);

					// The crop is re-encoded as JPEG at quality 100, and the stream is flushed and
					// closed in finally even if compress fails.
					File file = imageHelper.getFile("jiancai.jpg");
					FileOutputStream out = null;
					try {
						out = new FileOutputStream(file.getPath());
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
								out);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (out != null) {
							try {
								out.flush();
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					// Both the camera shot and the crop's own output file are removed once the
					// bitmap is saved, so the isFile check in the camera branch only finds a fresh
					// shot.
					File oldFile = imageHelper.getFile("oldPicture.jpg");
					File diskFile = imageHelper.getFile("oldPicture~2.jpg");
					if (oldFile.exists())
						oldFile.delete();
					if (diskFile.exists())
						diskFile.delete();

					// 图片识别
					// Recognition runs off the main thread; the fields are filled once it returns.
					new AsyncTask<String, Void, CardInfoBean>() {
						@Override
						protected CardInfoBean doInBackground(String... params) {
							try {
								new ApiClient();
								// Any exception from recognition becomes a null result, which
								// onPostExecute skips, leaving the fields as they were.
								return ApiClient.recognizeCard(params[0]);
							} catch (Exception e) {
								e.printStackTrace();
								return null;
							}
						}

						@Override
						protected void onPostExecute(CardInfoBean infoBean) {
							if (infoBean != null) {
								// Department goes into the job field, getMphone into the phone
								// field and getPhone into the tel field.
								nameEditText.setText(infoBean.getName());
								jobEditText.setText(infoBean.getDepartment());
								companyEditText.setText(infoBean.getCompany());
								addressEditText.setText(infoBean.getAddress());
								phoneEditText.setText(infoBean.getMphone());
								telEditText.setText(infoBean.getPhone());
								faxEditText.setText(infoBean.getFax());
								emailEditText.setText(infoBean.getEmail());
								webUrlEditText.setText(infoBean.getUrl());
								zipcodeEditText.setText(infoBean.getZipcode());
							}
						}
					}.execute(imageHelper.cacheDir.getAbsolutePath() + "/jiancai.jpg");
				}
			}
		} else if (resultCode == RESULT_OK
				&& requestCode == 1) {
			if (intent != null)
				startCrop(intent.getData());
		}
	}

	@Override
	protected void onCreate(Bundle arg0) {
		setContentView(R.layout.contactaddlayout);
		overridePendingTransition(R.anim.push_left_in, R.anim.out_to_left);
		imageHelper = new CacheManager(this);
		scanImageView = (ImageView) findViewById(R.id.saomiao);
		leftView = (ImageView) findViewById(R.id.left);
		faxEditText = (EditText) findViewById(R.id.fax_number_et);
		emailEditText = (EditText) findViewById(R.id.email_et);
		webUrlEditText = (EditText) findViewById(R.id.weburl_et);
		zipcodeEditText = (EditText) findViewById(R.id.zipcode_et);
		nameEditText = (EditText) findViewById(R.id.name_et);
		jobEditText = (EditText) findViewById(R.id.job_et);
		companyEditText = (EditText) findViewById(R.id.com_et);
		addressEditText = (EditText) findViewById(R.id.address_et);
		phoneEditText = (EditText) findViewById(R.id.phone_et);
		telEditText = (EditText) findViewById(R.id.tel_et);
		submitButton = (Button) findViewById(R.id.submit_bt);
		// super.onCreate runs after the views are bound and before the listeners are set; it loads
		// the tokens, image options and loading dialog of the base class.
		super.onCreate(arg0);
		leftView.setOnClickListener(new BackClickListener(this));
		scanImageView.setOnClickListener(new ScanClickListener(this));
		submitButton.setOnClickListener(new SubmitClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the reverse slide animation, and the event is still passed to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.out_to_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// 选择名片图片来源：相册或拍照
	static void showPictureSourceDialog(ContactAddActivity activity) {
		// Album is the negative button and camera the positive one; onActivityResult treats
		// request code 1 as an album pick and 2 as a camera shot, so the listeners must launch
		// with those codes.
		new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.card_recognition))
				.setNegativeButton(activity.getString(R.string.camera_album), new AlbumDialogListener(activity))
				.setPositiveButton(activity.getString(R.string.taking_picture), new CameraDialogListener(activity)).show();
	}

	/**
	 * Requests a 9:5 crop scaled to 450 by 250 pixels (450/250 = 1.8 = 9/5, so the output keeps
	 * the box's ratio), returning as request code 3.
	 */
	private void startCrop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 9);// X方向上的比例
		intent.putExtra("aspectY", 5);// Y方向上的比例
		intent.putExtra("outputX", 450);// 裁剪区的宽
		intent.putExtra("outputY", 250);// 裁剪区的高
		intent.putExtra("scale", true);// 是否保留比例
		// The output target is a separate cache file, which is deleted once the crop result
		// has been handled.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageHelper.getFile("oldPicture~2.jpg")));
		// return-data puts the cropped bitmap into the "data" extra, which is what the
		// request-code-3 branch reads.
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		// 是否开启图像的人脸识别
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 3);
	}

	final class AddContactTask extends AsyncTask<AddContactBean, Void, BlueWebResponseBean> {

		@Override
		protected final void onPostExecute(BlueWebResponseBean result) {
			// Status "1" is success: the server message is toasted, result code 2034 goes back
			// with an empty intent, and the screen closes. Another status only toasts the message;
			// a null result from a failed call shows nothing.
			if (result != null && result.getStatus().equals("1")) {
				Toast.makeText(ContactAddActivity.this, result.getErrormsg(),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				setResult(2034, intent);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.out_to_right);

			} else if (result != null) {
				Toast.makeText(ContactAddActivity.this, result.getErrormsg(),
						Toast.LENGTH_SHORT).show();
			}

			super.onPostExecute(result);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final BlueWebResponseBean doInBackground(
				AddContactBean... params) {
			return addContact(params);
		}

		/**
		 * Only params[0] is sent, with the language string from resources; exceptions are printed
		 * and turned into a null result.
		 */
		private BlueWebResponseBean addContact(AddContactBean... params) {
			BlueWebResponseBean result = null;
			try {
				new ApiClient();
				result = ApiClient.addContact(params[0],
						getString(R.string.lang));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
