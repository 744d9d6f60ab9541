/*
 * Callback through which an implementer receives an EditText handed to it.
 */
package com.huawei.hwebgappstore.view.xrichtext;

import android.widget.EditText;

public interface INewEditListener {
    void setNewEdit(EditText editText);
}
