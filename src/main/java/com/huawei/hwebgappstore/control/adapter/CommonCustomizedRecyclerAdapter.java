/*
 * Backs a RecyclerView that shows entries grouped under title rows, with an optional history group
 * first and a footer row last. updateModles flattens the caller's entries into displayModles. It
 * copies the entries whose ids appear in the id list into a history group, inserts a title row
 * wherever the entry type changes, drops type 6 entries from the main list, and wraps the result
 * in a leading title row and a trailing footer. getItemViewType maps each entry's size type to a
 * view type, onCreateViewHolder picks a holder class for it, and onBindViewHolder dispatches on
 * that holder class. The add and delete buttons flip the added flag on every row sharing an id and
 * report the change to the ModleActionListener, while the size of sourceModles limits how many can
 * be added or removed.
 */
package com.huawei.hwebgappstore.control.adapter;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import com.huawei.hwebgappstore.view.util.image.ImageLoader;
import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.main.MainActivityHome;
import com.huawei.hwebgappstore.model.core.common.FooterViewBUAappsHolder;
import com.huawei.hwebgappstore.model.core.common.HeaderViewAllTypesHolder;
import com.huawei.hwebgappstore.model.core.common.HeaderViewCustomizedHolder;
import com.huawei.hwebgappstore.model.core.common.HeaderViewInfomationHolder;
import com.huawei.hwebgappstore.model.core.common.ModleActionListener;
import com.huawei.hwebgappstore.model.core.common.RecylerviewItemAnimator;
import com.huawei.hwebgappstore.model.core.common.WhiteDecoHolder;
import com.huawei.hwebgappstore.model.core.common.WhiteShapeDecoHolder;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonCustomizedRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Holds the list passed to updateModles as commonAddModles, by reference. Its size gates
     * adding (below 8) and deleting (above 1) and chooses the footer height. clearAll empties it,
     * which also empties the caller's list.
     */
    private List<CommonUseModle> sourceModles;
    /**
     * The flattened rows the RecyclerView shows, in order. Every position the adapter receives
     * indexes into this list, and updateModles replaces it wholesale on each call.
     */
    private List<CommonUseModle> displayModles;
    /**
     * Copies of the entries matched by id in collectHistoryModles, each with size type 107 so they
     * render as ordinary item rows. It stays null until updateModles first runs.
     */
    private List<CommonUseModle> historyModles;
    private Context context;

    /**
     * Checked when a click happens rather than at bind time, so toggling it takes effect without
     * rebinding.
     */
    protected boolean clickDisabled;
    /**
     * addTitledModles always sets this to 0, so the red line flag goes to whichever title row
     * comes first.
     */
    private int selectedPosition = 0;
    private ModleActionListener itemClickListener;
    /**
     * Indexed by entry type when title rows are inserted, and at 0 and 4 for the leading title and
     * the footer. It must therefore have at least five entries and cover every type present; a
     * null array fails at the first lookup in updateModles.
     */
    private String[] titles;
    /**
     * Fixed pixel size applied to item and note rows during binding. It is also subtracted when
     * the footer height is computed.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Built with size type 104, which getItemViewType maps to view type 1, the EmptyViewHolder
     * row.
     */
    private CommonUseModle placeholderModle;

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter without any
     * notify call.
     */
    public List<CommonUseModle> getDisplayModles() {
        return displayModles;
    }

    /**
     * Keeps a clone of titles so later writes to the caller's array cannot change title text. The
     * item size is fixed here once, from the context's display density.
     */
    public CommonCustomizedRecyclerAdapter(final Context context, String[] titles, ModleActionListener listener,
                                           RecylerviewItemAnimator animation) {
        this.context = context;
        this.displayModles = new ArrayList<CommonUseModle>(15);
        itemClickListener = listener;
        if (titles == null) {
            this.titles = null;
        } else {
            this.titles = titles.clone();
        }
        placeholderModle = new CommonUseModle(104, "");
        computeItemSize();
    }

    /**
     * Rebuilds displayModles from scratch. mySourceModles is copied before title rows are
     * inserted, so the caller's list stays as it was, and oldSize records its length before any
     * insertion. No notify call is made here, so the caller must refresh the RecyclerView
     * afterwards.
     */
    public void updateModles(List<Integer> commonIdList, List<CommonUseModle> commonAddModles,
                             List<CommonUseModle> mySourceModles) {
        LogUtil2.logInfo("LOG");
        this.sourceModles = commonAddModles;
        this.displayModles = new ArrayList<CommonUseModle>(15);
        List<CommonUseModle> myModles = new ArrayList<CommonUseModle>(15);
        myModles.addAll(mySourceModles);
        int oldSize = myModles.size();
        historyModles = new ArrayList<CommonUseModle>(15);
        // match commonIdList against the modle list to build the history list
        collectHistoryModles(commonIdList, myModles, oldSize);
        // The history title row and its group appear only when at least one id matched.
        if (historyModles.size() > 0) {
            displayModles.add(new CommonUseModle(101, context.getString(R.string.common_all_modle_my_history)));
            displayModles.addAll(historyModles);
        }
        List<CommonUseModle> appModles = extractAppModles(myModles, oldSize);
        // removeAll drops the collected type 6 entries from the main list; any history copies of
        // them stay.
        myModles.removeAll(appModles);
        addTitledModles(myModles);
    }

    /**
     * Each id is handled in commonIdList order, and the first of the original oldSize entries with
     * that id is copied. An id with no match adds nothing, and an id repeated in commonIdList
     * yields a repeated copy. Size type 107 falls through to view type 2 in getItemViewType, so
     * the copies bind as normal item rows.
     */
    private void collectHistoryModles(List<Integer> commonIdList, List<CommonUseModle> myModles, int oldSize) {
        for (int i = 0; i < commonIdList.size(); i++) {
            for (int j = 0; j < oldSize; j++) {

                if (commonIdList.get(i) == myModles.get(j).getId()) {
                    CommonUseModle historyModle = new CommonUseModle();
                    historyModle.setSizeType(107);
                    historyModle.setTitle(myModles.get(j).getTitle());
                    historyModle.setTitleId(myModles.get(j).getTitleId());
                    historyModle.setId(myModles.get(j).getId());
                    historyModle.setAdd(myModles.get(j).isAdd());
                    int modleType = myModles.get(j).getModleType();
                    historyModle.setModleType(modleType);
                    // Entries of other types carry drawable names, while type 6 entries carry
                    // package, image, download and per-language title fields. Only the set that
                    // the matching binder reads is copied.
                    if (modleType != 6) {
                        historyModle.setCommonChooseDrawableIdStr(myModles.get(j).getCommonChooseDrawableIdStr());
                        historyModle.setCommonBigDrawableIdStr(myModles.get(j).getCommonBigDrawableIdStr());
                        historyModle.setCommonSmallDrawableIdStr(myModles.get(j).getCommonSmallDrawableIdStr());
                    } else {
                        historyModle.setAppPakageName(myModles.get(j).getAppPakageName());
                        historyModle.setImageUrl(myModles.get(j).getImageUrl());
                        historyModle.setDownloadUrl(myModles.get(j).getDownloadUrl());
                        historyModle.setMainactivityName(myModles.get(j).getMainactivityName());
                        historyModle.setTitleCN(myModles.get(j).getTitleCN());
                        historyModle.setTitleEN(myModles.get(j).getTitleEN());
                    }
                    historyModles.add(historyModle);
                    break;
                }
            }
        }
    }

    /**
     * Walks the list once, collecting type 6 entries. It also inserts a title row (size type 101,
     * text titles[type]) before each entry whose type differs from the previous entry's and is not
     * 6. Trace for types [1,1,2,6,6]: at i=1 a row for type 2 goes in at index 2, and at i=3 the
     * next type is 6, so nothing is inserted. The entries now at indices 4 and 5 are collected.
     */
    @NonNull
    private List<CommonUseModle> extractAppModles(List<CommonUseModle> myModles, int oldSize) {
        List<CommonUseModle> appModles = new ArrayList<CommonUseModle>(15);
        // When i is the last index, nextModle keeps its value from the previous pass, which is the
        // current entry itself, so the last entry is still checked and can be collected. With a
        // single-entry list it stays null and that entry is skipped.
        CommonUseModle nextModle = null;
        int nextModleType = -2;
        // the bound follows the list as section headers get inserted
        for (int i = 0; i < oldSize; i++, oldSize = myModles.size()) {
            CommonUseModle currentModle = myModles.get(i);
            if (i + 1 < myModles.size()) {
                nextModle = myModles.get(i + 1);
            }
            if (nextModle != null) {
                int currentModleType = currentModle.getModleType();
                nextModleType = nextModle.getModleType();
                if (6 == currentModleType) {
                    appModles.add(currentModle);
                }
                if ((currentModleType != nextModleType) && 6 != nextModleType) {
                    // The inserted row takes index i+1, so the next pass reads it as the current
                    // entry. Its type equals the following entry's, which stops a second title row
                    // from being inserted.
                    myModles.add(i + 1, new CommonUseModle(101, titles[nextModleType], nextModleType));
                }
            }
        }
        return appModles;
    }

    /**
     * The first row after any history is a titles[0] row, and the last is a size type 103 footer
     * that renders through FooterViewBUAappsHolder. Because these two rows are always added,
     * displayModles is never empty here and index 0 is valid. Index 0 is the history title row
     * when history exists.
     */
    private void addTitledModles(List<CommonUseModle> myModles) {
        myModles.add(0, new CommonUseModle(101, titles[0]));
        myModles.add(new CommonUseModle(103, titles[4]));
        displayModles.addAll(myModles);
        selectedPosition = 0;
        displayModles.get(selectedPosition).setIsShowRedLine(true);
    }

    /**
     * Binds by layout position, then forces the item size to itemWidth by itemHeight. Holders are
     * inflated without a parent, so the layout's own root size is not applied.
     */
    private void bindItem(final RecyclerView.ViewHolder holder, CommonUseModle modleItem) {
        bindItemView((ModleViewHolder) holder, holder.getLayoutPosition());
        if (itemHeight != 0 && itemWidth != 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The position is read when the click happens rather than captured at bind time,
                // so it stays correct after rows shift.
                if (itemClickListener != null && !clickDisabled) {
                    itemClickListener.onModleClicked(displayModles.get(holder.getLayoutPosition()),
                            holder.getLayoutPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                LogUtil2.logInfo("Log");
                if (itemClickListener != null) {
                    LogUtil2.logError("长按事件");
                }
                // Returning true consumes the long press, so no click is delivered after it; the
                // handler only logs.
                return true;
            }
        });
        bindActionButtons(holder);
    }

    /**
     * Both buttons use DebouncedClickListener. The limits are checked against sourceModles, which
     * these handlers do not change themselves.
     */
    private void bindActionButtons(final RecyclerView.ViewHolder holder) {
        ModleViewHolder modleHolder = (ModleViewHolder) holder;
        modleHolder.getDeleteButton().setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v, int ms) {
                LogUtil2.logInfo("Log");
                int adapterPosition = holder.getLayoutPosition();
                if (sourceModles.size() > 1) {
                    // Clears the added flag on every row sharing this entry's id, so a history
                    // copy and its main-list entry change together; the listener then receives the
                    // same row.
                    removeModleAt(adapterPosition);
                    if (itemClickListener != null) {
                        itemClickListener.onModleDeleted(displayModles.get(holder.getLayoutPosition()),
                                holder.getLayoutPosition());
                    }

                } else {
                    ToastUtil.showToast(context, R.string.home_module_custom_least_than_one);
                }
            }
        });
        modleHolder.getAddButton().setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v, int ms) {
                // Swaps the add button for the customized button with a grow-in animation before
                // marking the entry added. The notifyItemChanged calls made by addModle then
                // rebind the affected rows.
                if (sourceModles.size() < 8) {
                    ((ModleViewHolder) holder).getAddButton().setVisibility(View.GONE);
                    ((ModleViewHolder) holder).getCustomizedButton().setVisibility(View.VISIBLE);
                    playShowAnimation(((ModleViewHolder) holder).getCustomizedButton());
                    int adapterPosition = holder.getLayoutPosition();
                    addModle(displayModles.get(adapterPosition), adapterPosition);
                    if (itemClickListener != null) {
                        itemClickListener.onModleAdded(displayModles.get(holder.getLayoutPosition()),
                                holder.getLayoutPosition());
                    }
                } else {
                    ToastUtil.showToast(context, R.string.home_module_custom_more_than_eight);
                }

            }
        });
    }

    /**
     * Sets whether clicks on items are ignored.
     *
     * @param disabled if <b>true</b>, item clicks are ignored.
     */
    public void setClickDisabled(boolean disabled) {
        // Only the plain item click goes through this flag; the add and delete buttons and the
        // long press still respond.
        clickDisabled = disabled;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent the root layout parameters from XML are not applied, which is why
        // binding sets explicit sizes. View types 0, 3 and 5 share one layout but get different
        // holders. View type 4 and any unknown value get HeaderViewAllTypesHolder.
        if (viewType == 2) {
            return new ModleViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.common_all_modle_item, null));
        } else if (viewType == 0) {
            return new HeaderViewCustomizedHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_all_modle_headerview_infomation, null));
        } else if (viewType == 3) {
            return new HeaderViewInfomationHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_all_modle_headerview_infomation, null));
        } else if (viewType == 5) {
            return new FooterViewBUAappsHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_all_modle_headerview_infomation, null));
        } else if (viewType == 1) {
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_all_modle_customized_note, null));
        } else if (viewType == 6) {
            return new WhiteDecoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_all_modle_white_dec, null));
        } else if (viewType == 7) {
            return new WhiteShapeDecoHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.common_all_modle_white_shape_dec, null));
        }
        return new HeaderViewAllTypesHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.common_all_modle_headerview_alltypes, null));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Reads the entry by layout position rather than by the position argument, then dispatches
        // on the holder's class, which onCreateViewHolder chose from the view type.
        final CommonUseModle modleItem = displayModles.get(holder.getLayoutPosition());
        String commonPrompt = modleItem.getTitle();
        // Holders for view types 6 and 7 match none of these branches, so they keep their inflated
        // layout unchanged.
        if (holder instanceof HeaderViewCustomizedHolder) {
            bindCustomizedHeader((HeaderViewCustomizedHolder) holder, modleItem, commonPrompt);
        } else if (holder instanceof HeaderViewInfomationHolder) {
            bindInfomationHeader((HeaderViewInfomationHolder) holder, modleItem, commonPrompt);
        } else if (holder instanceof FooterViewBUAappsHolder) {
            FooterViewBUAappsHolder holderFooter = (FooterViewBUAappsHolder) holder;
            holderFooter.getTitleLayout().setVisibility(View.GONE);
            ViewGroup.LayoutParams params = holderFooter.getHeaderTopView().getLayoutParams();
            // Requires context to be a MainActivityHome, because the cast fails otherwise. The
            // spacer takes the screen height minus a fixed dp block and one item height. On a 1920
            // px screen at density 3 with more than four entries in sourceModles, that is 1920 -
            // 1125 - 204 = 591 px; with four or fewer it is 1920 - 885 - 204 = 831 px.
            int height = DensityUtil2.getScreenHeight((MainActivityHome) context);
            params.height = height - DensityUtil2.dip2px(context, sourceModles.size() > 4 ? 375.0f : 295.0f)
                    - itemHeight;
            holderFooter.getHeaderTopView().setLayoutParams(params);
        } else if (holder instanceof HeaderViewAllTypesHolder) {
            bindAllTypesHeader((HeaderViewAllTypesHolder) holder, modleItem, commonPrompt);
        } else if (holder instanceof EmptyViewHolder) {
            bindEmptyHolder(holder);
        } else if (holder instanceof ModleViewHolder) {
            bindItem(holder, modleItem);
        }
    }

    /**
     * Matches the parent width and uses the item height, so the note row lines up with the item
     * rows.
     */
    private void bindEmptyHolder(RecyclerView.ViewHolder holder) {
        if (itemHeight != 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    itemHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }
        EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        emptyHolder.getTextOne().setText(R.string.common_all_modle_my_customized_note1);
        emptyHolder.getTextTwo().setVisibility(View.VISIBLE);
    }

    /**
     * With an empty title the recycled holder keeps the text it showed before. The red view is
     * hidden for every header of this kind.
     */
    private void bindAllTypesHeader(HeaderViewAllTypesHolder holder, CommonUseModle modleItem, String commonPrompt) {
        if (!StringUtil.isEmpty(commonPrompt)) {
            holder.getTitleText().setText(modleItem.getTitle());
        }
        holder.getRedInspectView().setVisibility(View.GONE);
    }

    /**
     * Here the red view is hidden only when a title is present, while the top view is always
     * shown.
     */
    private void bindInfomationHeader(HeaderViewInfomationHolder holder, CommonUseModle modleItem, String commonPrompt) {
        if (!StringUtil.isEmpty(commonPrompt)) {
            holder.getTitleText().setText(modleItem.getTitle());
            holder.getRedInspectView().setVisibility(View.GONE);
        }
        holder.getHeaderTopView().setVisibility(View.VISIBLE);
    }

    /**
     * Sets the title when one is present and always hides the hint line.
     */
    private void bindCustomizedHeader(HeaderViewCustomizedHolder holder, CommonUseModle modleItem,
                                      String commonPrompt) {
        if (!StringUtil.isEmpty(commonPrompt)) {
            holder.getTitleText().setText(modleItem.getTitle());
        }
        holder.getHintTitle().setVisibility(View.GONE);

    }

    /**
     * Starts the view fully transparent at zero scale and grows it to full size and opacity over
     * 500 ms. If the animation is cancelled, the final values are set directly, so the button is
     * not left invisible or shrunk.
     */
    private void playShowAnimation(final View view) {
        view.setAlpha(0.0f);
        view.setScaleX(0.0f);
        view.setScaleY(0.0f);
        view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(500)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        view.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                        view.setAlpha(1.0f);
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                        LogUtil2.logInfo("log");
                    }
                }).start();


    }

    /**
     * Items end up 74 by 68 dp, for example about 222 by 204 px at density 3.
     */
    private void computeItemSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        LogUtil2.logInfo("log");
        int padding = DensityUtil2.dip2px(context, 8.0f);
        width = (width - padding - padding - DensityUtil2.dip2px(context, 8.0f) * 4 * 2) / 4;
        itemWidth = width;
        itemHeight = width;

        itemWidth = DensityUtil2.dip2px(context, 74.0f);
        itemHeight = DensityUtil2.dip2px(context, 68.0f);
        LogUtil2.logInfo("log");
    }

    /**
     * Resolves the entry's drawable name to a resource id; a result of 0 clears the image so a
     * recycled holder does not keep an old icon. For language index 0 and one specific title, the
     * text is limited to five ems.
     */
    private void bindDrawableItem(ModleViewHolder holder, int position) {
        LogUtil2.logInfo("log");
        CommonUseModle modleItem = displayModles.get(position);
        int resId = getDrawableResId(modleItem.getCommonChooseDrawableIdStr(), "drawable");
        if (resId == 0) {
            holder.image.setImageDrawable(null);
        } else {
            holder.image.setImageResource(resId);
        }
        if (SCTApplication.getLanguageIndex() == 0
                && modleItem.getTitle().equals(context.getResources().getString(R.string.common_nomarl_choose25))) {
            holder.text.setEms(5);
            LogUtil2.logInfo("log");
        }
        holder.text.setText(modleItem.getTitle());

        updateButtonVisibility(holder, position, modleItem);
    }

    /**
     * Loads the image from the entry's URL through the default ImageLoader and logs any exception
     * so binding continues. The label comes from getTitleCN for language index 0 and from
     * getTitleEN otherwise. With no package name neither is set, so a recycled holder keeps its
     * previous content.
     */
    private void bindAppItem(ModleViewHolder holder, int position) {
        LogUtil2.logInfo("log");
        CommonUseModle modleItem = displayModles.get(position);
        if (modleItem.getAppPakageName() != null) {
            try {
                ImageLoader imageLoaderFactory = ImageLoaderFactory.createDefault();
                imageLoaderFactory.loadImage(context, holder.image, modleItem.getImageUrl(), 8,
                        null);

            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }
            if (SCTApplication.getLanguageIndex() == 0) {
                holder.text.setText(modleItem.getTitleCN());
            } else {
                holder.text.setText(modleItem.getTitleEN());
            }
        }

        updateButtonVisibility(holder, position, modleItem);
    }

    /**
     * Type 6 entries bind from a URL and per-language titles; all other entries bind from drawable
     * names.
     */
    private void bindItemView(ModleViewHolder holder, int position) {
        CommonUseModle modleItem = displayModles.get(position);
        int modleType = modleItem.getModleType();
        if (6 != modleType) {
            bindDrawableItem(holder, position);
        } else if (6 == modleType) {// app item
            bindAppItem(holder, position);
        }

    }

    /**
     * Resources.getIdentifier looks the name up under a fixed package and returns 0 when no
     * resource matches. A null name returns 0 without a lookup.
     */
    private int getDrawableResId(String drawableIDstring, String defType) {
        if (drawableIDstring == null) {
            return 0;
        }
        int id = context.getResources().getIdentifier(drawableIDstring, defType, "com.huawei.hwebgappstore");
        return id;
    }

    /**
     * The customized button is hidden on every bind. Type 6 rows never get buttons; other rows
     * show delete when added and add when not. In the list as updateModles builds it, index 0 is a
     * title row, so item rows arrive with a position of at least 1.
     */
    private void updateButtonVisibility(ModleViewHolder holder, int position, CommonUseModle modleItem) {
        holder.parentView.setBackgroundResource(R.drawable.all_modle_item_bg_grey);
        // the first item shows no add, delete or customized button
        if (position > 0) {
            if (modleItem.getModleType() != 6) {
                if (modleItem.isAdd()) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                    holder.customizedButton.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.GONE);
                } else {
                    holder.deleteButton.setVisibility(View.GONE);
                    holder.customizedButton.setVisibility(View.GONE);
                    holder.addButton.setVisibility(View.VISIBLE);
                }
            } else {
                holder.deleteButton.setVisibility(View.GONE);
                holder.customizedButton.setVisibility(View.GONE);
                holder.addButton.setVisibility(View.GONE);
            }
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.customizedButton.setVisibility(View.GONE);
            holder.addButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return displayModles.size();
    }

    /**
     * Maps size types 100, 102, 101, 103, 104, 105 and 106 to view types 0, 3, 4, 5, 1, 6 and 7.
     * Anything else, including the 107 history copies, is view type 2, the item row.
     */
    @Override
    public int getItemViewType(int position) {
        CommonUseModle modleItem = displayModles.get(position);
        if (modleItem.getSizeType() == 100) {
            return 0;
        } else if (modleItem.getSizeType() == 102) {
            return 3;
        } else if (modleItem.getSizeType() == 101) {
            return 4;
        } else if (modleItem.getSizeType() == 103) {
            return 5;
        } else if (modleItem.getSizeType() == 104) {
            return 1;
        } else if (modleItem.getSizeType() == 105) {
            return 6;
        } else if (modleItem.getSizeType() == 106) {
            return 7;
        } else {
            return 2;
        }
    }

    /**
     * True for title, footer, note and decoration rows, that is, for every view type except the
     * item row.
     */
    public boolean isNonModleItem(int position) {
        return getItemViewType(position) != 2;
    }

    /**
     * Clears the flag on the tapped row first, then on every row with the same id.
     */
    public void removeModleAt(int adapterPosition) {
        CommonUseModle modletoDelele = displayModles.get(adapterPosition);
        modletoDelele.setAdd(false);
        setModleAdded(modletoDelele, false);
    }

    /**
     * Matches by id over the whole list and notifies each match, so every copy of an entry
     * updates. Example: id 12 at history index 1 and main index 7 both change, triggering
     * notifyItemChanged(1) and notifyItemChanged(7).
     */
    private void setModleAdded(CommonUseModle modleToMatch, boolean isAdded) {
        int total = displayModles.size();
        int modleIdToMatch = modleToMatch.getId();
        for (int i = 0; i < total; i++) {
            CommonUseModle modle = displayModles.get(i);
            if (modle.getId() == modleIdToMatch) {
                modle.setAdd(isAdded);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Returns the first row whose title equals the argument and whose size type is 100, 102 or
     * 101, so the 103 footer row is never returned even when its title matches. Null or empty
     * input and no match both give -1.
     */
    public int indexOfTitle(String title) {
        if (title != null && !("".equals(title))) {
            int total = displayModles.size();
            for (int i = 0; i < total; i++) {
                CommonUseModle modle = displayModles.get(i);
                String modleTitle = modle.getTitle();
                int sizeType = modle.getSizeType();
                if (title.equals(modleTitle)) {
                    if (sizeType == 100 || sizeType == 102 || sizeType == 101) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Marks every row sharing the model's id as added and notifies each of them.
     */
    public void addModle(CommonUseModle model, int adapterPosition) {
        setModleAdded(model, true);
    }

    /**
     * Looks up the child views once per holder, so binding does not search the view tree again.
     */
    private final class ModleViewHolder extends RecyclerView.ViewHolder {

        protected ImageView image;
        protected TextView text;
        protected View parentView;
        protected View childView;
        protected RelativeLayout addButton;
        protected RelativeLayout deleteButton;
        protected RelativeLayout customizedButton;

        private ModleViewHolder(View itemView) {
            super(itemView);
            parentView = itemView.findViewById(R.id.common_all_modle_parent);
            childView = itemView.findViewById(R.id.common_all_modle_child);
            image = (ImageView) itemView.findViewById(R.id.common_all_modle_image);
            text = (TextView) itemView.findViewById(R.id.common_all_modle_text);
            addButton = (RelativeLayout) itemView.findViewById(R.id.common_all_add_image);
            deleteButton = (RelativeLayout) itemView.findViewById(R.id.common_all_delete_image);
            customizedButton = (RelativeLayout) itemView.findViewById(R.id.common_all_customized_image);
        }

        public RelativeLayout getAddButton() {
            return addButton;
        }

        public RelativeLayout getCustomizedButton() {
            return customizedButton;
        }

        public RelativeLayout getDeleteButton() {
            return deleteButton;
        }

    }

    /**
     * Holds the two text lines of the note row. Binding sets text only on the first line and just
     * makes the second visible.
     */
    private final class EmptyViewHolder extends RecyclerView.ViewHolder {

        protected TextView textOne;
        protected TextView textTwo;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            textOne = (TextView) itemView.findViewById(R.id.tv_empty_one);
            textTwo = (TextView) itemView.findViewById(R.id.tv_empty_two);
        }

        public TextView getTextOne() {
            return textOne;
        }

        public TextView getTextTwo() {
            return textTwo;
        }

    }

    /**
     * Empties all three lists without notifying the adapter. sourceModles and historyModles are
     * only assigned in updateModles, so it must run first. Because sourceModles is the caller's
     * list, the caller's entries are cleared too.
     */
    public void clearAll() {
        displayModles.clear();
        sourceModles.clear();
        historyModles.clear();
    }

}
