/*
 * Binds a mixed list of home-page hot news beans into a RecyclerView using four row layouts: ICT
 * program, video, text only, and text with picture. getItemViewType turns each bean's numeric file
 * type into a view type, onCreateViewHolder picks the matching holder, and onBindViewHolder fills
 * it and stores the bean, position and row kind as view tags. One shared click listener reads
 * those tags back, builds a DataInfo and has the hosting MainActivity replace its fragment with a
 * detail screen. It then reports the position to the OnItemClickListener, which has to be set
 * before any row is clicked.
 */
package com.huawei.hwebgappstore.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.fragment.ICTMessage;
import com.huawei.hwebgappstore.control.core.fragment.ICTProgramDetailFragmentNew;
import com.huawei.hwebgappstore.control.core.main.MainActivity;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.StringUtils;
import com.huawei.hwebgappstore.view.MyVideoPlayer;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;
import com.huawei.hwebgappstore.view.util.Utils;
import com.huawei.hwebgappstore.view.util.image.GlideRoundTransform;
import com.huawei.hwebgappstore.view.util.image.ImageRequestManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePageHotNewsAdapter extends RecyclerView.Adapter {

    /**
     * Server-side news type codes, read from the bean's type string; convertTypeId maps each one
     * to a language-specific detail type id.
     */
    private static final int HOT_NEWS_TYPE_EVENT = 6;
    private static final int HOT_NEWS_TYPE_NEW = 4;
    private static final int HOT_NEWS_TYPE_CASE = 3;
    private static final int HOT_NEWS_TYPE_MEDIA = 8;
    private static final int HOT_NEWS_TYPE_INSIGHT = 9;
    private static final int HOT_NEWS_TYPE_RECOMMEND = 10;

    /**
     * Row kinds, used both as view types and as the R.id.type tag: 1 ICT, 2 video, 3 text only, 4
     * text with picture. The same numbers appear as fileType values in the data.
     */
    private static final int HOT_NEWS_ICT_ITEM = 1;
    private static final int HOT_NEWS_VIDEO_ITEM = 2;
    private static final int HOT_NEWS_TEXT_ITEM = 3;
    private static final int HOT_NEWS_TEXT_AND_PICTURE_ITEM = 4;
    private List<HomePageHotNewsBean> datas;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Positions of every bound video row, stored with key and value both equal to the position.
     * This adapter only adds entries and exposes the map through getVideoPositions.
     */
    private SparseIntArray videoPositions = new SparseIntArray(15);
    /**
     * One Glide option set shared by all row images: full disk caching, the default icon as
     * placeholder, fallback for a null URL and error image, then centre crop followed by an 8-unit
     * rounded-corner transform.
     */
    private RequestOptions options;
    /**
     * Created once in initClickListener and attached to every clickable row, so all rows share the
     * same dispatch logic.
     */
    private View.OnClickListener baseClickListener;
    private int videoViewPosition = -1;
    /**
     * Handed to every video player on bind; both stay null when the two-argument constructor is
     * used.
     */
    private MyVideoPlayer.FullScreenChangeListener fullScreenChangeListener;
    private MyVideoPlayer.OnStartBtnCilckListener onStartBtnCilckListener;


    public HomePageHotNewsAdapter(Context context, List<HomePageHotNewsBean> datas) {
        this.datas = datas;
        this.context = context;
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        options.placeholder(R.drawable.lv_icon_default);
        options.fallback(R.drawable.lv_icon_default);
        options.error(R.drawable.lv_icon_default);
        options.transforms(new CenterCrop(), new GlideRoundTransform(context, 8));
        // Must run in the constructor because onBindViewHolder attaches baseClickListener to rows.
        initClickListener();
    }


    /**
     * Delegates to the two-argument constructor first, so the options and the click listener are
     * ready before the video callbacks are stored.
     */
    public HomePageHotNewsAdapter(Context context, List<HomePageHotNewsBean> datas, MyVideoPlayer.FullScreenChangeListener fullScreenChangeListener, MyVideoPlayer.OnStartBtnCilckListener onStartBtnCilckListener) {
        this(context, datas);
        this.fullScreenChangeListener = fullScreenChangeListener;
        this.onStartBtnCilckListener = onStartBtnCilckListener;
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so the caller has to
     * trigger a refresh itself.
     */
    public void updateDatas(List<HomePageHotNewsBean> dataList) {
        this.datas = dataList;
    }

    public SparseIntArray getVideoPositions() {
        return videoPositions;
    }

    private void initClickListener() {
        baseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The data, type and pos tags are all written in onBindViewHolder before this
                // listener is attached, so every clicked row carries them.
                HomePageHotNewsBean bean = (HomePageHotNewsBean) v.getTag(R.id.data);
                DataInfo dataInfo = new DataInfo();
                dataInfo.setDocName(bean.getDocName());
                dataInfo.setImageUrl(bean.getImageUrl());
                dataInfo.setDocTitle(bean.getDocTitle());
                dataInfo.setPublishDateForCN(bean.getPublishDate());
                // A fresh Rect is handed to both the ripple animation and the fragment that the
                // click helpers open.
                Rect rect = new Rect();
                // Text and text-with-picture rows both open the generic detail page; ICT rows open
                // the ICT program page.
                switch ((int) v.getTag(R.id.type)) {
                    case HOT_NEWS_TEXT_AND_PICTURE_ITEM:
                    case HOT_NEWS_TEXT_ITEM:
                        hotNewsOnClick(dataInfo, bean, rect, v);
                        break;
                    case HOT_NEWS_ICT_ITEM:
                        hotICTNewsOnClick(dataInfo, bean, rect, v);
                        break;
                    case HOT_NEWS_VIDEO_ITEM:
                        hotNewsOnClick(dataInfo, bean, rect, v);
                        // For video rows, the sticky ICTMessage with what 6 and the pauseTrack
                        // call both run only when the hosting MainActivity has an ICT flow layout.
                        // Sticky posting keeps the message for subscribers that register later.
                        if ((int) v.getTag(R.id.type) == HOT_NEWS_VIDEO_ITEM && ((MainActivity) context).getIctFlowLayout() != null) {
                            ICTMessage controlMsg = new ICTMessage();
                            controlMsg.setWhat(6);
                            EventBus.getDefault().postSticky(controlMsg);
                            ((MainActivity) context).getIctFlowLayout().pauseTrack();
                        }
                        break;
                    default:
                        break;
                }
                // Runs after navigation for every row kind, including unknown ones, so the
                // listener must already have been set through setOnItemClickListener.
                listener.onItemClick((int) v.getTag(R.id.pos));
            }
        };
    }

    /**
     * Fills the DataInfo with the path and the converted type and packs it into the DetailFragment
     * arguments with source menu 69 and continued playback enabled. It then starts a 250 ms ripple
     * from the clicked view and has MainActivity swap in the fragment under the tag
     * DetailFragment.
     */
    private void hotNewsOnClick(DataInfo dataInfo, HomePageHotNewsBean bean, Rect rect, View v) {
        DetailFragment fragment = new DetailFragment();
        Bundle bundle = new Bundle();
        dataInfo.setDocPath(bean.getDocPath());
        // The type string is parsed as a decimal integer only when it is non-empty, and a
        // non-numeric value makes parseInt throw NumberFormatException. For example, type 4 with
        // appLanguage 1 becomes detail type 8.
        if (!StringUtils.isEmpty(bean.getType())) {
            dataInfo.setType(convertTypeId(Integer.parseInt(bean.getType())));
        }
        bundle.putSerializable("entity", dataInfo);
        // The title argument is added only when the bean title has text, so the fragment has to
        // cope with its absence.
        if (!StringUtils.isEmptyOrNull(bean.getDocTitle())) {
            bundle.putString("title", bean.getDocTitle());
        }
        bundle.putInt("sourceMenuType", 69);
        bundle.putBoolean("isContinuePlayback", true);
        fragment.setArguments(bundle);
        RippleEnterAnimation.create(v, 2, rect).setDuration(250).start();
        fragment.setRect(rect);
        ((MainActivity) context).replaceFragment(fragment, "DetailFragment");
    }

    /**
     * For ICT rows the doc path goes in as the web URL and the play count as the product count.
     * The fragment receives the DataInfo through its constructor and only source menu 69 through
     * its arguments.
     */
    private void hotICTNewsOnClick(DataInfo dataInfo, HomePageHotNewsBean bean, Rect rect, View v) {
        dataInfo.setWebUrl(bean.getDocPath());
        dataInfo.setSummary(bean.getSummary());
        dataInfo.setProductCount(bean.getPlayCounts());
        ICTProgramDetailFragmentNew ictProgramDetailFragment = new ICTProgramDetailFragmentNew(context, dataInfo, false);
        Bundle bundle = new Bundle();
        bundle.putInt("sourceMenuType", 69);
        ictProgramDetailFragment.setArguments(bundle);
        RippleEnterAnimation.create(v, 2, rect).setDuration(250).start();
        ictProgramDetailFragment.setRect(rect);
        ((MainActivity) context).replaceFragment(ictProgramDetailFragment, "ICTProgramDetailFragment");
    }

    // Maps the hot news type to the detail type id of the current app language (0 = Chinese)
    private int convertTypeId(int type) {
        // Codes not listed pass through unchanged, e.g. type 5 returns 5. Type 8 returns 104 when
        // appLanguage is 0 and 105 for any other language.
        int newTypeId = type;
        if (type == HOT_NEWS_TYPE_CASE) {
            newTypeId = SCTApplication.appLanguage == 0 ? 3 : 7;
        } else if (type == HOT_NEWS_TYPE_NEW) {
            newTypeId = SCTApplication.appLanguage == 0 ? 4 : 8;
        } else if (type == HOT_NEWS_TYPE_MEDIA) {
            newTypeId = SCTApplication.appLanguage == 0 ? 104 : 105;
        } else if (type == HOT_NEWS_TYPE_EVENT) {
            newTypeId = SCTApplication.appLanguage == 0 ? 11 : 12;
        } else if (type == HOT_NEWS_TYPE_INSIGHT) {
            newTypeId = SCTApplication.appLanguage == 0 ? 9 : 10;
        } else if (type == HOT_NEWS_TYPE_RECOMMEND) {
            newTypeId = SCTApplication.appLanguage == 0 ? 15 : 16;
        }
        return newTypeId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types map to holders as follows: 1 to the ICT holder, 2 to the video holder, 3 to
        // the text-only holder. Every other value, including 4 and unknown file types, gets the
        // text-with-picture holder.
        return viewType == 1 ? new HomePageHotNews3Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_hot_news_item_3_layout, parent, false)) :
                viewType == 2 ? new HomePageHotNews0Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_hot_news_item_0_layout, parent, false)) :
                        viewType == 3 ? new HomePageHotNews2Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_hot_news_item_2_layout, parent, false)) :
                                new HomePageHotNews1Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_page_hot_news_item_1_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch checks the holder class rather than the view type, so it has to stay in step
        // with the mapping in onCreateViewHolder.
        HomePageHotNewsBean bean = datas.get(position);
        if (holder instanceof HomePageHotNews0Holder) {
            // Recorded on every bind of a video row, so rebinding the same position just rewrites
            // the same entry.
            videoPositions.put(position, position);
            ImageRequestManager.getRequest().display(context, ((HomePageHotNews0Holder) holder).getVideoPlayer().getVideoImg(), bean.getImageUrl(), options, null);
            ((HomePageHotNews0Holder) holder).getVideoTitleTv().setText(getRecommendedStr(bean));
            ((HomePageHotNews0Holder) holder).getVideoTitleTv().setTag(R.id.data, bean);
            ((HomePageHotNews0Holder) holder).getVideoTitleTv().setTag(R.id.pos, position);
            /*type 1: ict  2:video  3:text  4:other*/
            ((HomePageHotNews0Holder) holder).getVideoTitleTv().setTag(R.id.type, HOT_NEWS_VIDEO_ITEM);
            ((HomePageHotNews0Holder) holder).getVideoTitleTv().setOnClickListener(baseClickListener);
            ((HomePageHotNews0Holder) holder).getVideoPlayer().setBean(bean);
            ((HomePageHotNews0Holder) holder).getVideoPlayer().setVideoPath(bean.getVideoUrl());
            ((HomePageHotNews0Holder) holder).getVideoPlayer().setPlayedCounts(bean.getPlayCounts());
            ((HomePageHotNews0Holder) holder).getVideoPlayer().setFullScreenChangeListener(fullScreenChangeListener);
            ((HomePageHotNews0Holder) holder).getVideoPlayer().setOnStartBtnCilckListener(onStartBtnCilckListener);
        } else if (holder instanceof HomePageHotNews1Holder) {
            // The image view is hidden when the URL is empty. getItemViewType already sends
            // fileType 4 beans without an image to the text holder, so this case arises for other
            // file types that fall through to this holder.
            if (TextUtils.isEmpty(bean.getImageUrl())) {
                ((HomePageHotNews1Holder) holder).getHotNewsImage().setVisibility(View.GONE);
            } else {
                ((HomePageHotNews1Holder) holder).getHotNewsImage().setVisibility(View.VISIBLE);
                ImageRequestManager.getRequest().display(context, ((HomePageHotNews1Holder) holder).getHotNewsImage(), bean.getImageUrl(), options, null);
            }
            ((HomePageHotNews1Holder) holder).getHotNewsTitleTv().setText(getRecommendedStr(bean));
            ((HomePageHotNews1Holder) holder).getHotNewsDateTv().setText(bean.getPublishDate());
            ((HomePageHotNews1Holder) holder).getHotNewsCommentCountsTv().setText(bean.getCommentCounts());
            ((HomePageHotNews1Holder) holder).getHotNewsPraiseCountsTv().setText(bean.getPraiseCounts());
            ((HomePageHotNews1Holder) holder).getRootView().setTag(R.id.data, bean);
            ((HomePageHotNews1Holder) holder).getRootView().setTag(R.id.pos, position);
            /*type 1: ict  2:video  3:text  4:other*/
            ((HomePageHotNews1Holder) holder).getRootView().setTag(R.id.type, HOT_NEWS_TEXT_AND_PICTURE_ITEM);

            // Only the first two positions get a background here: position 0 the rounded-top
            // drawable, position 1 plain white. Later positions keep the background from the
            // layout or from a previous bind.
            if (position == 0) {
                ((HomePageHotNews1Holder) holder).getRootView().setBackgroundResource(R.drawable.bg_radius_top_2dp);
            } else if (position == 1) {
                ((HomePageHotNews1Holder) holder).getRootView().setBackgroundColor(Color.WHITE);
            }
            ((HomePageHotNews1Holder) holder).getRootView().setOnClickListener(baseClickListener);
        } else if (holder instanceof HomePageHotNews2Holder) {
            // The summary view is hidden when the summary is empty, but its text is still set
            // below.
            if (TextUtils.isEmpty(bean.getSummary())) {
                ((HomePageHotNews2Holder) holder).getHotNewsTextSubTitleTv().setVisibility(View.GONE);
            } else {
                ((HomePageHotNews2Holder) holder).getHotNewsTextSubTitleTv().setVisibility(View.VISIBLE);
            }
            ((HomePageHotNews2Holder) holder).getHotNewsTextTitleTv().setText(getRecommendedStr(bean));
            ((HomePageHotNews2Holder) holder).getHotNewsTextSubTitleTv().setText(bean.getSummary());
            ((HomePageHotNews2Holder) holder).getHotNewsTextDateTv().setText(bean.getPublishDate());
            ((HomePageHotNews2Holder) holder).getHotNewsTextCommentCountsTv().setText(bean.getCommentCounts());
            ((HomePageHotNews2Holder) holder).getHotNewsTextPraiseCountsTv().setText(bean.getPraiseCounts());
            ((HomePageHotNews2Holder) holder).getRootView().setTag(R.id.data, bean);
            ((HomePageHotNews2Holder) holder).getRootView().setTag(R.id.pos, position);
            /*type 1: ict  2:video  3:text  4:other*/
            ((HomePageHotNews2Holder) holder).getRootView().setTag(R.id.type, HOT_NEWS_TEXT_ITEM);
            ((HomePageHotNews2Holder) holder).getRootView().setOnClickListener(baseClickListener);
        } else if (holder instanceof HomePageHotNews3Holder) {
            // ICT rows show the play count as the listen count, with the title shortened against
            // its TextView by getRecommendedICTStr.
            ImageRequestManager.getRequest().display(context, ((HomePageHotNews3Holder) holder).getHotNewsICTImage(), bean.getImageUrl(), options, null);
            ((HomePageHotNews3Holder) holder).getHotNewsICTTitleTv().setText(getRecommendedICTStr(((HomePageHotNews3Holder) holder).getHotNewsICTTitleTv(), bean));
            ((HomePageHotNews3Holder) holder).getHotNewsICTDateTv().setText(bean.getPublishDate());
            ((HomePageHotNews3Holder) holder).getHotNewsICTListenCountsTv().setText(bean.getPlayCounts());
            ((HomePageHotNews3Holder) holder).getRootView().setTag(R.id.data, bean);
            ((HomePageHotNews3Holder) holder).getRootView().setTag(R.id.pos, position);
            /*type 1: ict  2:video  3:text  4:other*/
            ((HomePageHotNews3Holder) holder).getRootView().setTag(R.id.type, HOT_NEWS_ICT_ITEM);
            ((HomePageHotNews3Holder) holder).getRootView().setOnClickListener(baseClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // Requires datas to be non-null; the constructor and updateDatas store the list as given.
        return datas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Video, ICT and text-only file types are returned as they are. fileType 4 becomes 3 when
        // the image URL is empty, so it uses the text-only layout. Any other value is returned
        // unchanged, e.g. 7 stays 7 and gets the picture holder. The file type must be a decimal
        // string, or parseInt throws.
        return (Integer.parseInt(datas.get(position).getFileType()) == HOT_NEWS_VIDEO_ITEM | Integer.parseInt(datas.get(position).getFileType()) == HOT_NEWS_ICT_ITEM
                || Integer.parseInt(datas.get(position).getFileType()) == HOT_NEWS_TEXT_ITEM ? Integer.parseInt(datas.get(position).getFileType())
                : (Integer.parseInt(datas.get(position).getFileType()) == HOT_NEWS_TEXT_AND_PICTURE_ITEM
                && StringUtils.isEmpty(datas.get(position).getImageUrl()) ? HOT_NEWS_TEXT_ITEM : Integer.parseInt(datas.get(position).getFileType())));
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Recommended beans get the localized recommend label, two spaces and the title, with colour
     * and bold spans over the label only. For a two-character label the spans cover indexes 0 to 2
     * and the title stays plain. Other beans return the bare title.
     */
    private SpannableString getRecommendedStr(HomePageHotNewsBean bean) {
        SpannableString string;
        if (bean.isRecommend()) {
            String recommonStr = context.getResources().getString(R.string.main_hot_news_recommon) + "  " + bean.getDocTitle();
            int rhythmicLength = context.getResources().getString(R.string.main_hot_news_recommon).length();
            string = new SpannableString(recommonStr);
            string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.data_center_font_slected)), 0, rhythmicLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, rhythmicLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            string = new SpannableString(bean.getDocTitle());
        }
        return string;
    }

    private SpannableString getRecommendedICTStr(TextView tv, HomePageHotNewsBean bean) {
        SpannableString string;
        if (bean.isRecommend()) {
            String recommonStr = context.getResources().getString(R.string.main_hot_news_recommon) + "  " + bean.getDocTitle();
            int rhythmicLength = context.getResources().getString(R.string.main_hot_news_recommon).length();
            // The combined text goes through Utils.getSubString with the TextView and 2 before
            // spanning. The spans still start at 0 and run for the label length of that result.
            string = new SpannableString(Utils.getSubString(tv, recommonStr, 2));
            string.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.data_center_font_slected)), 0, rhythmicLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            string.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, rhythmicLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            string = new SpannableString(Utils.getSubString(tv, bean.getDocTitle(), 2));
        }
        return string;
    }
}
