/*
 * Reports paste choices from the text context menu to an optional callback as the string "paste"
 * before the normal handling runs.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.huawei.hwebgappstore.control.callback.ObjectResultCallback;

public class TextMenuEditText extends EditText {

    private ObjectResultCallback menuListener;

    public void setMenuListener(ObjectResultCallback menuListener) {
        this.menuListener = menuListener;
    }

    public TextMenuEditText(Context context) {
        super(context);
    }

    public TextMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextMenuEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (android.R.id.paste == id) {
            if (null != menuListener) {
                menuListener.onResult("paste");
            }
        }
        // The item always reaches the default handler, so the paste itself still happens after the
        // callback.
        return super.onTextContextMenuItem(id);
    }

}
