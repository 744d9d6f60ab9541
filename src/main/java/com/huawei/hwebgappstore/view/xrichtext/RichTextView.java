package com.huawei.hwebgappstore.view.xrichtext;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.view.util.ViewUtil;

/**
 * Shows a rich text as a column of its pieces: text blocks (their links can be tapped) and images.
 * A tap on an image goes to the OnRichImageClickListener.
 */
public class RichTextView extends LinearLayout {

    /**
     * Told when an image of the text was tapped.
     */
    public interface OnRichImageClickListener {
        void onRtImageClick();
    }

    private OnRichImageClickListener imageClickListener;

    private float textSize;

    public RichTextView(Context context) {
        this(context, null);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void stOnRtImageClickListener(OnRichImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /**
     * The index after the last piece, where the next one is added.
     */
    public int getLastIndex() {
        return getChildCount();
    }

    /**
     * Removes every piece, e.g. before a recycled row shows another text.
     */
    public void clear() {
        removeAllViews();
    }

    /**
     * Text size of the text pieces in pixels, for those shown and those added later.
     */
    public void setRtTextSize(float size) {
        this.textSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TextView) {
                ((TextView) getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }

    public void addTextAtIndex(int index, CharSequence text) {
        TextView textView = new TextView(getContext());
        if (textSize > 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(textView, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void insertImage(int index, String imageUrl) {
        ImageView imageView = new ImageView(getContext());
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_START);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageClickListener != null) {
                    imageClickListener.onRtImageClick();
                }
            }
        });
        addView(imageView, index, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (ViewUtil.isContextValid(getContext())) {
            Glide.with(getContext()).load(imageUrl).apply(new RequestOptions()
                    .placeholder(R.drawable.lv_icon_default).error(R.drawable.lv_icon_default)).into(imageView);
        }
    }
}
