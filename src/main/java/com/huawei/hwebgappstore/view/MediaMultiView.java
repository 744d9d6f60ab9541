/*
 * Frame view holding a pull-to-refresh list, a no-data area, a loading view and an optional
 * horizontal category strip that can expand into a grid of categories. setCategories fills both
 * the strip adapter and the grid. Tapping the arrow layout toggles between the strip and the grid,
 * and the open state is kept as a Boolean tag on that layout. Picking a grid item records
 * selectedIndex, notifies OnCategoryClickListener, collapses the grid and scrolls the strip toward
 * the choice. The category listener must be set before any grid item is tapped, because
 * onCategorySelected calls it directly.
 */
package com.huawei.hwebgappstore.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.control.adapter.TextOptionAdapter;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.view.fix.FixGridLayout;
import com.huawei.hwebgappstore.view.my.MyLoadingView;

import java.util.ArrayList;
import java.util.List;

public class MediaMultiView extends FrameLayout {

    private int viewType;

    private boolean showGallery;

    private boolean hideRoot;

    private Context context;

    public MediaMultiView(Context context, int viewType, boolean showGallery, boolean hideRoot) {
        super(context);
        this.viewType = viewType;
        this.showGallery = showGallery;
        this.hideRoot = hideRoot;
        this.context = context;
        // Views are looked up first, because the listeners and the initial state below use the
        // fields that initViews fills.
        initViews(context);
        initClickListeners();
        initState();
    }

    private LayoutInflater inflater;

    private View contentView;
    private CommomXListView listView;
    private FrameLayout docListFrame;

    private FrameLayout noDataLayout;

    private View galleryContainer;
    private DefinedGallery gallery;
    private HorizontalScrollView galleryScrollView;
    private LinearLayout fixGridParent;
    private RelativeLayout fixGridBackground;
    private View fixGridDismissView;
    private FixGridLayout fixGridLayout;
    protected LinearLayout rotationLayout;
    private int selectedIndex;
    private String selectedCategory;
    private TextOptionAdapter categoryAdapter;
    private OnCategoryClickListener categoryClickListener;

    private PullToRefreshLayout refreshLayout;

    private ListAdapter adapter;

    private int touchSlop;

    private CommomXListView.OnScrollDirectionListener scrollDirectionListener;

    // Scrolls the category strip when the selected item lies past the middle of the screen
    private Runnable scrollToSelectedRunnable = new Runnable() {

        private int itemOffset;
        private int scrollTarget;

        @Override
        public void run() {
            if (gallery.getChildLeft(selectedIndex) + itemOffset + gallery.getChildWidth(selectedIndex) / 2 > ((MainActivityHome) getContext())
                    .getScreenSize()[0] / 2) {
                scrollTarget = gallery.getChildLeft(selectedIndex) + itemOffset - gallery.getChildWidth(selectedIndex) / 2;

                galleryScrollView.smoothScrollTo(scrollTarget, 0);
            }
        }
    };

    /**
     * Holds the grid item views in display order. Each view's id is its position among the
     * categories that were kept, which updateSelection compares against.
     */
    private List<View> itemViews = new ArrayList<View>(15);

    /**
     * Only ever assigned true in this class, so a tap on a strip item always forwards to the arrow
     * layout's toggle.
     */
    private boolean collapsed = true;

    private List<String> categories = new ArrayList<String>(15);

    private MyLoadingView loadingView;

    private void initViews(Context context) {
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.news_information_item_layout, this, true);

        if (hideRoot) {
            contentView.setVisibility(View.GONE);
        }

        listView = (CommomXListView) contentView.findViewById(R.id.baseTypeDoc_list_lv);

        refreshLayout = (PullToRefreshLayout) contentView.findViewById(R.id.pull_to_refresh_layout);

        docListFrame = (FrameLayout) contentView.findViewById(R.id.doc_list_framelayout);

        noDataLayout = (FrameLayout) contentView.findViewById(R.id.baseTypeDoc_noDataLayout);

        galleryContainer = contentView.findViewById(R.id.baseTypeDoc_definedGallery_ll);
        gallery = (DefinedGallery) contentView.findViewById(R.id.baseTypeDoc_list_definedgallery);

