package com.huawei.hwebgappstore.view.xrichtext;

import android.widget.EditText;

/**
 * Told which text box of the rich text editor got the focus.
 */
public interface EditTextFocusListener {
    void onFocus(EditText editText);
}
