/*
 * A compound view that inflates article_view into itself and shows a cover image with all four
 * corners rounded at 8dp, plus a title. setArticleData fills both.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

public class ArticleView extends LinearLayout {

    private Context context;
    private View rootView;
    private ArbitraryCornersImageView coverView;
    private TextView titleView;

    public ArticleView(Context context) {
        this(context, null);
    }

    public ArticleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor ends here, so the layout is inflated exactly once per instance.
     */
    public ArticleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's children to this LinearLayout and
        // returns this. So rootView is this view, and the lookups search its new children.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.article_view, this);
        bindViews();
    }

    private void bindViews() {
        coverView = rootView.findViewById(R.id.iv_cover);
        titleView = rootView.findViewById(R.id.tv_article_title);
        coverView.setRadius(TimeFormatUtils.dpToPx(context, 8.0F));
        coverView.setRadiusCorners(true, true, true, true);
    }

    /**
     * A failure in the image loader is logged and swallowed, and the title is still set. Either
     * child may be absent from the layout, which is why both are null-checked.
     */
    public void setArticleData(String coverUrl, String title) {
        if (coverView != null) {
            try {
                ImageLoaderFactory.createDefault().loadImage(context, coverView, coverUrl, 5, null, true);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }


}
