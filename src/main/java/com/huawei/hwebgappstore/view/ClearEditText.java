/*
 * Extends EditText with a right-hand clear icon that appears only while the field holds text and
 * empties the field when tapped. Each constructor loads and sizes the icons and then registers the
 * view as its own TextWatcher. From then on every edit passes through onTextChanged, which updates
 * hasText, swaps the right compound drawable and relays the event to the optional
 * SearchTextWatcher. Subclasses change the icons in useClearIconOnly, which runs inside the
 * constructor before the watcher is attached.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.huawei.hwebgappstore.R;

/**
 * 自定义带清除字符按钮的编辑框，在编辑框尾添加了一个图标。
 */
public class ClearEditText extends EditText implements TextWatcher {
    // 标识是否有输入字符
    protected boolean hasText = false;
    // 标识是否需要显示语音icon
    protected boolean isVoicePopUpVisible = false;
    protected Drawable clearIcon;
    protected Drawable speechIcon;
    protected boolean bVoiceVisible = true;

    protected SearchTextWatcher textListener;

    /**
     * Optional callbacks that mirror TextWatcher, plus onClearClick; every method defaults to a
     * no-op, so a listener overrides only what it needs.
     */
    public interface SearchTextWatcher {
        default void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        default void onClearClick() {
        }

        default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        default void afterTextChanged(Editable s) {
        }
    }

    public ClearEditText(Context context) {
        super(context);
        initDrawables(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawables(context);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawables(context);
    }

    public void setTextListener(SearchTextWatcher listener) {
        this.textListener = listener;
    }

    /**
     * A right drawable supplied through layout attributes (index 2 of getCompoundDrawables) takes
     * priority over the clear_new resource. Both icons are scaled down: a 48 px intrinsic clear
     * icon gets 32 by 32 bounds and a 48 px speech icon gets 24 by 24. The hook runs before
     * setClearIconVisible, so any icon it replaces is the one shown.
     */
    private void initDrawables(Context context) {
        Drawable[] drawables = getCompoundDrawables();
        clearIcon = drawables[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.clear_new);
        }
        if (speechIcon == null) {

            speechIcon = getResources().getDrawable(R.drawable.speak_now);
        }
        clearIcon.setBounds(0, 0, (int) (1 * clearIcon.getIntrinsicWidth() / 1.5),
                (int) (1 * clearIcon.getIntrinsicHeight() / 1.5));
        speechIcon.setBounds(0, 0, speechIcon.getIntrinsicWidth() / 2, speechIcon.getIntrinsicHeight() / 2);
        // Starting with hasText false keeps the right slot empty until the first character
        // arrives.
        hasText = false;
        useClearIconOnly();
        setClearIconVisible(hasText);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // A touch counts as on the icon when x lies between the start of the total right
                // padding (icon plus drawable padding) and the inner padding edge; y only has to
                // be below the top edge. For example, width 400, total right padding 60 and
                // padding 12 accept x in (340, 388).
                boolean isInnerWidth = (x > getWidth() - getTotalPaddingRight()) && (x < (getWidth() - getPaddingRight()));
                boolean isInnerHeight = (y > 0);
                // 点击落在右侧图标区域内
                if (getCompoundDrawables()[2] != null && isInnerWidth && isInnerHeight) {
                    // X button
                    if (hasText) {
                        // Clearing the text fires onTextChanged, which resets hasText and removes
                        // the icon.
                        setText("");
                    } else {
                        // With no text the tap goes to onClearClick, and returning false skips
                        // super.onTouchEvent for this event.
                        setLongClickable(false);
                        if (textListener != null) {
                            textListener.onClearClick();
                        }
                        return false;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setSpeechDrawableVisible(boolean visible) {
        isVoicePopUpVisible = visible;
        //to refesh ui
        setClearIconVisible(hasText);
    }

    protected void useClearIconOnly() {

    }

    /**
     * Passing false puts null in the right slot; the left, top and bottom drawables are re-read
     * and kept as they are.
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = null;
        if (visible) {
            right = clearIcon;
        } else if (bVoiceVisible && isVoicePopUpVisible) {
            // 语音图标不显示，right 保持为 null
        }
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs for every edit, including the setText("") from an icon tap.
        hasText = (s.length() > 0);
        setClearIconVisible(hasText);
        if (null != textListener) {
            textListener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (null != textListener) {
            textListener.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (null != textListener) {
            textListener.afterTextChanged(s);
        }
    }

}
