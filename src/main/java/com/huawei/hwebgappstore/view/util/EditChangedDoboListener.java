/*
 * TextWatcher that caps an EditText at maxBytes characters, as counted by String.length, by
 * reverting to the last accepted text and showing a limit toast. Every change, including an
 * over-limit one, is first forwarded to the IEditOnTextChanged callback.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.interf.IEditOnTextChanged;

public class EditChangedDoboListener implements TextWatcher {
    private EditText iCallBackEditText;
    private Context context;
    /**
     * Last text that was within the limit; it is restored when a change overflows.
     */
    private CharSequence lastCharSequence="";
    /**
     * Cleared while a revert is in progress and set again in afterTextChanged, so one overflow
     * triggers one revert and one toast.
     */
    private boolean isAllowCount=true;
    private int maxBytes=2000;
    private IEditOnTextChanged editOnTextChanged;

    public EditChangedDoboListener(EditText iCallBackEditText, int maxBytes, Context context, IEditOnTextChanged editOnTextChanged) {
        this.iCallBackEditText = iCallBackEditText;
        this.maxBytes = maxBytes;
        this.context=context;
        this.editOnTextChanged=editOnTextChanged;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if(editOnTextChanged!=null)
            editOnTextChanged.onTextChanged(charSequence.toString());
        // Example: maxBytes = 30 and the text is at 28 characters; a paste makes it 35, so the
        // 28-character text is restored and the cursor placed at its end. The setText call
        // re-enters this watcher with the shorter text, which takes the else branch.
        if(charSequence.toString().length()>maxBytes&&isAllowCount){
            isAllowCount=false;
            iCallBackEditText.setText(lastCharSequence);
            iCallBackEditText.setSelection(lastCharSequence.length());
            // Every branch shows the same limit toast, whatever maxBytes is.
            if(660==maxBytes){
                PToastUtils.show(context,context.getString(R.string.comment_input_word_limit_toast),true);
            }else if(100==maxBytes){
                PToastUtils.show(context,context.getString(R.string.comment_input_word_limit_toast),true);
            }else if(66==maxBytes){
                PToastUtils.show(context,context.getString(R.string.comment_input_word_limit_toast),true);
            }else if(50==maxBytes){
                PToastUtils.show(context,context.getString(R.string.comment_input_word_limit_toast),true);
            }else if(30==maxBytes){
                PToastUtils.show(context,context.getString(R.string.comment_input_word_limit_toast),true);
            } else if(16==maxBytes){
                PToastUtils.show(context,context.getString(R.string.comment_input_word_limit_toast),true);
            }else {
                PToastUtils.show(context,context.getString(R.string.comment_input_word_limit_toast),true);
            }
        }else {
            // Records the accepted text so the next overflow has something to revert to.
            lastCharSequence = charSequence.subSequence(0, charSequence.toString().length());
        }
    }

    
    @Override
    public void afterTextChanged(Editable editable) {
        isAllowCount=true;
    }
}
