/*
 * Binds product comments to a RecyclerView, one detail_product_comment_item per entry. Each row
 * shows the poster's avatar, a background image, text with emoji spans and highlighted mentions,
 * the name, the time, a reply label and a praise count. Each bind stores the row's entity as the
 * tag on the praise container and the body layout, and their click handlers read it back into
 * selectedComment. A praise click checks network, login and praised state before posting through
 * CommentPraiseManager; handlePraiseResult then updates the entity and refreshes the row. A body
 * click opens CommentReplyFragment, or in read-only mode reports the comment to the listener.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.fragment.CommentReplyFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.NetworkUtils2;
import com.huawei.hwebgappstore.util.ToastUtil;
import com.huawei.hwebgappstore.view.util.CommentPraiseCallback;
import com.huawei.hwebgappstore.view.util.CommentPraiseManager;
import com.huawei.hwebgappstore.view.util.CommonDataListener;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DetailCommentAdapter extends RecyclerView.Adapter {
    /**
     * Sent as interfaceVersion in every praise request built by buildPraiseParams.
     */
    private static final String SEND_VERSION = "3.0.0.004";
    /**
     * Receives onItemSelected when a logged-out user taps praise, and onItemRemoved when a body is
     * tapped in read-only mode; null skips both calls.
     */
    private CommonDataListener listener = null;
    /**
     * When true, the reply button is hidden and a body click goes to the listener instead of
     * opening the reply page.
     */
    private boolean readOnly;

    private Context context;
    /**
     * Kept by reference rather than copied, so it must be non-null before getItemCount is called.
     */
    private List<CommonData> comments;
    /**
     * Last comment clicked on any row, overwritten by every praise or body click.
     */
    private CommonData selectedComment;

    public DetailCommentAdapter(Context context, List<CommonData> comments, CommonDataListener listener, boolean readOnly) {
        this.comments = comments;
        this.context = context;
        this.listener = listener;
        this.readOnly = readOnly;
    }

    /**
     * Swaps the list reference without notifying, so the caller must refresh the adapter
     * afterwards.
     */
    public void setComments(List<CommonData> comments) {
        this.comments = comments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // Inflated against the parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        DetailCommentHolder holder = new DetailCommentHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                R.layout.detail_product_comment_item, parent, false
        ));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CommonData entity = comments.get(i);
        try {
            // The avatar comes from valueSTR4; a failure here is logged and the rest of the row is
            // still bound.
            ImageLoaderFactory.createDefault().loadImage(context, ((DetailCommentHolder) viewHolder).getUserImage(),
                    entity.getValueSTR4(), 9, null, true);
        } catch (Exception e) {
            LogUtil2.logInfo(e.getMessage());
        }
        // Loads valueSTR5 into the background image, cached on disk in every form and sized to 300
        // by 300.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                .load(entity.getValueSTR5())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300));
        requestBuilder.into(((DetailCommentHolder) viewHolder).getUserImageBg());
        try {
            // Emoji spans are applied first and mentions highlighted on that result; any failure
            // or empty text clears the view so a recycled row does not keep its old text.
            String content = entity.getValueSTR2();
            if (!TextUtils.isEmpty(content)) {
                SpannableString spannableContent = EmojiSpanHelper.toEmojiSpannable(context, content);
                SpannableString spannableUserTag = EmojiSpanHelper.highlightMentions(
                        context,
                        spannableContent,
                        context.getResources().getColor(R.color.comment_use_color)
                );
                ((DetailCommentHolder) viewHolder).getContent().setText(spannableUserTag);
            } else {
                ((DetailCommentHolder) viewHolder).getContent().setText("");
            }
        } catch (Exception e) {
            ((DetailCommentHolder) viewHolder).getContent().setText("");
            LogUtil2.logError(e.getMessage());
        }
        // Details are bound before the listeners, and both listeners reset their tags to this
        // entity on every bind.
        bindCommentDetails((DetailCommentHolder) viewHolder, entity);
        setPraiseListener((DetailCommentHolder) viewHolder, i, entity);
        setReplyListener((DetailCommentHolder) viewHolder, entity);
    }

    private void bindCommentDetails(DetailCommentHolder holder, CommonData entity) {
        // When the logged-in user's valueSTR2 matches the comment's valueSTR1, the user's own
        // valueSTR1 is shown instead of the raw value.
        if (SCTApplication.getCommonData() != null
                && SCTApplication.getCommonData().getValueSTR2().equals(entity.getValueSTR1())) {
            holder.getUsername().setText(SCTApplication.getCommonData().getValueSTR1());
        } else {
            holder.getUsername().setText(entity.getValueSTR1());
        }
        holder.getTime().setText(entity.getValueSTR3());
        if (readOnly) {
            holder.getReplyButton().setVisibility(View.GONE);
        } else {
            // valueNum4 is the reply count: 0 shows the plain reply label, and for example 3 fills
            // the comment_reply format with 3.
            if (entity.getValueNum4() == 0) {
                holder.getReplyButton().setText(context.getResources().getString(R.string.reply_num));
            } else {
                holder.getReplyButton().setText(context.getResources().getString(
                        R.string.comment_reply, entity.getValueNum4()));
            }
        }
        // valueNum2 holds the praise count and valueNum1 the praised flag, where 0 selects the
        // unselected icon.
        holder.getPraiseCount().setText(ViewUtil.formatCount(entity.getValueNum2()));
        holder.getPraiseIcon().setImageResource(entity.getValueNum1() == 0
                ? R.drawable.comment_praise_unselect : R.drawable.comment_praise_select);
    }

    private void setPraiseListener(DetailCommentHolder holder, final int position, final CommonData entity) {
        // The tag is rewritten on every bind, so a click on a recycled view reads the entity now
        // shown there, not an earlier one.
        holder.getPraiseContainer().setTag(R.id.data, entity);
        holder.getPraiseContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedComment = (CommonData) v.getTag(R.id.data);
                // The checks run in order: network first, then login, then whether this comment is
                // already praised.
                if (NetworkUtils2.isNetworkConnected(context)) {
                    if (ViewUtil.isLoggedIn()) {
                        if (selectedComment.getValueNum1() == 0) { // 1 praised
                            CommentPraiseManager.getInstance().postPraise(context,
                                    buildPraiseParams(selectedComment.getValueNum3()),
                                    new CommentPraiseCallback() {
                                        @Override
                                        public void onSuccess(JSONObject jsonObject) {
                                            // The entity bound with this listener is updated, so a
                                            // later click on another row does not change it.
                                            handlePraiseResult(jsonObject, position, entity);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            // On failure the entity is left unchanged, so the user
                                            // can tap again.
                                            ToastUtil.show(context, context.getResources()
                                                    .getString(R.string.praise_failure));
                                        }
                                    }
                            );
                        } else {
                            ToastUtil.show(context, R.string.praise_already, true);
                        }
                    } else {
                        // A logged-out user triggers no request; the comment goes to the listener
                        // instead.
                        if (listener != null) {
                            listener.onItemSelected(selectedComment);
                        }
                    }
                } else {
                    ToastUtil.show(context, R.string.setting_network_bad, true);
                }
            }
        });
    }

    /**
     * Same tag pattern as the praise container, applied to the whole comment body.
     */
    private void setReplyListener(DetailCommentHolder holder, final CommonData entity) {
        holder.getBodyLayout().setTag(R.id.data, entity);
        holder.getBodyLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                selectedComment = (CommonData) v.getTag(R.id.data);
                if (!readOnly) {
                    if (NetworkUtils2.isNetworkConnected(context)) {
                        // The comment goes to the reply page under the key commentEntity; the
                        // context must be a MainActivityHome for the cast that shows the page.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("commentEntity", selectedComment);
                        CommentReplyFragment replyPage = new CommentReplyFragment();
                        replyPage.setArguments(bundle);
                        ((MainActivityHome) context).showFragment(replyPage, "commentReplyFragment");
                    } else {
                        ToastUtil.show(context, R.string.setting_network_bad, true);
                    }
                } else {
                    // In read-only mode the body click is reported as onItemRemoved; the reply
                    // page is not opened.
                    if (listener != null) {
                        listener.onItemRemoved(selectedComment);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is returned.
        return 0;
    }

    /**
     * Returns a map whose single entry, requestParamaters, holds the JSON request as a string; if
     * building the JSON throws, the map comes back empty. With no logged-in user the account is
     * sent as an empty string.
     */
    private Map<String, String> buildPraiseParams(int commentId) {
        Map<String, String> loginParam = new HashMap<>(15);
        try {
            int languageIndex = SCTApplication.getLanguageIndex();
            JSONObject jsonObject = new JSONObject();
            LogUtil2.logInfo("LOG");
            jsonObject.put("account", SCTApplication.getCommonData() != null
                    ? SCTApplication.getCommonData().getValueSTR2() : "");
            jsonObject.put("language", languageIndex);
            jsonObject.put("type", "2");
            jsonObject.put("commentID", commentId);
            jsonObject.put("appType", "0");
            jsonObject.put("interfaceVersion", SEND_VERSION);
            loginParam.put("requestParamaters", jsonObject.toString());
        } catch (Exception e) {
            LogUtil2.logError(e.toString());
        }
        return loginParam;
    }

    private void handlePraiseResult(JSONObject jsonObject, int position, CommonData entity) {
        // A missing statuscode reads as an empty string, so the entity is left unchanged and no
        // message is shown.
        String statusCode = jsonObject.optString("statuscode");
        // Both 200 and 501 mark the comment praised, but only 200 adds one: a count of 5 becomes 6
        // on 200 and stays 5 on 501, though the icon switches in both cases.
        if ("200".equals(statusCode) || "501".equals(statusCode)) {
            entity.setValueNum1(1);
            int counts = entity.getValueNum2();
            if ("200".equals(statusCode)) {
                entity.setValueNum2(counts + 1);
            }
            // Refresh the position appointed item
            notifyItemChanged(position, entity);
            // Language index 0 reads msg_ch and any other index reads msg_en; an empty message
            // shows no toast.
            String msgNode = SCTApplication.getLanguageIndex() == 0
                    ? "msg_ch" : "msg_en";
            String message = jsonObject.optString(msgNode);
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.show(context, message);
            }
        }
    }
}
