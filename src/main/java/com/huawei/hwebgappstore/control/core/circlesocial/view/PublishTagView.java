/*
 * Shows one selectable tag chip made of an icon, a text and a clear button, inflated into itself
 * from a single layout. Construction binds the children, reads the two text colors once and starts
 * with the normal background. Callers then set the text with a flag choosing its color, switch the
 * background between selected and normal, and toggle or wire the clear button and the chip's own
 * click.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;

public class PublishTagView extends LinearLayout {
    private View contentView;
    private Context context;
    private ImageView tagImage;
    private TextView tagText;
    private ImageView clearImage;
    private Drawable defaultBackground;
    private int defaultTextColor;
    private int selectedTextColor;

    public PublishTagView(Context context) {
        this(context, null);
    }

    public PublishTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(context).inflate(R.layout.publish_dynamic_location, this);
        bindViews();
        loadDefaults();
        // A new chip therefore shows the normal background until setTagBackground(true) is called.
        setTagBackground(false);
    }

    private void bindViews() {
        tagImage = contentView.findViewById(R.id.publish_dynamic_tag_img);
        tagText = contentView.findViewById(R.id.publish_dynamic_tag_tv);
        clearImage = contentView.findViewById(R.id.publish_dynamic_tag_clear_img);
    }

    private void loadDefaults() {
        defaultBackground = contentView.getBackground();
        // Both colors are resolved once here so setTagText only has to pick one of them.
        defaultTextColor = context.getResources().getColor(R.color.publish_dynamic_tag_default_text_color);
        selectedTextColor = context.getResources().getColor(R.color.publish_dynamic_tag_text_color);
    }

    public void setTagBackground(boolean selected) {
        if (selected) {
            contentView.setBackgroundResource(R.drawable.publish_dynamic_tag_bg);
        } else {
            contentView.setBackgroundResource(R.drawable.publish_dynamic_tag_bg_normal);
        }
    }

    public void setTagText(String tag, boolean isDefault) {
        tagText.setText(tag);
        if (isDefault) {
            tagText.setTextColor(defaultTextColor);
        } else {
            tagText.setTextColor(selectedTextColor);
        }
    }

    public ImageView getTagView() {
        return tagImage;
    }

    public void setClearVisible(boolean visible) {
        if (visible) {
            clearImage.setVisibility(VISIBLE);
        } else {
            // GONE rather than INVISIBLE lets the clear button give up its space in the chip.
            clearImage.setVisibility(GONE);
        }
    }

    public void setClearViewOnClickListener(OnClickListener clearViewOnClickListener){
        clearImage.setOnClickListener(clearViewOnClickListener);

    }

    public void setViewOnClickListener(OnClickListener onClickListener){
        // contentView is this view itself, because inflate returned the root it attached to, so
        // this listener covers the whole chip; the clear button keeps its own listener.
        this.contentView.setOnClickListener(onClickListener);
    }

}
