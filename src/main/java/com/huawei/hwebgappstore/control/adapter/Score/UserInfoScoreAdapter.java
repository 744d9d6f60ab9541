/*
 * Binds a list of UserInfo entries to the rows of a ranked score list, and reuses inflated rows
 * through a ViewHold stored in each row's tag. getView fills in the name, rank, avatar, avatar
 * frame, grade and score for the entry at a position. initRanking picks a medal image for the
 * first three positions and shows a plain rank number for the rest. Tapping a row's small avatar
 * opens a dialog with the same avatar and frame enlarged to a square as wide as the first
 * DisplayUtil.getDisplay value. The list is stored by reference, so its order is the ranking
 * shown.
 */
package com.huawei.hwebgappstore.control.adapter.Score;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.model.core.score.UserLvHelper;
import com.huawei.hwebgappstore.model.entity.score.UserInfo;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.RoundImageView;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

public class UserInfoScoreAdapter extends BaseAdapter {
    /**
     * Source of the rows and may be null; then getCount reports zero and getItem returns null.
     */
    private List<UserInfo> userInfoScoreLists;
    private Context context;
    private UserLvHelper helper;

    public UserInfoScoreAdapter(List<UserInfo> userInfoScoreLists, Context context) {
        this.userInfoScoreLists = userInfoScoreLists;
        this.context = context;
        helper = new UserLvHelper();
    }

