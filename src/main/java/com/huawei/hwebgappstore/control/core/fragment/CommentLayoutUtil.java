/*
 * Drives a comment input bar that posts either a document comment or a circle-post comment to the
 * server. The host sets the target (entity or commentData for documents, setCircle plus
 * setCircleCommentBean for circles) before the send button is pressed. A press checks the network,
 * then login, then non-empty text, and builds a JSON request whose result returns through callBack
 * with a request code. On success it builds a local comment record, hands it to the
 * DetailCommentListener and clears the field. Input is limited to 300 characters, device emoji are
 * rejected, and the face panel inserts bracketed "[...]" tokens that cursor moves and deletes
 * treat as one unit.
 */
package com.huawei.hwebgappstore.control.core.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.callback.NetWorkCallBack;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleCommentBean;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.interf.DetailCommentListener;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.net.HttpsUtils;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.model.usertrack.UserTrackManager;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.PreferencesUtils;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.util.SelectFaceHelper;
import com.huawei.hwebgappstore.view.util.UplodaBrowserAction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment input bar used to comment on documents and circle posts.
 */
public class CommentLayoutUtil implements View.OnClickListener, NetWorkCallBack {
    /**
     * Request code passed to HttpsUtils for document comments; callBack uses it to send the reply
     * to showCommentSuccessResult.
     */
    private static final int SEND_COMMENT = 5;
    private View view;
    private Activity context;
    private LinearLayout layoutCommentLl;
    private EditText commentContentEt;
    private TextView clearEditText;
    private TextView commentSendBt;
    /**
     * Comment being replied to, if any. Its getValueNum3 is sent as commentID, and while it is set
     * the bar stays visible after a successful send.
     */
    private CommonData commentData;
    private DetailCommentListener detailCommentListener;
    private InputMethodManager inputMethodManager;
    private View addFaceToolView;
    private ImageView voidIv;
    private ImageView showMyEmoji;
    private SelectFaceHelper mFaceHelper;
    private UplodaBrowserAction uplodaBrowserAction;
    /**
     * Document being commented on. When set, it takes priority over commentData for docName and
     * language, and a press also posts a browse record.
     */
    private DataInfo entity;
    private CommonDataDao commonDataDao;
    private UserTrackManager userTrackManager;
    private String userAccount;
    /**
     * Text captured at send time and reused by reflesh to build the local comment record, so it
     * must hold the submitted text until the server answers.
     */
    private CharSequence preContent;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Always the empty string here; it is passed through to sendCommentMsg, sendCircleCommentMsg
     * and the user-track record.
     */
    private String content = "";
    private static final int MAXSIZE_300 = 300;
    private Handler getSelectionHandler = new Handler();
    /**
     * True while the face panel is open and the toggle icon shows the edit state; every path that
     * closes the panel sets it back to false.
     */
    private boolean isShowEditState = false;
    private Toast toast = null;
    /**
     * Appended to the typed text just before sending, so the server receives the typed text
     * followed by this body.
     */
    private String replyCommentBody;
    /**
     * Forwarded unchanged to postUserBrowserRecode; -1 unless setSourceMenuType is called.
     */
    private int sourceMenuType = -1;
    /**
     * Selects the circle path in the send button handler and in isInputText; false means a
     * document comment.
     */
    private boolean isCircle = false;
    private CircleCommentBean circleCommentBean;
    /**
     * Request code for circle comments, handled in callBack by showCircleCommentSuccessResult.
     */
    private static final int CIRCLE_SEND_COMMENT = 6;

    public boolean isShowEditState() {
        return isShowEditState;
    }

    
    /**
     * Rejects any insertion that contains a match. Returning "" drops the whole inserted text
     * rather than only the emoji, and returning null keeps the input as typed.
     */
    private InputFilter emojiFilter = new InputFilter() {
        // Matches surrogate pairs in the supplementary pictograph ranges plus the BMP symbol and
        // dingbat block U+2600–U+27FF.
        String regEx = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
        Pattern p = Pattern.compile(regEx, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher m = p.matcher(source);
            if(m.find()){
                ToastUtils.show(context,context.getString(R.string.comment_input_emoji_not_support) );
                return "";
             }
            return null;
        }
     };

