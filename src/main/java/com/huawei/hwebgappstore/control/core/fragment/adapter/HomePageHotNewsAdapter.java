/*
 * Drives the home page hot news list: it picks one of six row layouts per item from its file type,
 * fills each row from a HomePageHotNewsBean, and routes taps. Each bind method stores the bean,
 * its position and a click type code as view tags and attaches one shared click listener.
 * onItemClick reads those tags back to open a video center, detail or program detail fragment
 * through MainActivityHome, then reports the tap to the OnItemClickListener. The context is cast
 * to MainActivityHome in the constructor and on taps, and stOnItemClickListener must be called
 * before the first tap because onItemClick calls that listener directly.
 */
package com.huawei.hwebgappstore.control.core.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.core.fragment.DetailFragment;
import com.huawei.hwebgappstore.control.core.ict.ICTProgramDetailFragmentNew;
import com.huawei.hwebgappstore.control.core.ict.ItemState;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.control.core.videocenter.VideoCenterFragment;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.model.entity.HomePageHotNewsBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.my.MyVideoPlayer;
import com.huawei.hwebgappstore.view.util.ViewUtil;
import com.huawei.hwebgappstore.view.util.RippleEnterAnimation;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.RoundedCornersTransformation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页热点资讯列表的适配器
 */
public class HomePageHotNewsAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read by getItemCount, getItemViewType and binding; setItems swaps the reference
     * only, so the caller must trigger a refresh itself.
     */
    private List<HomePageHotNewsBean> items;
    private Context context;
    /**
     * One listener instance shared by every clickable row; it only forwards to onItemClick, which
     * tells rows apart by their tags.
     */
    private View.OnClickListener contentClickListener;
    /**
     * Built once in the constructor and reused for every image load in the list, including the
     * default event banner drawable.
     */
    private RequestOptions requestOptions;
    private OnItemClickListener itemClickListener;
    // 记录已绑定视频条目的位置
    private SparseIntArray playedPositions = new SparseIntArray(15);
    /**
     * Handed to each video player on a full video bind.
     */
    private MyVideoPlayer.VideoStateListener videoStateListener;
    private MyVideoPlayer.StartBtnClickListener startBtnClickListener;
    /**
     * Passed back through the item click listener, and a value of 1 hides the compare option on
     * the detail page.
     */
    private int listType;
    /**
     * Width limit for ellipsizing image row titles: screen width minus 148dp, fixed at
     * construction, so it is not updated if the screen width changes later.
     */
    private float textMaxWidth;
    /**
     * Overwritten on every call to buildTitleWithWidth with the measured width of the title being
     * built; it holds no state between rows.
     */
    private float recommendTextWidth;

    /**
     * Shared setup for the public constructor: image options, title width limit and the click
     * listener, all of which every bind relies on.
     */
    private HomePageHotNewsAdapter(Context context, List<HomePageHotNewsBean> items) {
        this.items = items;
        this.context = context;
        this.requestOptions = new RequestOptions();
        // Caches all image data on disk, shows the default list icon as placeholder, fallback and
        // error image, and applies center crop before rounding corners with radius 8.
        this.requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.lv_icon_default).
                fallback(R.drawable.lv_icon_default).
                error(R.drawable.lv_icon_default).
                transforms(new CenterCrop(), new RoundedCornersTransformation(context, 8));

        // For example, a 1080 px wide screen at density 3 gives 1080 - 444 = 636 px for the title.
        this.textMaxWidth = DensityUtil2.getScreenWidth((MainActivityHome) context) -
                DensityUtil2.dipToPx(context, 148);

        initContentClickListener();
    }

    public HomePageHotNewsAdapter(Context context, List<HomePageHotNewsBean> items,
                                  MyVideoPlayer.VideoStateListener videoStateListener,
                                  MyVideoPlayer.StartBtnClickListener startBtnClickListener, int listType) {
        // Runs the private constructor first so the image options and click listener exist before
        // the video listeners and list type are stored.
        this(context, items);

        this.videoStateListener = videoStateListener;
        this.startBtnClickListener = startBtnClickListener;
        this.listType = listType;
    }

    /**
     * 设置新闻信息
     *
     * @param items 新闻信息列表
     */
    public void setItems(List<HomePageHotNewsBean> items) {
        // Does not notify the RecyclerView; positions and view types stay stale until the caller
        // refreshes.
        this.items = items;
    }

    /**
     * 返回已绑定视频条目的位置
     *
     * @return 视频条目位置集合
     */
    public SparseIntArray getPlayedPositions() {
        // Returns the live array, so callers see positions added by later video binds; key and
        // value are both the bound position.
        return playedPositions;
    }

    private void initContentClickListener() {
        contentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row tap goes through onItemClick, which reads the tags set during binding.
                onItemClick(v);
            }
        };
    }

    /**
     * item的点击处理，所需数据在绑定时通过setTag设置到v上
     *
     * @param v view对象
     */
    public void onItemClick(View v) {
        // The data, pos and type tags are always set together in the bind methods; a view without
        // them would fail on the casts below.
        HomePageHotNewsBean bean = (HomePageHotNewsBean) v.getTag(R.id.data);
        // Copies the bean into a DataInfo for the next screen; the video URL goes into dataThree,
        // which openContentFragment tests to choose between video center and detail page.
        DataInfo info = new DataInfo();
        info.setDocName(bean.gtDocName());
        info.setImageUrl(bean.gtImageUrl());
        info.setDocTitle(bean.gtDocTitle());
        info.setPublishDateForCN(bean.gtPublishDate());
        info.setDocPath(bean.gtDocPath());
        info.setRegion(bean.gtRegion());
        info.setDataFour(bean.gtContent());
        info.setDataThree(bean.gtVideoUrl());

        // Type codes come from the bind methods: 1 image row, 2 video title, 3 summary row, 4 text
        // row, 6 event banner.
        int type = (int) v.getTag(R.id.type);
        // Starts empty; when animations are enabled the ripple animation is created with this rect
        // and the same rect is then handed to the opened fragment.
        Rect rect = new Rect();
        switch (type) {
            case 1:
                openIctDetailFragment(info, bean, rect, v);
                itemClickListener.onItemClick(null, (int) v.getTag(R.id.pos), listType, bean.isRecommend());
                break;
            case 2:
            case 3:
            case 4:
                openContentFragment(info, bean, rect, v);
                // Only the video title tap (type 2) posts a sticky ItemState with position 6 and
                // pauses the scroll layout animations, and only when that layout exists.
                if ((int) v.getTag(R.id.type) == 2) {
                    if (((MainActivityHome) context).getScrollLayout() != null) {
                        ItemState state = new ItemState();
                        state.setPosition(6);
                        EventBus.getDefault().postSticky(state);
                        ((MainActivityHome) context).getScrollLayout().pauseAnimations();
                    }
                }
                // Content rows report no DataInfo, just the tapped position and the adapter's list
                // type.
                itemClickListener.onItemClick(null, (int) v.getTag(R.id.pos), listType, bean.isRecommend());
                break;
            case 6:
                // Event banners do not open a page here; they hand the built DataInfo to the
                // listener with position -1 and type 6 in place of the list type.
                itemClickListener.onItemClick(info, -1, 6, bean.isRecommend());
                break;
            default:
                itemClickListener.onItemClick(null, (int) v.getTag(R.id.pos), listType, bean.isRecommend());
                break;
        }
    }

    /**
     * 有视频地址时打开视频中心，否则打开详情页面
     */
    private void openContentFragment(DataInfo info, HomePageHotNewsBean bean, Rect rect, View v) {
        // A non-empty video URL opens the video center directly; otherwise the detail page opens
        // with the mapped content type.
        if (!StringUtil.isEmpty(info.getDataThree())) {
            // 可直接播放
            List<DataInfo> infos = new ArrayList<>(15);
            info.setDocPath(bean.gtDocPath());
            if (!StringUtil.isEmpty(bean.gtType())) {
                // An empty bean type leaves the DataInfo type unset; a non-empty one is parsed as
                // an integer and mapped by the current language.
                info.setType(mapContentType(Integer.parseInt(bean.gtType())));
            }
            infos.add(info);
            // A one-item list started at index 0, so the video center shows only the tapped item.
            VideoCenterFragment fragment = new VideoCenterFragment(infos, 0, "hotNewsOnClick", false);
            // Releases the shared player before the video center is shown, so a list video is not
            // still held when the new fragment opens.
            com.huawei.org.yczbj.ycvideoplayerlib.manager.VideoPlayerManager.getInstance().releaseVideoPlayer();
            ((MainActivityHome) context).showFragment(fragment, "VideoCenterFragment");
        } else {
            // 不可直接播放，打开详情页面
            DetailFragment detailFragment = new DetailFragment();
            Bundle bundle = new Bundle();
            info.setDocPath(bean.gtDocPath());
            // 将内容类型转换为详情页面需要的类型信息
            if (!StringUtil.isEmpty(bean.gtType())) {
                info.setType(mapContentType(Integer.parseInt(bean.gtType())));
            }
            // The detail page gets the DataInfo under "entity" and the title only when it is not
            // blank.
            bundle.putSerializable("entity", info);
            if (!StringUtil.isBlank(bean.gtDocTitle())) {
                bundle.putString("title", bean.gtDocTitle());
            }
            // Sends the same sourceMenuType value that openIctDetailFragment sends.
            bundle.putInt("sourceMenuType", 69);
            bundle.putBoolean("isContinuePlayback", true);
            // listType 1 hides the compare option; other list types leave it shown.
            detailFragment.setHideCompare(listType == 1);
            detailFragment.setArguments(bundle);
            if (ViewUtil.isAnimationEnabled()) {
                RippleEnterAnimation.createWithRect(v, 2, rect).setDuration(250L).start();
                detailFragment.setClickRect(rect);
            }
            ((MainActivityHome) context).showFragment(detailFragment, "DetailFragment");
        }
    }

    /**
     * 打开节目详情页面
     */
    private void openIctDetailFragment(DataInfo info, HomePageHotNewsBean bean, Rect rect, View v) {
        // The program detail page reads the doc path as its web URL, plus the summary and play
        // count, which onItemClick does not copy.
        info.setWebUrl(bean.gtDocPath());
        info.setSummary(bean.gtSummary());
        info.setProductCount(bean.gtPlayCounts());
        ICTProgramDetailFragmentNew detail = new ICTProgramDetailFragmentNew(context, info, false);
        Bundle bundle = new Bundle();
        bundle.putInt("sourceMenuType", 69);
        detail.setArguments(bundle);
        if (ViewUtil.isAnimationEnabled()) {
            RippleEnterAnimation.createWithRect(v, 2, rect).setDuration(250L).start();
            detail.setAnchorRect(rect);
        }
        ((MainActivityHome) context).showFragment(detail, "ICTProgramDetailFragment");
    }

    /**
     * 将内容类型转换为详情页面需要的类型信息，按当前语言区分
     */
    private int mapContentType(int type) {
        // Each listed type has one code for language index 0 and another for any other index, e.g.
        // 3 stays 3 at index 0 and becomes 7 otherwise, and 6 becomes 11 or 12; unlisted types are
        // returned unchanged.
        switch (type) {
            case 3:
                if (SCTApplication.getLanguageIndex() == 0) {
                    type = 3;
                } else {
                    type = 7;
                }
                break;
            case 4:
                if (SCTApplication.getLanguageIndex() == 0) {
                    type = 4;
                } else {
                    type = 8;
                }
                break;
            case 6:
                if (SCTApplication.getLanguageIndex() == 0) {
                    type = 11;
                } else {
                    type = 12;
                }
                break;
            case 8:
                if (SCTApplication.getLanguageIndex() == 0) {
                    type = 104;
                } else {
                    type = 105;
                }
                break;
            case 9:
                if (SCTApplication.getLanguageIndex() == 0) {
                    type = 9;
                } else {
                    type = 10;
                }
                break;
            case 10:
                if (SCTApplication.getLanguageIndex() == 0) {
                    type = 15;
                } else {
                    type = 16;
                }
                break;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // View types from getItemViewType: 1 image row, 2 video row, 3 summary row, 6 event
        // banner, 5 banner carousel; anything else, including -1 and 4, inflates the text row
        // layout.
        if (type == 1) {
            return new HomePageHotNews3Holder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.home_page_hot_news_item_3_layout, viewGroup, false));
        } else if (type == 2) {
            return new HomePageHotNews0Holder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.home_page_hot_news_item_0_layout, viewGroup, false));
        } else if (type == 3) {
            return new HomePageHotNews2Holder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.home_page_hot_news_item_2_layout, viewGroup, false));
        } else if (type == 6) {
            return new HomePageHotNews4Holder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.home_page_hot_news_item_4_layout, viewGroup, false));
        } else if (type == 5) {
            return new HomePageHotNews5Holder(LayoutInflater.from(viewGroup.getContext()).
                    inflate(R.layout.home_page_hot_news_item_5_layout, viewGroup, false));
        }
        return new HomePageHotNews1Holder(LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.home_page_hot_news_item_1_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Routes the payload-free bind into the payload overload with a null list, which does a
        // full bind.
        onBindViewHolder(viewHolder, position, null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        // Dispatch is by holder class, so the layout chosen in onCreateViewHolder decides which
        // bind method runs.
        HomePageHotNewsBean bean = items.get(position);
        if (viewHolder instanceof HomePageHotNews0Holder) {
            bindVideoItem((HomePageHotNews0Holder) viewHolder, position, bean, list);
        } else if (viewHolder instanceof HomePageHotNews1Holder) {
            bindTextItem((HomePageHotNews1Holder) viewHolder, position, bean);
        } else if (viewHolder instanceof HomePageHotNews2Holder) {
            bindSummaryItem((HomePageHotNews2Holder) viewHolder, position, bean);
        } else if (viewHolder instanceof HomePageHotNews3Holder) {
            bindImageItem((HomePageHotNews3Holder) viewHolder, position, bean);
        } else if (viewHolder instanceof HomePageHotNews4Holder) {
            bindEventItem((HomePageHotNews4Holder) viewHolder, position, bean);
        } else if (viewHolder instanceof HomePageHotNews5Holder) {
            bindBannerItem((HomePageHotNews5Holder) viewHolder, bean);
        }
    }

    /**
     * 视频视图的数据绑定及视频控制监听的设置
     */
    private void bindVideoItem(HomePageHotNews0Holder videoHolder, int position, HomePageHotNewsBean bean, List list) {
        // 带payload时只局部刷新视频控件
        if (list != null && list.size() > 0 && list.get(0) instanceof Integer) {
            // A payload of 1001 only resets the player; any other Integer payload leaves the row
            // as it is, and a missing or non-Integer payload does a full bind.
            if ((Integer) list.get(0) == 1001) {
                videoHolder.getVideoPlayer().reset();
            }
        } else {
            // Records each fully bound video position so callers of getPlayedPositions can find
            // video rows.
            playedPositions.put(position, position);

            // 加载视频关键帧图像
            ImageLoaderFactory.createDefault().loadImage(context, videoHolder.getVideoPlayer().getVideoImg(),
                    bean.gtImageUrl(), requestOptions, null);

            videoHolder.getTitleText().setText(buildTitle(bean));
            videoHolder.getTitleText().setTag(R.id.data, bean);
            videoHolder.getTitleText().setTag(R.id.pos, position);
            // On video rows only the title is clickable; it uses type 2, which sends the tap to
            // the content branch and the scroll layout pause.
            videoHolder.getTitleText().setTag(R.id.type, 2);
            videoHolder.getTitleText().setOnClickListener(contentClickListener);

            // Reset runs before the new bean and path are set, so a recycled holder does not keep
            // the previous item's playback state.
            videoHolder.getVideoPlayer().reset();
            videoHolder.getVideoPlayer().setBean(bean);
            videoHolder.getVideoPlayer().setVideoPath(bean.gtVideoUrl());
            videoHolder.getVideoPlayer().setPlayedCounts(bean.gtPlayCounts());
            videoHolder.getVideoPlayer().setFullScreenListener(videoStateListener);
            videoHolder.getVideoPlayer().stOnStartBtnCilckListener(startBtnClickListener);
        }
    }

    /**
     * 文本视图的数据绑定
     */
    private void bindTextItem(HomePageHotNews1Holder textHolder, int position, HomePageHotNewsBean bean) {
        // Rows without an image URL hide the thumbnail instead of loading a placeholder; recycled
        // rows are shown again when a URL exists.
        if (TextUtils.isEmpty(bean.gtImageUrl())) {
            textHolder.getImage().setVisibility(View.GONE);
        } else {
            textHolder.getImage().setVisibility(View.VISIBLE);
            ImageLoaderFactory.createDefault().loadImage(context, textHolder.getImage(),
                    bean.gtImageUrl(), requestOptions, null);
        }
        textHolder.getTitleText().setText(buildTitle(bean));
        textHolder.getDateText().setText(bean.gtPublishDate());

        textHolder.getCommentCountText().setText(bean.gtCommentCounts());
        textHolder.getPraiseCountText().setText(bean.gtPraiseCounts());

        textHolder.getRootLayout().setTag(R.id.data, bean);
        textHolder.getRootLayout().setTag(R.id.pos, position);
        textHolder.getRootLayout().setTag(R.id.type, 4);

        // Only positions 0 and 1 set a background, rounded top corners for the first row and white
        // for the second; other positions keep the holder's current background.
        if (position == 0) {
            textHolder.getRootLayout().setBackgroundResource(R.drawable.bg_radius_top_2dp);
        } else if (position == 1) {
            textHolder.getRootLayout().setBackgroundColor(Color.WHITE);
        }

        // Type 4 routes the whole row to the content branch of onItemClick.
        textHolder.getRootLayout().setOnClickListener(contentClickListener);
    }

    /**
     * 带摘要的视图的数据绑定
     */
    private void bindSummaryItem(HomePageHotNews2Holder summaryHolder, int position, HomePageHotNewsBean bean) {
        // The subtitle is hidden when the summary is empty and shown again otherwise, so recycled
        // rows get the correct visibility.
        if (TextUtils.isEmpty(bean.gtSummary())) {
            summaryHolder.getSubtitleText().setVisibility(View.GONE);
        } else {
            summaryHolder.getSubtitleText().setVisibility(View.VISIBLE);
        }
        summaryHolder.getTitleText().setText(buildTitle(bean));
        summaryHolder.getSubtitleText().setText(bean.gtSummary());
        summaryHolder.getDateText().setText(bean.gtPublishDate());

        summaryHolder.getCommentCountText().setText(bean.gtCommentCounts());
        summaryHolder.getPraiseCountText().setText(bean.gtPraiseCounts());

        summaryHolder.getRootLayout().setTag(R.id.data, bean);
        summaryHolder.getRootLayout().setTag(R.id.pos, position);
        summaryHolder.getRootLayout().setTag(R.id.type, 3);
        // Type 3 routes to the same content branch as text rows.
        summaryHolder.getRootLayout().setOnClickListener(contentClickListener);
    }

    /**
     * 图片视图的数据绑定
     */
    private void bindImageItem(HomePageHotNews3Holder imageHolder, int position, HomePageHotNewsBean bean) {
        ImageLoaderFactory.createDefault().loadImage(context, imageHolder.getImage(),
                bean.gtImageUrl(), requestOptions, null);
        // The title is measured with this TextView's paint and cut to fit textMaxWidth.
        imageHolder.getTitleText().setText(buildTitleWithWidth(imageHolder.getTitleText(), bean));
        imageHolder.getDateText().setText(bean.gtPublishDate());
        imageHolder.getListenCountText().setText(bean.gtPlayCounts());
        imageHolder.getRootLayout().setTag(R.id.data, bean);
        imageHolder.getRootLayout().setTag(R.id.pos, position);
        // Type 1 makes a tap open the program detail page.
        imageHolder.getRootLayout().setTag(R.id.type, 1);
        imageHolder.getRootLayout().setOnClickListener(contentClickListener);
    }

    /**
     * 活动的横幅数据绑定
     */
    private void bindEventItem(HomePageHotNews4Holder eventHolder, int position, HomePageHotNewsBean bean) {
        String topFlag = bean.gtTopFlag();
        String describe = bean.gtDocTitle();
        String attr = bean.gtDescription();
        String title = bean.gtSummary();
        String imagePath = bean.gtImageUrl();

        // 根据屏幕宽度按16:9设置横幅的高度
        int width = DensityUtil2.getScreenWidth((MainActivityHome) context) - DensityUtil2.dipToPx(context, 40);
        // Height is width * 9 / 16 in integer math, e.g. 1080 - 120 = 960 px wide gives 540 px,
        // applied to both image and mask.
        int height = width * 9 / 16;
        (eventHolder.getImage()).setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));
        eventHolder.getMaskView().setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height));

        // The top flag is blanked whenever the doc title is empty, even if the bean has its own
        // flag text.
        eventHolder.getTopFlag().setText(StringUtil.isEmpty(describe) ? "" : topFlag);
        eventHolder.getDescribeText().setText(StringUtil.isEmpty(describe) ? "" : describe);
        eventHolder.getDescribeText().setVisibility(StringUtil.isEmpty(describe) ? View.GONE : View.VISIBLE);
        eventHolder.getAttrText().setText(StringUtil.isEmpty(attr) ? "" : attr);
        eventHolder.getAttrText().setVisibility(StringUtil.isEmpty(attr) ? View.GONE : View.VISIBLE);
        eventHolder.getTitleText().setText(StringUtil.isEmpty(title) ? "" : title);
        eventHolder.getTitleText().setVisibility(StringUtil.isEmpty(title) ? View.GONE : View.VISIBLE);

        // An empty image path loads the bundled default event drawable with the same shared
        // options.
        if(!StringUtil.isEmpty(imagePath)) {
            ImageLoaderFactory.createDefault().loadImage(context, eventHolder.getImage(),
                    imagePath, requestOptions, null);
        } else {
            Glide.with(context).asBitmap().load(R.drawable.home_event_default).apply(requestOptions).
            into(eventHolder.getImage());
        }

        eventHolder.getRootLayout().setTag(R.id.data, bean);
        eventHolder.getRootLayout().setTag(R.id.pos, position);
        // Type 6 makes a tap report the DataInfo to the listener instead of opening a page.
        eventHolder.getRootLayout().setTag(R.id.type, 6);
        eventHolder.getRootLayout().setOnClickListener(contentClickListener);
    }

    /**
     * 轮播横幅的数据绑定
     */
    private void bindBannerItem(HomePageHotNews5Holder bannerHolder, HomePageHotNewsBean bean) {
        // An empty or missing banner list binds nothing, leaving the row's previous state in
        // place.
        if (!ListUtils.isEmpty(bean.getBannerList())) {
            final List<DataInfo> bannerList = bean.getBannerList();

            getBannerRatioHeight(bean.getBannerList());

            // 根据屏幕宽度设置横幅的高度
            int width = DensityUtil2.getScreenWidth((MainActivityHome) context) - DensityUtil2.dipToPx(context, 40);
            // Height is a third of the width plus 48dp, e.g. 960 px wide at density 3 gives 320 +
            // 144 = 464 px.
            int height = width / 3 + DensityUtil2.dipToPx(context, 48);
            bannerHolder.getRootLayout().setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));

            final HomeBannerViewPagerAdapter adapter = new HomeBannerViewPagerAdapter
                    (context, bannerList, false, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banner pages carry their DataInfo as a tag; a tap is reported, with position
                    // -1 and type 5 and not marked as recommended, only when the doc path is
                    // non-empty.
                    DataInfo dataInfo = (DataInfo) v.getTag(R.id.data);
                    if (!TextUtils.isEmpty(dataInfo.getDocPath())) {
                        itemClickListener.onItemClick(dataInfo, -1, 5, false);
                    }
                }
            });
            bannerHolder.getViewPager().setAdapter(adapter);
            // Dragging stops the indicator's auto scroll and lifting the finger restarts it;
            // returning false lets the pager still handle the touch.
            bannerHolder.getViewPager().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                            LogUtil2.logError("dev--MotionEvent.ACTION_MOVE");
                            bannerHolder.getIndicator().stopAutoScroll();
                            break;
                        case MotionEvent.ACTION_UP:
                            LogUtil2.logError("dev--MotionEvent.ACTION_UP");
                            bannerHolder.getIndicator().startAnimation();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            bannerHolder.getIndicator().setViewPager(bannerHolder.getViewPager(), adapter);
            // 从靠中间的位置开始显示
            bannerHolder.getViewPager().setCurrentItem(bannerList.size() * 100);
        }
    }

    @Override
    public int getItemCount() {
        // Must match the list that getItemViewType and onBindViewHolder index.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An empty file type returns -1, which onCreateViewHolder turns into the text row layout.
        if (items.get(position).gtFileType().isEmpty()) {
            return -1;
        }
        // 根据实际内容情况修改展示类型
        if (Integer.parseInt(items.get(position).gtFileType()) == 4
                && StringUtil.isEmpty(items.get(position).gtImageUrl())) {
            // 没有图片时按摘要类型展示
            return 3;
        } else {
            // A non-empty file type is parsed as an integer, so it must be numeric.
            return Integer.parseInt(items.get(position).gtFileType());
        }
    }

    /**
     * Receives every row and banner tap; type is the list type for content rows, 6 for event
     * banners and 5 for carousel banners.
     */
    public interface OnItemClickListener {
        /**
         * @param info     数据对象
         * @param pos      位置
         * @param type     类型
         * @param innerRec 是否是推荐内容
         */
        void onItemClick(DataInfo info, int pos, int type, boolean innerRec);
    }

    /**
     * Must be called before any tap, since onItemClick and the banner click call this listener
     * without a check.
     */
    public void stOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 添加推荐标签，处理标签
     *
     * @param holder 新闻数据
     * @return 带标签的标题（改变标签颜色）
     */
    private SpannableString buildTitle(HomePageHotNewsBean holder) {
        // A recommended item gets the localized label, two spaces, then the title, and only the
        // label's characters are colored; e.g. a 2-character label gets spans over [0, 2).
        SpannableString spannableString;
        // 推荐内容要在标题前面添加一个文字标签
        if (holder.isRecommend()) {
            String recommend = context.getResources().getString(R.string.main_hot_news_recommon);
            String title = recommend + "  " + holder.gtDocTitle();
            // 当前语言的推荐内容的占位
            int recommendLen = recommend.length();
            spannableString = new SpannableString(title);
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.data_center_font_slected)), 0, recommendLen,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, recommendLen,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(holder.gtDocTitle());
        }
        return spannableString;
    }

    /**
     * 添加推荐标签，处理标签
     *
     * @param textView 用来测量标题宽度，显示的标题长度不够再显示三个点
     * @param holder   新闻数据
     * @return 带标签的标题处理（改变颜色，加粗）
     */
    private SpannableString buildTitleWithWidth(TextView textView, HomePageHotNewsBean holder) {
        // Same label prefix as buildTitle, but the label is bold and the whole text is measured
        // and ellipsized against textMaxWidth before the spans are applied.
        SpannableString spannableString;
        // 推荐内容要在标题前面添加一个文字标签
        if (holder.isRecommend()) {
            String recommend = context.getResources().getString(R.string.main_hot_news_recommon);
            String title = recommend + "  " + holder.gtDocTitle();
            // 当前语言的推荐内容的占位
            int recommendLen = recommend.length();
            recommendTextWidth = textView.getPaint().measureText(title);
            // The colored and bold spans still cover the label's length counted on the unshortened
            // text.
            spannableString = new SpannableString(ViewUtil.ellipsizeText(recommendTextWidth, textMaxWidth, title, 2));
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                    R.color.data_center_font_slected)), 0, recommendLen,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, recommendLen,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            recommendTextWidth = textView.getPaint().measureText(holder.gtDocTitle());
            spannableString = new SpannableString(ViewUtil.ellipsizeText(recommendTextWidth, textMaxWidth,
                    holder.gtDocTitle(), 2));
        }
        return spannableString;
    }

    /**
     * Reads each banner's attribute JSON and converts the first non-empty "ictNews005" value to a
     * height; bad JSON is logged and skipped, and it returns 0 when no banner has a usable value.
     */
    private int getBannerRatioHeight(List<DataInfo> bannerList) {
        //json解析
        int ratioHeight = 0;
        for (DataInfo info : bannerList) {
            String attributeJson = info.getDataAttribute();
            if (!TextUtils.isEmpty(attributeJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(attributeJson);
                    String json = jsonObject.optString("ictNews005");
                    // Once a height is found, later banners are not measured again.
                    if (!TextUtils.isEmpty(json) && ratioHeight == 0) {
                        ratioHeight = calcImageHeight(jsonObject.optString("ictNews005"));
                    }
                } catch (JSONException e) {
                    LogUtil2.logInfo(e.getMessage());
                }
            }
        }
        return ratioHeight;
    }

    /**
     * 计算home页banner图高度
     *
     * @param size h=***&w=***
     * @return banner高度
     */
    private int calcImageHeight(String size) {
        // Scales the given height by the available width, e.g. w=750 and h=300 with 960 px
        // available gives 960 * 300 / 750 = 384 plus 48dp.
        try {
            int width = Integer.parseInt(ViewUtil.getParamValue(size, "w="));
            int height = Integer.parseInt(ViewUtil.getParamValue(size, "h="));
            int screenWidth = DensityUtil2.getScreenSize((MainActivityHome) this.context)[0]
                    - DensityUtil2.dipToPx(context, 40);
            // A zero width returns 0 to avoid dividing by zero, and a value that does not parse is
            // logged and also gives 0.
            if (width != 0) {
                return (int) ((float) screenWidth * height / width) + DensityUtil2.dipToPx(context, 48);
            }
        } catch (NumberFormatException e) {
            LogUtil2.logInfo(e.getMessage());
        }
        return 0;
    }
}
