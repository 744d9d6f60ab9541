/*
 * A vertical index bar that splits its height into equal rows, one per entry in letters, and draws
 * each entry centred in its row. dispatchTouchEvent maps the touch y to a row. When the row
 * changes, it reports the entry to the listener and shows it in the optional popup TextView.
 * Lifting the finger clears the selection and hides the popup. An entry equal to "当前" is shown as
 * the R.string.current_slide text.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class BaseSideBar extends View {
    /**
     * Told the index letter the finger is on.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    // 触摸事件
    private BaseSideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 索引列表
    private List<String> letters;
    private int choose = -1;// 选中
    private Paint paint = new Paint();
    /**
     * An optional popup that mirrors the touched entry, set through setTextView.
     */
    private TextView mTextDialog;

    /**
     * A null list is ignored and the current list kept. A non-null list is stored by reference,
     * not copied.
     */
    public void setLetterList(List<String> letters) {
        if (letters != null) {

            this.letters = letters;

            invalidate();
        }
    }

    public BaseSideBar(Context context) {
        this(context, null);
    }

    public BaseSideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BaseSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSideBar();
    }
    /**
     * 初始化控件
     */
    private void initSideBar() {
        setBackgroundColor(Color.parseColor("#00000000"));
        letters = new ArrayList<String>(15);
        // This passes null, so the call does nothing and the bar starts with an empty list and
        // draws nothing.
        setLetterList(null);
    }

    // 重写onDraw方法
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.size() > 0) {
            // Row height uses integer division. A height of 400 with 27 entries gives rows of 14
            // px, leaving 22 px unused at the bottom.
            int itemHeight = getHeight() / letters.size();// 获取对应高度
            int viewWidth = getWidth(); // 获取对应宽度
            int size = letters.size();
            float textSize = DensityUtil2.dp2px(getContext(), 12.0F);
            for (int i = 0; i < size; i++) {
                paint.setColor(Color.parseColor("#666666"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                paint.setTextSize(textSize);
                // 选中的状态
                if (i == choose) {
                    // The selected row differs only by fake bold text. Its color is the same as
                    // the other rows.
                    paint.setColor(Color.parseColor("#666666"));
                    paint.setFakeBoldText(true);
                }
                // x坐标等于中间-字符串宽度的一半.
                float posX = viewWidth / 2.0F - paint.measureText(letters.get(i)) / 2.0F;
                // posY is the text baseline, set at the middle of the row.
                float posY = itemHeight * i + itemHeight / 2;
                if ("当前".equals(letters.get(i))) {

                    canvas.drawText(getResources().getString(R.string.current_slide), posX, posY, paint);
                } else {
                    canvas.drawText(letters.get(i), posX, posY, paint);
                }
                // reset clears every paint setting, which is why each row sets color, typeface,
                // anti-aliasing and size again.
                paint.reset();// 重置画笔
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final BaseSideBar.OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        LogUtil2.logInfo("log");
        // For example, y = 150, height 400 and 27 entries give 10.125, which becomes row 10. The
        // cast truncates toward zero, so a touch just above the top still maps to row 0. A touch
        // below the bottom gives size or more, which the range check rejects.
        final int c = (int) (y / getHeight() * letters.size());// 点击y坐标所占总高度的比例*列表长度即为点击的索引.
        switch (action) {
            case MotionEvent.ACTION_UP:
                setBackgroundColor(Color.parseColor("#00000000"));
                LogUtil2.logInfo("log");
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.GONE);
                }

                break;

            // Every action other than UP, including DOWN, MOVE and CANCEL, lands here.
            default:
                // Entries are reported only when the row changes, so a drag within one row fires
                // once.
                if (oldChoose != c) {
                    if (c >= 0 && c < letters.size()) {
                        LogUtil2.logInfo("log");
                        // An empty entry, such as the one setIndexText inserts, never notifies or
                        // shows the popup, but it still becomes the selected row.
                        if (listener != null&&!"".equals(letters.get(c))) {
                            listener.onTouchingLetterChanged(letters.get(c));
                        }

                        if (mTextDialog != null&&!"".equals(letters.get(c))) {
                            LogUtil2.logInfo("log");
                            mTextDialog.setGravity(Gravity.CENTER);

                            if("当前".equals(letters.get(c))){
                                float textSize = DensityUtil2.dp2px(getContext(), 5.0F);
                                mTextDialog.setTextSize(textSize);
                                mTextDialog.setText(getResources().getString(R.string.current_slide));
                                LogUtil2.logInfo("log");
                            }else {
                                float textSize = DensityUtil2.dp2px(getContext(), 10.0F);
                                mTextDialog.setTextSize(textSize);
                                mTextDialog.setText(letters.get(c));
                            }
                            mTextDialog.setVisibility(View.VISIBLE);
                        }
                        choose = c;
                        LogUtil2.logInfo("log");

                        invalidate();
                    }
                }
                break;
        }
        // Always true, so the bar consumes every touch event it receives.
        return true;
    }

    /**
     * Changes the caller's list in place, so the list must be non-null and modifiable. Row 0
     * becomes an empty, inert slot, and passing the same list again adds another one.
     */
    public void setIndexText(ArrayList<String> strings) {
        LogUtil2.logInfo("log");

        letters = strings;
        letters.add(0, "");
        invalidate();
    }
    public void setTextView(TextView mTextDialog){
        LogUtil2.logInfo("log");

        this.mTextDialog = mTextDialog;
    }
    public void setOnTouchingLetterChangedListener(BaseSideBar.OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        LogUtil2.logInfo("log");

        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }
}
