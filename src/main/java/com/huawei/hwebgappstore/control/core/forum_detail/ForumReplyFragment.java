/*
 * Shows an edit box for a forum reply, a reply to a reply, or a quote, and submits it as JSON in
 * an asynchronous POST. initData reads the mode (TYPE 1, 2 or 3) and the ReplyData ids from the
 * arguments, and initListener reads both to prefill a quote block and wire the submit button. A
 * submit passes through preContenttCheck, then proPostSubmitAction, which may detour through a
 * login fragment and resume in loginCallback, then postAction, whose response parseForumJson
 * judges. The isPermitPost flag is shared by the click handler and the response handlers to ignore
 * repeat taps while a request is pending, and a TextWatcher keeps the text within charMaxNum
 * characters.
 */
package com.huawei.hwebgappstore.control.core.forum_detail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hae.mcloud.bundle.base.util.UrlUtils;
import com.huawei.hwebgappstore.common.BaseClickListener;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.login.BaseAsycHttpClient;
import com.huawei.hwebgappstore.common.login.ForumCallback;
import com.huawei.hwebgappstore.common.login.LoginUtils;
import com.huawei.hwebgappstore.control.core.login.LoginActivity;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.control.interf.ReplySucCallback;
import com.huawei.hwebgappstore.model.core.forum_detail.ReplyData;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.ToastUtils;
import com.huawei.hwebgappstore.view.BasePopupWindow;
import com.huawei.hwebgappstore.view.CommonTopBar;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛发表内容
 *
 */
public class ForumReplyFragment extends BaseFragment implements ForumCallback {
    private CommonTopBar replyTopBar = null;

    private Context mForumRepyContext = null;

    private EditText replyEditText = null;

    private View view = null;

    private TextView bottomTextView = null;

    /**
     * Hard character cap for the edit box: the TextWatcher trims text beyond it and the quote
     * prefill is cut to it.
     */
    public static final int charMaxNum = 3000;

    /**
     * Size budget for a quote block: when the full quote exceeds charMaxNum, the quoted content is
     * shortened so the whole block comes out at this length.
     */
    public static final int charOtherNum = 1500;

    // successful code
    public static final int REPLY_SUCCESS_STATE = 0;

    // Failure state
    public static final int REPLY_FAILURE_STATE = 1;

    /**
     * Request code handed to LoginActivity and matched in loginCallback to resume the submit after
     * login.
     */
    private static final int FORUM_REPLY_SUBMIT = 0;

    /**
     * Mode from the "TYPE" argument: 1 and 2 get the reply title, 3 is a quote. It picks which
     * ReplyData id goes into the request and the success callback; -1 remains when no TYPE was
     * passed.
     */
    private int replyTag = -1;

    private ReplyData replyData = null;

    private ReplySucCallback callback;

    private View loadingView = null;

    private BasePopupWindow popupWindow;

    private String url = "https://w3m.example/mcloud/umag/FreeProxyForText/ebgapp_service_common/server/bbs/post/add";

    /**
     * Toggled by the TextWatcher: cleared on overflow, set again once the text is shorter than
     * charMaxNum.
     */
    private boolean isNeedDelete = true;

    /**
     * Cleared when a non-empty submit starts and set again by either response handler or on empty
     * content; while false the submit button does nothing.
     */
    private boolean isPermitPost = true;

    /**
     * The callback may be null; success is then not reported to anyone.
     */
    public ForumReplyFragment(ReplySucCallback callback) {
        super();
        this.callback = callback;
    }

