/*
 * Fills a ListView with a score ranking: each row shows a user's name, avatar, grade, score and
 * rank. getView reuses a recycled row through the holder stored in its tag, sets the name and
 * avatar, then hands off to bindScoreRow. bindScoreRow sets grade and score and makes the avatar
 * open an enlarged copy in a dialog. bindRankStyle then styles row 0 with white text, a cover view
 * and a blurred avatar backdrop, and styles other rows in gray on white. The avatar click casts
 * the context to Activity, so the adapter must be built with one.
 */
package com.huawei.hwebgappstore.control.adapter.score;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.entity.score.UserInfo;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.List;

public class ScoreRankAdapter extends BaseAdapter {

   /**
    * May be null; getCount and getItem treat null as an empty list.
    */
   private List<UserInfo> users;
   private Context context;

    public ScoreRankAdapter(List<UserInfo> users, Context context) {
        this.users =users;
        this.context = context;
    }

    @Override
    public int getCount() {
        return users != null ?users.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return users != null ? users.get(i):null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A holder is built only for a newly inflated row; a recycled row brings its holder back
        // through the view tag.
        RankViewHolder viewHolder =null;
        if (null == convertView){
            convertView = View.inflate(context, R.layout.setting_my_score_week_item,null);
            viewHolder = new RankViewHolder();
            //整个布局
            viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_layout);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.rankText = (TextView) convertView.findViewById(R.id.left_ranking);
            viewHolder.avatarImage = (RoundImageView) convertView.findViewById(R.id.score_usericon_ig);
            viewHolder.levelText = (TextView) convertView.findViewById(R.id.score_lv);
            viewHolder.scoreText = (TextView) convertView.findViewById(R.id.user_score);
            viewHolder.coverView = convertView.findViewById(R.id.v_cover);
            viewHolder.avatarContainer = (RelativeLayout) convertView.findViewById(R.id.setting_user_icon_rl);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }
        UserInfo user = users != null ? users.get(i) : null;
        viewHolder.avatarImage.setTag(R.id.is_always_show,true);
        if (null != user){
            //判断是否是自己，是则显示自己的昵称
            if (SCTApplication.getCommonData() != null && user.getUsername().equals(SCTApplication.getCommonData().getValueSTR2())){
                // Reached only when common data is present and its STR2 value equals the username;
                // the row then shows its STR1 value instead.
                viewHolder.nameText.setText(SCTApplication.getCommonData().getValueSTR1());
            }else {
                viewHolder.nameText.setText(user.getUsername());
            }
            String userImageUrl = user.gtUserImageUrl();
            //获取头像地址 为空则显示默认头像
            if (!StringUtil.isEmpty(userImageUrl)){
                // The same loader call is repeated for the enlarged avatar, so both views show the
                // same image source.
                ImageLoaderFactory.createDefault().loadImage(context,viewHolder.avatarImage,userImageUrl,9,null,true);
            }else {
                viewHolder.avatarImage.setImageResource(R.drawable.me_pretermit);
            }
            //控件上个颜色等级显示
            bindScoreRow(i, viewHolder, user, userImageUrl);
        }
        return convertView;
    }

    private void bindScoreRow(int i, RankViewHolder viewHolder, UserInfo user, final String userImageUrl) {
        //等级
        viewHolder.levelText.setText(context.getResources().getString(R.string.score_grade_prefix) + user.gtGrade());
        viewHolder.scoreText.setText(user.gtScore());
        //用户头像放大显示
        viewHolder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //控件宽度
                int iconWidth = DensityUtil2.getScreenSize((Activity) context)[0];
                //弹出对话框
                final Dialog dialog = new Dialog(context, R.style.ScoreDialog);
                // The dialog content comes from a separate layout holding the enlarged icon and
                // its background image.
                View inflate = View.inflate(context, R.layout.big_icon_layout, null);
                final RoundImageView bigIcon = inflate.findViewById(R.id.big_icon_ig);
                final ImageView bigIconBg = inflate.findViewById(R.id.big_icon_bg);
                DensityUtil2.getScreenSize((Activity) context);
                //大头像为宽度的3/4，居中显示
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconWidth * 3 / 4, iconWidth * 3 / 4);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    bigIcon.setLayoutParams(params);

                //头像为空时，设置默认的头像
                if (!StringUtil.isEmpty(userImageUrl)) {
                    ImageLoaderFactory.createDefault().loadImage(context, bigIcon, userImageUrl, 9, null, true);
                } else {
                    bigIcon.setImageResource(R.drawable.me_pretermit);
                }

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The dialog content is a square as wide as the screen. For example, a 1080-pixel
                // screen gives a 1080 by 1080 content area around an 810 by 810 icon.
                dialog.setContentView(inflate, new ViewGroup.LayoutParams(iconWidth, iconWidth));

                dialog.setCanceledOnTouchOutside(true);
                //点击函数，屏幕任何地方退出
                bigIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                // Both the icon and its background cancel the dialog. Together with
                // setCanceledOnTouchOutside, a touch anywhere closes it.
                bigIconBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        bindRankStyle(i, viewHolder, user);
    }

    private void bindRankStyle(int i, RankViewHolder viewHolder, UserInfo user) {
        // Only row 0 takes its rank text from the user data. Every other row shows its list index,
        // so row 3 shows "3" whatever rank the data holds.
        if (i == 0) {
            viewHolder.rankText.setText(user.getRankID());
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.white));
            //第一行显示遮罩
            viewHolder.coverView.setVisibility(View.VISIBLE);
            //加载模糊背景
            loadAvatarBackground(user.gtUserImageUrl(),viewHolder.avatarContainer);

        }  else {
            // Rows are recycled, so these lines reset the cover, colours and background that row 0
            // sets. Without them, a view reused from row 0 would keep its white text and blurred
            // backdrop.
            viewHolder.coverView.setVisibility(View.GONE);
            viewHolder.rankText.setText(String.valueOf(i));
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.top_gray));
            viewHolder.rankText.setTextColor(context.getResources().getColor(R.color.top_gray));
            viewHolder.scoreText.setTextColor(context.getResources().getColor(R.color.top_gray));
            viewHolder.avatarContainer.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }


    /**
     * 加载头像背景（模糊）
     */
    private void loadAvatarBackground(String userImageUrl, final View v) {
        // An empty URL blurs the bundled default avatar here. A non-empty URL is handed to the
        // image loader's background call.
        if (StringUtil.isEmpty(userImageUrl)) {
            //加载默认头像模糊处理
            Glide.with(context).asBitmap()
                    .load(R.drawable.me_pretermit)
                    .into(new SimpleTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            // The request was made with asBitmap, so the untyped resource is a
                            // Bitmap.
                            setBlurredBackground((Bitmap) resource, transition);
                        }

                        private void setBlurredBackground(@NonNull final Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Posted so the size is read after layout. If the view still measures
                            // zero in either direction, no backdrop is set.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    //获取传入控件的宽度和高度
                                    int height = v.getHeight();
                                    int width = v.getWidth();
                                    if (height == 0 || width == 0){
                                     return ;
                                    }
                                    Bitmap originBitmap = resource;
                                    // Each side is shrunk to a fifth before the blur with radius
                                    // 25; for example, a 500 by 500 avatar becomes 100 by 100.
                                    Bitmap subsampledBitmap = ViewUtil.scaleBitmap(originBitmap,
                                            originBitmap.getWidth() / 5, resource.getHeight() / 5);
                                    Bitmap scaledBitmap = Utils.blur(context,
                                            subsampledBitmap, 25.0F);
                                    // Scaled to the view's width and at least its height, then
                                    // cropped to the view's height around the middle; for example,
                                    // width 1080 and height 400 crop rows 340 to 740.
                                    Bitmap bitmap = ViewUtil.scaleBitmap(scaledBitmap, width, Math.max(width, height));
                                    Bitmap type = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height) / 2, bitmap.getWidth(), v.getHeight());

                                    Drawable drawable = new BitmapDrawable(context.getResources(),type);
                                    v.setBackground(drawable);

                                }
                            });
                        }
                    });
        }else {
            ImageLoaderFactory.createDefault().loadBackground(context,v,userImageUrl);
        }
    }


    /**
     * A plain holder kept in the row's tag; getView fills it once for each inflated row.
     */
    private static class RankViewHolder {

        private LinearLayout itemLayout;
        private TextView nameText;
        private TextView rankText;
        private RoundImageView avatarImage;
        private TextView levelText;
        private TextView scoreText;
        private View coverView;
        private RelativeLayout avatarContainer;

    }
}
