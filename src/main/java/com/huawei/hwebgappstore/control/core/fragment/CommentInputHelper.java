/*
 * Drives a comment input bar: it finds the bar's views under a root view, filters what the user
 * types, switches between the soft keyboard and an emoji panel, and posts the text either as a
 * document comment or as a circle reply. A send tap goes through a network check, a login check in
 * submitComment, and then sendComment, which calls postDocComment or postCircleComment depending
 * on isReply. Both requests answer through onSuccess2 with backType 5 or 6. A confirmed comment
 * becomes a CommonData row handed to the listener from setDataListener. Callers set docInfo or
 * commonData, or isReply together with a circle comment, before the user sends; emojiShown, the
 * button icon and the panel visibility are updated together wherever the panel is hidden.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.common.callback2.ResponseCallback;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.control.callback.CommonDataCallback;
import com.huawei.hwebgappstore.control.callback.ObjectResultCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleCommentBean;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.model.log.StatisticsManager;
import com.huawei.hwebgappstore.model.dao.CommonDataDao;
import com.huawei.hwebgappstore.model.db.DatabaseManager;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.network.NetworkRequest;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.PreferenceUtil;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.TextMenuEditText;
import com.huawei.hwebgappstore.view.util.BrowseRecordReporter;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.util.FaceKeyboardView;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档详情评论输入类
 */
public class CommentInputHelper implements View.OnClickListener, ResponseCallback, ObjectResultCallback {
    private View rootView;

    private Activity activity;

    private Handler handler;

    private TextView sendButton;

    private TextMenuEditText commentEditText;

    private ImageView emojiButton;

    private InputMethodManager inputMethodManager;

    private FaceKeyboardView emojiPanel;

    /**
     * Tracks whether the emoji panel should be up; each path that hides addToolPanel also resets
     * this flag and the button icon.
     */
    private boolean emojiShown = false;

    private LinearLayout commentLayout;

    /**
     * 是否为回复
     */
    private boolean isReply = false;

    /**
     * 输入法是否限制
     */
    private boolean inputLimited = false;

    private TextView clearButton;

    /**
     * Container the FaceKeyboardView is built into; it is shown in place of the soft keyboard
     * while emojiShown is true.
     */
    private View addToolPanel;
    
    private Toast toast = null;

    /**
     * 文档/通用详情数据信息
     */
    private DataInfo docInfo;

    private CommonData commonData;

    /**
     * Stays -1 until setPosition is called; it is passed to the browse reporter when a document
     * comment is sent.
     */
    private int position = -1;// 从上一页的listview中定位当前item

    private BrowseRecordReporter docOperator;// 上报用户的操作类

    private CommonDataDao cdDao;

    private StatisticsManager sm;// 数据上下报使用类

    private String account;

    private CommonDataCallback dataListener;

    private String atName;

    private String pointNickName;

    /**
     * Passed through to both post methods and the statistics record; nothing in this class assigns
     * it, so it stays empty.
     */
    private String trackTag = "";
    
    private ImageView voidImage;
    
    /**
     * Holds the text last sent, with atName appended; addLocalComment reads it once the server
     * confirms the post.
     */
    private CharSequence contentText;// 评论内容
    
    private CircleCommentBean circleComment;

    /**
     * Views are looked up before listeners are attached, because setListeners uses them. The
     * Handler is bound to the looper of the constructing thread, so the delayed touch work runs on
     * that thread.
     */
    public CommentInputHelper(View root, Activity pActivity) {
        this.rootView = root;
        this.activity = pActivity;
        handler = new Handler();
        docOperator = new BrowseRecordReporter(pActivity);
        cdDao = new CommonDataDao(DatabaseManager.getInstance(pActivity));
        sm = StatisticsManager.getInstance(activity.getApplicationContext());
        initViews();
        setListeners();
    }

    public boolean ismEmojShow() {
        return emojiShown;
    }
    
    /**
     * Set by onResult and consumed by the next afterTextChanged, which then rebuilds the whole
     * text with emoji spans.
     */
    private boolean needFormat = false;

