/*
 * TextWatcher that caps an EditText at a character count by cutting over-limit input down to its
 * first maxBytes characters and showing a limit toast. Each change is first reported to
 * IDialogEditOnTextChanged together with the EditText, before any truncation.
 */
package com.huawei.hwebgappstore.view.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.interf.IDialogEditOnTextChanged;

public class EditLoginDialogListener implements TextWatcher {
    private EditText iCallBackEditText;
    private Context context;
    private IDialogEditOnTextChanged dialogEditOnTextChanged;
    /**
     * Off during a truncation and reset in afterTextChanged, so a single overflow produces a
     * single truncation and toast.
     */
    private boolean isAllowCount =true;
    private int maxBytes=2000;
    /**
     * Holds the last truncated text; it is only written on overflow.
     */
    private  CharSequence temp="";
    /**
     * @param   maxCharacterCount 最大允许输入字符数量
     */
    public EditLoginDialogListener(EditText iCallBackEditText, int maxCharacterCount, Context context, IDialogEditOnTextChanged dialogEditOnTextChanged) {
        this.iCallBackEditText = iCallBackEditText;
        // maxBytes holds a character count here, compared against String.length.
        this.maxBytes = maxCharacterCount;
        this.context=context;
        this.dialogEditOnTextChanged=dialogEditOnTextChanged;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        if(dialogEditOnTextChanged !=null)
            dialogEditOnTextChanged.onTextChanged(iCallBackEditText,charSequence.toString());
        if(charSequence.toString().length()>maxBytes&& isAllowCount){
            isAllowCount =false;
            // Example: maxBytes = 16 and a 20-character paste give a count of 16, so the first 16
            // characters are kept and the cursor moves to position 16.
            int byte2CharacterCount=getByte2CharacterCount(charSequence.toString());
            temp=charSequence.subSequence(0,byte2CharacterCount);
            iCallBackEditText.setText(temp);
            iCallBackEditText.setSelection(temp.length());
             // The toast text is the same in every branch.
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
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        isAllowCount = true;

    }


    /**
     * Counts i upward from 0 while the prefix length i stays below maxBytes, so the result is
     * min(length, maxBytes), measured in String.length units, not bytes. For 20 characters and
     * maxBytes 16, i = 0..15 are counted and i = 16 breaks, giving 16.
     */
    private int getByte2CharacterCount(String charSequence) {
        int byte2CharacterCount=0;
        int size = charSequence.length();
        for (int i = 0; i < size; i++) {
            String string = charSequence.substring(0, i);
            int length = string.length();
            if (length >=maxBytes) {
                break;
            }else {
                byte2CharacterCount++;
            }
        }
        return  byte2CharacterCount;
    }

}
