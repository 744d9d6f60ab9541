/*
 * A TextWatcher that refuses any edit that would take the EditText past maxLength. It restores the
 * last accepted text instead of truncating, then shows a word-limit toast. Every change is
 * reported to the optional listener. When setText runs inside onTextChanged, the watcher fires
 * again with canNotify false. That inner pass stores the restored text as lastText, and
 * afterTextChanged then clears the flag.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.callback.StringCallback2;

public class WordLimitTextWatcher implements TextWatcher {
    private boolean canNotify = true;
    private CharSequence lastText;
    private EditText editText;
    private int maxLength = 2000;

    private Context context;
    private StringCallback2 listener;

    public WordLimitTextWatcher(EditText editText, int maxLength, Context context, StringCallback2 listener) {
        this.editText = editText;
        this.maxLength = maxLength;
        this.context = context;
        this.listener = listener;
        // Takes a snapshot of the starting content, so an over-limit first edit goes back to it.
        lastText = editText.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            // Called with every text, including an over-long one that is about to be undone, and
            // again with the restored text.
            listener.onString(s.toString());
        }
        if (s.toString().length() > maxLength && canNotify) {
            canNotify = false;
            // This setText fires onTextChanged again with canNotify false. That pass takes the
            // else branch and keeps the restored text as lastText.
            editText.setText(lastText);
            // The cursor goes to the end of the restored text, not back to where the user was
            // typing.
            editText.setSelection(lastText.length());

            // Whatever maxLength is, the same comment_input_word_limit_toast is shown.
            if (maxLength == 660) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxLength == 100) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxLength == 66) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxLength == 16) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxLength == 50) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else if (maxLength == 30) {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            } else {
                CustomToast.showToast(context, context.getString(R.string.comment_input_word_limit_toast), true);
            }
        } else {
            // Stores the whole current text as the fallback for the next over-limit edit.
            lastText = s.subSequence(0, s.toString().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clears the guard after the nested restore pass has finished, so the next edit is checked
        // again.
        canNotify = true;
    }

}
