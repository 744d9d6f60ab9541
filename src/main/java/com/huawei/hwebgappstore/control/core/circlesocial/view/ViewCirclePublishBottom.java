/*
 * Provides the bottom toolbar of the publish screen: five image buttons and a panel area that
 * alternates with the soft keyboard for emoticon input into a caller-supplied EditText. The caller
 * wires the picture, ait, topic and link buttons and their enabled icons, passes the EditText
 * through setEditText, and calls bindExpressionButton so the expression button toggles the panel.
 * The expressionShown flag and the visibility of addToolView hold the panel state. The emoticon
 * view is created on the first toggle and reports picks and deletes through faceListener, which
 * edits the EditText at its cursor.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.view.util.FaceKeyboardView;

public class ViewCirclePublishBottom extends LinearLayout {
    private ImageView picButton, aitButton, topicButton, linkButton, expressionButton;
    /**
     * addToolView is the container the emoticon view is built into; its visibility is what
     * isToolVisible reports.
     */
    private View rootView, addToolView;
    /**
     * True while the emoticon panel is meant to be open; it starts false, so the first toggle
     * opens it.
     */
    private boolean expressionShown = false;
    private FaceKeyboardView faceHelper;
    private EditText editText;
    private Context context;
    private InputMethodManager inputMethodManager;

    public ViewCirclePublishBottom(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ViewCirclePublishBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inflated with no parent and added with match-parent width and height, so the toolbar
        // fills this layout.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_circle_publish_bottom, null);
        picButton = rootView.findViewById(R.id.iv_pic);
        aitButton = rootView.findViewById(R.id.iv_ait);
        topicButton = rootView.findViewById(R.id.iv_topic);
        expressionButton = rootView.findViewById(R.id.iv_expression);
        linkButton = rootView.findViewById(R.id.iv_link);
        addToolView = rootView.findViewById(R.id.add_tool);
        addView(rootView, params);

    }

    public void setPicOnClickListener(OnClickListener onClickListener){
        picButton.setOnClickListener(onClickListener);
    }

    public void setAitOnClickListener(OnClickListener onClickListener){
        aitButton.setOnClickListener(onClickListener);
    }

    public void setTopicOnClickListener(OnClickListener onClickListener){
        topicButton.setOnClickListener(onClickListener);
    }

    /**
     * Until this is called the expression button has no click handler; setEditText must also have
     * been called, since toggling dereferences editText.
     */
    public void bindExpressionButton() {
        expressionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleExpressionPanel();
            }
        });
    }

    public void setLinkOnClickListener(OnClickListener onClickListener){
        linkButton.setOnClickListener(onClickListener);
    }

    /**
     * The enabled state and the icon change together, so the picture looks disabled exactly when
     * clicks are ignored.
     */
    public void setPicBtnAble(boolean enabled) {
        picButton.setEnabled(enabled);
        picButton.setImageResource(enabled ? R.drawable.ico_publish_bottom_pic_able : R.drawable.ico_publish_bottom_pic_unable);


    }

    public void setAitBtnAble(boolean enabled) {
        aitButton.setEnabled(enabled);
        aitButton.setImageResource(enabled ? R.drawable.ico_publish_bottom_ait_able : R.drawable.ico_publish_bottom_ait_unable);
    }

    public void setTopicBtnAble(boolean enabled) {
        topicButton.setEnabled(enabled);
        topicButton.setImageResource(enabled ? R.drawable.ico_publish_bottom_topic_able : R.drawable.ico_publish_bottom_topic_unable);
    }

    public void setExpressionBtnAble(boolean enabled) {
        expressionButton.setEnabled(enabled);
        expressionButton.setImageResource(enabled ? R.drawable.ico_publish_bottom_expression_able : R.drawable.ico_publish_bottom_expression_unable);
    }

    public void setLinkBtnAble(boolean enabled) {
        linkButton.setEnabled(enabled);
        linkButton.setImageResource(enabled ? R.drawable.ico_publish_bottom_link_able : R.drawable.ico_publish_bottom_link_unable);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    private void toggleExpressionPanel() {
        // Focus moves to the edit text first so both the keyboard and inserted emoticons target
        // it.
        editText.requestFocus();
        // The emoticon view is built once, on the first toggle, and reused afterwards.
        if (faceHelper == null) {
            faceHelper = new FaceKeyboardView(context, addToolView);
            faceHelper.setFaceOpreateListener(faceListener);
        }
        // Closing restores the expression icon and shows the keyboard; opening swaps in another
        // icon, hides the keyboard and shows the panel. The flag flips even when
        // inputMethodManager is null, but then the panel visibility does not change.
        if (expressionShown) {
            expressionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_publish_bottom_expression_able));
            expressionShown = false;
            if (inputMethodManager != null) {
                setKeyboardVisible(true);
                addToolView.setVisibility(GONE);
            }
        } else {
            expressionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.show_edit_state));
            expressionShown = true;
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
                addToolView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Closes the panel and resets the icon without showing the keyboard itself, then asks the host
     * to reset its fragment; the context must be a MainActivityHome or the cast throws.
     */
    public void switchToKeyboard(){
        editText.requestFocus();
        expressionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_publish_bottom_expression_able));
        expressionShown = false;
        addToolView.setVisibility(GONE);
        ((MainActivityHome) context).resetFragment();
    }

    public void hideExpressionPanelIfShown() {
        if (expressionShown){
            expressionButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ico_publish_bottom_expression_able));
            expressionShown = false;
            addToolView.setVisibility(GONE);
        }
    }

    public boolean isToolVisible(){
        return addToolView.getVisibility() == VISIBLE;
    }


    public void deleteEmoticonOrChar(EditText et) {
        int index = et.getSelectionStart();
        String currentText = et.getText().toString();
        // getSelectionStart is -1 without a cursor and 0 at the start, and both skip the delete.
        // Example: "hi[ok]" with the cursor at 6 removes indices 2 to 6 and leaves "hi"; "hi" with
        // the cursor at 2 removes only "i".
        if (index > 0) {
            String subStr = currentText.substring(0, index);
            int start = subStr.lastIndexOf("[");
            // Remove a whole "[...]" emoticon, otherwise a single character
            if (subStr.endsWith("]") && start >= 0) {
                et.getText().delete(start, index);
            } else {
                et.getText().delete(index - 1, index);
            }
        }
    }

    public void setKeyboardVisible(boolean isVisible) {
        // Returns early for a hide request when the edit text is not focusable, and in that case
        // the keyboard is not changed.
        if(!isVisible && editText.isFocusable() == isVisible){
            return;
        }
        // Showing first focuses the edit text and sets the window to resize for the keyboard,
        // which requires the context to be a MainActivityHome.
        if(isVisible){
            editText.requestFocus();
            ((MainActivityHome)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        if(isVisible){
            inputMethodManager.showSoftInput(editText, 0);
        }else{
            inputMethodManager.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
        }

    }


    /**
     * Created as a field initializer, so it already exists when the emoticon view is first built
     * in toggleExpressionPanel.
     */
    private FaceKeyboardView.FaceOperateListener faceListener = new FaceKeyboardView.FaceOperateListener() {
        @Override
        public void onFaceSelected(SpannableString face) {
            if (face != null) {
                int index = editText.getSelectionStart();
                // Without a cursor the emoticon goes at the end: for 5 characters the cursor is
                // set to 5 and the insert happens there.
                if (index < 0) {
                    index = editText.getText().length();
                    editText.setSelection(index);
                }
                editText.getText().insert(index, face);
            }
        }

        @Override
        public void onDeleteClick() {
            deleteEmoticonOrChar(editText);
        }
    };
}
