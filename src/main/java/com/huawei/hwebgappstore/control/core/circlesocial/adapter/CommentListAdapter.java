/*
 * Renders comment rows in a RecyclerView: avatar, name, time, praise state and rich-text content,
 * and in viewMode 0 a preview of up to two sub-comments plus a "more replies" link.
 * onBindViewHolder first styles the row for the mode and loads the avatar, then calls bindContent,
 * the sub-comment binders, bindActionTags and bindClickListeners in that order. In viewMode 1 the
 * content gets a reply-to mention prefix, and position 0 is styled differently from the rows after
 * it. Reply and praise taps go to the OnCommentActionListener with type 0 or 1. Taps on previews,
 * the sub-list or rich-text images open AllReplyFragment, and taps on the avatar or name open
 * PersonalHomepageFragment, both through the context cast to MainActivityHome.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleCommentBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.SubCommentBean;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.AllReplyFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.PersonalHomepageFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.util.MentionSpanHelper;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CommentListAdapter extends RecyclerView.Adapter {
    private List<CircleCommentBean> comments;
    private Context context;
    private OnCommentActionListener actionListener;
    /**
     * Mode 0 shows sub-comment previews and lets rich-text image taps open all replies. Mode 1
     * adds the reply prefix and per-position styling.
     */
    private int viewMode;
    /**
     * Starts false; when it is true, applyItemStyle disables the avatar and name views.
     */
    private boolean actionsDisabled = false;

    public CommentListAdapter(Context context, List<CircleCommentBean> comments, int viewMode) {
        this.comments = comments;
        this.context = context;
        this.viewMode = viewMode;
    }

    /**
     * Receives reply taps (type 0) and praise taps (type 1) with the row position and that row's
     * bean.
     */
    public interface OnCommentActionListener {
        void onActionClick(int pos, CircleCommentBean circleCommentBean, int type);
    }

    /**
     * Only swaps the list reference; the adapter must still be notified before the RecyclerView
     * shows the new data.
     */
    public void setComments(List<CircleCommentBean> list) {
        comments = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DynamicCommentListHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_circle_detail_commentlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // With a null list the holder keeps whatever it showed before.
        if (comments == null) {
            return;
        }
        final CircleCommentBean bean = comments.get(pos);
        final DynamicCommentListHolder listHolder = ((DynamicCommentListHolder) holder);
        // Styling runs before content binding so the text size set for this position applies to
        // the new text.
        applyItemStyle(listHolder, pos);

        // Avatar load errors are only logged, so the rest of the row still binds.
        try {
            ImageLoaderFactory.createDefault().loadImage(context, listHolder.getUserImage(), bean.getUserImageUrl(),9, null,true);

        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        bindContent(bean, listHolder);
        // The sub-list is hidden when there are no sub-comments or the mode is not 0. Otherwise
        // its old children are removed first, because a recycled holder still carries the previous
        // row's preview views.
        if (ListUtils.isEmpty(bean.getSubCommentList()) || viewMode != 0) {
            listHolder.getSubList().setVisibility(View.GONE);
        } else {
            listHolder.getSubList().removeAllViews();
            bindSubComments(bean, listHolder);
            bindMoreReplies(bean, listHolder);
            listHolder.getSubList().setVisibility(View.VISIBLE);
        }
        bindActionTags(pos, bean, listHolder);
        bindClickListeners(bean, listHolder);
    }

    private void bindContent(CircleCommentBean bean, DynamicCommentListHolder listHolder) {
        if (!TextUtils.isEmpty(bean.getCommentContent())) {
            // In mode 1 with a named notice target, the text becomes "<reply string>@name:
            // content", with emoji spans and a mention span on the name that carries the notice
            // id.
            if (1 == viewMode && bean.getNoticeAttr() != null && !TextUtils.isEmpty(bean.getNoticeAttr().getName())) {
                String replyPrefix = context.getResources().getString(R.string.reply) + "@" + bean.getNoticeAttr().getName() + ":";
                SpannableString spm = EmojiSpanHelper.toEmojiSpannable(context,replyPrefix + " " + bean.getCommentContent());
                bindSpannable(MentionSpanHelper.addMentionSpans(context,spm, bean.getNoticeAttr().getName(), bean.getNoticeAttr().getId()), listHolder.getContentText(), bean);
            } else {
                // In every other case the notice target, if there is one, becomes the only tag
                // passed to CircleTextUtil when the spans are built.
                List<NoticeBean> tags = new ArrayList<>(15);
                if (bean.getNoticeAttr() != null) {
                    NoticeBean noticeBean = new NoticeBean();
                    noticeBean.setId(bean.getNoticeAttr().getId());
                    noticeBean.setName(bean.getNoticeAttr().getName());
                    tags.add(noticeBean);
                }
                bindRichText(tags,bean.getCommentContent(), listHolder.getContentText(), bean);
            }
        } else {
            listHolder.getContentText().clear();
        }
        // Empty content, name and time are cleared, so a recycled holder does not keep the
        // previous item's text.
        if (!TextUtils.isEmpty(bean.getNickName())) {
            listHolder.getUserName().setText(bean.getNickName());
        } else {
            listHolder.getUserName().setText("");
        }
        if (!TextUtils.isEmpty(bean.getCreationDate())) {
            listHolder.getCommentTime().setText(TimeFormatUtils.formatDate(bean.getCreationDate()));
        } else {
            listHolder.getCommentTime().setText("");
        }
        if (!TextUtils.isEmpty(bean.getPraiseCnt())) {
            listHolder.getPraiseCount().setText(bean.getPraiseCnt());
        }
        // Any value other than "0", null included, shows the praised icon.
        listHolder.getPraiseIcon().setImageResource("0".equals(bean.getIsPraise()) ? R.drawable.circle_point_off : R.drawable.circle_point_on);
    }

    private void bindSubComments(final CircleCommentBean bean, DynamicCommentListHolder listHolder) {
        // A view is inflated for every sub-comment, but only indices 0 and 1 are added to the
        // sub-list, so at most two previews appear.
        for (int i = 0; i < bean.getSubCommentList().size(); i++) {
            final SubCommentBean subBean = bean.getSubCommentList().get(i);
            View subView = LayoutInflater.from(listHolder.getSubList().getContext())
                    .inflate(R.layout.view_circle_comment_subcomment, listHolder.getSubList(), false);
            TextView text = (TextView) subView.findViewById(R.id.tv_name);
            ImageView imageView = (ImageView) subView.findViewById(R.id.iv_togo);
            imageView.setVisibility(View.GONE);
            if (i < 2) {
                // Preview text is "nick:content", with a name span linked to the sub-comment's
                // userId. Empty content gives blank text, but the view is still added.
                String nameAndContent = subBean.getNickName() + ":" + subBean.getCommentContent();
                if (!TextUtils.isEmpty(subBean.getCommentContent())) {
                    SpannableString spm = EmojiSpanHelper.toEmojiSpannable(context,nameAndContent);
                    text.setText(MentionSpanHelper.addNameSpans(context,spm, subBean.getNickName(), subBean.getUserId()));
                    text.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    text.setText("");
                }
                // Tapping a preview opens AllReplyFragment for the parent comment, which is passed
                // as a Serializable under "CircleCommentBean".
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (bean != null) {
                            AllReplyFragment fragment = new AllReplyFragment();
                            Bundle extras = new Bundle();
                            extras.putSerializable("CircleCommentBean", bean);
                            fragment.setArguments(extras);
                            ((MainActivityHome)context).openFragment(fragment,"AllReplyFragment");
                        }
                    }
                });
                listHolder.getSubList().addView(subView);
            }
        }
    }

    private void bindMoreReplies(final CircleCommentBean bean, DynamicCommentListHolder listHolder) {
        // The link appears only when commentCnt is above 2, that is, more replies than the two
        // previews. E.g. commentCnt 5 fills the reply-page string with 5.
        if (bean.getCommentCnt() > 2) {
            View subView = LayoutInflater.from(listHolder.getSubList().getContext())
                    .inflate(R.layout.view_circle_comment_subcomment, listHolder.getSubList(), false);
            TextView text = (TextView) subView.findViewById(R.id.tv_name);
            ImageView imageView = (ImageView) subView.findViewById(R.id.iv_togo);
            imageView.setVisibility(View.VISIBLE);
            // Locale.ROOT keeps the number format the same whatever the device locale is.
            text.setText(String.format(Locale.ROOT, context.getResources().getString(R.string.circle_comment_reply_page), bean.getCommentCnt()));
            text.setTextColor(context.getResources().getColor(R.color.common_text_color_blue));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bean != null) {
                        AllReplyFragment fragment = new AllReplyFragment();
                        Bundle extras = new Bundle();
                        extras.putSerializable("CircleCommentBean", bean);
                        fragment.setArguments(extras);
                        ((MainActivityHome)context).openFragment(fragment,"AllReplyFragment");
                    }
                }
            });
            listHolder.getSubList().addView(subView);
        }
    }

    /**
     * The click listeners read the position and bean back from view tags at tap time, so a tap
     * reports the values from that view's most recent bind.
     */
    private void bindActionTags(final int pos, final CircleCommentBean bean, DynamicCommentListHolder listHolder) {
        // bindClickListeners' sub-list listener reads this tag to find which comment to open.
        listHolder.getSubList().setTag(R.id.data, bean);
        listHolder.getReplayIcon().setTag(R.id.pos, pos);
        listHolder.getReplayIcon().setTag(R.id.data, bean);
        listHolder.getReplayIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curPos = (int) view.getTag(R.id.pos);
                CircleCommentBean commentBean = (CircleCommentBean) view.getTag(R.id.data);
                if (actionListener != null) {
                    // Type 0 marks a reply action.
                    actionListener.onActionClick(curPos, commentBean, 0);
                }
            }
        });
        listHolder.getPraiseContainer().setTag(R.id.pos, pos);
        listHolder.getPraiseContainer().setTag(R.id.data, bean);
        listHolder.getPraiseContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int curPos = (int) view.getTag(R.id.pos);
                CircleCommentBean commentBean = (CircleCommentBean) view.getTag(R.id.data);
                if (actionListener != null) {
                    // Type 1 marks a praise action.
                    actionListener.onActionClick(curPos, commentBean, 1);
                }
            }
        });
    }

    private void bindClickListeners(final CircleCommentBean bean, DynamicCommentListHolder listHolder) {
        // A tap on the sub-list background opens all replies for the bean stored in its tag.
        listHolder.getSubList().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleCommentBean tagBean = (CircleCommentBean) view.getTag(R.id.data);
                if (tagBean != null) {
                    AllReplyFragment fragment = new AllReplyFragment();
                    Bundle extras = new Bundle();
                    extras.putSerializable("CircleCommentBean", tagBean);
                    fragment.setArguments(extras);
                    ((MainActivityHome)context).openFragment(fragment,"AllReplyFragment");
                }
            }
        });

        listHolder.getUserImage().setTag(R.id.data, bean);
        listHolder.getUserImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleCommentBean tagBean = (CircleCommentBean) view.getTag(R.id.data);
                // The time suffix gives every opened homepage fragment its own tag, so repeated
                // opens stay separate.
                if (tagBean != null) {
                    ((MainActivityHome)context).openFragment(new PersonalHomepageFragment(tagBean.getUserId()),"PersonalHomepageFragment_"+System.currentTimeMillis());
                }
            }
        });

        listHolder.getUserName().setTag(R.id.data, bean);
        listHolder.getUserName().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CircleCommentBean tagBean = (CircleCommentBean) view.getTag(R.id.data);
                if (tagBean != null) {
                    ((MainActivityHome)context).openFragment(new PersonalHomepageFragment(tagBean.getUserId()),"PersonalHomepageFragment_"+System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * In mode 1, position 0 is styled as the main comment: white background, 20dp side padding,
     * 16sp text and a 36dp avatar. Later positions get the line colour, 24dp left padding, 14sp
     * text and a 32dp avatar. Other modes only set a white background.
     */
    private void applyItemStyle(DynamicCommentListHolder holder, final int pos) {
        // Nothing here sets enabled back to true, so a holder disabled once stays disabled when it
        // is rebound.
        if (actionsDisabled) {
            holder.getUserImage().setEnabled(false);
            holder.getUserName().setEnabled(false);
        }
        if (viewMode == 1) {
            if (pos == 0) {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                holder.itemView.setPadding(DensityUtil2.dip2px(context, 20), 0, DensityUtil2.dip2px(context, 20), 0);
                holder.getContentText().setRtTextSize(DensityUtil2.sp2px(context, 16));
                holder.getUserImage().setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil2.dip2px(context, 36), DensityUtil2.dip2px(context, 36)));
            } else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.line));
                holder.itemView.setPadding(DensityUtil2.dip2px(context, 24), 0, DensityUtil2.dip2px(context, 20), 0);
                // Only rows after the first in mode 1 set the bottom line colour.
                holder.getBottomLine().setBackgroundColor(context.getResources().getColor(R.color.data_center_cloud_item_line_bg));
                holder.getContentText().setRtTextSize(DensityUtil2.sp2px(context, 14));
                holder.getUserImage().setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil2.dip2px(context, 32), DensityUtil2.dip2px(context, 32)));
            }
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    /**
     * Stores the listener that bindActionTags' listeners call. It may be set after binding,
     * because the field is read at tap time.
     */
    public void stOnItemClickListener(OnCommentActionListener onCommentActionListener) {
        this.actionListener = onCommentActionListener;
    }

    /**
     * Clears the view before appending, so text left from a recycled row is not kept.
     */
    private void bindRichText(List<NoticeBean> contentTagList,String text, RichTextView richTextView, final CircleCommentBean circleBean) {
        richTextView.clear();
        showRichText(contentTagList,text, richTextView);
        richTextView.stOnRtImageClickListener(new RichTextView.OnRichImageClickListener() {
            @Override
            public void onRtImageClick() {
                // Image taps open all replies only in mode 0.
                if (circleBean != null && viewMode == 0) {
                    AllReplyFragment fragment = new AllReplyFragment();
                    Bundle extras = new Bundle();
                    extras.putSerializable("CircleCommentBean", circleBean);
                    fragment.setArguments(extras);
                    ((MainActivityHome)context).openFragment(fragment,"AllReplyFragment");
                }
            }
        });
    }

    private void showRichText(List<NoticeBean> contentTagList,String text, RichTextView richTextView) {
        try {
            // Builds spans from the tag list starting at offset 0 and appends them at the view's
            // current end, which after clear is the start. A build error is logged and leaves the
            // view empty.
            Spanned spanned = CircleTextUtil.buildSpanned(context, contentTagList, text,0);
            richTextView.addTextAtIndex(richTextView.getLastIndex(), spanned);
        } catch (Exception e) {
            LogUtil2.logError("showEditData :" + e.getMessage());
        }
    }

    private void bindSpannable(SpannableString spm, RichTextView richTextView, final CircleCommentBean circleBean) {
        // clear runs before the null check, so a null view fails here and the check after
        // it never helps.
        richTextView.clear();
        if (richTextView != null) {
            // The prebuilt reply spannable becomes the whole content of the view.
            richTextView.addTextAtIndex(richTextView.getLastIndex(), spm);
            richTextView.stOnRtImageClickListener(new RichTextView.OnRichImageClickListener() {
                @Override
                public void onRtImageClick() {
                    if (circleBean != null && viewMode == 0) {
                        AllReplyFragment fragment = new AllReplyFragment();
                        Bundle extras = new Bundle();
                        extras.putSerializable("CircleCommentBean", circleBean);
                        fragment.setArguments(extras);
                        ((MainActivityHome)context).openFragment(fragment,"AllReplyFragment");
                    }
                }
            });
        }
    }
}