        rotationLayout = (LinearLayout) contentView.findViewById(R.id.baseTypeDoc_list_rotation_ll);
        fixGridBackground = (RelativeLayout) contentView.findViewById(R.id.baseTypeDoc_fixGridLayout_bg);
        fixGridParent = (LinearLayout) contentView.findViewById(R.id.baseTypeDoc_fixGridLayout_parent);
        fixGridDismissView = contentView.findViewById(R.id.baseTypeDoc_fixGridLayout_diss_view);
        fixGridLayout = (FixGridLayout) contentView.findViewById(R.id.baseTypeDoc_list_fixGridLayout);
        galleryScrollView = (HorizontalScrollView) contentView.findViewById(R.id.baseTypeDoc_list_hsv);

        loadingView = (MyLoadingView) contentView.findViewById(R.id.news_information_item_loading);
    }

    private void initState() {
        if (showGallery) {
            galleryContainer.setVisibility(View.VISIBLE);
        } else {
            galleryContainer.setVisibility(View.GONE);
        }

        fixGridLayout.setParentView(fixGridBackground);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    private void initClickListeners() {
        fixGridDismissView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the tag to false so that the next tap on the arrow layout expands the
                // grid again.
                rotationLayout.setTag(false);
                collapseGallery();
            }
        });
        fixGridParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rotationLayout.setTag(false);
                collapseGallery();
            }
        });
        initCategoryListeners();
        initTouchListener();
    }

    private void initCategoryListeners() {
        rotationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no categories the tap does nothing. A missing tag counts as closed, so the
                // first tap expands the grid.
                if (categories.size() > 0) {
                    Boolean isCollapsed = false;
                    if (v.getTag() != null) {
                        isCollapsed = (Boolean) v.getTag();
                    }

                    if (!isCollapsed) {
                        v.setTag(true);
                        expandGallery();
                    } else {
                        v.setTag(false);
                        collapseGallery();
                    }
                }
            }
        });

        gallery.setOnItemsClickListener(new DefinedGallery.OnItemsClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (collapsed) {
                    rotationLayout.performClick();
                }
            }
        });

        galleryContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rotationLayout.performClick();
            }
        });
    }

    private void initTouchListener() {
        noDataLayout.setOnTouchListener(new View.OnTouchListener() {

            // lastRawY starts at -1 and goes back to -1 after each gesture, so the first event of
            // a new gesture records a fresh value.
            private float lastRawY = -1;
            private float lastY = 0;
            // 1: moving up, 2: moving down
            private int direction;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((int) lastRawY == -1) {
                    lastRawY = event.getRawY();
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        lastY = event.getY();
                        lastRawY = event.getRawY();
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // A move counts only when it travels more than touchSlop since the last
                        // event. With a slop of 8, going from y 100 to y 90 gives -10, which sets
                        // direction 1.
                        if (Math.abs(event.getY() - lastY) > touchSlop) {
                            if (event.getY() - lastY >= 0) {
                                direction = 2;
                            } else {
                                direction = 1;
                            }
                        }
                        lastY = event.getY();
                        lastRawY = event.getRawY();
                        break;
                    }
                    // Handles ACTION_UP, ACTION_CANCEL and every other action. Direction 1, the
                    // finger moving up, fires onPullDown, and direction 2 fires onPullUp.
                    // direction is not cleared here, so it carries over to the next gesture.
                    default: {
                        if (1 == direction) {
                            if (scrollDirectionListener != null) {
                                scrollDirectionListener.onPullDown();
                            }
                        } else if (2 == direction) {
                            if (scrollDirectionListener != null) {
                                scrollDirectionListener.onPullUp();
                            }
                        }

                        lastRawY = -1;
                    }
                }
                // Returning false lets the no-data layout's own touch handling still receive every
                // event.
                return false;
            }
        });
    }

    /**
     * updateAdapter reads categories.get(selectedIndex). A selected index past the end of a new,
     * shorter list is reset to 0.
     */
    public void setCategories(List<String> categorys) {
        categories.clear();
        categories.addAll(categorys);
        // The strip is shown with the full list, not the collapsed count summary, before the grid
        // items are rebuilt.
        updateAdapter(false);
        populateCategoryViews();
    }

    /**
     * Rebuilds the grid from categories. Entries that are null or empty are skipped, and count
     * grows only for kept entries. If categories holds such entries, view ids then stop matching
     * the indexes that updateAdapter uses.
     */
    public void populateCategoryViews() {
        itemViews.clear();
        fixGridLayout.removeAllViews();

        int count = 0;

        for (String category : categories) {
        	if (category != null) {
        		category = truncateText(category);
			}
            if (StringUtil.isEmpty(category)) {
                continue;
            }
            View viewItem = inflater.inflate(R.layout.panding_textview, null);
            TextView textView = (TextView) (viewItem.findViewById(R.id.panding_text));
            textView.setMaxLines(1);
            textView.setText(category);
            viewItem.setId(count);
            textView.setTextColor(getResources().getColor(R.color.search_text_red));
        	textView.setTextSize(14);
            viewItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateSelection(v.getId());
                    onCategorySelected(v, v.getId());
                }
            });
            // For language index 1, items get a white text background and no grid view type. For
            // every other language they are added as TEXT_VIEW items.
            if (1 == SCTApplication.getLanguageIndex()) {
                textView.setBackgroundColor(context.getResources().getColor(R.color.white));
                fixGridLayout.addViewWithType(viewItem, null);
            } else {
                fixGridLayout.addViewWithType(viewItem, FixGridLayout.FixGridViewType.TEXT_VIEW);
            }
            itemViews.add(viewItem);
            count++;
        }
        fixGridLayout.resetScroll();
    }
    
    /**
     * 精简字符串长度
     */
    private String truncateText(String text){
    	
    	int textSize =  getContext().getResources().getDimensionPixelSize(R.dimen.defualt_textsize);
    	int width =  getContext().getResources().getDimensionPixelSize(R.dimen.subtitle_setting_width);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        float dotWidth = paint.measureText("...");
        if (text == null) {
        	return "";
        }
        char[] chars = text.toCharArray();
        LogUtil2.logInfo("LOG");
        float usedWidth = 0;

        for (int i = 0; i < chars.length; i++) {

			float charWidth = paint.measureText(chars, i, 1);
			if (width - usedWidth - dotWidth < charWidth){
				CharSequence subtext = text.subSequence(0, i);
				String result = subtext + "...";
				return result;
			}
			usedWidth += charWidth;
		}
        return text;
    }

    private void updateSelection(int selectedId) {
        for (View view : itemViews) {
            View layout = view;
            // Assumes each item view is a ViewGroup whose first child is the TextView. Only the
            // text colour tells the selected item apart, because both branches below set the same
            // background.
            TextView text = (TextView) (((ViewGroup) layout).getChildAt(0));
            updateItemStyle(selectedId, layout, text);
        }
    }

    private void updateItemStyle(int selectedId, View layout, TextView text) {
        if (text == null) {
            return;
        }
        if (layout.getId() == selectedId) {
        	layout.setBackgroundResource(R.drawable.common_component_twoe_interface_white_bg);
            text.setTextColor(getContext().getResources().getColor(R.color.base_twoji_classifty_red_color));
        	
        } else {
        	layout.setBackgroundResource(R.drawable.common_component_twoe_interface_white_bg);
        	text.setTextColor(getContext().getResources().getColor(R.color.base_twoji_classifty_gry_color));
        }
    }

    private void onCategorySelected(View view, int position) {
        // position is the view id, which is its index among the kept categories. The listener is
        // called before the grid collapses.
        selectedIndex = position;
        categoryClickListener.onCategoryClick(position);
        rotationLayout.setTag(false);
        collapseGallery();
    }

    /**
     * With isExpand true, the strip shows a single entry made of the category count followed by a
     * string resource, for example 7 plus the suffix. Otherwise it shows every category. An
     * out-of-range selectedIndex, such as 5 with 3 categories, is reset to 0. With no categories,
     * selectedCategory keeps its earlier value.
     */
    private void updateAdapter(boolean isExpand) {
        List<String> newcates = new ArrayList<String>(15);
        newcates.add(categories.size() + getContext().getString(R.string.cases_category_item_size));
        categoryAdapter = null;
        if (categories.size() > 0) {
            if (selectedIndex >= categories.size()) {
                selectedIndex = 0;
            }
            selectedCategory = categories.get(selectedIndex);
        }
        if (isExpand) {
            categoryAdapter = new TextOptionAdapter(getContext(), newcates, selectedCategory);
        } else {
            categoryAdapter = new TextOptionAdapter(getContext(), categories, selectedCategory);
        }
        gallery.setAdapter(categoryAdapter);
        gallery.highlightChild(selectedIndex);

    }

    /**
     * Shows the grid with an enter animation and fades the dismiss view in over 400 ms. It
     * switches the strip to its count summary, marks the current grid item and turns the arrow 90
     * degrees. The no-data layout is hidden here, and collapsing does not show it again.
     */
    private void expandGallery() {
        fixGridParent.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_enter);
        fixGridBackground.startAnimation(animation);
        fixGridDismissView.setVisibility(View.VISIBLE);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fixGridDismissView, "alpha", 0f, 1f);
        objectAnimator.setDuration(400);
        objectAnimator.start();
        updateAdapter(true);
        fixGridLayout.setVisibility(View.VISIBLE);
        gallery.highlightChild(99);
        gallery.setTag(collapsed);
        updateSelection(selectedIndex);
        rotationLayout.animate().rotation(90);
        noDataLayout.setVisibility(View.GONE);
    }

    public void collapseGallery() {
        collapsed = true;
        gallery.setTag(collapsed);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.dialog_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The grid views are hidden only when the exit animation ends, so they stay visible
            // while it plays.
            @Override
            public void onAnimationEnd(Animation animation) {
                fixGridDismissView.setVisibility(View.GONE);
                fixGridLayout.setVisibility(View.GONE);
                fixGridParent.setVisibility(View.GONE);
                fixGridBackground.clearAnimation();
            }
        });
        fixGridBackground.startAnimation(animation);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(fixGridDismissView, "alpha", 1f, 0f);
        objectAnimator.setDuration(400);
        objectAnimator.start();
        updateAdapter(false);
        gallery.highlightChild(selectedIndex);
        rotationLayout.animate().rotation(0);
        // Posted rather than run directly, so the scroll runs on a later pass of the UI thread,
        // after the adapter change made above.
        contentView.post(scrollToSelectedRunnable);
    }

    /**
     * Closes the grid at once, with no animation and no adapter update, unlike collapseGallery. It
     * does nothing when the strip is disabled or the grid is not on screen.
     */
    public void collapseIfShown() {
        if (!showGallery) {
            return;
        }

        if (fixGridParent.isShown()) {
            fixGridParent.setVisibility(View.GONE);
            fixGridDismissView.setVisibility(View.GONE);
            rotationLayout.animate().rotation(0);
            rotationLayout.setTag(false);
            collapsed = true;
            gallery.setTag(collapsed);
        }
    }

    public void setOnGalleryCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryClickListener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(int item);
    }

    /**
     * The same listener drives both the list's own refresh and the pull-to-refresh layout.
     */
    public void setViewListener(CommomXListView.OnRefreshListener2 listener) {
        listView.setXListViewListener(listener);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }

    public void setOnScrollDirectionListener(CommomXListView.OnScrollDirectionListener listener) {
        // Also stored so that drags on the no-data layout can report direction through the same
        // listener.
        this.scrollDirectionListener = listener;
        listView.setOnScrollDirectionListener(listener);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return adapter;
    }

    public PullToRefreshLayout getPullToRefreshLayout() {
        return refreshLayout;
    }

    public FrameLayout getNoDataLayout() {
        return noDataLayout;
    }

    /**
     * Hides the refresh layout and the list inside it. Nothing in this class makes it visible
     * again.
     */
    public void showNoData() {
        refreshLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public CommomXListView getCommomXListView() {
        return listView;
    }

    /**
     * While loading, the list frame and, if enabled, the category strip are hidden and the loading
     * view is shown. Ending the load reverses this.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            docListFrame.setVisibility(View.GONE);
            if (showGallery) {
                galleryContainer.setVisibility(View.GONE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        } else {
            docListFrame.setVisibility(View.VISIBLE);
            if (showGallery) {
                galleryContainer.setVisibility(View.VISIBLE);
            }
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

}
