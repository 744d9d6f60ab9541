/*
 * Binds a list of CircleDynamicBean posts to RecyclerView rows inflated from one layout. Each bind
 * first resets a recycled row, then fills the header, avatar, rich text and one content area, then
 * the topic, location and counter controls. User actions go to a CircleDynamicCallback as an
 * action code plus a row position. Taps on the article, circle header, forwarded post or inline
 * image instead open detail fragments directly through the hosting MainActivityHome. The list and
 * the callback can both be replaced after construction, and click handlers read the bean back from
 * view tags.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.CircleDynamicBean;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NoticeBean;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.ArticleDetailFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.CircleDetailFragment;
import com.huawei.hwebgappstore.control.core.circlesocial.mainpage.CircleDynamicCallback;
import com.huawei.hwebgappstore.control.core.circlesocial.util.CircleTextUtil;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ArticleView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.ForwardView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.NineMiyagiImageView;
import com.huawei.hwebgappstore.control.core.circlesocial.view.TimeFormatUtils;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.xrichtext.RichTextUtil;
import com.huawei.hwebgappstore.view.xrichtext.RichTextView;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.List;

public class DynamicListAdapter extends RecyclerView.Adapter {
    /**
     * Used for resources, time formatting and building child views, and cast to MainActivityHome
     * when a detail fragment is opened, so those taps throw ClassCastException unless it is that
     * activity.
     */
    private Context context;
    /**
     * May be null; getItemCount then reports 0 rows and onBindViewHolder returns early.
     */
    private List<CircleDynamicBean> dataList;
    /**
     * Stays null until setListener is called; every click handler checks for null, so taps before
     * that do nothing.
     */
    private CircleDynamicCallback listener;

    public DynamicListAdapter(Context context, List<CircleDynamicBean> list) {
        this.dataList = list;
        this.context = context;
    }

    /**
     * Only swaps the reference; RecyclerView does not redraw until the caller issues one of the
     * adapter's notify calls.
     */
    public void setDataList(List<CircleDynamicBean> dataList) {
        this.dataList = dataList;
    }

    public void setListener(CircleDynamicCallback listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses this one layout and holder type, which is what lets onBindViewHolder cast
        // any holder to DynamicListHolder.
        return new DynamicListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dynamic_listitem, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (dataList == null) {
            return;
        }
        CircleDynamicBean bean = dataList.get(position);
        DynamicListHolder dynamicHolder = (DynamicListHolder) holder;
        loadImages(dynamicHolder, bean);
        bindClickListeners(dynamicHolder, bean);
        dynamicHolder.getUserName().setText(bean.getUserName());
        dynamicHolder.getUserLevel().setText("Lv." + bean.getLevel());
        dynamicHolder.getUserLevel().setTypeface(Typeface.DEFAULT_BOLD, Typeface.ITALIC);
        // TimeFormatUtils.formatRelativeTime turns the post timer into display text relative to
        // now.
        dynamicHolder.getCommitTime().setText(TimeFormatUtils.formatRelativeTime(context, bean.getTimer()));
        bindFocusButton(dynamicHolder, bean, position);
        bindHeader(dynamicHolder, bean);
        // Must run before the content branch: recycled rows still hold the previous post's child
        // views, listeners and hidden state, and without the reset a second image grid or article
        // would be stacked under the old one.
        resetContentLayout(dynamicHolder, bean);
        // The branches are tried in priority order, so a post flagged as an article (value 1)
        // never shows its images or forward. Example: isArticle 0, two image URLs and a forward
        // bean gives only the image grid.
        if (bean.getIsArticle() == 1) {
            bindArticle(dynamicHolder, bean);
        } else if (bean.getListImgUrl() != null && bean.getListImgUrl().size() > 0) {
            dynamicHolder.getMultiLayout().setBackgroundColor(context.getResources().getColor(R.color.white));
            // A new grid view is built on every bind; resetContentLayout removes the old one
            // first.
            NineMiyagiImageView nineMiyagiImageView = new NineMiyagiImageView(context);
            nineMiyagiImageView.setDatas(bean.getListImgUrl());
            dynamicHolder.getMultiView().addView(nineMiyagiImageView);
        } else if (bean.getForwardBean() != null) {
            bindForward(dynamicHolder, bean);
        } else {
            // Hidden only for this bind; resetContentLayout sets it back to VISIBLE on the next
            // one.
            dynamicHolder.getMultiLayout().setVisibility(View.GONE);
        }
        // Runs after the content branch, so margins that bindForward set on the topic and location
        // views are already in place when they are shown or hidden.
        bindTopics(dynamicHolder, bean);
        bindLocation(dynamicHolder, bean);
        bindCommentCount(dynamicHolder, bean);
        bindForwardCount(dynamicHolder, bean);
        bindLikeButton(dynamicHolder, bean, position);
        bindCommentButton(dynamicHolder, bean);
    }

    /**
     * Loads the avatar and, when a header icon URL is present, the icon over it. For each image
     * the plain tag is cleared before loading and the URL is stored under R.id.data afterwards.
     * Exceptions are logged and not rethrown, so a failed load never stops the rest of the row
     * from binding.
     */
    private void loadImages(DynamicListHolder holder, CircleDynamicBean bean) {
        try {
            holder.getUserImage().setTag(null);
            ImageLoaderFactory.createDefault().loadImage(context, holder.getUserImage(), bean.getUserImg(), 9, null, true);
            holder.getUserImage().setTag(R.id.data, bean.getUserImg());
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        if (bean.getHeadIconImg() != null && !bean.getHeadIconImg().isEmpty()) {
            holder.getUserIconBg().setVisibility(View.VISIBLE);
            try {
                holder.getUserIconBg().setTag(null);
                ImageLoaderFactory.createDefault().loadImage(context, holder.getUserIconBg(), bean.getHeadIconImg(), 9, null, true);
                holder.getUserIconBg().setTag(R.id.data, bean.getHeadIconImg());
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its space in the layout when the post
            // has no icon URL.
            holder.getUserIconBg().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The avatar, the icon and the whole header area all send the same action code 6 with position
     * 0, so the listener gets the same event whichever of them is tapped.
     */
    private void bindClickListeners(DynamicListHolder holder, CircleDynamicBean bean) {
        holder.getUserImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDynamicAction(bean, 6, 0);
                }
            }
        });
        holder.getUserIconBg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDynamicAction(bean, 6, 0);
                }
            }
        });
        holder.getUserHeadLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDynamicAction(bean, 6, 0);
                }
            }
        });
    }

    /**
     * The logged-in user code is read through SCTApplication; when it is empty the own-post check
     * is skipped and only the follow flag decides. When shown, the button stores its row position
     * under R.id.pos and the bean as the plain tag, and the click reads both back from the view,
     * so the listener gets values from the latest bind.
     */
    private void bindFocusButton(DynamicListHolder holder, CircleDynamicBean bean, int position) {
        // Hidden for already followed publishers and for the current user's own posts.
        if ((bean.getIsFocus() != 0 ||
                (!SCTApplication.getUserCode().isEmpty() &&
                        SCTApplication.getUserCode().equals(bean.getPublisherId())))) {
            holder.getFocusText().setVisibility(View.GONE);
        } else {
            holder.getFocusText().setText(R.string.circle_no_focus);
            holder.getFocusText().setTextColor(context.getResources().getColor(R.color.btn_bg_publish));
            Drawable drawable = context.getResources().getDrawable(R.drawable.add_focus);
            // setCompoundDrawables draws with whatever bounds the drawable already has, so the
            // icon is sized to 12 dp square here first; without this it would not be drawn at a
            // usable size.
            drawable.setBounds(0, 0, DensityUtil.dp2px(12), DensityUtil.dp2px(12));
            holder.getFocusText().setCompoundDrawables(drawable, null, null, null);
            holder.getFocusText().setVisibility(View.VISIBLE);
            holder.getFocusText().setTag(R.id.pos, position);
            holder.getFocusText().setTag(bean);
            holder.getFocusText().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int posion = (int) v.getTag(R.id.pos);
                    if (listener != null) {
                        CircleDynamicBean tempBean = (CircleDynamicBean) v.getTag();
                        listener.onDynamicAction(tempBean, 5, posion);
                    }
                }
            });
        }
    }

    /**
     * Fills the post's rich text from superTxt and its notice list, then makes the circle area
     * open CircleDetailFragment with type 0 for this post.
     */
    private void bindHeader(DynamicListHolder holder, CircleDynamicBean bean) {
        bindRichText(bean.getNoticeList(), bean.getSuperTxt(), holder.getDynamicText(), bean);
        holder.getCircleLayout().setTag(bean);
        holder.getCircleLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleDynamicBean tempbean = (CircleDynamicBean) v.getTag();
                if (tempbean != null) {
                    CircleDetailFragment circleDetailFragment = new CircleDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CircleDynamicBean", tempbean);
                    bundle.putInt("CircleDynamicType", 0);
                    circleDetailFragment.setArguments(bundle);
                    ((MainActivityHome) context).showFragment(circleDetailFragment, "CircleDetailFragment_" + System.currentTimeMillis());
                }
            }
        });
    }


    /**
     * Clears what a previous bind left in the content area: child views, the click target and its
     * tag. It then restores the default visibility and the 12 dp bottom padding, which bindForward
     * drops to zero.
     */
    private void resetContentLayout(DynamicListHolder holder, CircleDynamicBean bean) {
        holder.getMultiView().removeAllViews();
        holder.getMultiView().setOnClickListener(null);
        holder.getMultiView().setTag(null);
        holder.getMultiView().setClickable(false);
        holder.getMultiLayout().setClickable(false);
        holder.getMultiLayout().setVisibility(View.VISIBLE);
        holder.getMultiLayout().setPadding(0, 0, 0, TimeFormatUtils.dpToPx(context, 12));
        holder.getTopicTypeList().setPadding(0, 0, 0, 0);
        holder.getLocalType().setPadding(0, 0, 0, 0);
    }

    /**
     * Unlike the forward case, the inner content view is the click target here. A tap opens
     * ArticleDetailFragment with type 1 and the whole post bean.
     */
    private void bindArticle(DynamicListHolder holder, CircleDynamicBean bean) {
        holder.getMultiLayout().setBackgroundColor(context.getResources().getColor(R.color.white));
        ArticleView articleView = new ArticleView(context);
        articleView.setArticleData(bean.getImgUrl(), bean.getTitle());
        holder.getMultiView().addView(articleView);
        holder.getMultiView().setTag(bean);
        holder.getMultiView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleDynamicBean tempbean = (CircleDynamicBean) v.getTag();
                if (tempbean != null) {
                    ArticleDetailFragment articleDetailFragment = new ArticleDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CircleDynamicBean", tempbean);
                    bundle.putInt("CircleDynamicType", 1);
                    articleDetailFragment.setArguments(bundle);
                    ((MainActivityHome) context).showFragment(articleDetailFragment, "ArticleDetailFragment_" + System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * When the post has no text of its own, the header text set in bindHeader is replaced by the
     * forward title; bindRichText clears the view first, so only the title remains.
     */
    private void bindForward(DynamicListHolder holder, CircleDynamicBean bean) {
        if (bean.getSuperTxt().isEmpty()) {
            bindRichText(null, context.getResources().getString(R.string.forward_dynamic_title), holder.getDynamicText(), bean);
        }
        holder.getMultiLayout().setPadding(0, 0, 0, 0);
        // Topics take precedence for the spacing: the topic list gets 20, 12, 20 and 8 dp margins.
        // Only when there are no topics does a location get 20, 12, 0 and 12 dp.
        if (bean.getTopicList() != null && bean.getTopicList().size() > 0) {
            TimeFormatUtils.setViewMargins(holder.getTopicTypeList(), TimeFormatUtils.dpToPx(context, 20),
                    TimeFormatUtils.dpToPx(context, 12), TimeFormatUtils.dpToPx(context, 20), TimeFormatUtils.dpToPx(context, 8));
        } else if (bean.getLocal() != null) {
            TimeFormatUtils.setViewMargins(holder.getLocalType(), TimeFormatUtils.dpToPx(context, 20),
                    TimeFormatUtils.dpToPx(context, 12), 0, TimeFormatUtils.dpToPx(context, 12));
        }
        holder.getMultiLayout().setBackgroundColor(context.getResources().getColor(R.color.btn_bottombar_bg));
        ForwardView forwardView = new ForwardView(context);
        forwardView.setDatas(bean.getForwardBean());
        holder.getMultiView().addView(forwardView);
        holder.getMultiLayout().setClickable(true);
        holder.getMultiLayout().setTag(bean);
        // The tap passes the forwarded post, not this post, to CircleDetailFragment, so the detail
        // page shows the original that was forwarded.
        holder.getMultiLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CircleDynamicBean tempbean = (CircleDynamicBean) v.getTag();
                if (tempbean != null && tempbean.getForwardBean() != null) {
                    CircleDetailFragment circleDetailFragment = new CircleDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CircleDynamicBean", tempbean.getForwardBean());
                    bundle.putInt("CircleDynamicType", 0);
                    circleDetailFragment.setArguments(bundle);
                    ((MainActivityHome) context).showFragment(circleDetailFragment, "CircleDetailFragment_" + System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * A new horizontal layout manager and TopicListAdapter are created on each bind, so the row
     * never shows topics left over from a previous post.
     */
    private void bindTopics(DynamicListHolder holder, CircleDynamicBean bean) {
        if (bean.getTopicList() != null && bean.getTopicList().size() > 0) {
            holder.getTopicTypeList().setVisibility(View.VISIBLE);
            holder.getTopicTypeList().setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            TopicListAdapter topicListAdapter = new TopicListAdapter(context, bean.getTopicList());
            holder.getTopicTypeList().setAdapter(topicListAdapter);
        } else {
            holder.getTopicTypeList().setVisibility(View.GONE);
        }
    }

    /**
     * Shows the location tag with the address text and a location icon, or removes it from the
     * layout when the post has no location.
     */
    private void bindLocation(DynamicListHolder holder, CircleDynamicBean bean) {
        if (bean.getLocal() != null) {
            holder.getLocalType().setVisibility(View.VISIBLE);
            holder.getLocalType().setTagText(bean.getLocal().address,false);
            holder.getLocalType().getTagView().setImageResource(R.drawable.location_bule);
        } else {
            holder.getLocalType().setVisibility(View.GONE);
        }
    }

    /**
     * Shows the forward count and reports code 2 with position 0 when the forward control is
     * tapped.
     */
    private void bindForwardCount(DynamicListHolder holder, CircleDynamicBean bean) {
        holder.getForwardCount().setText(String.valueOf(bean.getForwardCount()));
        holder.getForwardControl().setTag(bean);
        holder.getForwardControl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    CircleDynamicBean tempBean = (CircleDynamicBean) v.getTag();
                    // Action codes the listeners read: 1 share, 2 forward, 3 like, 4 detail (with
                    // its comments), 5 follow, 6 publisher.
                    listener.onDynamicAction(tempBean, 2, 0);
                }
            }
        });
    }

    /**
     * Shows the comment count; a tap on the comment control reports code 4 with position 0.
     */
    private void bindCommentCount(DynamicListHolder holder, CircleDynamicBean bean) {
        holder.getCommentCount().setText(String.valueOf(bean.getCommentCount()));
        holder.getCommentControl().setTag(bean);
        holder.getCommentControl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    CircleDynamicBean tempBean = (CircleDynamicBean) v.getTag();
                    listener.onDynamicAction(tempBean, 4, 0);
                }
            }
        });
    }

    /**
     * Shows the off icon only when isPraised is 0; any other value shows the on icon. The tap
     * sends code 3 with the row position stored under R.id.pos, so the listener knows which row to
     * update after the like changes.
     */
    private void bindLikeButton(DynamicListHolder holder, CircleDynamicBean bean, int position) {
        holder.getPointImage().setImageResource(bean.getIsPraised() == 0 ? R.drawable.circle_point_off : R.drawable.circle_point_on);
        holder.getPointCount().setText(String.valueOf(bean.getPointCount()));
        holder.getPointControl().setTag(R.id.pos, position);
        holder.getPointControl().setTag(bean);
        holder.getPointControl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int posion = (int) v.getTag(R.id.pos);
                if (listener != null) {
                    CircleDynamicBean tempBean = (CircleDynamicBean) v.getTag();
                    listener.onDynamicAction(tempBean, 3, posion);
                }
            }
        });
    }

    /**
     * Binds only the shared control, with no count text; a tap reports code 1 with position 0.
     */
    private void bindCommentButton(DynamicListHolder holder, CircleDynamicBean bean) {
        holder.getSharedControl().setTag(bean);
        holder.getSharedControl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    CircleDynamicBean tempBean = (CircleDynamicBean) v.getTag();
                    listener.onDynamicAction(tempBean, 1, 0);
                }
            }
        });
    }


    /**
     * Clears the view before filling it, so a recycled row does not append this post's text to the
     * previous one. Tapping an inline image opens CircleDetailFragment with type 0 for the given
     * bean; in the forward case that is still the outer post.
     */
    private void bindRichText(List<NoticeBean> relation, String text, RichTextView dynamicTView, CircleDynamicBean bean) {
        dynamicTView.clear();
        fillRichText(relation, text, dynamicTView);
        dynamicTView.stOnRtImageClickListener(new RichTextView.OnRichImageClickListener() {
            @Override
            public void onRtImageClick() {
                if (bean != null) {
                    CircleDetailFragment circleDetailFragment = new CircleDetailFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CircleDynamicBean", bean);
                    bundle.putInt("CircleDynamicType", 0);
                    circleDetailFragment.setArguments(bundle);
                    ((MainActivityHome) context).showFragment(circleDetailFragment, "CircleDetailFragment_" + System.currentTimeMillis());
                }
            }
        });
    }


    /**
     * Splits the text into pieces and appends each one at the view's current last index, which
     * keeps the original order. A piece that contains both "<img" and "src=" becomes an image from
     * its URL. Any other piece becomes text spanned against the notice list by CircleTextUtil.
     */
    private void fillRichText(List<NoticeBean> relation, String text, RichTextView dynamicTView) {
        try {
            // Any exception is logged and leaves the view with the pieces added so far.
            for (String piece : RichTextUtil.splitRichText(text)) {
                if (piece.contains("<img") && piece.contains("src=")) {
                    dynamicTView.insertImage(dynamicTView.getLastIndex(), RichTextUtil.getImageUrl(piece));
                } else {
                    dynamicTView.addTextAtIndex(dynamicTView.getLastIndex(),
                            CircleTextUtil.buildSpanned(context, relation, piece, 0));
                }
            }
        } catch (Exception e) {
            LogUtil2.logError("showEditData :" + e.getMessage());
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, matching the early return in onBindViewHolder.
        return dataList == null ? 0 : dataList.size();
    }
}
