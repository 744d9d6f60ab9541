/*
 * Backs a comment list by holding a list of CommonData records and turning each into a row with an
 * avatar, a background image, the comment text with emoji spans, a user name and a time. The list
 * can be swapped with setComments or setItems, appended to, or have one entry replaced, and every
 * one of these except setComments refreshes the view itself. findPosition sends a result list to
 * replace or append according to a flag. getView reads the record fields STR1 to STR5 to fill each
 * row.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.BaseListAdapter;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.util.EmojiSpanHelper;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/** 评论列表 适配器 */
@SuppressLint("InflateParams")
public class CommentAdapter extends BaseListAdapter {
    private Context context;
    
    private LayoutInflater inflater;
    
    private List<CommonData> comments = new ArrayList<CommonData>(15);
    
    /** <默认构造函数> */
    public CommentAdapter(Context context, List<CommonData> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy, so updateItem and appendItems change
        // that same list; a null list gives a count of 0.
        this.comments = items;
    }
    
    /** 设置评论数据 */
    public void setComments(List<CommonData> comments) {
        // Unlike setItems, this does not call notifyDataSetChanged, so the caller must refresh the
        // view after swapping the list.
        this.comments = comments;
    }
	
	 @Override
    public void updateItem(int position, Object item) {
        // Positions at or past the end are ignored; the entry is replaced by a remove and an
        // insert at the same index, so the size does not change.
        if (comments.size() > position) {
            comments.remove(position);
            comments.add(position, (CommonData)item);
            notifyDataSetChanged();
        }
    }
    
    @Override
    public void setItems(List<?> resultList) {
        this.comments = (List<CommonData>)resultList;
        notifyDataSetChanged();
    }

    @Override
    public void appendItems(List<?> appendList) {
        // A null or empty appendList, or no current list, changes nothing and sends no refresh.
        if (comments != null && appendList != null && appendList.size() > 0) {
            comments.addAll((List<CommonData>) appendList);
            notifyDataSetChanged();
        }
    }

    @Override
    public int findPosition(List<?> resultList, int flag) {
        // Flag 1 replaces the list, flag 2 appends to it, and any other flag leaves it unchanged.
        // The result is the row count afterwards, so 10 rows plus an append of 5 returns 15.
        switch (flag) {
        // 用 setItems 方法设置显示的内容
            case 1:
                setItems(resultList);
                break;
            // 用 appendItems 方法追加显示的内容
            case 2:
                appendItems(resultList);
                break;
            default:
                break;
        }
        return getCount();
    }

    @Override
    public int getCount() {
        return (null != comments) ? comments.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = inflater.inflate(R.layout.product_comment_item, null);
            holder.avatar = (RoundImageView)convertView.findViewById(R.id.userimage_iv);
            holder.username = (TextView)convertView.findViewById(R.id.username_tv);
            holder.content = (TextView)convertView.findViewById(R.id.comment_content_tv);
            holder.time = (TextView)convertView.findViewById(R.id.comment_time_tv);
            holder.avatarBg = (ImageView) convertView.findViewById(R.id.userimage_bg_iv);
            convertView.setTag(holder);
        }
        else {
            holder = (CommentViewHolder)convertView.getTag();
        }
        try{
            // The avatar URL comes from STR4. Any exception from the loader is logged, so the rest
            // of the row is still bound.
            ImageLoaderFactory.createDefault().loadImage(context, holder.avatar, comments.get(position).getValueSTR4(), 9, null, true);
        }catch(Exception e){
            LogUtil2.logError(e.getMessage());
        }

        // The background image comes from STR5, is cached on disk in all forms and is sized to 300
        // by 300.
        Glide.with(context)
                .load(comments.get(position).getValueSTR5())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                .into(holder.avatarBg);

        // The comment text comes from STR2 and is turned into emoji spans before it is shown.
        String commentContent = comments.get(position).getValueSTR2();
        // Empty content clears the recycled row's previous text.
        if (!TextUtils.isEmpty(commentContent)) {
            SpannableString spannable = EmojiSpanHelper.toEmojiSpannable(context, commentContent);
            holder.content.setText(spannable);
        }
        else {
            holder.content.setText("");
        }
        // When the comment's STR1 equals STR2 of the app-wide CommonData, that record's own STR1
        // is shown as the name in place of the comment's STR1.
        if (SCTApplication.getCommonData() != null
            && SCTApplication.getCommonData().getValueSTR2().equals(comments.get(position).getValueSTR1())) {
            holder.username.setText(SCTApplication.getCommonData().getValueSTR1());
        }
        else {
            holder.username.setText(comments.get(position).getValueSTR1());
        }

        // The time is shown from STR3 as stored, with no formatting.
        holder.time.setText(comments.get(position).getValueSTR3());
        return convertView;
    }
    
    /**
     * Holds the five views of one row so that recycled rows can be rebound without new lookups.
     */
    private static class CommentViewHolder {
        
        private RoundImageView avatar;

        private ImageView avatarBg;
        
        private TextView username;
        
        private TextView content;
        
        private TextView time;
    }
}