    /**
     * The Activity must be a MainActivity, because listeners cast it for window, fragment and
     * back-key calls. Both the emoji filter and the face listener are field initializers, so they
     * exist before initCommentLayout and initListener run here.
     */
    public CommentLayoutUtil(View view, Activity context) {
        this.view = view;
        this.context = context;
        uplodaBrowserAction = new UplodaBrowserAction(context);
        commonDataDao = new CommonDataDao(DbHelper.getInstance(context));
        userTrackManager = UserTrackManager.getInstance(context.getApplicationContext());
        initCommentLayout();
        initListener();
    }

    private void initCommentLayout() {
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutCommentLl = (LinearLayout) view.findViewById(R.id.layout_comment_ll);
        commentSendBt = (TextView) view.findViewById(R.id.comment_send_bt);
        commentContentEt = (EditText) view.findViewById(R.id.comments_content_et);
        voidIv = (ImageView) view.findViewById(R.id.void_iv);
        clearEditText = (TextView) view.findViewById(R.id.clear_edittext_value);
        showMyEmoji = (ImageView) view.findViewById(R.id.comment_showMyEmoji);
        addFaceToolView = view.findViewById(R.id.add_tool);
        // Replaces any filters set in the layout, so the emoji filter is the only InputFilter on
        // the field.
        commentContentEt.setFilters(new InputFilter[]{emojiFilter});
    }

