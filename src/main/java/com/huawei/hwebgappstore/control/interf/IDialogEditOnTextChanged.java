/*
 * Text-change callback for a dialog, reporting the button view and current content.
 */
package com.huawei.hwebgappstore.control.interf;

import android.view.View;

public interface IDialogEditOnTextChanged {

    void onTextChanged(View btn, String content);
}
