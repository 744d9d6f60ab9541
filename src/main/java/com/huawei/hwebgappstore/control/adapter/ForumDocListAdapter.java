/*
 * Shows forum posts with badge icons, author, last update time and view and reply counts. A tap
 * opens the post's detail screen and records the visit as a type 12 CommonData, saved by a
 * ForumBrowseAction that UnitActionUtil runs. The record puts the topic id, title, author, time
 * and reply count in the slots that the browse-history list reads back. Titles are drawn in two
 * passes: getView sets the plain text, and toggleEllipsize later rewrites it once the line count
 * is known. The context must be a MainActivity.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.adapter.CommondBaseAdapter;
import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitActionUtil;
import com.huawei.hwebgappstore.control.core.forum_detail.ForumDetailFragment;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.core.forum_track.ForumBrowseAction;
import com.huawei.hwebgappstore.model.core.forum_track.ForumTrackDataDao;
import com.huawei.hwebgappstore.model.entity.forum.ForumPosts;
import com.huawei.hwebgappstore.model.persistence.DbHelper;
import com.huawei.hwebgappstore.util.DisplayUtil;
import com.huawei.hwebgappstore.util.Log;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForumDocListAdapter extends CommondBaseAdapter {

    private List<ForumPosts> forumPostses;
    private Context context;
    /**
     * Maps badge slots 0 to 3 (essence, hot, top, attachment) to drawable resource ids, chosen by
     * app language in initTableImages.
     */
    private Map<Integer, Integer> tableImages;
    /**
     * Runs the save-visit action on each row tap.
     */
    private UnitActionUtil unitActionUtil;

    /**
     * Copies the posts into the adapter's own list, so the argument must not be null. The badge
     * images are fixed by the app language at this point.
     */
    public ForumDocListAdapter(Context context, List<ForumPosts> forumPostses) {
        this.context = context;
        this.forumPostses = new ArrayList<ForumPosts>(15);
        this.forumPostses.addAll(forumPostses);
        unitActionUtil = new UnitActionUtil(context);
        initTableImages();
    }

    @Override
    public void updateDataById(int position, Object infos) {
    }

    @Override
    public void updateAll(List<?> listItems) {
        if (listItems != null) {
            forumPostses.clear();
            forumPostses.addAll((List<ForumPosts>) listItems);
            notifyDataSetChanged();
        } else {
            forumPostses.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void addList(List<?> listItems) {
        if (listItems != null) {
            forumPostses.addAll((List<ForumPosts>) listItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int refreshAdapterWithBack(List<?> listitems, int tag) {
        switch (tag) {
        case 1:
            this.updateAll(listitems);
            break;
        case 2:
            this.addList(listitems);
            break;

        default:
            break;
        }
        return this.getCount();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return forumPostses == null ? 0 : forumPostses.size();
    }

    @Override
    public Object getItem(int position) {
        return forumPostses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is read from the row's tag. A missing row or a missing tag causes a fresh
        // inflate, so a view without a holder is never reused as it is.
        ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.forum_doc_list_item, null);
            holder.parentLayout = (View) convertView.findViewById(R.id.forum_poast_list_item_layout);
            holder.poastTitleTop = (TextView) convertView.findViewById(R.id.forum_poast_title_top);
            holder.poastAuthorname = (TextView) convertView.findViewById(R.id.forum_poast_authorname);
            holder.poastCreatTime = (TextView) convertView.findViewById(R.id.forum_poast_time);
            holder.poastViewCount = (TextView) convertView.findViewById(R.id.forum_poast_viewcount_tex);
            holder.poastReplyCount = (TextView) convertView.findViewById(R.id.forum_poast_replycount_tex);
            convertView.setTag(holder);
        }

        final ForumPosts forumPosts = forumPostses.get(position);
        if (forumPosts != null) {
            String title = forumPosts.getTopicTitle();
            String authorName = forumPosts.getAuthorName();
            String lastUpdateTime = forumPosts.getLastUpdateTime();
            // lastUpdateTime is in seconds and becomes milliseconds here, for example 1500000000
            // gives 1500000000000; a null or non-numeric value leaves the time empty.
            String lastUpdateTimeToDetail;
            try {
                Long time = Long.parseLong(lastUpdateTime) * 1000L;
                lastUpdateTimeToDetail = TimeUtils.getTime(time, TimeUtils.DATE_FORMAT_MINUTES);
            } catch (NumberFormatException e) {
                lastUpdateTimeToDetail = null;
            }
            int viewCount = forumPosts.getViewCount();
            int replyCount = forumPosts.getReplyCount();
            boolean isDists = forumPosts.isDist();
            boolean isHot = forumPosts.isHot();
            boolean isAttach = forumPosts.isAttach();
            int isTop = forumPosts.getIsTop();
            // The title is first set as plain text. toggleEllipsize later replaces it with the
            // shortened, badged version, but only if the view still shows this title.
            if (title != null) {
                holder.poastTitleTop.setText(title);
                toggleEllipsize(holder.poastTitleTop, title, isDists, isHot, isAttach, isTop);
            }
            if (authorName != null) {
                holder.poastAuthorname.setText(authorName);
            }
            if (lastUpdateTime != null) {
                holder.poastCreatTime.setText(lastUpdateTimeToDetail);
            }
            // The pinned level picks the title colour: 0 is grey, and 1 and 2 get two pinned
            // colours. Other values keep the current colour.
            switch (isTop) {
            case 0:
                holder.poastTitleTop.setTextColor(context.getResources().getColor(R.color.top_gray));
                break;
            case 1:
                holder.poastTitleTop.setTextColor(context.getResources().getColor(R.color.forum_list_isTop_two));
                break;
            case 2:
                holder.poastTitleTop.setTextColor(context.getResources().getColor(R.color.forum_list_isTop_one));
                break;
            default:
                break;
            }

            // Counts of 9999 and above are abbreviated by getTexCount.
            holder.poastViewCount.setText(getTexCount(viewCount));
            holder.poastReplyCount.setText(getTexCount(replyCount));
        }
        // The detail fragment is opened first, and then the visit is saved. The params map carries
        // the DAO, tag 1, the record and the context under the keys the save action reads.
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ForumDetailFragment forumDetailFragment = new ForumDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("entity", forumPosts);
                forumDetailFragment.setArguments(bundle);
                ((MainActivity) context).replaceFragment(forumDetailFragment, "ForumDetailFragment");

                // The record puts the topic id in string slot 1, the title in 2, the author in 4
                // and the current time in 5. Number slot 2 holds the reply count, which matches
                // what ForumBrowseAdapter displays, and number slot 3 stores the app language.
                ForumBrowseAction<ForumTrackDataDao> saveAction = new ForumBrowseAction<ForumTrackDataDao>();
                Map<String, Object> params = new HashMap<String, Object>(15);

                params.put("CommonDataDao",
                        new ForumTrackDataDao(DbHelper.getInstance(context)));
                params.put("tag", 1);
                CommonData commonData = new CommonData();
                commonData.setType(12);
                commonData.setValueSTR1(forumPosts.getTopicId()+"");
                commonData.setValueSTR2(forumPosts.getTopicTitle());
                commonData.setValueSTR4(forumPosts.getAuthorName());
                String dataTime = TimeUtils.getTime(System.currentTimeMillis(),
                        TimeUtils.DEFAULT_DATE_FORMAT);
                commonData.setValueSTR5(dataTime);
                commonData.setValueNum2(forumPosts.getReplyCount());
                commonData.setValueNum3(SCTApplication.appLanguage);
                params.put("commonData", commonData);
                params.put("context", context);

                // The result of the save is only logged.
                unitActionUtil.doAction(saveAction, new IAfterUnitActionDo() {

                    @Override
                    public void doAfter(Object o) {
                        Log.d(o);
                    }
                }, params);
                // 友盟统计
                ((MainActivity) context).umengEvent(24000, 2, 0);
            }
        });
        return convertView;
    }

    /**
     * Runs after a 200 ms delay so the TextView has been laid out and getLineCount is meaningful.
     * A task whose title no longer matches the view's text does nothing, and each call shows the
     * badged, shortened title.
     */
    private void toggleEllipsize(final TextView tv, final String desc, final boolean isDists,
            final boolean isHot, final boolean isAttach, final int isTop) {
        if (desc != null) {
            // The Handler binds to the calling thread's Looper, so when getView runs on the UI
            // thread the delayed task runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A recycled view may now show another post's title, and in that case this
                    // stale task stops.
                    if (!desc.equals(tv.getText().toString())) {
                        return;
                    }
                    boolean isEllipsized = false;
                    // The Boolean tag is left false after shortening; a missing tag counts as
                    // not yet shortened.
                    if (tv.getTag() != null && !tv.getTag().equals(false)) {
                        isEllipsized = (Boolean) tv.getTag();
                    }
                    if (isEllipsized) {
                        tv.setTag(false);
                        tv.setText(desc);
                    } else {
                        tv.setTag(false);
                        TextPaint paint = tv.getPaint();
                        // Three times the text size is held back from the width, on top of the
                        // badge widths.
                        float moreText = tv.getTextSize() * 3;
                        DisplayMetrics dm = new DisplayMetrics();
                        ((MainActivity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
                        // The width comes from the screen rather than the view, minus 32 dp, so
                        // the title is taken to span the screen less that margin.
                        int textViewWidth = dm.widthPixels;
                        textViewWidth = textViewWidth - DisplayUtil.dip2px(context, 32);
                        StringBuffer htmlSb = new StringBuffer("");
                        int tableWidth = 0;
                        // Each badge appends an img tag whose src is the drawable id and reserves
                        // 18 dp. In the title they appear in the order essence, hot, top,
                        // attachment.
                        if (isDists) {
                            htmlSb.append(" <img src='" + tableImages.get(0) + "'/>");
                            tableWidth = tableWidth + DisplayUtil.dip2px(context, 18);
                        }
                        if (isHot) {
                            htmlSb.append(" <img src='" + tableImages.get(1) + "'/>");
                            tableWidth = tableWidth + DisplayUtil.dip2px(context, 18);
                        }
                        if (isTop != 0) {
                            htmlSb.append(" <img src='" + tableImages.get(2) + "'/>");
                            tableWidth = tableWidth + DisplayUtil.dip2px(context, 18);
                        }
                        if (isAttach) {
                            htmlSb.append(" <img src='" + tableImages.get(3) + "'/>");
                            tableWidth = tableWidth + DisplayUtil.dip2px(context, 18);
                        }
                        // The line count is capped at 3, so the text is fitted into at most three
                        // lines of width.
                        int line = tv.getLineCount();
                        if (line > 3) {
                            line = 3;
                        }
                        // Suppose a 1080 px screen where 32 dp is 96 px, leaving 984 px, with 2
                        // lines, a text size of 45 px (moreText 135) and two badges of 54 px each.
                        // The room is then 984 * 2 - 135 - 108 = 1725 px.
                        float availableTextWidth = textViewWidth * line - moreText - tableWidth;
                        CharSequence ellipsizeStr = TextUtils.ellipsize(desc, paint, availableTextWidth,
                                TextUtils.TruncateAt.END);
                        // The shortened title is HTML-escaped before the img tags are added, so
                        // markup characters in a title appear as text and are not parsed.
                        String html = TextUtils.htmlEncode(ellipsizeStr.toString()) + htmlSb.toString();
                        Html.ImageGetter imgGetter = new Html.ImageGetter() {
                            @Override
                            public Drawable getDrawable(String source) {
                                // The src is parsed back into the resource id, and the drawable is
                                // sized to 17 dp square; a src that is not a number would throw.
                                int id = Integer.parseInt(source);
                                Drawable d = context.getResources().getDrawable(id);
                                d.setBounds(0, 0, DisplayUtil.dip2px(context, 17), DisplayUtil.dip2px(context, 17));
                                return d;
                            }
                        };
                        CharSequence charSequence = Html.fromHtml(html, imgGetter, null);
                        tv.setText(charSequence);
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }, 200);
        }
    }

    private void initTableImages() {
        tableImages = new HashMap<Integer, Integer>(15);
        // Language 0 selects the _c badge set and any other value the _e set. Keys 0 to 3 follow
        // the order used in toggleEllipsize.
        if (SCTApplication.appLanguage == 0) {
            tableImages.put(0, R.drawable.essence_c_img);
            tableImages.put(1, R.drawable.hot_c_img);
            tableImages.put(2, R.drawable.top_c_img);
            tableImages.put(3, R.drawable.attachment_c_img);
        } else {
            tableImages.put(0, R.drawable.essence_e_img);
            tableImages.put(1, R.drawable.hot_e_img);
            tableImages.put(2, R.drawable.top_e_img);
            tableImages.put(3, R.drawable.attachment_e_img);
        }
    }

    /**
     * Counts below 9999 are shown as they are. From 9999 up, the count is divided by 10000 and
     * formatted with one decimal plus the ten-thousand suffix string. So 12345 gives "1.2", and
     * 9999 gives "1.0" because DecimalFormat rounds 0.9999.
     */
    public String getTexCount(int count) {
        String tempCount = "";
        if (count < 9999) {
            tempCount = "" + count;
        } else {
            int tempInt = count;
            tempCount = new DecimalFormat("#.0").format(tempInt / 10000.0)
                    + context.getResources().getString(R.string.ten_thousand);
        }
        return tempCount;
    }

    private static class ViewHolder {
        private TextView poastTitleTop;
        private TextView poastAuthorname;
        private TextView poastCreatTime;
        private TextView poastViewCount;
        private TextView poastReplyCount;
        private View parentLayout;
    }

}
