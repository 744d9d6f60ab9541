/*
 * Renders a reshared post: an "@" mention of the publisher plus the shared text as rich text, an
 * optional location tag, and a preview area holding either an article card or an image grid. The
 * constructor inflates the layout and binds the child views, and setDatas then fills them from one
 * CircleDynamicBean. Clicking the article preview opens ArticleDetailFragment. Clicking an image
 * inside the rich text opens CircleDetailFragment. Both clicks cast the stored context to
 * MainActivityHome, so the view must be created with that activity as its context.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.ArticleDetailFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.CircleDetailFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.xrichtext.RichTextUtil;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

/**
 * 转发view
 */

public class ForwardView extends LinearLayout {

    private RichTextView dynamicText;

    /**
     * Kept so that child previews can be created and the click handlers can reach the hosting
     * MainActivityHome.
     */
    private Context context;

    private PublishTagView localTypeView;

    private View rootView;

    private FrameLayout multiView;

    public ForwardView(Context context) {
        this(context, null);
    }

    public ForwardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForwardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor delegates here, so inflation and binding happen exactly once
     * whichever constructor is used.
     */
    public ForwardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {
        // Because this view is passed as the root, the layout's children are attached to this
        // LinearLayout and the returned rootView is this view itself.
        rootView = LayoutInflater.from(this.context).inflate(R.layout.forward_view, this);
        // Binding has to follow inflation; before it the child ids cannot be found.
        bindViews();
    }

    private void bindViews() {
        dynamicText = (RichTextView) rootView.findViewById(R.id.dynamic_text);
        localTypeView = (PublishTagView) rootView.findViewById(R.id.local_type);
        multiView = (FrameLayout) rootView.findViewById(R.id.multi_view);
    }

    /**
     * Each call clears multiView before adding the new child, so binding one instance twice
     * shows only the latest preview.
     */
    public void setDatas(CircleDynamicBean circleDynamicBean) {
        StringBuilder builder = new StringBuilder();
        // With publisher id 42, user name Ann and text hi, the content becomes <a href="42" type =
        // "3">@Ann</a>:hi before it is split into rich-text pieces.
        builder.append("<a href=\"").append(circleDynamicBean.getPublisherId())
                .append("\" type = \"3\">").append("@")
                .append(circleDynamicBean.getUserName()).append("</a>");
        builder.append(":").append(circleDynamicBean.getSuperTxt());
        setRichText(circleDynamicBean.getNoticeList(),builder.toString(), dynamicText,circleDynamicBean);
        // The location tag is shown only when the bean carries a location; otherwise it collapses
        // and takes no space.
        if (circleDynamicBean.getLocal() != null) {
            localTypeView.setVisibility(View.VISIBLE);
            String address = circleDynamicBean.getLocal().address;
            localTypeView.setTagText(address, false);
            localTypeView.setTagBackground(true);
            localTypeView.getTagView().setImageResource(R.drawable.location_bule);
        } else {
            localTypeView.setVisibility(View.GONE);
        }
        // The preview area starts visible and is hidden only in the final branch, when there is
        // nothing to preview.
        multiView.removeAllViews();
        multiView.setVisibility(View.VISIBLE);
        // The article flag takes priority, so an article with an image list still shows only the
        // article card.
        if (circleDynamicBean.getIsArticle() == 1) {
            ArticleView articleView = new ArticleView(context);
            articleView.setArticleData(circleDynamicBean.getImgUrl(), circleDynamicBean.getTitle());
            multiView.addView(articleView);
            // The bean is stored as the view tag, and the click handler reads it back from the
            // clicked view.
            multiView.setTag(circleDynamicBean);
            multiView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CircleDynamicBean bean = (CircleDynamicBean) v.getTag();
                    if(bean != null){
                        ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("CircleDynamicBean", bean);
                        bundle.putInt("CircleDynamicType", 1);
                        // The fragment tag ends in the current millisecond time, so each open gets
                        // its own tag. Type 1 marks the article entry, while the rich-text image
                        // path below passes 0.
                        articleDetailFragment.setArguments(bundle);
                        ((MainActivityHome) context).addFragment(articleDetailFragment,
                                "ArticleDetailFragment" + "_" + System.currentTimeMillis());
                    }
                }
            });
        } else if (circleDynamicBean.getListImgUrl() != null && circleDynamicBean.getListImgUrl().size() > 0){
            // This branch runs only for non-article posts with at least one image URL.
            NineMiyagiImageView nineMiyagiImageView = new NineMiyagiImageView(context);
            nineMiyagiImageView.setDatas(circleDynamicBean.getListImgUrl());
            multiView.addView(nineMiyagiImageView);
        } else {
            multiView.setVisibility(View.GONE);
        }
    }

    /**
     * 富文本
     */
    private void setRichText(List<NoticeBean> noticeList, String content,
                             RichTextView richTextView, CircleDynamicBean dynamicBean) {
        // Clearing first stops a second bind from appending to the text of the first.
        richTextView.clear();
        showEditData(noticeList, content, richTextView);

        // An image tapped inside the rich text opens the circle detail for the same bean, with
        // CircleDynamicType 0.
        richTextView.stOnRtImageClickListener(new RichTextView.OnRichImageClickListener() {
            @Override
            public void onRtImageClick() {
                if (dynamicBean != null) {
                    CircleDetailFragment circleDetailFragment = new CircleDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CircleDynamicBean", dynamicBean);
                    bundle.putInt("CircleDynamicType", 0);
                    circleDetailFragment.setArguments(bundle);
                    ((MainActivityHome) context).addFragment(circleDetailFragment,
                            "CircleDetailFragment" + "_" + System.currentTimeMillis());
                }
            }
        });

    }

    /**
     * 抽离显示出内容的方法
     */
    private void showEditData(List<NoticeBean> noticeList, String content, RichTextView richTextView) {
        try {
            // Each piece is appended at getLastIndex, so the pieces keep the order in which
            // splitRichText returned them.
            List<String> textList = RichTextUtil.splitRichText(content);
            int textSize = textList.size();
            for (int i = 0; i < textSize; i++) {
                String text = textList.get(i);
                // When the target view is null, the method returns on the first piece and inserts
                // nothing.
                if (richTextView == null) {
                    return;
                }
                // A piece counts as an image only when it has both "<img" and "src="; everything
                // else is inserted as text.
                if (text.contains("<img") && text.contains("src=")) {
                    String imagePath = RichTextUtil.getImageUrl(text);
                    richTextView.insertImage(richTextView.getLastIndex(), imagePath);
                } else {
                    // Text pieces are converted by CircleTextUtil.buildSpanned together with the
                    // notice list before they are inserted.
                    richTextView.addTextAtIndex(richTextView.getLastIndex(), CircleTextUtil.buildSpanned(context, noticeList, text, 0));
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop. Pieces inserted before the failure stay in the view,
            // and the error is only logged.
            LogUtil2.logError("showEditData :" + e.getMessage());
        }

    }
}