    // Unicode to string
    public static String unicode2String(String unicode) {

        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            // 咋unicode 16进制转换成10进制
            int data = Integer.parseInt(hex[i], 16);
            // 转换出每一个代表的字符
            string.append((char) data);
        }
        return string.toString();
    }

    @Override
    public void onAttach(SCTFragmentActivity activity) {
        super.onAttach(activity);
        // Kept for later casts to Activity and MainActivity, so the host must be both.
        mForumRepyContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater) {
        view = layoutInflater.inflate(R.layout.forum_reply, null);
        return view;
    }

    @Override
    public void initView() {
        // 发表回复
        replyTopBar = (CommonTopBar) view.findViewById(R.id.reply_detail_tb);
        // 回复与引用内容
        replyEditText = (EditText) view.findViewById(R.id.reply_edittext);
        bottomTextView = (TextView) view.findViewById(R.id.reply_textview);
        // Loading indicator in an 88dp square popup, shown while the POST runs and dismissed by
        // both response handlers.
        loadingView = LayoutInflater.from(mForumRepyContext).inflate(R.layout.progressbar_layout, null);
        popupWindow =
                new BasePopupWindow((Activity) mForumRepyContext, loadingView, false,
                        DisplayUtil.dip2px(mForumRepyContext, 88), DisplayUtil.dip2px(
                                mForumRepyContext, 88));
    }

    @Override
    public void initData() {
        // 获取参数
        Bundle bundle = getArguments();
        // Absent keys leave replyTag at -1 and replyData null; the null is replaced by an empty
        // ReplyData just below.
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("TYPE")) {
                replyTag = bundle.getInt("TYPE");
            }
            if (bundle.containsKey("ReplyData")) {
                replyData = (ReplyData) bundle.getSerializable("ReplyData");
            }
        }
        replyData = replyData != null ? replyData : new ReplyData();
        replyTopBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        int backText = ((MainActivity) getActivity()).getBackTextId();
        replyTopBar.setLeftBackText(backText);
        if (replyTag == 1 || replyTag == 2) {
            replyTopBar.setCenterTextView(R.string.forum_reply);
        } else {
            replyTopBar.setCenterTextView(R.string.forum_reference);
        }
        replyTopBar.setRightTextView(R.string.commit_reply, R.color.background_red,
                R.dimen.defualt_textsize_2);
    }

    /**
     * 点击发帖按钮
     */
    public void proPostSubmitAction(JSONObject jso, String url) {
        // A true result means the user is not logged in. The login fragment gets this fragment as
        // its ForumCallback with FORUM_REPLY_SUBMIT, and loginCallback rebuilds the JSON and
        // posts.
        boolean isNotLogin =
                ForumDetailFragment.checkForumLogin();
        if (isNotLogin) {
            ToastUtils.show(mForumRepyContext, R.string.is_login, true);
            ((MainActivity) mForumRepyContext).replaceFragment(new LoginActivity(this,
                    FORUM_REPLY_SUBMIT, false), "LoginActivity");
        } else {
            postAction(jso, url);
        }
    }

    /**
     * 点击发帖按钮业务
     *
     * @param jso
     * @param url
     */
    private void postAction(JSONObject jso, final String url) {
        popupWindow.show();
        BaseAsycHttpClient client = new BaseAsycHttpClient(mForumRepyContext);
        client.post(UrlUtils.toBackendUrl(url), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                popupWindow.dissmis();
                // Stays false unless the body decodes and parseForumJson accepts it; a null body
                // skips both toasts and leaves the screen open.
                boolean isReplySuc = false;
                onSuccessDo(responseBody, isReplySuc);
                // Reset after handling, so another submit is possible if the screen is still
                // shown.
                isPermitPost = true;
                Log.d("onSuccess   :" + statusCode);
                Log.d("onSuccess   :" + statusCode);
            }

            private void onSuccessDo(byte[] responseBody, boolean isReplySuc) {
                if (null != responseBody) {
                    String json = null;
                    try {
                        json = new String(responseBody, "UTF-8");
                        isReplySuc = parseForumJson(json);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(e.toString());
                    }
                    // If decoding failed, json is null and isReplySuc false, so the failure toast
                    // is shown.
                    onSuccessRepluSuc(isReplySuc, json);
                }
            }
            /**
             *是否回复成功
             *@param isReplySuc
             *@param json
             */
            private void onSuccessRepluSuc(boolean isReplySuc, String json) {
                if (isReplySuc) {
                    Log.d("onSuccess " + json);
                    Log.d("onSuccess " + json);
                    winIsReplySuc();
                } else {
                    ToastUtils.show(getActivity(), R.string.forum_submit_fail, true);
                }
            }

            // Reports the id matching the mode (topic id for 1, reply id for 2, quote id for 3;
            // any other tag reports nothing), then pops this fragment.
            private void winIsReplySuc() {
                ToastUtils.show(getActivity(), R.string.forum_submit_success, true);
                if (callback != null) {
                    if (replyTag == 1) {
                        callback.replyCallback(replyData.getReplyTopicId(), REPLY_SUCCESS_STATE);
                    } else if (replyTag == 2) {
                        callback.replyCallback(replyData.getReplyReplyId(), REPLY_SUCCESS_STATE);
                    } else {
                        if (replyTag == 3) {
                            callback.replyCallback(replyData.getQuoteReplyId(), REPLY_SUCCESS_STATE);
                        }
                    }
                }
                if (getManager() != null) {
                    getManager().back();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                    Throwable error) {
                Log.d("onFailure " + error);
                popupWindow.dissmis();
                ToastUtils.show(getActivity(), R.string.forum_submit_fail, true);
                isPermitPost = true;
                if (null != responseBody) {
                    String json = null;
                    try {
                        json = new String(responseBody, "UTF-8");
                        // The body is parsed only so a server "message" is shown as a toast; the
                        // result is ignored.
                        parseForumJson(json);
                    } catch (UnsupportedEncodingException e) {
                        Log.e(e.toString());
                    }
                    Log.d("onFailure " + json);
                    Log.d("onFailure " + json);
                }
            }
        }, jso);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivity) mForumRepyContext).setKeyBordInVisible();
    }

    /**
     * 解析JOSN
     *
     * <pre>
     * 判断返回的时候是否正确
     *</pre>
     */
    private boolean parseForumJson(String json) {
        // Success needs both the top-level "statuscode" equal to "200" and head.errorcode equal to
        // "0" (case-insensitively); a missing key leaves "" and fails. For example
        // {"statuscode":"200","head":{"errorcode":"0"}} gives true, while statuscode "500" gives
        // false. Any non-empty "message" is toasted whatever the outcome, and malformed JSON is
        // logged and returns false.
        boolean isReplaySuc = false;
        String innerstatusCode = "";
        String errorCode = "";
        if (null == json || "".equals(json)) {
            return isReplaySuc;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("statuscode")) {
                innerstatusCode = jsonObject.getString("statuscode");
            }
            if (jsonObject.has("head")) {
                JSONObject jsoHead = jsonObject.getJSONObject("head");
                if (jsoHead.has("errorcode")) {
                    errorCode = jsoHead.getString("errorcode");
                }
                if (jsoHead.has("msg")) {
                    jsoHead.getString("msg");
                }
            }
            if (jsonObject.has("message")) {
                String msg = jsonObject.getString("message");
                if (null != msg && !"".equals(msg)) {
                    ToastUtils.show(mForumRepyContext, msg, true);
                }
            }
            // getString also coerces a numeric 200 to "200", so a number or a string both pass.
            if ("200".equals(innerstatusCode) && "0".equalsIgnoreCase(errorCode)) {
                isReplaySuc = true;
            }
        } catch (JSONException e) {
            Log.e(e.toString());
        }
        return isReplaySuc;
    }

    @Override
    public void initListener() {
        // The left button only pops this fragment, without submitting.
        replyTopBar.setleftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getManager() != null) {
                    getManager().back();
                }
            }
        });

        replyTopBar.setRightOnClickListener(new BaseClickListener() {
            @Override
            public void onClick(View v, int trice) {
                // Connectivity is checked first; when offline a toast is shown and isPermitPost is
                // left as it is.
                if (NetworkUtils.isConnectivityAvailable(mForumRepyContext)) {
                    Log.v("replyTopBar  :");
                    Log.v("replyTopBar  :");
                    if (isPermitPost) {
                        // A null result means the content was blank; preContenttCheck shows the
                        // prompt for that case.
                        JSONObject jsonObject = getPostSubmitJson();
                        preContenttCheck(jsonObject, url);
                    }
                } else {
                    ToastUtils.show(mForumRepyContext,
                            mForumRepyContext.getResources().getString(
                                    R.string.setting_network_bad), true);
                }
            }
        });
        replyEditText.addTextChangedListener(new EditChangedListener());
        // 如果是引用，预填被引用的内容
        if (replyTag == 3) {
            // The prefill is laid out as " [quote] " + nickname + "  " + time + CRLF + decoded
            // content + " [/quote] " CRLF.
            String stringHeader = " [quote] ";
            String userNickName = replyData.getUserNickName();
            String timeDate = "  " + replyData.getDataTime() + "\r\n";
            String content = replyData.getContent();

            try {
                // Content is URL-decoded as UTF-8; if that throws UnsupportedEncodingException the
                // raw value kept above stays.
                content = URLDecoder.decode(replyData.getContent(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(e.toString());
            }

            String stringEnd = " [/quote] \r\n";
            userNickName = (null == userNickName) ? "" : userNickName;
            content = (null == content) ? "" : content;
            // Worked case: header 9, nickname 5, a 16-character time gives timeDate 20, end 12, so
            // everything besides the content is 46 and anotherSize is 1454. A 3000-character
            // content makes size 3046 > 3000, so content becomes its first 1451 characters plus
            // "...", and the block is exactly 1500. Content up to 2954 characters is left whole.
            int size =
                    stringHeader.length() + userNickName.length() + timeDate.length()
                            + content.length() + stringEnd.length();
            int besideContentSize = size - content.length();
            int anotherSize = charOtherNum - besideContentSize;
            if (size > charMaxNum) {
                if (content.length() > anotherSize) {
                    content = content.substring(0, anotherSize - 3) + "...";
                }
            }
            // Five color spans follow, each starting where the previous part ends: header,
            // nickname, time, content and end marker.
            SpannableString spannableString =
                    new SpannableString(stringHeader + userNickName + timeDate + content
                            + stringEnd);
            spannableString.setSpan(

                    new ForegroundColorSpan(getResources().getColor(R.color.forum_reply_first)), 0,
                    stringHeader.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString
                    .setSpan(

                            new ForegroundColorSpan(getResources().getColor(R.color.forum_reply_red)),
                            stringHeader.length(),
                            stringHeader.length() + userNickName.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(

                    new ForegroundColorSpan(getResources().getColor(R.color.forum_reply_first)),
                    stringHeader.length() + userNickName.length(), stringHeader.length()
                            + userNickName.length() + timeDate.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(

                    new ForegroundColorSpan(getResources().getColor(R.color.forum_reply_dark)),
                    stringHeader.length() + userNickName.length() + timeDate.length(),
                    stringHeader.length() + userNickName.length() + timeDate.length()
                            + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(

                    new ForegroundColorSpan(getResources().getColor(R.color.forum_reply_first)),
                    stringHeader.length() + userNickName.length() + timeDate.length()
                            + content.length(),
                    stringHeader.length() + userNickName.length() + timeDate.length()
                            + content.length() + stringEnd.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Guards the field so the prefilled block is never longer than charMaxNum.
            if (spannableString.length() > charMaxNum) {
                replyEditText.setText(spannableString.subSequence(0, charMaxNum),
                        TextView.BufferType.EDITABLE);
            } else {
                replyEditText.setText(spannableString, TextView.BufferType.EDITABLE);
            }
            replyEditText.setSelection(replyEditText.getSelectionEnd());
        }
        // 设置EditText的焦点
        replyEditText.requestFocus();
    }

    /**
     * 回复编辑框内容检查
     */
    private JSONObject getPostSubmitJson() {
        // Builds the POST body with the login cookie, language 0, URL-encoded replyContent and the
        // topic id. replyReplyId is filled only for mode 2 and quoteReplyId only for mode 3, with
        // empty strings otherwise. Returns null when the text is empty or holds only spaces, tabs
        // and newlines.
        boolean isContentEmpty = false;
        JSONObject jsonObject= new JSONObject();
        try {
            jsonObject.put("Cookie", LoginUtils.getLoginCookies());
            jsonObject.put("language", 0);
            String content = replyEditText.getText().toString();
            /**
             * 有效回复有更改回复内容
             */
            if (!isSendValid(content)) {
                isContentEmpty = true;
            }
            /**
             * 存放中文不会乱码
             */
            try {
                // URLEncoder turns spaces into '+' and non-ASCII characters into %XX UTF-8 bytes,
                // so "a b" becomes "a+b".
                content = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Log.e(e.toString());
            }
            jsonObject.put("replyContent", content);
            jsonObject.put("replyTopicId", replyData.getReplyTopicId());
            if (replyTag == 2) {
                jsonObject.put("replyReplyId", replyData.getReplyReplyId());
            } else {
                jsonObject.put("replyReplyId", "");
            }
            if (replyTag == 3) {
                jsonObject.put("quoteReplyId", replyData.getQuoteReplyId());
            } else {
                jsonObject.put("quoteReplyId", "");
            }
        } catch (JSONException e) {
            Log.e(e.getMessage());
        }
        // The built object is discarded here so callers see null for blank content.
        if (isContentEmpty) {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 判断字符串是否真正有效
     *
     * @param string
     *            需要判断的字符串
     * @return boolean true：有效，false：无效
     */
    private boolean isSendValid(String string) {

        // Valid as soon as one character is not a space, tab or '\n': "  \n" is invalid, but " \r"
        // counts as valid. Null or empty input is invalid.
        boolean isValid = false;
        if (string != null) {
            for (int i = 0, length = string.length(); i < length; i++) {
                char curChar = string.charAt(i);

                if (' ' != curChar && '\t' != curChar && '\n' != curChar) {
                    isValid = true;
                    break;
                }
            }
        }
        return isValid;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) mForumRepyContext).setKeyBordVisible();
    }

    @Override
    public void loginCallback(int statusCode, Object object) {
        // Only FORUM_REPLY_SUBMIT is acted on; the JSON is rebuilt from the current text, and
        // isPermitPost stays false from preContenttCheck until the response arrives.
        switch (statusCode) {
        case FORUM_REPLY_SUBMIT:
            // 登录成功返回执行功能
            // 成功登录以后
            JSONObject jsonObject = getPostSubmitJson();
            postAction(jsonObject, url);
            break;
        default:
            break;
        }
    }

    /**
     * 回复前预检 不让连续回复
     *
     * @param jsonObject
     * @param url
     */
    private void preContenttCheck(JSONObject jsonObject, String url) {
        // A null object means blank content, so posting is re-enabled and a mode-specific prompt
        // is shown: the reply text for modes 1 and 2, the quote text otherwise.
        if (jsonObject == null || "".equals(jsonObject)) {
            isPermitPost = true;
            if (replyTag == 1 || replyTag == 2) {
                ToastUtils.show(mForumRepyContext, R.string.forum_reply_null, true);
            } else {
                ToastUtils.show(mForumRepyContext, R.string.forum_quote_null, true);
            }
        } else {
            // The lock is set before the login check, so on the login path it is released only
            // when the later POST completes.
            isPermitPost = false;
            proPostSubmitAction(jsonObject, url);
        }
    }

    /**
     * Shows how many characters remain and trims the text back to charMaxNum when an edit
     * overflows it.
     */
    private class EditChangedListener implements TextWatcher {
        private CharSequence temp = "";

        private int editStart;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Holds the sequence passed before each change; afterTextChanged checks its length.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The prompt shows charMaxNum minus the current length, e.g. 2990 after 10 characters.
            if ((charMaxNum - s.length()) <= charMaxNum) {
                bottomTextView.setText(getResources().getString(R.string.forum_input_prompt_one)
                        + (charMaxNum - s.length()) + getResources().getString(

                        R.string.forum_input_prompt_two));
            } else {
                bottomTextView.setText(getResources().getString(R.string.forum_input_prompt_one)
                        + "0" + getResources().getString(
                        R.string.forum_input_prompt_two));
            }
        }

        @Override
        public void afterTextChanged(Editable curEditable) {
            // Over the cap by exactly one with the cursor before the cap, only the character
            // before the cursor is removed (length 3001, cursor 120 deletes index 119). Any other
            // overflow, such as a paste reaching 3200, keeps the first 3000 characters.
            editStart = replyEditText.getSelectionStart();
            if (temp.length() > charMaxNum) {
                if (isNeedDelete) {
                    isNeedDelete = false;
                }
                if (editStart < charMaxNum && temp.length() - charMaxNum == 1) {
                    curEditable.delete(editStart - 1, editStart);
                } else {
                    curEditable.delete(charMaxNum, temp.length());
                }

                // setText runs this watcher again, but the text now fits, so no further delete
                // happens; the cursor is then moved to the end.
                replyEditText.setText(curEditable);
                replyEditText.setSelection(curEditable.length());

            } else if (null != curEditable && curEditable.length() < charMaxNum) {
                isNeedDelete = true;
            }
        }
    }
}
