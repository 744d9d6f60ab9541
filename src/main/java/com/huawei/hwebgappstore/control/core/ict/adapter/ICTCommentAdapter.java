/*
 * Binds a list of CommonCommentBean comments into RecyclerView rows: avatar, emoji-rendered text,
 * author name, time, praise count and icon. In some modes it also shows up to two inline replies
 * and a row that leads to the full reply page. An integer mode fixed at construction picks the
 * behaviour. Modes 0 and 2 show replies inline and force a white background, mode 1 prefixes
 * replies with the first mentioned name, and mode 2 sends reply, praise, reply-list and row taps
 * to onReplyPageClick. Other taps go to the OnCommentActionListener, or open the reply page
 * through a CommentSubmitListener or an ICTSubCommentFragment shown on MainActivityHome.
 */
package com.huawei.hwebgappstore.control.core.ict.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.ict.ICTSubCommentFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.listener.CommentSubmitListener;
import com.huawei.hwebgappstore.model.entity.CommonCommentBean;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ICTCommentAdapter extends RecyclerView.Adapter {

    /**
     * The adapter owns this list. Constructors and setComments copy elements into it, so later
     * changes to the caller's list do not reach the adapter.
     */
    private List<CommonCommentBean> datas = new ArrayList<CommonCommentBean>(15);
    private ICTCommentAdapter.OnCommentActionListener listener;
    private Context context;
    private int mode;
    /**
     * When true, the avatar and name views of every bound row are disabled.
     */
    private boolean hidePraseAnddetail = false;
    private CommentSubmitListener videoListener;
    /**
     * Passed along with each opened reply page. It stays null until setDocName is called.
     */
    private String docName;

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public ICTCommentAdapter(Context context, List<CommonCommentBean> dataInfos,
                             int mode) {
        // The caller's list must not be null, since addAll throws on null.
        datas.clear();
        datas.addAll(dataInfos);
        this.context = context;
        this.mode = mode;
    }

    public ICTCommentAdapter(Context context, List<CommonCommentBean> dataInfos,
                             int mode, boolean hidePraseAnddetail) {
        this(context, dataInfos, mode);
        this.hidePraseAnddetail = hidePraseAnddetail;
    }

    public ICTCommentAdapter(Context context, List<CommonCommentBean> dataInfos,
                             int mode, boolean hidePraseAnddetail, CommentSubmitListener videoListener) {
        this(context, dataInfos, mode);
        this.hidePraseAnddetail = hidePraseAnddetail;
        this.videoListener = videoListener;

    }

    /**
     * Replaces the contents in place. Rows already on screen change only after the caller notifies
     * the adapter.
     */
    public void setComments(List<CommonCommentBean> dataInfos) {
        datas.clear();
        datas.addAll(dataInfos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ICTCommentListHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_ict_detail_commentlist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 final int position) {
        if (datas == null) {
            return;
        }
        // The position indexes datas directly, and getItemCount reports datas.size(), so the two
        // stay in step.
        final CommonCommentBean bean = datas.get(position);
        final ICTCommentListHolder holder = (ICTCommentListHolder) viewHolder;
        applyBackground(holder, bean);

        // A failure to load the avatar is only logged, and binding goes on with the rest of the
        // row.
        try {
            ImageLoaderFactory.createDefault().loadImage(context, holder.getUserImage(), bean.gtUserImageUrl(),
                    9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        /*content*/
        if (!TextUtils.isEmpty(bean.getComment())) {
            bindCommentText(bean, holder);
        }
        /*userName*/
        if (!TextUtils.isEmpty(bean.gtNickName())) {
            holder.getUserName().setText(bean.gtNickName());
        }
        /*time*/
        if (!TextUtils.isEmpty(bean.getLastUpdateDate())) {
            holder.getCommentTime().setText(TimeFormatUtils.formatDate(bean.getLastUpdateDate()));
        }
        /*赞icon  添加赞后的icon显示*/
        holder.getPraiseCount().setText(String.valueOf(bean.gtPraiseCount()));
        // Only a getIsPraise value of 0 shows the empty icon; any other value shows the filled
        // one.
        holder.getPraiseIcon().setImageResource(bean.getIsPraise() == 0 ? R.drawable.circle_point_off
                : R.drawable.circle_point_on);
        /*子评论处理*/
        if (!ListUtils.isEmpty(bean.getSubCommentList())) {
            if (0 == mode || 2 == mode) {
                // Holders are recycled and reply rows are appended, so the container is emptied
                // first. This keeps a reused row from stacking the previous comment's replies.
                holder.getSubCommentContainer().removeAllViews();
                bindSubComments(bean, holder);
                // For example, five replies with getUserCommentCont() of 5 show two inline replies
                // plus a count row that opens the full list. With a count of 2 or less, no count
                // row is added.
                if (bean.getUserCommentCont() > 2) {
                    addReplyCountView(bean, holder);
                }
                holder.getSubCommentContainer().setVisibility(View.VISIBLE);
            } else {
                holder.getSubCommentContainer().setVisibility(View.GONE);
            }
        } else {
            holder.getSubCommentContainer().setVisibility(View.GONE);
        }
        // Tags and listeners are reset on every bind, so taps read this row's current position and
        // bean rather than those of the comment the holder showed before.
        bindClickTags(position, bean, holder);
        bindClickListeners(holder);
    }

    private void bindCommentText(CommonCommentBean bean, ICTCommentListHolder holder) {
        if (1 == mode) {
            // In mode 1, a parent comment is shown as is. A reply gets the reply string, "@", the
            // first notice name and ":" in front, and its mentions are colored. With no notices,
            // the reply text is left unprefixed.
            if (1 == bean.gtIsParent()) {
                SpannableString spannableString = EmojiSpanHelper
                        .toEmojiSpannable(context, bean.getComment());
                holder.getCommentText().setText(spannableString);
            } else {
                String comment;
                if (!ListUtils.isEmpty(bean.getNoticeList())) {
                    comment = context.getResources().getString(R.string.reply) + "@"
                            + bean.getNoticeList().get(0).getName() + ":" + bean.getComment();
                } else {
                    comment = bean.getComment();
                }
                SpannableString spannableString = EmojiSpanHelper
                        .toEmojiSpannable(context, comment);
                SpannableString highlightedText = EmojiSpanHelper.highlightMentions(context, spannableString
                        , context.getResources().getColor(R.color.data_center_read_or_send_color));
                holder.getCommentText().setText(highlightedText);
            }
        } else {
            SpannableString spannableString = EmojiSpanHelper
                    .toEmojiSpannable(context, bean.getComment());
            holder.getCommentText().setText(spannableString);
        }
    }

    /**
     * Each reply inherits its parent's doc name, and its view is inflated and passed on together
     * with its index. addSubComment then decides whether that view is shown.
     */
    private void bindSubComments(CommonCommentBean bean, ICTCommentListHolder holder) {
        CommonCommentBean subCommentBean;
        for (int i = 0; i < bean.getSubCommentList().size(); i++) {
            subCommentBean = bean.getSubCommentList().get(i);
            subCommentBean.setDocName(bean.getDocName());
            addSubComment(bean, holder, LayoutInflater.from(holder.getSubCommentContainer().getContext()).inflate(
                    R.layout.view_circle_comment_subcomment, holder.getSubCommentContainer(),
                    false), subCommentBean, i);
        }
    }

    private void addSubComment(final CommonCommentBean bean, ICTCommentListHolder holder,
                               View subContainerView, CommonCommentBean subCommentBean, int count) {
        TextView nameView = (TextView) subContainerView.findViewById(R.id.tv_name);
        ImageView toGo = (ImageView) subContainerView.findViewById(R.id.iv_togo);
        toGo.setVisibility(View.GONE);
        // Only indexes 0 and 1 are added to the container; views inflated for later replies are
        // dropped.
        if (count < 2) {
            String comment;
            String repLablePrefix = context.getResources().getString(R.string.reply) + "@";
            // Strips the reply label so the line reads nick:text. Everything from the first reply
            // prefix through the first ":" inclusive is cut, and every copy of that label is
            // replaced. With prefix P@ and comment P@Ann:hi, the label P@Ann: is removed, leaving
            // hi.
            if (subCommentBean.getComment().contains(repLablePrefix)
                    && subCommentBean.getComment().contains(":")) {
                int start = subCommentBean.getComment().indexOf(repLablePrefix);
                int end = subCommentBean.getComment().indexOf(":") + 1;
                String repLabel = subCommentBean.getComment()
                        .substring(start, end);
                comment = subCommentBean.getComment().replace(repLabel, "");
            } else {
                comment = subCommentBean.getComment();
            }
            String name = subCommentBean.gtNickName() + ":" + comment;
            // This check uses the original comment, so an empty reply gives a blank line even when
            // a nickname exists.
            if (!TextUtils.isEmpty(subCommentBean.getComment())) {
                SpannableString spannableString = EmojiSpanHelper
                        .toEmojiSpannable(context, name);
                SpannableString highlightedText = EmojiSpanHelper.highlightMentions(context, spannableString
                        , context.getResources().getColor(R.color.data_center_read_or_send_color));
                if (!TextUtils.isEmpty(subCommentBean.gtNickName())) {
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources()
                            .getColor(R.color.data_center_read_or_send_color));
                    // name starts with the nickname, so the span from 0 to the nickname's length
                    // colors exactly that part.
                    highlightedText.setSpan(foregroundColorSpan, 0,
                            subCommentBean.gtNickName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                nameView.setText(highlightedText);
                // LinkMovementMethod makes clickable spans inside the text respond to taps.
                nameView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                nameView.setText("");
            }
            // A tap on a reply opens the page for the parent comment, not for the reply itself.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != bean) {
                        openSubComment(bean);
                    }
                }
            });
            holder.getSubCommentContainer().addView(subContainerView);
        }
    }

    private void addReplyCountView(final CommonCommentBean bean, ICTCommentListHolder holder) {
        View subContainerView = LayoutInflater.from(holder.getSubCommentContainer().getContext()).inflate(
                R.layout.view_circle_comment_subcomment, holder.getSubCommentContainer(), false);
        TextView nameView = (TextView) subContainerView.findViewById(R.id.tv_name);
        ImageView toGo = (ImageView) subContainerView.findViewById(R.id.iv_togo);
        toGo.setVisibility(View.VISIBLE);
        // Locale.ROOT formats the count with ASCII digits whatever the device locale is.
        nameView.setText(String.format(Locale.ROOT, context.getResources().getString(R.string.circle_comment_reply_page), bean.getUserCommentCont()));
        nameView.setTextColor(context.getResources().getColor(R.color.common_text_color_blue));
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bean) {
                    openSubComment(bean);
                }
            }
        });
        holder.getSubCommentContainer().addView(subContainerView);
    }

    private void openSubComment(CommonCommentBean bean) {
        // A CommentSubmitListener given through the five-argument constructor takes over opening
        // the page. Otherwise a fragment is built, and the context must be a MainActivityHome or
        // the cast throws.
        if (videoListener != null) {
            videoListener.onCommentSubmit(bean, docName);

        } else {
            ICTSubCommentFragment fragment = new ICTSubCommentFragment();
            Bundle bundle = new Bundle();
            bundle.putString("docName", docName);
            bundle.putSerializable("CommonCommentBean", bean);
            fragment.setArguments(bundle);
            MainActivityHome activity = (MainActivityHome) context;
            activity.showFragment(fragment, "ICTSubCommentFragment");
        }
    }

    private void bindClickTags(int position, CommonCommentBean bean, ICTCommentListHolder holder) {
        LogUtil2.logInfo("LOG");
        //评论按钮打开回复弹窗
        holder.getSubCommentContainer().setTag(R.id.data, bean);
        holder.getReplyIcon().setTag(R.id.pos, position);
        holder.getReplyIcon().setTag(R.id.data, bean);
        holder.getReplyIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag(R.id.pos);
                CommonCommentBean cmBean = (CommonCommentBean) v.getTag(R.id.data);
                if (null != listener) {
                    if (2 == mode) {
                        listener.onReplyPageClick();
                    } else {
                        // Action 0 marks a reply tap; the praise handler below passes 1.
                        listener.onCommentClick(pos, cmBean, 0);
                    }
                }
            }
        });

        //赞icon处理
        holder.getPraiseContainer().setTag(R.id.pos, position);
        holder.getPraiseContainer().setTag(R.id.data, bean);
        holder.getPraiseContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag(R.id.pos);
                CommonCommentBean cmBean = (CommonCommentBean) v.getTag(R.id.data);
                if (null != listener) {
                    if (2 == mode) {
                        listener.onReplyPageClick();
                    } else {
                        listener.onCommentClick(pos, cmBean, 1);
                    }
                }
            }
        });
    }

    /**
     * In mode 2, a tap on the reply list goes to the reply page. In other modes, it opens the
     * reply page for the bean tagged in bindClickTags, and this works without any
     * OnCommentActionListener.
     */
    private void bindClickListeners(ICTCommentListHolder holder) {
        holder.getSubCommentContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == mode) {
                    if (null != listener) {
                        listener.onReplyPageClick();
                    }
                    return;
                }
                CommonCommentBean bean = (CommonCommentBean) v.getTag(R.id.data);
                if (null != bean) {
                    openSubComment(bean);

                }
            }
        });
        // Only mode 2 makes the whole row a tap target.
        if (2 == mode) {
            holder.getRootLayout().setClickable(true);
            holder.getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onReplyPageClick();
                    }
                }
            });
        }
    }

    private void applyBackground(ICTCommentListHolder holder,
                                 CommonCommentBean bean) {
        // The flag is fixed per adapter, so rows never need to be re-enabled.
        if (hidePraseAnddetail) {
            holder.getUserImage().setEnabled(false);
            holder.getUserName().setEnabled(false);
        }
        // Parent comments get white and others get R.color.bg. Modes 0 and 2 then override both to
        // white, so the difference shows only in other modes.
        if (1 == bean.gtIsParent()) {
            holder.itemView.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
        } else {
            holder.itemView.setBackgroundColor(context.getResources()
                    .getColor(R.color.bg));
        }
        if (0 == mode || 2 == mode) {
            holder.itemView.setBackgroundColor(context.getResources()
                    .getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Receives taps in modes other than 2: the bound position, its bean, and action 0 for reply or
     * 1 for praise. In mode 2, these taps arrive through onReplyPageClick instead.
     */
    public interface OnCommentActionListener {
        void onCommentClick(int pos, CommonCommentBean bean, int action);

        void onReplyPageClick();
    }

    /**
     * With no listener set, reply and praise taps do nothing.
     */
    public void stOnItemClickListener(OnCommentActionListener listener) {
        this.listener = listener;
    }
}
