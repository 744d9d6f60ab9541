/*
 * A TextWatcher that cuts an EditText's content down to its first maxLength characters and shows a
 * word-limit toast when the limit is passed. Every change is also reported to the optional
 * listener. Calling setText inside onTextChanged fires the watcher again. The canNotify flag stops
 * that inner call from truncating a second time, and afterTextChanged clears it once the edit is
 * finished.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.ViewStringCallback;

/**
 * 输入关注器
 */
public class InputLengthWatcher implements TextWatcher {
    private boolean canNotify = true;
    private EditText editText;
    /**
     * The constructor always overwrites this 2000 default.
     */
    private int maxLength = 2000;

    private Context context;
    private ViewStringCallback listener;

    /**
     * Holds the truncated text that was last written back to the field.
     */
    private CharSequence lastText = "";

    public InputLengthWatcher(EditText editText, int maxLength, Context context, ViewStringCallback listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            // The listener runs before any truncation, so it also receives over-long text. It then
            // runs again with the shortened text when setText fires the watcher a second time.
            listener.onViewAction(editText, s.toString());
        }
        if (s.toString().length() > maxLength && canNotify) {
            canNotify = false;
            String inputStr = s.toString();
            // findLimitIndex gives min(length, maxLength), and this branch only runs when length >
            // maxLength. So the text is cut to exactly maxLength characters; for example, limit 5
            // and input "abcdefgh" give "abcde".
            lastText = s.subSequence(0, findLimitIndex(inputStr));
            editText.setText(lastText);
            // Puts the cursor at the end of the shortened text.
            editText.setSelection(lastText.length());
            // Whatever maxLength is, the same comment_input_word_limit_toast is shown.
            if (660 == maxLength) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (100 == maxLength) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (66 == maxLength) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (50 == maxLength) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (30 == maxLength) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (16 == maxLength) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after the nested setText pass has finished, so the next user edit can be checked
        // again.
        canNotify = true;
    }

    /**
     * 查找限定的索引
     *
     * @param inputStr 输入的字符串
     * @return 位于string的索引
     */
    private int findLimitIndex(String inputStr) {
        int limitIndex = 0;
        int strLen = inputStr.length();
        // Counts i upward while substring(0, i) is shorter than maxLength. For a limit of 5 and a
        // length of 8, i goes from 0 to 4, limitIndex reaches 5, and the loop breaks at i = 5.
        for (int i = 0; i < strLen; i++) {
            String tmp = inputStr.substring(0, i);
            if (tmp.length() >= maxLength) {
                break;
            }
            limitIndex++;
        }
        return limitIndex;
    }

}