    @Override
    public int getCount() {
        // Stays 0 for a null list, so the list view shows no rows instead of failing.
        int count = 0;
        if (userInfoScoreLists != null) {
            count = userInfoScoreLists.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // With a list present, an out-of-range position makes List.get throw rather than return
        // null.
        UserInfo userInfo = null;
        if (userInfoScoreLists != null) {
            userInfo = userInfoScoreLists.get(position);
        }
        return userInfo;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHold hold;
        // Child views are looked up only when a row is first inflated; recycled rows get their
        // ViewHold back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.setting_my_score_week_item, null);
            hold = new ViewHold();
            hold.user_name = (TextView) convertView.findViewById(R.id.user_name);
            hold.medal = (ImageView) convertView.findViewById(R.id.medal);
            hold.left_rank = (TextView) convertView.findViewById(R.id.left_ranking);

            hold.score_usericon_ig = (RoundImageView) convertView.findViewById(R.id.score_usericon_ig);
            hold.score_usericon_bg = (ImageView) convertView.findViewById(R.id.score_usericon_bg);
            hold.score_lv = (TextView) convertView.findViewById(R.id.score_lv);
            hold.user_score = (TextView) convertView.findViewById(R.id.user_score);

            convertView.setTag(hold);
        } else {
            hold = (ViewHold) convertView.getTag();
        }
        UserInfo userinfo = null;

        if (userInfoScoreLists != null) {
            userinfo = userInfoScoreLists.get(position);
        }
        if (userinfo != null) {
            // If this entry's username equals the logged-in user's getValueSTR2 value, the row
            // shows that user's getValueSTR1 instead; with no logged-in user, the raw username is
            // always shown.
            if (SCTApplication.getLoginUser() != null && userinfo.getUsername().equals(SCTApplication.getLoginUser().getValueSTR2())) {
                hold.user_name.setText(SCTApplication.getLoginUser().getValueSTR1());
            } else {
                hold.user_name.setText(userinfo.getUsername());
            }
            // The rank comes from the list position, not from any field of UserInfo.
            initRanking(position, hold);
            // Declared final so the click listener below can reuse the same URL for the enlarged
            // dialog.
            final String userImageUrl = userinfo.getUserImageUrl();
            //个人头像
            if (!StringUtils.isEmpty(userImageUrl)) {
                // An empty URL falls back to the default drawable, which also replaces any avatar
                // left in a recycled row.
                ImageRequestManager.getRequest().display(context, hold.score_usericon_ig, userImageUrl, 9, null, true);
            } else {
                hold.score_usericon_ig.setImageResource(R.drawable.me_pretermit);
            }
            final String userImageFrameUrl = userinfo.getUserImageFramenUrl();
            //个人头像框
            hold.score_usericon_bg.setVisibility(View.VISIBLE);
            // The frame loads through Glide at a fixed 300x300 size, with all disk-cache forms
            // kept.
            Glide.with(context).load(userImageFrameUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300,300))
                    .into(hold.score_usericon_bg);

            // The text is the prefix string resource followed by the grade, so a grade of 3 shows
            // as the prefix and then 3.
            hold.score_lv.setText(context.getResources().getString(R.string.score_grade_prefix) + userinfo.getGrade());
            hold.user_score.setText(userinfo.getScore());
            //添加头像点击事件
            hold.score_usericon_ig.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter's context must be an Activity, or this cast throws
                    // ClassCastException when the avatar is tapped.
                    int width = DisplayUtil.getDisplay((Activity) context)[0];
                    final Dialog iconDialog = new Dialog(context, R.style.ScoreDialog);
                    // The dialog content is a square with sides equal to width.
                    android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(width,
                            width);
                    View view = View.inflate(context, R.layout.big_icon_layout, null);
                    final RoundImageView ig = view.findViewById(R.id.big_icon_ig);
                    final ImageView bg = view.findViewById(R.id.big_icon_bg);
                    DisplayUtil.getDisplay((Activity) context);
                    // The inner avatar is three quarters of that side and centred; with width
                    // 1080, 1080*3 is 3240, and dividing by 4 gives 810.
                    RelativeLayout.LayoutParams igLayoutParams = new RelativeLayout.LayoutParams(width * 3/4, width * 3/4);
                    igLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    ig.setLayoutParams(igLayoutParams);
                    if (!StringUtils.isEmpty(userImageUrl)) {
                        ImageRequestManager.getRequest().display(context, ig, userImageUrl, 9, null, true);
                    } else {
                        ig.setImageResource(R.drawable.me_pretermit);
                    }
                    Glide.with(context).load(userImageFrameUrl)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(300, 300))
                            .into(bg);
                    // This has to run before setContentView, because Android rejects window
                    // feature requests once content is set.
                    iconDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    iconDialog.setContentView(view, layoutParams);
                    // Tapping outside the dialog, on the avatar or on the frame cancels it.
                    iconDialog.setCanceledOnTouchOutside(true);
                    ig.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iconDialog.cancel();
                        }
                    });

                    bg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            iconDialog.cancel();
                        }
                    });
                    iconDialog.show();
                }
            });
        }
        return convertView;
    }

    /**
     * Positions 0, 1 and 2 get the three medal drawables and hide the text rank; any later
     * position hides the medal and shows position + 1, so position 3 shows "4". Each branch sets
     * both views because a recycled row may still hold the other state.
     */
    private void initRanking(int position, ViewHold hold) {
        if (position == 0) {
            hold.medal.setVisibility(View.VISIBLE);
            hold.medal.setImageResource(R.drawable.jf_jp_pic);
            hold.left_rank.setVisibility(View.GONE);
        } else if (position == 1) {
            hold.medal.setVisibility(View.VISIBLE);
            hold.medal.setImageResource(R.drawable.jf_yp_pic);
            hold.left_rank.setVisibility(View.GONE);
        } else if (position == 2) {
            hold.medal.setVisibility(View.VISIBLE);
            hold.medal.setImageResource(R.drawable.jf_tp_pic);
            hold.left_rank.setVisibility(View.GONE);
        } else {
            hold.medal.setVisibility(View.GONE);
            hold.left_rank.setVisibility(View.VISIBLE);
            hold.left_rank.setText(position + 1 + "");
        }
    }

    /**
     * Caches one row's child views and is attached to the row with setTag.
     */
    private static class ViewHold {
        private TextView user_name;
        private ImageView medal;
        private TextView left_rank;

        private RoundImageView score_usericon_ig;
        private ImageView score_usericon_bg;
        private TextView score_lv;
        private TextView user_score;
    }
}