    /**
     * 初始化布局
     */
    private void initViews() {
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        commentLayout = (LinearLayout) rootView.findViewById(R.id.layout_comment_ll);
        sendButton = (TextView) rootView.findViewById(R.id.comment_send_bt);
        commentEditText = (TextMenuEditText) rootView.findViewById(R.id.comments_content_et);
        voidImage = (ImageView) rootView.findViewById(R.id.void_iv);
        clearButton = (TextView) rootView.findViewById(R.id.clear_edittext_value);
        emojiButton = (ImageView) rootView.findViewById(R.id.comment_showMyEmoji);
        addToolPanel = rootView.findViewById(R.id.add_tool);
        commentEditText.setFilters(new InputFilter[] {
            emojiFilter
        }); // 禁止emoji表情输入
        commentEditText.setHint(activity.getResources().getString(R.string.write_comment_detail));
    }
    
    public void setListeners() {
        commentEditText.setMenuListener(this);
        // The search action only hides the keyboard and consumes the event; every other action
        // returns false and gets the default handling.
        commentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });
        setEditTouchListener();

        addTextWatcher();
        bindSendButton();
        // The button starts disabled; updateSendState enables it once the box holds non-blank
        // text.
        sendButton.setClickable(false);
        bindEmojiButtons();
    }

    // 监听点击编输入框
    private void setEditTouchListener() {
        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The 150 ms delay lets the touch place the cursor first, so the bracket check
                // below reads the new cursor position.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        addToolPanel.setVisibility(View.GONE);
                        emojiButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.show_emoji_state));
                        emojiShown = false;
                        setCommentLayoutVisible(true);
                        int cursorIndex = commentEditText.getSelectionStart();
                        if (cursorIndex < commentEditText.getText().toString().length()) {
                            final String temp = commentEditText.getText().toString().substring(0, cursorIndex);
                            // The cursor is inside a bracketed tag when the last "[" before it
                            // comes after the last "]". Example: "ab[x]c" with the cursor at 3
                            // gives temp "ab[", m is 1, and the cursor moves to 3 + 1 + 1 = 5,
                            // just past "]". If no "]" follows, m is -1 and the cursor stays where
                            // it was.
                            if (temp.lastIndexOf("]") < temp.lastIndexOf("[")) {
                                final String strB = commentEditText.getText().toString().substring(cursorIndex);
                                int m = strB.indexOf("]");
                                commentEditText.setSelection(cursorIndex + m + 1);
                            }
                        }

                    }
                }, 150);
                // Returning false leaves the touch to the EditText itself, so focus and cursor
                // placement still happen.
                return false;
            }
        });

    }

    // 监听文本框变化
    private void addTextWatcher() {
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            	// In limited mode, everything from the start of the change to the end of the text
            	// is cut as soon as an emoji appears. The deletion fires this watcher again with
            	// the shorter text.
            	if (inputLimited && ViewUtil.containsEmoji(s)) {
            		commentEditText.getText().delete(start, s.length());
            		ToastUtil.showToast(activity, activity.getString(R.string.comment_input_emoji_not_support));
            	}else{
            	    // Runs on every change, including the setText(getText()) calls in the response
            	    // handlers; that is how the send button is enabled again after a document
            	    // request.
            	    updateSendState(s); // update状态放可以保证刷新
            	}
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int after, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the character just before the cursor is checked. With the cursor at 0 the
                // index becomes -1 and the check is skipped.
                int cursorIndex = commentEditText.getSelectionStart();
                cursorIndex -= 1;
                if (cursorIndex >= 0 && isInvalidChar(s.charAt(cursorIndex))) {
                	commentEditText.getText().delete(cursorIndex, cursorIndex + 1);
                	ToastUtil.showToast(activity, activity.getString(R.string.comment_input_emoji_not_support));
                }
                // The flag is cleared before setText because setText fires this watcher again, and
                // clearing it first prevents a loop. The cursor is then moved to the end, since
                // setText resets it.
                if (needFormat) {
                    needFormat = false;
                    commentEditText.setText(EmojiSpanHelper.toEmojiSpannable(activity, commentEditText.getText().toString()));
                    commentEditText.setSelection(commentEditText.getText().toString().length());
                }
                
            }
        });
    }
    /**
     * Reached through the ObjectResultCallback interface; it only marks that the next text change
     * must be rebuilt with emoji spans.
     */
    @Override
    public void onResult(Object result) {
        needFormat = true;
    }

    /**
     * 为发送评论按钮绑定点击事件
     */
    private void bindSendButton() {
        sendButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view, int postion) {

                // When offline, a tap only shows a toast. A reply needs circleComment, and a
                // document comment needs docInfo or commonData; without them the tap does nothing.
                if (NetworkUtils2.isNetworkAvailable(activity)) {
                	if (isReply) {
                		if (null != circleComment) {
                			submitComment();
                		} 
                	}else {
                	    if (docInfo != null) {
                            docInfo.setDocId(docInfo.getDocId());
                            docInfo.setDocName(docInfo.getDocName());
                            docInfo.setType(docInfo.getType());
                            docInfo.setIsBridge(docInfo.getIsBridge());
                            // Reports the send for docInfo, with the list position and the value
                            // 5, before the comment is posted.
                            docOperator.recordDataInfo(docInfo, position, 5);
                        }
                        if (docInfo != null || commonData != null) {
                            submitComment();
                        }
                    }
                }else {
                	  ToastUtil.showToast(activity, R.string.setting_network_bad, true);
				}
            }
        });
    }

    /**
     * 为清除按钮和表情按钮绑定点击事件
     */
    private void bindEmojiButtons() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                commentEditText.setText("");
            }
        });
        emojiButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Focus is requested first so that emoji from the panel are inserted at this
                // field's cursor. The panel is created on first use and reused after that.
                commentEditText.requestFocus();
                if (emojiPanel == null) {
                    emojiPanel = new FaceKeyboardView(activity, addToolPanel);
                    emojiPanel.setFaceOpreateListener(faceListener);
                }
                // Hiding the panel hands control back to the keyboard through setInputFocus.
                // Showing it hides the keyboard first so the two do not stack. The flag flips even
                // when inputMethodManager is null, but the panel visibility is then left
                // unchanged.
                if (emojiShown) {
                    emojiButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.show_emoji_state));
                    emojiShown = false;
                    if (inputMethodManager != null) {
                        setInputFocus(true);
                        addToolPanel.setVisibility(View.GONE);
                    }
                } else {
                    emojiShown = true;
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                        addToolPanel.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 对表情选择器效果进行处理
     */
    private FaceKeyboardView.FaceOperateListener faceListener = new FaceKeyboardView.FaceOperateListener() {
        @Override
        public void onFaceSelected(SpannableString s) {
            if (s != null) {
                LogUtil2.logInfo("Log");
                // The selected emoji span is inserted at the cursor instead of being appended.
                int iCursorEnd = commentEditText.getSelectionStart();
                commentEditText.getText().insert(iCursorEnd, s);
            }
        }

        @Override
        public void onDeleteClick() {
            LogUtil2.logInfo("Log");
            int iCursorEnd = commentEditText.getSelectionStart();
            String temp = commentEditText.getText().toString();
            // At cursor 0 nothing is deleted. A tag that ends right before the cursor is removed
            // whole: for "ab[x]" with the cursor at 5, lastIndexOf("[") is 2 and characters 2 to 5
            // are removed. Otherwise a single character is removed.
            if (iCursorEnd > 0) {
                String textBeforeCursor = temp.substring(0, iCursorEnd);
                LogUtil2.logInfo("Log");
                if (textBeforeCursor.endsWith("]")) {
                    int start = textBeforeCursor.lastIndexOf("[");
                    commentEditText.getText().delete(start, iCursorEnd);
                } else {
                    commentEditText.getText().delete(iCursorEnd - 1, iCursorEnd);
                }
            }
        }
    };

    // 隐藏表情面板
    public void hideEmojiPanel() {
        // Acts only while the panel is visible, so repeated calls change nothing.
        if (addToolPanel.getVisibility() == View.VISIBLE) {
            addToolPanel.setVisibility(View.GONE);
            emojiButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.show_emoji_state));
            emojiShown = false;
        }
    }

    /**
     * 根据输入内容设置发送按钮是否可点击
     */
    private void updateSendState(CharSequence s) {
        // Blank or whitespace-only text greys out and disables send and hides the clear button.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            sendButton.setTextColor(activity.getResources().getColor(R.color.common_text_color_blue));
            sendButton.setClickable(true);
            clearButton.setVisibility(View.VISIBLE);
            int length = commentEditText.getText().toString().length();
            int cursorIndex = commentEditText.getSelectionStart();
            // Above 300 characters, the surplus is cut from just before the cursor. Example: 305
            // characters with the cursor at 200 removes characters 195 to 200. If the text before
            // the cursor ends with "]", the last whole tag is cut instead, which can remove fewer
            // characters than the surplus; that delete fires the watcher again, which trims again
            // and shows the toast again.
            if (length > 300) {
                String textBeforeCursor = s.toString().substring(0, cursorIndex);
                if (textBeforeCursor.endsWith("]")) {
                    int start = textBeforeCursor.lastIndexOf("[");
                    commentEditText.getText().delete(start, cursorIndex);
                } else {
                    commentEditText.getText().delete(cursorIndex - (length - 300), cursorIndex);
                }
                toast = Toast.makeText(activity, activity.getString(R.string.comment_input_word_limit_toast), Toast.LENGTH_SHORT);
                toast.show();
            }
        } else {
            sendButton.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
            sendButton.setClickable(false);
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the bar also focuses the field and raises the keyboard; hiding it drops focus and
     * hides the keyboard.
     */
    public void setCommentLayoutVisible(boolean flag) {
        if (flag) {
            commentLayout.setVisibility(View.VISIBLE);
            setInputFocus(true);
        } else {
            commentLayout.setVisibility(View.GONE);
            setInputFocus(false);
        }
    }
    
    /**
     * Changes only visibility and leaves focus and the keyboard as they are.
     */
    public void setLayoutVisible(boolean flag) {
        if (flag) {
            commentLayout.setVisibility(View.VISIBLE);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for control characters other than tab, line feed and carriage return, for
     * surrogate halves, and for 0xFFFE and 0xFFFF; NUL returns false. Because surrogate halves
     * count as invalid, afterTextChanged removes one half of any character outside the basic plane
     * that lands before the cursor.
     */
    private static boolean isInvalidChar(char ch) {
    	LogUtil2.logInfo("Log");
        // 在Unicode中指定的有效字符如下，不在其中（且不为0）时返回true：
        // #x9 | #xA | #xD | [#x20-#xD7FF] | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
        return ch != 0x0 &&
                ch != 0x9 &&
                ch != 0xA &&
                ch != 0xD &&
                (ch < 0x20 || ch > 0xD7FF) &&
                (ch < 0xE000 || ch > 0xFFFD) &&
                (ch < 0x10000 || ch > 0x10FFFF);
    }
    // 控制输入框是否可编辑状态，如果focusable等于当前状态，不做任何处理。
    public void setInputFocus(boolean focusable) {
        // The early return keeps repeated calls from requesting focus again or showing the
        // keyboard again.
        if (commentEditText.isFocusable() == focusable) {
            return;
        }

        commentEditText.setFocusable(focusable);
        commentEditText.setFocusableInTouchMode(focusable);

        if (focusable) {
            commentEditText.requestFocus();
            // STATE_HIDDEN combined with ADJUST_RESIZE makes the window resize around the keyboard
            // instead of panning.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (focusable) {
            inputMethodManager.showSoftInput(commentEditText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    /**
     * Works like setInputFocus, but always applies the change, even when the focus state already
     * matches.
     */
    public void setEditFocus(boolean show) {
        commentEditText.setFocusable(show);
        commentEditText.setFocusableInTouchMode(show);

        if (show) {
            commentEditText.requestFocus();
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if (show) {
            inputMethodManager.showSoftInput(commentEditText, 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }
    }

    public void setDocInfo(DataInfo info) {
        this.docInfo = info;
    }

    public void setCommonData(CommonData data) {
        this.commonData = data;
    }

    /**
     * 设置position 用于识别当前页面第几条
     * 
     * @param position
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 此处对评论进行的发送进行逻辑处理
     */
    private void submitComment() {
        // 检测登陆没登陆
        CommonData cdData = SCTApplication.loadCommonData();
        // A stored login record means the user is signed in. The account is then read from the
        // database, and the comment is sent only if the account is non-empty and not the text
        // "null". Without a record, the login popup is shown and sending resumes from its
        // callback.
        if (cdData != null) {
            account = cdDao.getUerAccount(2);
            if (!TextUtils.isEmpty(account) && !"null".equals(account)) {
                sendComment();
            }
        } else {
            ToastUtil.showToast(activity, R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(activity, new LoginCallback2() {
                @Override
                public void loginCallback(int resultCode, Object loginResult) {
                    account = SCTApplication.getLoginUserId();
                    sendComment();
                }
            }, 0);
        }
    }

    /**
     * 发送评论
     */
    @SuppressLint("NewApi")
    private void sendComment() {
        // The panel and keyboard are closed whether or not the text turns out to be empty.
        addToolPanel.setVisibility(View.GONE);
        emojiButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.show_emoji_state));
        emojiShown = false;
        inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        contentText = commentEditText.getText(); // 获取输入框的内容
        // Send stays disabled while the request runs; for document comments it is enabled again
        // when a response handler rewrites the text and fires the TextWatcher.
        if (!TextUtils.isEmpty(contentText.toString().trim())) {
            sendButton.setTextColor(activity.getResources().getColor(R.color.more_tint_gray));
            sendButton.setClickable(false);
            if (atName != null && atName.length() > 0) {
                // The concatenation turns contentText into a String, so spans are dropped from
                // what is sent and from what is later shown locally.
                contentText = contentText + atName;
            }
            if (isReply) {
                postCircleComment(contentText, trackTag);
            } else {
                postDocComment(contentText, trackTag);
            }
        } else {
            ToastUtil.showToast(activity, R.string.is_empty_content, true);
        }
    }

    /**
     * post提交文档评论
     * @param content
     * @param trackTag
     */
    private void postDocComment(CharSequence content, String trackTag) {
        try {
            JSONObject object = null;
            // Every field goes into one JSON object, which is sent as the single form parameter
            // requestParamaters.
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("account", SCTApplication.getLoginUserId());
            // The document name comes from docInfo when it is set, otherwise from commonData; with
            // neither, the name and language are left out.
            if (docInfo != null) {
                jsonObject.put("docName", docInfo.getDocName());
                jsonObject.put("language", "" + SCTApplication.getLanguage());
            } else if (commonData != null) {
                jsonObject.put("docName", commonData.getValueSTR6());
                jsonObject.put("language", "" + SCTApplication.getLanguage());
            }
            // Without commonData, the comment ID is sent as 0.
            jsonObject.put("commentID", commonData == null ? 0 : commonData.getValueNum3());
            if (commonData != null && !TextUtils.isEmpty(commonData.getValueSTR21()) && "0".equals(commonData.getValueSTR22())) {// 判断是否是推送过来的评论，且是not回复的
                JSONArray array = new JSONArray();
                object = new JSONObject();
                object.put("userId", commonData.getValueSTR23());
                object.put("name", commonData.getValueSTR21());
                object.put("attrIndex", "0");
                array.put(object);
                jsonObject.put("noticeList", array);
                jsonObject.put("content", content.toString()); // 评论内容
            } else {
                jsonObject.put("content", content.toString()); // 评论内容
            }
            // pointNickName is sent only when an @ name was appended to the content.
            if (atName != null && atName.length() > 0) {
                jsonObject.put("pointNickName", pointNickName);
            }
            params.put("requestParamaters", jsonObject.toString());

            // The value 5 routes the answer to handleDocCommentResponse through onSuccess2, or to
            // case 5 of onError2.
            NetworkRequest networkRequest = new NetworkRequest("commentInfo/createComment",
                this,
                activity,
                5);
            networkRequest.sendRequest(params);

            // Only document comments made through docInfo produce a statistics record.
            if (docInfo != null) {
                sm.recordActionWithTag(docInfo.getDocName(),
                    "", 17000, 0, 3000, trackTag);
            }
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    @Override
    public void onSuccess2(JSONObject response, int backType) {
        // The codes match those given to NetworkRequest: 5 for document comments and 6 for circle
        // replies. Any other code is ignored.
        switch (backType) {
        case 5:
            handleDocCommentResponse(response);
            break;
        case 6:
            handleCircleCommentResponse(response);
            break;

        default:
            break;
        }
    }
    // 处理圈子评论的返回
    private void handleCircleCommentResponse(JSONObject response) {
        // Circle replies report their status under resultCode, while document comments use
        // statuscode or statusCode. On success the bar is closed and the reply is added locally
        // with ID 111.
        String statusCode = response.optString("resultCode");
        if ("200".equals(statusCode)) {
            setCommentLayoutVisible(false);
            addLocalComment(111); // 添加到本地list显示
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.comment_success), true);
        } else {
            ToastUtil.showToast(activity, R.string.comment_failure, true);
        }
    }

    @Override
    public void onError2(Throwable e, int requestCode) {
        switch (requestCode) {
        case 5:
            // Setting the text to itself fires the TextWatcher, so updateSendState enables the
            // send button again after a failed document post. The cursor is moved to the end
            // because setText resets it.
            commentEditText.setText(commentEditText.getText());
            commentEditText.setSelection(commentEditText.getText().length());
            break;

        default:
            break;
        }
    }
    // 处理文档评论的返回
    private void handleDocCommentResponse(JSONObject response) {
        // The same re-enable step as in onError2 runs before the status check, so it happens for
        // every document response.
        commentEditText.setText(commentEditText.getText());
        commentEditText.setSelection(commentEditText.getText().length());
        try {
            String statusCode = getStatusCode(response); // 200 成功 401 请求参数错误
            if ("200".equals(statusCode)) {
                String msg_ch = "";
                String msg_en = "";
                // Both server messages are optional and stay empty when missing. The toast appends
                // msg_en when the language is not 0, and msg_ch otherwise.
                if (response.has("msg_ch")) {
                    msg_ch = response.getString("msg_ch");
                }
                if (response.has("msg_en")) {
                    msg_en = response.getString("msg_en");
                }
                addLocalComment(response.optInt("commentID")); // 显示到本地list
                ToastUtil.showToast(activity,
                    activity.getResources().getString(R.string.comment_success) + (SCTApplication.getLanguage() != 0 ? msg_en : msg_ch), true);
                // The bar stays open for a docInfo whose data type is "12", and also whenever
                // commonData is set. It closes only for a comment made without commonData.
                if (docInfo != null && "12".equals(docInfo.getDataTwo()))// 直播时不关闭view
                {
                    LogUtil2.logInfo("not close view");
                } else {
                    if (commonData == null)
                    {
                        setCommentLayoutVisible(false);
                    }
                }
            } else if ("401".equals(statusCode)) {
                ToastUtil.showToast(activity, R.string.comment_error, true);
            } else
            {
                ToastUtil.showToast(activity, R.string.comment_failure, true);
            }
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    /**
     * Accepts either spelling of the key. If both are missing, the empty result falls through to
     * the generic failure toast.
     */
    private String getStatusCode(JSONObject response) throws JSONException {
        String result = response.optString("statuscode");
        if (TextUtils.isEmpty(result)) {
            result = response.optString("statusCode");
        }
        return result;
    }
    /**
     * Formats the time stamp shown on a locally added comment.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // 将操作成功后的数据直接显示到本地界面
    private void addLocalComment(int commentID) {
        try {
            // Without a login record, nothing is added and the input text is kept.
            CommonData cdData = SCTApplication.loadCommonData();
            if (cdData == null) {
                return;
            }
            CommonData data = new CommonData();

            // The row copies the logged-in user's profile. The avatar comes from the stored
            // profile, falls back to the imageUrl preference, and is left unset when both are
            // empty.
            data.setValueSTR4(cdData.getValueSTR3());
            if (!TextUtils.isEmpty(cdData.getValueSTR7())) // 头像URL
            {
                data.setValueSTR5(cdData.getValueSTR7());
            } else if (!TextUtils.isEmpty(PreferenceUtil.getString(activity, "imageUrl"))) {
                data.setValueSTR5(PreferenceUtil.getString(activity, "imageUrl"));
            }
            data.setValueSTR2(contentText.toString().trim());
            data.setValueSTR1(cdData.getValueSTR1());
            data.setValueSTR3(dateFormat.format(new Date()));
            data.setValueNum3(commentID);

            // dataListener must be set before a comment succeeds. If it is missing, the call
            // throws inside the try, the error is logged, and the text is not cleared.
            dataListener.onDataLoaded(data);
            commentEditText.setText(""); // 评论成功后清空
        } catch (Exception e) {
            LogUtil2.logError(e.getMessage());
        }
    }

    public void setDataListener(CommonDataCallback dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * 获取输入框
     * 
     * @return
     */
    public EditText getCommentEditText() {
        return commentEditText;
    }

    public void setAtName(String atName) {
        this.atName = atName;
    }

    public void setPointNickName(String pointNickName) {
        this.pointNickName = pointNickName;
    }
    /**
     * 评论一条内容的请求
     * @param content
     * @param trackTag
     */
    private void postCircleComment(CharSequence content, String trackTag) {
        try {
            JSONObject object = null;
            Map<String, String> params = new HashMap<String, String>(15);
            JSONObject jsonObject = new JSONObject();
            // circleComment must be non-null here; the send button checks it before this path can
            // be reached.
            jsonObject.put("dynamicId", circleComment.getDynamicId());
            jsonObject.put("userId", SCTApplication.getUserCode());//uid
            jsonObject.put("commentContent", content);
            jsonObject.put("interfaceVersion", "3.0.0.002");
            jsonObject.put("appType", "0");
            // When parentId is "0", relationId is the comment's own id. Otherwise relationId is
            // its parent id, and the replied-to user is attached as noticeAttr. An empty parentId
            // sends neither field.
            if (!TextUtils.isEmpty(circleComment.getParentId())) {
                jsonObject.put("relationId", "0".equals(circleComment.getParentId()) ? circleComment.getId() : circleComment.getParentId());
                if (!"0".equals(circleComment.getParentId())) {
                    object = new JSONObject();
                    object.put("nickName", circleComment.getNickName());
                    object.put("userId", circleComment.getUserId());
                    jsonObject.put("noticeAttr", object);
                }
            }
            params.put("requestParamaters", jsonObject.toString());
            // The value 6 routes the answer to handleCircleCommentResponse.
            NetworkRequest networkRequest = new NetworkRequest("group/comment/add",
                this,
                activity,
                6);
            networkRequest.sendRequest(params);
        } catch (JSONException e) {
            LogUtil2.logInfo(e.getMessage());
        }
    }

    public void setIsReply(boolean isReply) {
        this.isReply = isReply;
    }

    public void setCircleComment(CircleCommentBean circleComment) {
        this.circleComment = circleComment;
    }

    /**
     * Does nothing; the class is registered as the edit text's menu listener through
     * setMenuListener.
     */
    @Override
    public void onClick(View v) {
        
    }
    
    // 禁止emoji表情输入
    private InputFilter emojiFilter = new InputFilter() {

        // Compiled once per helper and reused for every filtered insertion.
        private Pattern emoji = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        	LogUtil2.logInfo("Log");
            // If any character of the incoming text matches, returning "" drops the whole
            // insertion, so a paste that mixes one emoji with plain text is rejected entirely.
            // Returning null accepts the input unchanged.
            Matcher emojiMatcher = emoji.matcher(source);
            if (emojiMatcher.find()) {
                ToastUtil.showToast(activity, activity.getString(R.string.comment_input_emoji_not_support));
                return "";
            }
            LogUtil2.logInfo("Log");
            return null;
        }
    };

	public void setInputLimited(boolean inputLimited) {
		this.inputLimited = inputLimited;
		// Hiding the emoji button frees space on the right, so the field's right margin shrinks
		// from 102 dp to 60 dp; showing the button restores the wider margin.
		if (this.inputLimited) {
			emojiButton.setVisibility(View.GONE);
			ViewUtil.setMargins(commentEditText, 0, 0, DensityUtil2.dip2px(activity, 60.0F), 0);
		}else{
			emojiButton.setVisibility(View.VISIBLE);
			ViewUtil.setMargins(commentEditText, 0, 0, DensityUtil2.dip2px(activity, 102.0F), 0);
		}
	}
}
