/*
 * Shows a checkbox beside a consent sentence whose parts act differently: the leading text and the
 * two surrounding rows toggle the box, while two link-coloured phrases open SettingLegalAndPrivacy
 * with an intent action naming the page. lawType picks the wording and the legal page's action.
 * Only the two-argument constructor reads it, from the first styleable attribute. Every toggle
 * reports the new checked state to the BooleanCallback if one is set. initLayout must run after
 * lawType is known, because it builds the text, adds the inflated view and creates the shared
 * intent.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.BooleanCallback;
import com.huawei.hwebgappstore.control.core.setting.SettingLegalAndPrivacy;
import com.huawei.hwebgappstore.view.util.ViewUtil;

import java.util.Locale;
import java.util.regex.Pattern;

public class PrivateAndLawLayout extends LinearLayout implements View.OnClickListener {
    private CheckBox checkBox;
    private TextView textView;
    private LinearLayout checkBoxContainer;
    private FrameLayout frameParent;
    private SpannableStringBuilder spannable;
    private LayoutInflater inflater;
    private View rootView;
    /**
     * Stays 0 unless the XML attribute sets it; 1 selects the login wording and the disclaimer
     * action.
     */
    private int lawType;
    /**
     * A colour resource id, not a colour value; each link span resolves it in updateDrawState.
     */
    private int linkColor = R.color.common_text_color_blue;
    private Context context;
    private Intent intent;
    private BooleanCallback listener;

    public PrivateAndLawLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public PrivateAndLawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PrivateAndLawLayout);
        int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // Index 0 of R.styleable.PrivateAndLawLayout is the attribute holding lawType;
                // every other attribute is ignored.
                case 0:
                    lawType = typedArray.getInt(attr, 0);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();
        this.context = context;
        init();
    }

    public PrivateAndLawLayout(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        initLayout();
    }

    public void initLayout() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 0);
        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.private_law_linearlayout, null);
        checkBoxContainer = (LinearLayout) rootView.findViewById(R.id.check_box_ll);
        frameParent = (FrameLayout) rootView.findViewById(R.id.fl_parent);
        checkBox = (CheckBox) rootView.findViewById(R.id.check_box);
        textView = (TextView) rootView.findViewById(R.id.private_law_text);
        checkBoxContainer.setOnClickListener(this);
        frameParent.setOnClickListener(this);

        String login = getContext().getString(R.string.login);
        String setting_login_declare = getContext().getString(R.string.login_declare_pt2);
        // Matches when the login text consists only of characters in the common CJK ideograph
        // range. In that case the action word is wrapped in double quotes inside the sentence.
        Pattern pt = Pattern.compile("^[\u4e00-\u9fa5]*$");
        boolean isChinese = pt.matcher(login).find();
        String login_declare;
        String submit;
        String setting_legal;
        // Type 1 uses the login word and login_declare_pt4 as the legal phrase; any other type
        // uses the submit word and setting_legal.
        if (lawType == 1) {
            login_declare = isChinese ? "\"" + getContext().getString(R.string.login) + "\""
                    : getContext().getString(R.string.login);
            setting_legal = getContext().getString(R.string.login_declare_pt4);
        } else {
            submit = getContext().getString(R.string.submit);
            login_declare = isChinese ? "\"" + submit + "\"" : submit;
            setting_legal = getContext().getString(R.string.setting_legal);
        }
        // private_law takes three arguments in order: the action word, the privacy link text and
        // the legal link text.
        String privateAndLaw = String.format(Locale.ROOT,
                getContext().getString(R.string.private_law), login_declare, setting_login_declare, setting_legal);
        spannable = new SpannableStringBuilder(privateAndLaw);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans set
        // below.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // Spans are placed at the first occurrence of each phrase. In a sentence such as "Tap
        // Login to accept Privacy and Terms", every character before "Privacy" becomes the toggle
        // span.
        int privacyIndex = privateAndLaw.indexOf(setting_login_declare);
        spannable.setSpan(new CheckToggleSpan(), 0, privacyIndex, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new PrivacySpan(), privacyIndex, privacyIndex + setting_login_declare.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        int legalIndex = privateAndLaw.indexOf(setting_legal);
        spannable.setSpan(new LegalSpan(), legalIndex, legalIndex + setting_legal.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        this.addView(rootView, layoutParams);
        // Both link spans share this one intent and overwrite its action before each
        // startActivity.
        intent = new Intent(this.context, SettingLegalAndPrivacy.class);
    }

    @Override
    public void onClick(View v) {
        // Toggles rather than sets, so the container, the frame and the leading text all flip the
        // current state and report the result.
        boolean checked = checkBox.isChecked();
        checkBox.setChecked(!checked);
        if (listener != null) {
            listener.onResult(checkBox.isChecked());
        }
    }

    public boolean isChecked() {
        return checkBox.isChecked() ? true : false;
    }

    public void setListener(BooleanCallback listener) {
        this.listener = listener;
    }

    /**
     * Clears the box without notifying the listener.
     */
    public void uncheck() {
        checkBox.setChecked(false);
    }

    private class LegalSpan extends ClickableSpan {
        LegalSpan() {
        }

        public void onClick(View widget) {
            // ViewUtil.isFastClick(1000) drops a tap that follows another too soon, so the page is
            // not started twice.
            if (ViewUtil.isFastClick(1000)) {
                return;
            }
            // The disclaimer action is used for type 1 and the legal-statement action otherwise,
            // so SettingLegalAndPrivacy can tell which page to show.
            String action = lawType == 1 ? "免责声明" : "法律申明";
            intent.setAction(action);
            context.startActivity(intent);
        }

        /**
         * Only the colour is set and super is not called, so the link is drawn without the default
         * underline.
         */
        public void updateDrawState(TextPaint ds) {
            ds.setColor(PrivateAndLawLayout.this.getResources().getColor(linkColor));
        }
    }

    private class PrivacySpan extends ClickableSpan {
        PrivacySpan() {
        }

        public void onClick(View view) {
            if (ViewUtil.isFastClick(1000)) {
                return;
            }
            intent.setAction("隐私保护");
            context.startActivity(intent);
        }

        public void updateDrawState(TextPaint ds) {
            ds.setColor(PrivateAndLawLayout.this.getResources().getColor(linkColor));
        }
    }

    private class CheckToggleSpan extends ClickableSpan {
        public void onClick(View view) {
            boolean checked = checkBox.isChecked();
            checkBox.setChecked(!checked);
            if (listener != null) {
                listener.onResult(checkBox.isChecked());
            }
        }

        public void updateDrawState(TextPaint ds) {
            // Drawn in the normal text colour, so the toggle text does not look like a link.
            ds.setColor(PrivateAndLawLayout.this.getResources().getColor(R.color.font_black));
        }
    }
}
