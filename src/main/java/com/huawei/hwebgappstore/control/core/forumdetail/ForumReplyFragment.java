/*
 * Lets the user compose a reply (TYPE 1 or 2) or a quote (TYPE 3) for a forum post, then send it
 * as JSON. initData reads TYPE and the ReplyData from the arguments and sets up the top bar.
 * initListener pre-fills the editor with a coloured quote block when quoting. The right top-bar
 * button checks the network and the isSendContent flag, then builds the JSON and routes it through
 * handleReply and submitReply. When no login user id exists, the privacy/login popup is shown and
 * loginCallback resumes the submit. A TextWatcher shows how many of the 3000 characters remain and
 * trims the text back to 3000.
 */
package com.huawei.hwebgappstore.control.core.forumdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.BaseSwipeBackFragment;
import com.huawei.hwebgappstore.common.callback.AuthTokenProvider;
import com.huawei.hwebgappstore.common.callback.LoginCallback2;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.login.PrivacyPopupHelper;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.forumdetail.ReplyData;
import com.huawei.hwebgappstore.util.AnalyticsTracker;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.custom.CommonTopBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:发表回复或引用的Fragment<br>
 */
@SuppressLint("ValidFragment")
public class ForumReplyFragment extends BaseSwipeBackFragment implements LoginCallback2{
    /**
     * Top bar with back text, a type-dependent title and the red submit text added in initData.
     */
    private CommonTopBar topBar;
    private Context context;
    private View rootView;
    /**
     * Reply editor; its text becomes the URL-encoded replyContent in buildReplyJson.
     */
    private EditText goodsSearch;
    /**
     * Shows the remaining-character prompt written by ReplyTextWatcher.onTextChanged.
     */
    private TextView mHemePrompt;// 用于实现监听输入的字符
    /**
     * Source post data; never null after initData, because an empty ReplyData replaces a missing
     * or unreadable one.
     */
    private ReplyData rd;
    /**
     * Taken from the "TYPE" argument and 0 when absent: 1 or 2 means reply, 3 means quote, and any
     * other value gets the quote title.
     */
    private int type;
    private String replyTitle;
    /**
     * The submit click only builds and sends JSON while this is true; handleReply sets it.
     */
    private boolean isSendContent;// 判断输入内容是否能够提交
    /**
     * Set true in afterTextChanged while the text is under 3000 characters and false once it
     * overflows.
     */
    private boolean isWrite;// 判断外挂键盘输入是否能够提交

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept as the host activity; onPause and onResume cast it to MainActivityHome, so this
        // fragment must be attached to that activity.
        this.context = activity;
    }

    /**
     * 支持右滑可关闭页面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forum_reply, null);
        return wrapWithSwipeBack(rootView);
    }

    @Override
    public void initView() {
        topBar = (CommonTopBar) rootView.findViewById(R.id.reply_detail_tb);
        goodsSearch = (EditText) rootView.findViewById(R.id.reply_edittext);
        mHemePrompt = (TextView) rootView.findViewById(R.id.reply_textview);
    }

    @Override
    public void initData() {
        // The arguments must be non-null, because isEmpty is called on them directly.
        Bundle bundle = getArguments();
        // 获得Bundle中的数据
        if (!bundle.isEmpty()) {
            if (bundle.containsKey("TYPE")) {
                type = bundle.getInt("TYPE");
            }
            if (bundle.containsKey("ReplyData")) {
                try {
                    // A failed cast or read is only logged, leaving rd null for the fallback
                    // below.
                    rd = (ReplyData) bundle.getSerializable("ReplyData");
                } catch (Exception e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
        if (rd == null) {
            rd = new ReplyData();
        }
        topBar.setLeftImageView(R.drawable.topbar_comment_back_up);
        // Shows the menu title supplied by the host activity as the back text, which requires the
        // activity to be a MainActivityHome.
        int title = ((MainActivityHome) getFragmentActivity()).getMenuTitle();
        topBar.setLeftBackText(title);
        if ((type == 2) || (type == 1)) {
            topBar.setCenterTextView(R.string.forum_reply);
        } else {
            topBar.setCenterTextView(R.string.forum_reference);
        }
        topBar.addRightTextView(R.string.commit_reply,
                R.color.background_red, R.dimen.defualt_textsize_2);
    }

    /**
     * 提交回复
     */
    public void submitReply(JSONObject replyJo, String title) {
        // 是否登录
        if (isNotLoggedIn()) {
            ToastUtil.showToast(context, R.string.is_login, true);
            PrivacyPopupHelper.getInstance().showPrivacyPopup(context, this, 0);
        } else {
            doSubmit(replyJo, title);
        }
    }

    /**
     * Treats an empty or null login user id as not logged in.
     */
    private static boolean isNotLoggedIn() {
        String userId = SCTApplication.getLoginUserId();
        return TextUtils.isEmpty(userId);
    }

    private void doSubmit(JSONObject replyJo, String title) {
        AnalyticsTracker.getInstance().show(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        ((MainActivityHome) context).resetFragment();
    }


    @Override
    public void initListener() {
        bindTopBarListeners();
        // Attached before the quote text is set, so the pre-filled quote also updates the prompt
        // and passes the 3000-character trim.
        goodsSearch.addTextChangedListener(new ReplyTextWatcher());
        // 如果是有引用
        if (type == 3) {
            String nickName = rd.getUserNickName();
            // The quote header is the nickname followed by two spaces, the post time and a line
            // break.
            String quotePrompt = "  " + rd.getDataTime()
                    + System.lineSeparator();
            String quoteContent = rd.getContent();
            try {
                // The stored content is URL-encoded; if decoding throws, the undecoded content is
                // used as it is.
                quoteContent = URLDecoder.decode(rd.getContent(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil2.logError(e.toString());
            }
            String quoteOpenTag = " [quote] ";
            String quoteCloseTag = " [/quote] " + System.lineSeparator();
            SpannableString spannableString = buildQuoteSpan(quoteOpenTag, (nickName == null) ? "" : nickName, quotePrompt, (quoteContent == null) ? "" : quoteContent, quoteCloseTag);
            // Second cap on top of buildQuoteSpan's truncation, so the editor never starts with
            // more than 3000 characters.
            if (spannableString.length() > 3000) {

                goodsSearch.setText(spannableString.subSequence(0, 3000),
                        TextView.BufferType.EDITABLE);
            } else {
                goodsSearch.setText(spannableString, TextView.BufferType.EDITABLE);
            }
            // Moves the caret to the end of the current selection so typing starts after the quote
            // block.
            goodsSearch.setSelection(goodsSearch.getSelectionEnd());
        }
        goodsSearch.requestFocus();
    }

    private void bindTopBarListeners() {
        topBar.setleftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The host activity may already be detached, so navigation only happens when one
                // is present.
                if (getSupportActivity() != null) {
                    getSupportActivity().goBack();
                }
            }
        });
        // 发表回复 评论
        topBar.setRightOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int id) {
                // 判断网络的连接状态
                if (NetworkUtils2.isNetworkConnected(context)) {
                    if (isSendContent) {
                        JSONObject replyJo = buildReplyJson();
                        handleReply(replyJo, replyTitle);
                    }
                } else {
                    ToastUtil.showToast(context,context.getResources().getString(R.string.setting_network_bad), true);
                }
            }
        });
    }


    @NonNull
    private SpannableString buildQuoteSpan(String quoteOpenTag, String nickName, String quotePrompt, String quoteContent, String quoteCloseTag) {
        int _3000 = 1500;
        // 如果引用内容超长 则进行截取
        int appendLeng = quoteOpenTag.length() + nickName.length() + quotePrompt.length() + quoteCloseTag.length();
        int totalLeng = appendLeng + quoteContent.length();
        int otherLeng = _3000 - appendLeng;
        if (totalLeng > 3000 && quoteContent.length() > otherLeng) {
            quoteContent = quoteContent.substring(0, otherLeng - 3) + "...";
        }
        String spannableStringPre = quoteOpenTag + nickName + quotePrompt + quoteContent + quoteCloseTag;
        // Each span below starts where the previous one ends, computed from the part lengths after
        // any truncation.
        SpannableString spannableString = new SpannableString(spannableStringPre);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.forum_reply_first)), 0, quoteOpenTag.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.forum_reply_red)), quoteOpenTag.length(), quoteOpenTag.length() + nickName.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.forum_reply_first)), quoteOpenTag.length() + nickName.length(), quoteOpenTag.length() + nickName.length() + quotePrompt.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.forum_reply_dark)), quoteOpenTag.length() + nickName.length() + quotePrompt.length(), quoteOpenTag.length() + nickName.length() + quotePrompt.length() + quoteContent.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.forum_reply_first)), quoteOpenTag.length() + nickName.length() + quotePrompt.length() + quoteContent.length(), quoteOpenTag.length() + nickName.length() + quotePrompt.length() + quoteContent.length() + quoteCloseTag.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private JSONObject buildReplyJson() {
        // Fields: login token, language 0, URL-encoded content, topic id, and replyReplyId or
        // quoteReplyId only for type 2 or type 3 respectively (empty strings otherwise).
        JSONObject replyJo = new JSONObject();
        boolean isTrimEmpty = false;
        try {
            replyJo.put("Cookie", AuthTokenProvider.getToken());
            replyJo.put("language", 0);
            String replyPublishContent = goodsSearch.getText().toString();
            // Checked on the raw text before encoding, because after encoding spaces and newlines
            // no longer look like whitespace.
            isTrimEmpty = !hasNonWhitespace(replyPublishContent);
            try {
                replyPublishContent = URLEncoder.encode(replyPublishContent,
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                LogUtil2.logError(e.toString());
            }
            replyJo.put("replyContent", replyPublishContent);
            replyJo.put("replyTopicId", rd.getReplyTopicId());
            if (type == 2) {
                replyJo.put("replyReplyId", rd.getReplyReplyId());
            } else {
                replyJo.put("replyReplyId", "");
            }
            if (type == 3) {
                replyJo.put("quoteReplyId", rd.getQuoteReplyId());
            } else {
                replyJo.put("quoteReplyId", "");
            }
        } catch (JSONException e) {
            LogUtil2.logError(e.getMessage());
        }
        // Returns null for empty or whitespace-only text even though the JSON was filled in;
        // handleReply treats null as nothing to send.
        return isTrimEmpty ? null : replyJo;
    }

    /**
     * Returns true as soon as a character other than a space, tab or '\n' is found; returns false
     * for null, empty or blank-only text. For example, " \t\n" gives false and " a" gives true.
     */
    private boolean hasNonWhitespace(String replyPublishContent) {
        boolean isTrimEmpty = false;
        if (replyPublishContent != null) {
            int strLen = replyPublishContent.length();
            for (int i = 0; i < strLen; i++) {
                char cc = replyPublishContent.charAt(i);
                if (' ' == cc || '\t' == cc || '\n' == cc) {
                    continue;
                }
                isTrimEmpty = true;
                break;
            }
        }
        return isTrimEmpty;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivityHome) context).stopFragment();
    }

    @Override
    public void loginCallback(int flag, Object t) {
        // Flag 0 from the login popup continues the submit with JSON rebuilt from the current
        // editor text.
        if (flag == 0) {
            doSubmit(buildReplyJson(), replyTitle);
        }
    }

    private void handleReply(JSONObject replyJo, String title) {
        // 如果有引用但若没有输入发表内容，则不能提交评论
        if (replyJo == null || "".equals(replyJo)) {
            isSendContent = true;
            if (type == 1 || type == 2) {
                ToastUtil.showToast(context, R.string.forum_reply_null, true);
            } else {
                ToastUtil.showToast(context, R.string.forum_quote_null, true);
            }
        } else {
            isSendContent = false;
            submitReply(replyJo, title);
        }
    }

    /**
     * 限制赛选框输入的字符长度
     */
    private class ReplyTextWatcher implements TextWatcher {

        // 设置还可以输入的字数。手机屏幕上默认为3000字
        private CharSequence lastTyped = "";
        /**
         * Caret position used as the end of the single-character delete in afterTextChanged.
         */
        private int len;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastTyped = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Remaining count is 3000 minus the current length; for example, 10 typed characters
            // show 2990.
            int number = 3000 - s.length();
            if (number <= 3000) {
                mHemePrompt.setText(context.getResources().getString(
                        R.string.forum_input_prompt_one)
                        + (3000 - s.length()) + getResources()
                        .getString(R.string.forum_input_prompt_two));
            } else {
                mHemePrompt.setText(context.getResources().getString(
                        R.string.forum_input_prompt_one)
                        + "0"
                        + getResources().getString(
                        R.string.forum_input_prompt_two));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 是否输入了汉字或这添加了表情
            int selectionStart = goodsSearch.getSelectionStart();
            // Overflow handling: if the text is exactly one character over and the caret is before
            // 3000, the character just before the caret is removed. For example, at 3001
            // characters with the caret at 100, index 99 is deleted. Otherwise everything from
            // index 3000 onward is cut.
            if ((lastTyped.length() > 3000)) {
                if (isWrite) {
                    isWrite = false;
                }
                // 加入连续按emoji 键或者连续输入字符，最后都会以一次删除的方式实现，这样就可以方便emoji的验证
                // 但是无法控制删除动画的效果及删除汉字时汉字的残影
                if ((selectionStart < 3000)
                        && (lastTyped.length() - 3000 == 1)) {
                    len = selectionStart;
                    s.delete(len - 1, len);
                } else {
                    s.delete(3000, lastTyped.length());
                }
                // Setting the text again runs this watcher once more; the text is then at most
                // 3000 long, so the overflow branch does not repeat.
                goodsSearch.setText(s);
                goodsSearch.setSelection(s.length());
            } else if (s != null && s.length() < 3000) {
                isWrite = true;
            }
        }
    }
}
