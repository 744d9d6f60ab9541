/*
 * A search-box variant of ClearEditText that drops the speech icon and reloads the clear icon at
 * two-thirds of its size. It can also refuse every text context-menu action, such as copy and
 * paste, while setbPwdText(true) is in effect.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.hwebgappstore.R;

public class ClearEditTextSearch extends ClearEditText {
    private boolean bPwdText = false;

    public ClearEditTextSearch(Context context) {
        super(context);
    }

    public ClearEditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditTextSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Called from the parent constructor's initDrawables, before this class's own field
     * initializers run.
     */
    @Override
    protected void useClearIconOnly() {
        super.useClearIconOnly();
        bVoiceVisible = false;
        speechIcon = null;
        clearIcon = getResources().getDrawable(R.drawable.clear_new);
        clearIcon.setBounds(0, 0, (int) (1 * clearIcon.getIntrinsicWidth() / 1.5),
                (int) (1 * clearIcon.getIntrinsicHeight() / 1.5));
    }

    public void setbPwdText(boolean bPwdText) {
        this.bPwdText = bPwdText;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Returning true reports the menu item as handled without passing it to EditText.
        if (bPwdText) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
