/*
 * Shows a forum user's profile page, either the viewer's own space or another user's space, chosen
 * by the distinguish value given to the constructor. initView binds the widgets and hides the
 * collection/posts/replies row in other-user mode, and initData sets the title and posts a
 * user-info request. The network callBack parses the reply into a UserInformationObject and fills
 * the labels through updateUserContent, then sets up the introduction text. The avatar is fetched
 * on a worker thread, scaled and rounded there, and handed back to the UI thread through handler
 * with GET_USER_PHOTO. The isShow and isShouSuo fields track whether the introduction is folded or
 * expanded.
 */
package com.huawei.hwebgappstore.control.core.forum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.ThreadManager;
import com.huawei.hwebgappstore.model.core.umeng.MobclickAgentUmeng;
import com.huawei.hwebgappstore.model.entity.forum.UserInformationObject;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.TopBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛-我的空间&他人空间
 */
public class ForumSpaceFragment extends BaseFragment implements
		View.OnClickListener, NetWorkCallBack {
    /** 我的空间页面标识 */
    private static final int MY_SPACE_MARK = 0;
    /** 个人界面标识 */
    private static final int PERSONAL_INFOR = 1;
    /**
     * 0 (MY_SPACE_MARK) means the viewer's own space and 1 (PERSONAL_INFOR) means another user's
     * space. The no-argument constructor leaves it 0. Any other value sets no title and leaves the
     * info row as the layout defines it.
     */
    private int distinguish;
    private View mySpaceView;
    private TopBar topBar;
    /** 个人头像 */
    private ImageView userPhoto;
    /** 用户昵称 */
    private TextView userName;
    /** 用户帐号 */
    private TextView userAccount;
    /** 用户头衔 */
    private TextView userHonor;
    private TextView prestigevalue;
    private TextView integralvalue;
    private TextView goldvalue;
    /** 个人简介 */
    private TextView showAllContent,showPartialContent;
    /** 简介展开与收起按钮 */
    private TextView foldingAndFolding;
    /**
     * True while the introduction is clipped to three lines and the toggle offers "see more".
     * isShouSuo is true while the full text is shown and the toggle offers to collapse it. Both
     * start false, so a toggle click does nothing until showpersonProfile or the handler sets one
     * of them.
     */
    private boolean isShow = false;
    private boolean isShouSuo = false;
    /**
     * Prefix string resource that goes before every display of the introduction. initData loads
     * it, and updateUserContent loads it again before use.
     */
    private String placeholder = "";
    /**
     * Introduction text from the last parsed response. The fold and unfold paths reuse it, so they
     * show whatever updateUserContent stored here.
     */
    private String personMessage = "";
    private LinearLayout mycollect;
    private LinearLayout myposts;
    private LinearLayout myreplay;
    private LinearLayout showpersoninfermation;
    /**
     * One Bundle shared by the three room links. Each click overwrites its "name" key before the
     * Bundle is set as the new fragment's arguments.
     */
    private Bundle bundle;
    private HttpsUtils userInformationHttpsUtils;
    /**
     * Parameters for the user-info post: "Cookie" holds the login cookies and "requestParamaters"
     * holds the JSON body.
     */
    private Map<String, String> userUploadInformation;
    private UserTrackManager userTrackManager;
    /** 用户ID */
    private String userId = "";
    /** 页面标题 */
    private String pageTitle = "论坛-我的空间";
    /** 获取用户信息 */
    private static final int GET_USER_INFORMATION = 1;
    /** 语言 */
    private int language = 0;
    /** 用户实体对象 */
    private UserInformationObject userInformationObject;
    /** 头像图片 */
    private Bitmap upLoadPic;
    /** 获取用户头像 */
    private static final int GET_USER_PHOTO = 2;

    public ForumSpaceFragment() {
	super();
    }

    /**
     * Used by callers that pick the mode and the profile to load. userId goes straight into the
     * request body.
     */
    public ForumSpaceFragment(int distinguish, String userId) {
	super();
	this.distinguish = distinguish;
	this.userId = userId;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
	mySpaceView = LayoutInflater.from(getActivity()).inflate(R.layout.forum_myspace_layout, null);
	return mySpaceView;
    }

    @Override
    public void initView() {
	topBar = (TopBar) mySpaceView.findViewById(R.id.myspace_topbar);
	userPhoto = (ImageView) mySpaceView.findViewById(R.id.userphoto);
	userName = (TextView) mySpaceView.findViewById(R.id.uesrname);
	userAccount = (TextView) mySpaceView.findViewById(R.id.useraccountnumbervalue);
	userHonor = (TextView) mySpaceView.findViewById(R.id.userhonorvalue);
	prestigevalue = (TextView) mySpaceView.findViewById(R.id.prestigevalue);
	integralvalue = (TextView) mySpaceView.findViewById(R.id.integralvalue);
	goldvalue = (TextView) mySpaceView.findViewById(R.id.goldvalue);
	showPartialContent = (TextView) mySpaceView.findViewById(R.id.personalProfile);//部分显示
	showAllContent = (TextView) mySpaceView.findViewById(R.id.foldChangeTextView);//全部显示
	foldingAndFolding = (TextView) mySpaceView.findViewById(R.id.view_and_fold);
	mycollect = (LinearLayout) mySpaceView
		.findViewById(R.id.mycollect);
	myposts = (LinearLayout) mySpaceView
		.findViewById(R.id.myposts);
	myreplay = (LinearLayout) mySpaceView
		.findViewById(R.id.myreply);
	showpersoninfermation = (LinearLayout) mySpaceView
		.findViewById(R.id.showpersoninfermation);
	// Only own-space mode shows the row of links to collections, posts and replies.
	if (distinguish == MY_SPACE_MARK) {
	    showpersoninfermation.setVisibility(View.VISIBLE);
	}else if(distinguish==PERSONAL_INFOR){
	    showpersoninfermation.setVisibility(View.GONE);
	}
    }

    @Override
    public void initData() {
	bundle = new Bundle();
	topBar.setLeftViewType(TopBar.ViewType.eImageView);
	if (distinguish == MY_SPACE_MARK) {
	    topBar.setCenterTitleText(this.getResources().getString(
		    R.string.forum_myspace), R.color.white,
		    R.dimen.defualt_textsize_1);
	} else if (distinguish == PERSONAL_INFOR) {
	    topBar.setCenterTitleText(this.getResources().getString(
		    R.string.forum_personal_space), R.color.white,
		    R.dimen.defualt_textsize_1);
	}
	// language and placeholder must be set before the request below, because the request body and
	// the later text rendering read them.
	language = SCTApplication.appLanguage;
	placeholder = getResources().getString(R.string.zhanweifu);
	
	/**访问网络获取信息*/
	analysisObtainUserInformation(userId);
	
	// onPause calls saveUserTrack on this field, so initData must run before the fragment first
	// pauses.
	userTrackManager = UserTrackManager.getInstance(this.getActivity().getApplicationContext());
    }

    @Override
    public void initListener() {
	topBar.setleftOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		getManager().back();
	    }
	});
	foldingAndFolding.setOnClickListener(this);
	mycollect.setOnClickListener(this);
	myposts.setOnClickListener(this);
	myreplay.setOnClickListener(this);
    }

    @Override
    public void onResume() {
	super.onResume();
	// Paired with uMengPageEnd in onPause, using the same title, so each visible period is
	// reported as one page view.
	uMengPageStart(pageTitle);
    }

    @Override
    public void onPause() {
	super.onPause();
	uMengPageEnd(pageTitle);
	// 保存页面停留时间的数据采集
	userTrackManager.saveUserTrack("",
			"",
			24001,
			0, StatisticalTime,
			0);
    }

    @Override
    public void onClick(View v) {
	// The toggle swaps between two TextViews instead of resizing one. showPartialContent holds the
	// clipped three-line text and showAllContent holds the full text. The three link cases each
	// open a ForumMyRoomFragment whose "name" argument selects collect, invitation or reply.
	int viewId = v.getId();
	switch (viewId) {
	case R.id.view_and_fold:
	    // When folded, hide the clipped view, show the full text and flip the flags, so the next
	    // click takes the isShouSuo branch.
	    if (isShow) {
		showPartialContent.setEllipsize(TextUtils.TruncateAt
			.valueOf("END"));
		showPartialContent.setMaxLines(3);
		showPartialContent.setVisibility(View.GONE);
		showAllContent.setVisibility(View.VISIBLE);
		showAllContent.setText(placeholder
			+ personMessage);
		foldingAndFolding.setText(getResources().getString(
			R.string.forum_click_away));
		isShow = false;
		isShouSuo = true;
	    } else if (isShouSuo) {
		// Re-shows the clipped view. It keeps the three-line limit and end ellipsis set earlier,
		// so only the text and the toggle label need resetting.
		showPartialContent.setVisibility(View.VISIBLE);
		showAllContent.setVisibility(View.GONE);
		showPartialContent.setText(placeholder
			+ personMessage);
		foldingAndFolding.setText(getResources().getString(
			R.string.forum_see_more));
		isShow = true;
		isShouSuo = false;
	    }
	    break;
	case R.id.mycollect:
	    ForumMyRoomFragment forumMyRoomFragmentCollection = new ForumMyRoomFragment();
	    bundle.putString("name", "collect");
	    forumMyRoomFragmentCollection.setArguments(bundle);
	    ((MainActivity) getActivity()).replaceFragment(
		    forumMyRoomFragmentCollection,
		    "collection");
	    break;
	case R.id.myposts:
	    ForumMyRoomFragment forumMyRoomFragmentCard = new ForumMyRoomFragment();
	    bundle.putString("name", "invitation");
	    forumMyRoomFragmentCard.setArguments(bundle);
	    ((MainActivity) getActivity()).replaceFragment(
		    forumMyRoomFragmentCard, "card");
	    break;
	case R.id.myreply:
	    ForumMyRoomFragment forumMyRoomFragmentReplay = new ForumMyRoomFragment();
	    bundle.putString("name", "reply");
	    forumMyRoomFragmentReplay.setArguments(bundle);
	    ((MainActivity) getActivity()).replaceFragment(
		    forumMyRoomFragmentReplay, "reply");
	    break;
	default:
	    break;
	}
    }

    /**
     * @param userId
     * 获取用户信息
     */
    public void analysisObtainUserInformation(String userId){
	// Offline path: shows a toast and the default avatar scaled to 150x150 with rounded corners.
	// No request is sent, so the text labels keep their layout values.
	if(!NetworkUtils.isConnectivityAvailable(getActivity())){
	    ToastUtils.show(getActivity(), R.string.setting_network_bad, true);
	    Bitmap userPhotoBit = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_chat_default_rightimage);
	    Bitmap userInfPhoto = zoomImage(userPhotoBit, 150, 150);
	    userInfPhoto = getRoundedCornerBitmap(userInfPhoto);
	    userPhoto.setImageBitmap(userInfPhoto);
	}else{
	    // Holds only two entries, the cookie and the request parameters.
	    userUploadInformation = new HashMap<String, String>(15);
	    JSONObject jsonObjectpersonIfo = new JSONObject();
	    userUploadInformation.put("Cookie", LoginUtils.getLoginCookies()
	    .toString());
	    try {
		// The body is sent as strings, for example {"language":"0","userid":"..."}. The language
		// int is turned into text by concatenating it with "".
		jsonObjectpersonIfo.put("language", language + "");
		jsonObjectpersonIfo.put("userid", userId);
	    } catch (JSONException e) {
		Log.e(e.toString());
	    }
	    // Request code GET_USER_INFORMATION makes the reply arrive in callBack with code 1.
	    userInformationHttpsUtils = new HttpsUtils("server/bbs/user/info", this, getActivity(), GET_USER_INFORMATION, true);
	    userUploadInformation.put("requestParamaters", jsonObjectpersonIfo.toString());
	    userInformationHttpsUtils.post(userUploadInformation);
	}
    }
    
    @Override
    public void callBack(JSONObject data, int code) {
	switch (code) {
	case GET_USER_INFORMATION:
	    try {
		// getString throws JSONException for a missing key. In that case the exception is only
		// logged and userInformationObject is not assigned by this response, but updateUserContent
		// still runs afterwards.
		JSONObject userIfoJSONObject = data.getJSONObject("body");
		userInformationObject = new UserInformationObject(
			userIfoJSONObject.getString("email"),
			userIfoJSONObject.getString("exp"),
			userIfoJSONObject.getString("honor"),
			userIfoJSONObject.getString("introduce"),
			userIfoJSONObject.getString("nickname"),
			userIfoJSONObject.getString("photoUrl"),
			userIfoJSONObject.getString("prestige"),
			userIfoJSONObject.getString("score"),
			userIfoJSONObject.getString("userAccount"),
			userIfoJSONObject.getString("userId"));
	    } catch (JSONException e) {
		Log.d(e);
	    } finally {
		Log.d("");
	    }
	    updateUserContent();
	    // Own space gets the fold/unfold behaviour. Another user's space puts the whole
	    // introduction in showAllContent and hides the toggle, so no folding is offered.
	    if(distinguish ==MY_SPACE_MARK){
		showpersonProfile();
	    }else if(distinguish == PERSONAL_INFOR){
		showAllContent.setText(placeholder
			+ personMessage);
		foldingAndFolding.setVisibility(View.GONE);
	    }
	    
	    break;
	default:
	    break;
	}
    }

    /**
     * Empty text fields become "", and empty prestige, exp and score fields become "0". An empty
     * introduction is replaced by the person_Resme resource text. Otherwise the introduction is
     * prefixed with placeholder and also stored in personMessage for the fold logic. An empty
     * photo URL gives the default avatar at once, and any other URL is loaded on a worker thread.
     */
    public void updateUserContent() {
	/*
	 * 用户界面更改用户的相关信息
	 */
	if (StringUtils.isEmpty(userInformationObject.getNickname())) {
	    userName.setText("");
	} else {
	    userName.setText(userInformationObject.getNickname());
	}
	if (StringUtils.isEmpty(userInformationObject.getUserAccount())) {
	    userAccount.setText("");
	} else {
	    userAccount.setText(userInformationObject.getUserAccount());
	}
	if (StringUtils.isEmpty(userInformationObject.getHonor())) {
	    userHonor.setText("");
	} else {
	    userHonor.setText(userInformationObject.getHonor());
	}
	if (StringUtils.isEmpty(userInformationObject.getPrestige())) {
	    prestigevalue.setText("0");
	} else {
	    prestigevalue.setText(userInformationObject.getPrestige());
	}
	if (StringUtils.isEmpty(userInformationObject.getExp())) {
	    integralvalue.setText("0");
	} else {
	    integralvalue.setText(userInformationObject.getExp());
	}
	if (StringUtils.isEmpty(userInformationObject.getScore())) {
	    goldvalue.setText("0");
	} else {
	    goldvalue.setText(userInformationObject.getScore());
	}
	personMessage = userInformationObject.getIntroduce();
	if (StringUtils.isEmpty(personMessage)) {
	    showPartialContent.setText(getResources().getString(
		    R.string.person_Resme));
	} else {
	    placeholder = getResources().getString(R.string.zhanweifu);
	    showPartialContent.setText(placeholder + personMessage);
	}
	String stringPhoto = userInformationObject.getPhotoUrl();
	if (StringUtils.isEmpty(stringPhoto)) {
	    Bitmap userPhotoBit = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_chat_default_rightimage);
	    Bitmap userInfPhoto = zoomImage(userPhotoBit, 150, 150);
	    userInfPhoto = getRoundedCornerBitmap(userInfPhoto);
	    userPhoto.setImageBitmap(userInfPhoto);
	} else {
	    // The image load is synchronous, so it runs through ThreadManager to keep it off the UI
	    // thread. The result comes back through handler.
	    ThreadManager.getInstance().startThread(new UpLoadPicture(stringPhoto));
	}
    }

    /**
     * Loads one avatar URL, scales it to 200x200 and rounds its corners. Any exception during
     * loading or scaling falls back to the default drawable, which is neither scaled nor rounded
     * here. GET_USER_PHOTO is sent in both cases, so the view is only touched on the handler's
     * thread.
     */
    private final class UpLoadPicture implements Runnable {

	private String  picUrl;
	private UpLoadPicture(String picUrl){
	    this.picUrl = picUrl;
	}
	@Override
	public void run() {
	    try {
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(picUrl);
		 upLoadPic =getRoundedCornerBitmap(zoomImage(bitmap,200, 200));
	    } catch (Exception e) {
		Log.e(e.toString());
		upLoadPic = BitmapFactory.decodeResource(getResources(), R.drawable.dialog_chat_default_rightimage);
	    }
	    Message messagePic = Message.obtain();
		messagePic.what = GET_USER_PHOTO;
		// The bitmap is written to upLoadPic before the message is sent, so the handler reads the
		// finished image.
		handler.sendMessage(messagePic);
	}
	
    }

    /**
     * @param bgimage
     * @param newWidth
     * @param newHeight
     * @return
     * 压缩照片
     */
    public static Bitmap zoomImage(Bitmap bgimage, int newWidth, int newHeight) {
	int width = bgimage.getWidth();
	int height = bgimage.getHeight();
	Matrix matrix = new Matrix();
	float scaleWidth = (float) newWidth / width;
	float scaleHeight = (float) newHeight / height;
	matrix.postScale(scaleWidth, scaleHeight);
	Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, width, height,
		matrix, true);
	return bitmap;
    }
    
    /**将位图转化圆角*/
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
		bitmap.getHeight(), Bitmap.Config.ARGB_8888);
	Canvas canvas = new Canvas(output);
	final Paint paint = new Paint();
	final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	final RectF rectF = new RectF(rect);
	final float roundPx = 8;
	paint.setAntiAlias(true);
	canvas.drawARGB(0, 0, 0, 0);
	paint.setColor(0xff424242);
	canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	canvas.drawBitmap(bitmap, rect, rect, paint);
	return output;
    }

    /**
     * 展现个人简介
     */
    public void showpersonProfile() {
	if (showPartialContent.isShown()) {
	    // getLineCount comes from the TextView's current layout. Only text longer than three lines
	    // gets clipped with an end ellipsis and a visible "see more" toggle, which puts the state
	    // in isShow.
	    if (showPartialContent.getLineCount() > 3) {
		showPartialContent.setEllipsize(TextUtils.TruncateAt
			.valueOf("END"));
		showPartialContent.setMaxLines(3);
		showPartialContent.setText(placeholder
			+ personMessage);
		foldingAndFolding.setVisibility(View.VISIBLE);
		foldingAndFolding.setText(getResources().getString(
			R.string.forum_see_more));
		foldingAndFolding.setClickable(true);
		isShow = true;
		isShouSuo = false;
	    }
	} else if (foldingAndFolding.isShown()) {
	    if (isShouSuo) {
		showPartialContent.setVisibility(View.GONE);
		showAllContent.setVisibility(View.VISIBLE);
		showAllContent.setText(placeholder
			+ personMessage);
		foldingAndFolding.setText(getResources().getString(
			R.string.forum_click_away));
		isShow = false;
		isShouSuo = true;
	    } else if (isShow) {
		showPartialContent.setEllipsize(TextUtils.TruncateAt
			.valueOf("END"));
		showPartialContent.setMaxLines(3);
		showPartialContent.setVisibility(View.VISIBLE);
		showAllContent.setVisibility(View.GONE);
		showPartialContent.setText(placeholder
			+ personMessage);
		foldingAndFolding.setText(getResources().getString(
			R.string.forum_see_more));
		isShow = true;
		isShouSuo = false;
	    }
	}
    }

    @Override
    public void callError(Throwable error, int code) {
    }

    public void uMengPageStart(String pageTlitle) {
	String curPagetitle = pageTlitle;
	// A null title skips the report. pageTitle is a non-null field value, so both calls here do
	// report.
	if (curPagetitle != null) {
	    MobclickAgentUmeng.onPageStart(curPagetitle);
	}
    }

    public void uMengPageEnd(String pageTlitle) {
	String curPagetitle = pageTlitle;
	if (curPagetitle != null) {
	    MobclickAgentUmeng.onPageEnd(curPagetitle);
	}
    }
    /**
     * Created without a Looper argument, so it runs on the Looper of the thread that builds the
     * fragment. What 1 (PERSONAL_INFOR) repeats the showpersonProfile folding with one extra step,
     * and what 2 (GET_USER_PHOTO) shows the avatar loaded by UpLoadPicture.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    switch (msg.what) {
	    case PERSONAL_INFOR:
		if (showPartialContent.isShown()) {
		    if (showPartialContent.getLineCount() > 3) {
			showPartialContent.setEllipsize(TextUtils.TruncateAt
				.valueOf("END"));
			showPartialContent.setMaxLines(3);
			showPartialContent.setText(placeholder
				+ personMessage);
			foldingAndFolding.setVisibility(View.VISIBLE);
			foldingAndFolding.setText(getResources().getString(
				R.string.forum_see_more));
			foldingAndFolding.setClickable(true);
			isShow = true;
			isShouSuo = false;
			
			// setLines sets both the minimum and the maximum to four lines. This replaces the
			// setMaxLines(3) just above, so this path shows four lines at a fixed height.
			showPartialContent.setLines(4);
		    }
		} else if (foldingAndFolding.isShown()) {
		    if (isShouSuo) {
			showPartialContent.setVisibility(View.GONE);
			showAllContent.setVisibility(View.VISIBLE);
			showAllContent.setText(placeholder
				+ personMessage);
			foldingAndFolding.setText(getResources().getString(
				R.string.forum_click_away));
			isShow = false;
			isShouSuo = true;
		    } else if (isShow) {
			showPartialContent.setVisibility(View.VISIBLE);
			showAllContent.setVisibility(View.GONE);
			showPartialContent.setText(placeholder
				+ personMessage);
			foldingAndFolding.setText(getResources().getString(
				R.string.forum_see_more));
			isShow = true;
			isShouSuo = false;
		    }
		}
		break;
	    case GET_USER_PHOTO:
		userPhoto.setImageBitmap(upLoadPic);
		break;
	    default:
		break;
	    }
	}
    };
    @Override
    public void onDestroy() {
	super.onDestroy();
	// upLoadPic is created by this fragment's worker, so it is recycled here to free its pixel
	// memory. Nulling the field stops the recycled bitmap from being reused.
	if(upLoadPic!=null && !upLoadPic.isRecycled()){
	    upLoadPic.recycle();
	    upLoadPic = null;
	}
    }
}