    /**
     * Wires the editor, touch, text, send, clear, face toggle and back-key handlers. The
     * constructor calls it once; calling it again re-registers every listener, including the
     * back-key hook on MainActivity.
     */
    public void initListener() {
        commentContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                boolean enterkey = false;
                // Only the search action is consumed, and it just hides the keyboard. Other IME
                // actions return false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) context
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    enterkey = true;
                }
                return enterkey;
            }
        });
        // Returning false below lets the EditText still process the touch and place the cursor.
        // The delay lets that cursor placement finish before the runnable reads getSelectionStart.
        commentContentEt.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                getSelectionHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // A tap on the text closes the face panel and resets the toggle icon, so
                        // the keyboard and panel are not shown together.
                        addFaceToolView.setVisibility(View.GONE);
                        ((MainActivity) context).getWindow()
                                .setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                        | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        showMyEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.show_emoji_state));
                        isShowEditState = false;
                        commentContentEt.setFocusable(true);
                        commentContentEt.setFocusableInTouchMode(true);
                        commentContentEt.requestFocus();
                        int start = commentContentEt.getSelectionStart();
                        int length = commentContentEt.getText().toString().length();
                        // If the cursor lands inside a "[...]" token, it is moved just past the
                        // token's "]". Example: "ab[smile]cd" with the cursor at 4 gives temp
                        // "ab[s", last "]" at -1 and last "[" at 2. targetPosition is
                        // "mile]cd".indexOf("]") = 4, so the selection becomes 4+4+1 = 9, right
                        // after "]".
                        if (start < length) {
                            String temp = commentContentEt.getText().toString()
                                    .substring(0, start);
                            int position1 = temp.lastIndexOf("]");
                            int position2 = temp.lastIndexOf("[");
                            if (position1 < position2) {
                                // With no "]" after the cursor, indexOf returns -1 and the
                                // selection is set back to start, so the cursor does not move.
                                int targetPosition = commentContentEt.getText().toString()
                                        .substring(start).indexOf("]");
                                commentContentEt
                                        .setSelection(start
                                                + targetPosition
                                                + 1);
                            }
                        }
                    }
                }, 150);
                return false;
            }
        });
        commentContentEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is red and clickable only while the trimmed text is non-empty.
                // Whitespace-only text leaves it gray and unclickable.
                if (!StringUtils.isEmpty(s.toString().trim())) {
                    commentSendBt.setTextColor(context.getResources().getColor(
                            R.color.background_red));
                    commentSendBt.setClickable(true);
                    clearEditText.setVisibility(View.VISIBLE);

                    int num = commentContentEt.getText().toString().length();
                    int start2 = commentContentEt.getSelectionStart();
                    // Trims text over 300 characters at the cursor. If the text just before the
                    // cursor ends with "]", the whole token from the last "[" is removed.
                    // Otherwise the excess is removed before the cursor: 305 characters with the
                    // cursor at 305 deletes 300..305. The delete fires this watcher again, and by
                    // then the text is back within the limit.
                    if (num > MAXSIZE_300) {
                        String temp = s.toString().substring(0, start2);
                        if (temp.endsWith("]")) {
                            int startPosition = temp.lastIndexOf("[");
                            commentContentEt.getText().delete(startPosition, start2);
                        } else {
                            commentContentEt.getText().delete(start2 - (num - MAXSIZE_300),
                                    start2);
                        }
                        toast = Toast.makeText(context,
                                context.getString(R.string.comment_input_word_limit_toast),
                                Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    commentSendBt.setTextColor(context.getResources().getColor(
                            R.color.more_tint_gray));
                    commentSendBt.setClickable(false);
                    clearEditText.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Second emoji check, on the single character before the cursor. It catches input
                // that passed the regex filter, and the delete fires the watcher again on the
                // shortened text.
                int index = commentContentEt.getSelectionStart() - 1;
                if (index >= 0 && isEmojiCharacter(s.charAt(index))) {
                    Editable editable = commentContentEt.getText();
                    editable.delete(index, index + 1);
                    ToastUtils.show(context,context.getString(R.string.comment_input_emoji_not_support) );
                }
            }
        });
        voidIv.setOnClickListener(this);
        commentSendBt.setOnClickListener(new BaseClickListener() {

            @Override
            public void onClick(View v, int trice) {
                // Each press first needs connectivity. A circle comment also needs a
                // CircleCommentBean, and a document comment needs entity or commentData. Without a
                // target, nothing happens.
                if (NetworkUtils.isConnectivityAvailable(context)) {
                    if (isCircle) {
                        if (circleCommentBean != null) {
                            isLogIn();
                        }
                    } else {
                        if (entity != null) {
                            entity.setDocId(entity.getDocId());
                            entity.setDocName(entity.getDocName());
                            entity.setType(entity.getType());
                            entity.setIsBridge(entity.getIsBridge());
                            // Logs a browse record for the document with action code 5 before the
                            // login check, so it is posted even if the send then stops at login or
                            // on empty text.
                            uplodaBrowserAction.postUserBrowserRecode(entity, sourceMenuType, 5);
                        }
                        if (entity != null || commentData != null) {
                            isLogIn();
                        }
                    }

                } else {
                    ToastUtils.show(context,R.string.setting_network_bad, true );
                }
            }
        });
        // Starts unclickable; only onTextChanged makes it clickable again.
        commentSendBt.setClickable(false);
        clearEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentContentEt.setText("");
            }
        });
        showMyEmoji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles between the keyboard and the face panel. The SelectFaceHelper is built
                // lazily on the first press and reused after that.
                commentContentEt.requestFocus();
                if (mFaceHelper == null) {
                    mFaceHelper = new SelectFaceHelper(context, addFaceToolView);
                    mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
                }
                if (isShowEditState) {
                    showMyEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.show_emoji_state));
                    isShowEditState = false;
                    if (inputMethodManager != null) {
                        showHintInputMethod(true);
                        addFaceToolView.setVisibility(View.GONE);
                    }
                } else {
                    showMyEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.show_edit_state));
                    isShowEditState = true;
                    if (inputMethodManager != null) {
                        // 强制隐藏软键盘
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        addFaceToolView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
      
        ((MainActivity) context).setOnFragmentBackKeyLinersener(new MainActivity.OnFragmentBakeKeyLinersener() {

            // Replaces MainActivity's back-key listener. Back first closes an open face panel, and
            // only a press with the panel closed navigates back.
            @Override
            public void onFragmentBakeKeyLinersener() {
                if (addFaceToolView.getVisibility() == View.VISIBLE) {
                    addFaceToolView.setVisibility(View.GONE);
                    showMyEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.show_emoji_state));
                    isShowEditState = false;
                } else {
                    ((MainActivity) context).getManager().back();
                }

            }
        });
    }

    /**
     * Shows or hides the whole bar and moves the keyboard and focus with it through
     * showHintInputMethod.
     */
    public void showLayoutSend(boolean flag) {
        if (flag) {
            layoutCommentLl.setVisibility(View.VISIBLE);
            showHintInputMethod(true);
        } else {
            layoutCommentLl.setVisibility(View.GONE);
            showHintInputMethod(false);
        }
    }

    /**
     * Returns true for code units outside the allowed ranges. Since a char is 16 bits, this flags
     * the surrogate halves 0xD800–0xDFFF, 0xFFFE, 0xFFFF and control characters other than tab,
     * line feed and carriage return. A device emoji arrives as a surrogate pair, so its trailing
     * half trips this test.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return !((codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA)
                || (codePoint == 0xD)
                || ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
                || ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Acts only when the field's focusable state differs from the request. Asking to show while
     * the field is already focusable does nothing, so repeated calls do not re-show or re-hide the
     * keyboard.
     */
    public void showHintInputMethod(boolean isShowInputMethod) {
        Log.d("csc showHintInputMethod = " + isShowInputMethod +
                " textfocus = " + commentContentEt.isFocusable());
        boolean bfocus = false;
        {
            bfocus = (commentContentEt.isFocusable() == isShowInputMethod);
        }
        if (!bfocus) {
            commentContentEt.setFocusable(isShowInputMethod);
            commentContentEt.setFocusableInTouchMode(isShowInputMethod);

            if (isShowInputMethod) {
                commentContentEt.requestFocus();
                // Sets the window to resize for the keyboard and not to open it on its own;
                // showSoftInput below opens it explicitly for this field.
                context.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
            if (isShowInputMethod) {
                inputMethodManager.showSoftInput(commentContentEt, 0);
            } else {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Same as showHintInputMethod but without the focusable check, so it always reapplies focus
     * and shows or hides the keyboard.
     */
    public void showHintInputMethodNormal(boolean isShowInputMethod) {
        Log.d("csc showHintInputMethodNormal = " + isShowInputMethod +
                " textfocus = " + commentContentEt.isFocusable());
        commentContentEt.setFocusable(isShowInputMethod);
        commentContentEt.setFocusableInTouchMode(isShowInputMethod);

        if (isShowInputMethod) {
            commentContentEt.requestFocus();
            context.getWindow()
                    .setSoftInputMode(
                            LayoutParams.SOFT_INPUT_STATE_HIDDEN
                                    | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (isShowInputMethod) {
            inputMethodManager.showSoftInput(commentContentEt, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setEntity(DataInfo entity) {
        this.entity = entity;
    }

    public void setCommentData(CommonData commentData) {
        this.commentData = commentData;
    }

    public void setSourceMenuType(int sourceMenuType) {
        this.sourceMenuType = sourceMenuType;
    }

    /**
     * Sends only for a logged-in user whose stored account (read with key 2) is non-empty and not
     * the literal text "null". A missing or "null" account stops here without any message.
     */
    private void isLogIn() {
        if (SCTApplication.getLoginUser() != null) {
            userAccount = commonDataDao.getUerAccount(2);
            if (!StringUtils.isEmpty(userAccount) && !"null".equals(userAccount)) {
                isInputText();
            }
        } else {// 没有登录，跳转到登录界面
            // When no user is logged in, it opens the login fragment, and its callback pops back
            // and resumes sending. The callback does not check statusCode, so isInputText runs for
            // any result.
            ToastUtils.show(context, R.string.is_login, true);
            ((MainActivity) context).replaceFragment(
                    new LoginActivity(new ForumCallback() {

                        @Override
                        public void loginCallback(int statusCode, Object object) {
                            userAccount = SCTApplication.getUserAccount();
                            ((MainActivity) context).getManager().back();
                            isInputText();
                        }
                    }, 0, true), "LoginActivity");
        }
    }

    @SuppressLint("NewApi")
    private void isInputText() {
        // Closes the face panel and keyboard before sending, so the bar is in its plain state
        // while the request runs.
        addFaceToolView.setVisibility(View.GONE);
        showMyEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.show_emoji_state));
        isShowEditState = false;
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);        
        preContent = commentContentEt.getText();
        if (!StringUtils.isEmpty(preContent.toString().trim())) {
            commentSendBt.setTextColor(context.getResources().getColor(
                    R.color.more_tint_gray));
            // Disables the button so a second press cannot send the same text twice. It stays
            // disabled until the text changes, because only onTextChanged re-enables it.
            commentSendBt.setClickable(false);
            if (replyCommentBody != null && replyCommentBody.length() > 0) {
                // Appending produces a new String. Without a reply body, preContent stays the
                // field's own Editable and changes with it.
                preContent += replyCommentBody;
            }
            if (isCircle) {
                sendCircleCommentMsg(preContent, content);
            } else {
                sendCommentMsg(preContent, content);
            }
        } else {// 评论内容为空
            ToastUtils.show(context, R.string.is_empty_content, true);
        }
    }

    /**
     * Sends the request as one form field, requestParamaters, which holds the JSON text. The
     * answer comes back through callBack with SEND_COMMENT.
     */
    private void sendCommentMsg(CharSequence preContent,String content){
        try {
            // 填充参数
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("account", SCTApplication.getUserAccount());
            if (entity != null) {
                jsonObj.put("docName", entity.getDocName());
                // Documents whose typeId is 12 send their type instead of the app language; all
                // others send appLanguage as text.
                if ("12".equals(String.valueOf(entity.getTypeId()))) {
                    jsonObj.put("type", entity.getTypeId());
                } else {
                    jsonObj.put("language", (SCTApplication.appLanguage) + "");
                }
            } else if (commentData != null) {
                jsonObj.put("docName", commentData.getValueSTR6());
                jsonObj.put("language", (SCTApplication.appLanguage) + "");
            }
            // 0 when no comment is being replied to, otherwise the replied comment's id from
            // getValueNum3.
            jsonObj.put("commentID", commentData != null ? commentData.getValueNum3() : 0);
            jsonObj.put("content", preContent);
            Log.e("csc isInputText  " + jsonObj.toString());
            map.put("requestParamaters", jsonObj.toString());
            HttpsUtils httpsUtils = new HttpsUtils("commentInfo/createComment", this,
                    context, SEND_COMMENT);
            httpsUtils.post(map);
            if (entity != null) {
                // A user-track entry is saved only for document comments, right after the post is
                // issued rather than after the server answers.
                userTrackManager.saveUserTrack(entity.getDocName(), "", 17000, 0,3000, content);
            }
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
        
    }
    
    @Override
    public void callBack(JSONObject data, int methodType) {
        // Routes each response by the request code given to HttpsUtils; unknown codes are ignored.
        switch (methodType) {
            case SEND_COMMENT:
                Log.d("csc SEND_COMMENT  "+data.toString());
                showCommentSuccessResult(data);
                break;
            case CIRCLE_SEND_COMMENT:
                Log.d("csc SEND_COMMENT  "+data.toString());
                showCircleCommentSuccessResult(data);
                break;
            default:
                break;
        }
    
    }
    
    private void showCircleCommentSuccessResult(JSONObject data) {
        // Circle responses use "resultCode", unlike document responses, which use "statuscode".
        // Any value other than "200", including a missing one, shows the failure toast.
        String statusCode = data.optString("resultCode");
        if ("200".equals(statusCode)) {
            // 评论成功，更新评论列表
            showLayoutSend(false);
           // Passes a fixed id to reflesh instead of reading one from the response.
           reflesh(111);
            // 提示评论成功
            ToastUtils.show(
                    context,
                    context.getResources().getString(R.string.comment_success)
,                    true);
        } else {
            // 否则，提示评论失败
            ToastUtils.show(context, R.string.comment_failure, true);
        }
    }
    
    @Override
    public void callError(Throwable error, int methodType) {

    }
    
    /**
     * On status "200" it reads the optional msg_ch and msg_en texts and the new commentID (0 if
     * absent), then updates the list and toasts. The toast adds the Chinese text when appLanguage
     * is 0 and the English text otherwise. A missing statuscode throws JSONException, which is
     * only logged, so the user sees no toast.
     */
    private void showCommentSuccessResult(JSONObject data) {
        try {
            String codeSuccess = paseSuccessCode(data);
            if ("200".equals(codeSuccess)) {
                String msg = "";
                String msg_en = "";
                if (data.has("msg_ch")) {
                    msg = data.getString("msg_ch");
                }
                if (data.has("msg_en")) {
                    msg_en = data.getString("msg_en");
                }
                int commentID = data.optInt("commentID");
                // 评论成功，更新评论列表
                reflesh(commentID);
                ToastUtils.show(context, context.getResources()
                        .getString(R.string.comment_success)
                        + (SCTApplication.appLanguage == 0 ? msg
                                : msg_en), true);
                // The bar closes after a top-level comment but stays open when replying to a
                // comment (commentData set).
                if (commentData == null) {
                    showLayoutSend(false);
                }
            } else {
                // 否则，提示评论失败
                ToastUtils.show(context, R.string.comment_failure, true);
            }
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
    
    }
    
    /**
     * Reads "statuscode" with get, so a missing key throws JSONException to the caller.
     */
    private String paseSuccessCode(JSONObject data) throws JSONException{
      return (String) data.get("statuscode");
    }

    /**
     * update comment list info
     */
    private void reflesh(int commentID) {
        // Builds the new comment locally from the logged-in user and hands it to the listener, so
        // the list can show it without reloading. Any exception here, for example with no listener
        // set, is only logged and skips clearing the field.
        try {
            CommonData commonData = SCTApplication.getLoginUser();
            CommonData commentData = new CommonData();
            commentData.setValueSTR4(commonData.getValueSTR3());
            // The avatar comes from the user record, or else from the "imageUrl" preference. If
            // both are empty, no avatar is set.
            if (!TextUtils.isEmpty(commonData.getValueSTR7())) {
                commentData.setValueSTR5(commonData.getValueSTR7());
            } else if (!TextUtils.isEmpty(PreferencesUtils.getString(context, "imageUrl"))) {
                commentData.setValueSTR5(PreferencesUtils.getString(context, "imageUrl"));
            }
            // Must be read before setText("") below: without a reply body, preContent is the
            // field's own Editable and would be empty after clearing.
            commentData.setValueSTR2(preContent.toString().trim());
            commentData.setValueSTR1(commonData.getValueSTR1());
            // Uses the local time at the server's answer, formatted yyyy-MM-dd HH:mm:ss, as the
            // comment's time.
            commentData.setValueSTR3(simpleDateFormat.format(new Date()));
            commentData.setValueNum3(commentID);
            detailCommentListener.commentResult(commentData);
            // Clearing fires onTextChanged with empty text, which turns the send button gray and
            // hides the clear button.
            commentContentEt.setText("");
        } catch (Exception e) {
            Log.e(e.getMessage());
        }

    }

    public void setDetailCommentListener(DetailCommentListener detailCommentListener) {
        this.detailCommentListener = detailCommentListener;
    }

    public EditText getCommentContentEt() {
        return commentContentEt;
    }

    public void setReplyCommentBody(String replyCommentBody) {
        this.replyCommentBody = replyCommentBody;
    }

    /**
     * Builds a circle comment for circleCommentBean's post and sends it to group/comment/add with
     * CIRCLE_SEND_COMMENT.
     */
    private void sendCircleCommentMsg(CharSequence preContent,String content){
        try {
            // 填充参数
            Map<String, String> map = new HashMap<String, String>(15);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("dynamicId", circleCommentBean.getDynamicId());
            jsonObj.put("userId", SCTApplication.getLoginUserId());
            jsonObj.put("commentContent", preContent);
            jsonObj.put("interfaceVersion", "3.0.0.002");
            jsonObj.put("appType", "0");
            // With an empty parentId, no relationId is sent. A parentId of "0" relates the comment
            // to the bean's own id; any other parentId is used directly, and noticeAttr names the
            // user being answered.
            if (!TextUtils.isEmpty(circleCommentBean.getParentId())) {
                jsonObj.put("relationId",
                        "0".equals(circleCommentBean.getParentId()) ? circleCommentBean.getId() : circleCommentBean.getParentId());
                if (!"0".equals(circleCommentBean.getParentId())) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("nickName", circleCommentBean.getNickName());
                    jsonObject.put("userId", circleCommentBean.getUserId());
                    jsonObj.put("noticeAttr", jsonObject);
                }
            }
            Log.e("csc isInputText  " + jsonObj.toString());
            map.put("requestParamaters", jsonObj.toString());
            HttpsUtils httpsUtils = new HttpsUtils("group/comment/add", this,
                    context, CIRCLE_SEND_COMMENT);
            httpsUtils.post(map);
        } catch (JSONException e) {
            Log.d(e.getMessage());
        }
      
  }

    public void setCircle(boolean isCircle) {
        this.isCircle = isCircle;
    }

    public void setCircleCommentBean(CircleCommentBean dataInfo) {
        this.circleCommentBean = dataInfo;
    }

    /**
     * Inserts at and deletes before the cursor, so face tokens go wherever the user is editing
     * rather than at the end.
     */
    private SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr) {
            // A null span is ignored, and the text stays unchanged.
            if (spanEmojiStr != null) {

                int index = commentContentEt.getSelectionStart();

                Editable mEditable = commentContentEt.getText();

                mEditable.insert(index, spanEmojiStr);
            }
        }

        @Override
        public void onFaceDeleted() {
            int selection = commentContentEt.getSelectionStart();
            String text = commentContentEt.getText().toString();
            // Nothing happens with the cursor at 0. If the text before the cursor ends with "]",
            // the whole token is deleted: "hi[smile]" with the cursor at 9 deletes 2..9. Otherwise
            // only the one character before the cursor is removed.
            if (selection > 0) {
                String text2 = text.substring(0, selection);
                if (text2.endsWith("]")) {
                    int start = text2.lastIndexOf("[");
                    int end = selection;
                    commentContentEt.getText().delete(start, end);
                    return;
                }
                commentContentEt.getText().delete(selection - 1, selection);
            }
        }
    };
}
