/*
 * Builds and displays one flat, sectioned list of module entries for a RecyclerView, with a
 * customised group, an optional history group and the full catalogue split into typed sections.
 * setData must run first: it assembles the rows in order (customised header, selected modules or a
 * placeholder, history header and copies, then catalogue headers, entries and a footer) and stores
 * them in modles. Each row's size type picks its view type and holder, and the edit-mode flag
 * decides which add or delete buttons an item shows. addModle, removeModle and setModleAdded then
 * change the list, the shared selection and each entry's added flag, and notify the RecyclerView.
 */
package com.huawei.hwebgappstore.control.adapter;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.control.core.common.CommonUseFragment;
import com.huawei.hwebgappstore.control.core.common.CustomizedFragment;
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
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommonAllModlesRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Flattened rows in display order, headers, placeholder and footer included. Every position
     * used by binding, clicks and view types indexes this list.
     */
    private List<CommonUseModle> modles;
    /**
     * The caller's selection list itself, not a copy, so the adds and removes made here change the
     * caller's list too. It must be set by setData before any bind, add or remove.
     */
    private List<CommonUseModle> selectedModles;
    /**
     * Copies of modules rebuilt from the id list in setData. Each copy has size type 107, so it
     * gets no long-click or add/delete handlers.
     */
    private List<CommonUseModle> historyModles;
    private Context context;
    private ModleActionListener modleListener;
    /**
     * Row size in pixels, set by computeItemSizes. A zero value leaves the inflated view's layout
     * params untouched.
     */
    private int itemWidth;
    private int itemHeight;
    /**
     * Section titles indexed by module type. Index 0 heads the catalogue and index 6 is used for
     * the trailing section, so the array needs at least seven entries.
     */
    private String[] sectionTitles;
    /**
     * One shared row, built with code 104, which getItemViewType maps to the empty-note holder. It
     * fills position 1 whenever the selection is empty.
     */
    private CommonUseModle placeholderModle;
    protected boolean editMode;
    private CommonUseFragment fragment;
    /**
     * Catalogue entries that directly follow a type-6 entry. Only their count is used, to size the
     * footer.
     */
    private List<CommonUseModle> extraModles;

    private int firstPosition = 0;

    public List<CommonUseModle> getModles() {
        return modles;
    }

    /**
     * Clones the section array so later changes to the caller's array don't alter the titles. Item
     * sizes are fixed here from the display, once per adapter.
     */
    public CommonAllModlesRecyclerAdapter(Context context, String[] sections, ModleActionListener modleListener,
                                          RecylerviewItemAnimator itemAnimator) {
        super();
        this.context = context;
        this.modles = new ArrayList<CommonUseModle>(15);
        this.modleListener = modleListener;
        if (sections == null) {
            this.sectionTitles = null;
        } else {
            this.sectionTitles = sections.clone();
        }
        placeholderModle = new CommonUseModle(104, "");
        computeItemSizes();
    }

    public void setFragment(CommonUseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Rebuilds every row from scratch, in an order later steps depend on: history copies first,
     * then the customised and history groups, then headers inserted into a private copy of the
     * catalogue, which is appended last. spModleids and spModles must be non-null. It does not
     * notify the RecyclerView.
     */
    public void setData(List<Integer> spModleids, List<CommonUseModle> spModles, List<CommonUseModle> allModles) {

        selectedModles = spModles;
        modles = new ArrayList<CommonUseModle>(15);
        extraModles = new ArrayList<CommonUseModle>(15);
        // Copies the catalogue so that inserting section headers doesn't change the caller's list.
        allModles = new ArrayList<CommonUseModle>(allModles);
        LogUtil2.logInfo("Log");
        int len = allModles.size();
        historyModles = new ArrayList<CommonUseModle>(15);
        buildHistory(spModleids, allModles, len);
        appendCustomizedAndHistory(spModles);
        insertSectionHeaders(allModles, len);
        appendAllSections(allModles);
    }

    /**
     * For each id, makes a size-type-107 copy in id order. Id 6 gets a fixed title and drawable;
     * any other id copies the first catalogue entry with that id, and ids with no match are
     * skipped.
     */
    private void buildHistory(List<Integer> spModleids, List<CommonUseModle> allModles, int len) {

        for (int i = 0; i < spModleids.size(); i++) {
            LogUtil2.logInfo("Log");
            if (spModleids.get(i) == 6) {
                // id 6 is built directly instead of being looked up in the full list
                CommonUseModle history = new CommonUseModle();
                history.setSizeType(107);
                history.setTitle(context.getResources().getString(R.string.common_nomarl_choose18));
                history.setId(6);
                history.setModleType(4);
                history.setCommonChooseDrawableIdStr("more_partners_stick_btn_new");
                historyModles.add(history);
            } else {
                LogUtil2.logInfo("Log");
                for (int h = 0; h < len; h++) {
                    if (spModleids.get(i) == allModles.get(h).getId()) {
                        CommonUseModle history = new CommonUseModle();
                        history.setSizeType(107);
                        history.setTitle(allModles.get(h).getTitle());
                        LogUtil2.logInfo("Log");
                        history.setId(allModles.get(h).getId());
                        int type = allModles.get(h).getModleType();
                        history.setModleType(type);

                        // Type-6 entries are remote apps: they carry a package, image URL and two
                        // language titles instead of a drawable name. The copy takes whichever
                        // fields its binder will read.
                        if (type != 6) {
                            LogUtil2.logError("Title=" + allModles.get(h).getTitle());
                            history.setCommonChooseDrawableIdStr(allModles.get(h).getCommonChooseDrawableIdStr());
                        } else {
                            LogUtil2.logError("TitleCN=" + allModles.get(h).getTitleCN());
                            history.setAppPakageName(allModles.get(h).getAppPakageName());
                            history.setImageUrl(allModles.get(h).getImageUrl());
                            history.setTitleCN(allModles.get(h).getTitleCN());
                            history.setTitleEN(allModles.get(h).getTitleEN());
                            history.setDownloadUrl(allModles.get(h).getDownloadUrl());
                            history.setMainactivityName(allModles.get(h).getMainactivityName());
                        }
                        historyModles.add(history);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Adds the customised header (code 100), then the selected modules, or the placeholder when
     * there are none. The history header and copies follow only if any history exists, so the
     * catalogue starts at 1 + max(selected, 1) or two rows plus the history size further on.
     */
    private void appendCustomizedAndHistory(List<CommonUseModle> spModles) {

        modles.add(new CommonUseModle(
                100, context.getString(R.string.common_all_modle_my_customized)));
        modles.addAll(spModles);
        // spModles was already passed to addAll above, so a null list fails there before this
        // check.
        if (ListUtils.isEmpty(spModles))
            modles.add(placeholderModle);

        if (historyModles.size() > 0) {
            modles.add(new CommonUseModle(101,
                    context.getString(R.string.common_all_modle_my_history)));
            modles.addAll(historyModles);
        }
    }

    /**
     * Walks the growing list and inserts a header whenever the module type changes between
     * neighbours. For example, types 0,0,1 get a header titled sectionTitles[1] at index 2. len is
     * refreshed each pass so the loop also covers inserted rows.
     */
    private void insertSectionHeaders(List<CommonUseModle> allModles, int len) {
        CommonUseModle nextModle = null;
        for (int i = 0; i < len; i++) {
            CommonUseModle currentModle = allModles.get(i);
            // Re-reading the size keeps the i + 1 bound valid after an insert has shifted the rest
            // of the list.
            len = allModles.size();
            if (i + 1 < len) {
                // On the final pass nextModle still holds the element fetched last time, which is
                // the current one, so no header is inserted after the last entry.
                nextModle = allModles.get(i + 1);
            }
            if (nextModle != null) {
                int currentModleType = currentModle.getModleType();
                int nextModleType = nextModle.getModleType();
                // Records each entry that follows a type-6 entry. The bound check stops the final
                // pass from counting the last entry again through the stale nextModle.
                if (6 == currentModleType) {
                    if (i + 1 < len)
                        extraModles.add(nextModle);
                }
                if (currentModleType != nextModleType) {
                    // Uses the next entry's type as an array index, so every type must be within
                    // sectionTitles.
                    String title = sectionTitles[nextModleType];
                    allModles.add(
                            i + 1,
                            new CommonUseModle(101, title, nextModleType));
                }
            }
        }
    }

    /**
     * Adds the first catalogue header (the loop above never inserts before index 0) and a
     * section-6 header when the list doesn't end in type 6. It then adds the footer (code 103) and
     * appends everything after the customised and history rows.
     */
    private void appendAllSections(List<CommonUseModle> allModles) {
        allModles.add(0, new CommonUseModle(101, sectionTitles[0]));
        int type = allModles.get(allModles.size() - 1).getModleType();
        if (type != 6) {
            allModles.add(new CommonUseModle(
                    101, sectionTitles[6]));
        }
        allModles.add(new CommonUseModle(
                103, sectionTitles[6]));
        modles.addAll(allModles);

        LogUtil2.logInfo("");
        firstPosition = 0;

        // modles[0] is always the customised header added first in appendCustomizedAndHistory, so
        // this flags that header.
        modles.get(firstPosition).setIsShowRedLine(true);

    }

    //编辑模式下显示红色删除的图标
    public void setEditMode(boolean editMode) {
        // Changes nothing on screen until rows are rebound, since updateItemState reads this flag
        // during binding.
        this.editMode = editMode;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LogUtil2.logInfo("");
        CommonUseModle modle = modles.get(holder.getLayoutPosition());
        String title = modle.getTitle();
        if (holder instanceof HeaderViewCustomizedHolder) {
            bindCustomizedHeader((HeaderViewCustomizedHolder) holder, modle, title);
        } else if (holder instanceof HeaderViewInfomationHolder) {
            bindInfomationHeader((HeaderViewInfomationHolder) holder, modle, title);
        } else if (holder instanceof FooterViewBUAappsHolder) {
            FooterViewBUAappsHolder footerView = (FooterViewBUAappsHolder) holder;
            // The footer fills the leftover screen height: screen height minus 154dp minus one
            // (itemHeight + 8) pixel row per four extra entries, rounded up. For example, 5 extras
            // give (5+3)/4 = 2 rows. The cast requires context to be a MainActivityHome.
            footerView.getHeaderTopView().setVisibility(View.GONE);
            ViewGroup.LayoutParams bodyLayoutParams = footerView.getTitleLayout().getLayoutParams();
            // footer takes the screen height left over by the item rows
            bodyLayoutParams.height = DensityUtil2.getScreenHeight(((MainActivityHome) context)) - DensityUtil2.dip2px(context,
                    154) - (extraModles.size() + 3) / 4 * (itemHeight + 8);
            footerView.getTitleLayout().setLayoutParams(bodyLayoutParams);
        } else if (holder instanceof HeaderViewAllTypesHolder) {
            bindAllTypesHeader((HeaderViewAllTypesHolder) holder, modle, title);
        } else if (holder instanceof EmptyViewHolder) {
            bindEmptyView(holder);

        } else if (holder instanceof ModleItemHolder) {
            bindItemView(holder, modle);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        LogUtil2.logInfo("");
        if (viewType == 0) {
            LogUtil2.logInfo("Log");
            return new HeaderViewCustomizedHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_all_modle_headerview_infomation, null));
        }
        if (viewType == 2) {
            LogUtil2.logInfo("Log");
            return new ModleItemHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_all_modle_item_btn_anim, null));
        }

        if (viewType == 3) {
            return new HeaderViewInfomationHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_all_modle_headerview_infomation, null));
        }
        if (viewType == 5) {
            LogUtil2.logInfo("Log");
            return new FooterViewBUAappsHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_all_modle_headerview_infomation, null));
        }
        if (viewType == 1) {
            LogUtil2.logInfo("Log");
            return new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.common_all_modle_customized_note, null));
        }
        if (viewType == 6) {
            return new WhiteDecoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_all_modle_white_dec, null));
        }
        if (viewType == 7) {
            LogUtil2.logInfo("Log");
            return new WhiteShapeDecoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.common_all_modle_white_shape_dec, null));
        }

        LogUtil2.logInfo("Log");
        return new HeaderViewAllTypesHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.common_all_modle_headerview_alltypes, null));
    }

    /**
     * Binds content and buttons, applies the fixed item size and a normal click that reports the
     * entry only when not in edit mode. History copies (size type 107) get no long-click or
     * add/delete handlers.
     */
    private void bindItemView(final RecyclerView.ViewHolder holder, CommonUseModle modle) {
        bindItem((ModleItemHolder) holder, holder.getLayoutPosition());

        // size
        int height = this.itemHeight;
        if (height != 0) {
            int width = this.itemWidth;
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (modleListener != null && !editMode) {
                    // Looks the entry up again at click time, because inserts and removals may
                    // have moved this holder since it was bound.
                    modleListener.onModleClicked(modles.get(holder.getLayoutPosition()), holder.getLayoutPosition());
                    LogUtil2.logInfo("Log");
                }
            }
        });

        if (modle.getSizeType() != 107) {

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (modleListener != null) {
                        LogUtil2.logInfo("Log");
                        LogUtil2.logError("长按事件");
                    }
                    return true;
                }
            });

            // Remove Or Add Button Listener
            bindItemButtons(holder);
        }
    }

    /**
     * Wires the edit-mode buttons. Delete keeps at least one selected module, add caps the
     * selection at eight, and both re-read the holder's position when clicked.
     */
    private void bindItemButtons(final RecyclerView.ViewHolder viewHolder) {
        final ModleItemHolder modleItemHolder = (ModleItemHolder) viewHolder;

        modleItemHolder.getDeleteImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int pos) {

                int currentPosition = viewHolder.getLayoutPosition();
                // Returns before any change when only one module is selected, so the selection
                // never becomes empty this way.
                if(selectedModles.size()<=1){
                    ToastUtil.showToast(context,R.string.home_module_custom_least_than_one);
                    return;
                }
                removeModle(currentPosition);
                if (modleListener != null && !editMode) {
                    modleListener.onModleDeleted(
                            modles.get(viewHolder.getLayoutPosition()), viewHolder.getLayoutPosition());
                }
            }
        });

        modleItemHolder.getAddImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int pos) {
                if(selectedModles.size()>=8){
                    ToastUtil.showToast(context,R.string.home_module_custom_more_than_eight);
                    return;
                }
                ((ModleItemHolder) viewHolder).getCustomizedImage().setVisibility(View.VISIBLE);
                ((ModleItemHolder) viewHolder).getAddImage().setVisibility(View.GONE);
                animateAppear(((ModleItemHolder) viewHolder).getCustomizedImage());
                int currentPosition = viewHolder.getLayoutPosition();
                // Passes the catalogue entry itself, so the same object then sits in both the
                // selected group and the catalogue and shares one added flag.
                addModle(modles.get(currentPosition), currentPosition);
                if (modleListener != null && !editMode) {
                    modleListener.onModleAdded(modles.get(viewHolder.getLayoutPosition()), viewHolder.getLayoutPosition());
                }

                LogUtil2.logInfo("log");

            }
        });
    }


    /**
     * Sizes the placeholder to the item height across the full width and sets its note text.
     */
    private void bindEmptyView(RecyclerView.ViewHolder holder) {
        LogUtil2.logInfo("log");
        int height = this.itemHeight;
        if (height != 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            holder.itemView.setLayoutParams(layoutParams);
        }
        EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;

        emptyViewHolder.getEmptyOne().setText(R.string.common_all_modle_my_customized_note1);
        emptyViewHolder.getEmptyTwo().setVisibility(View.VISIBLE);

    }

    /**
     * Section headers show the title only when it is non-empty and always hide the red marker.
     */
    private void bindAllTypesHeader(HeaderViewAllTypesHolder holder, CommonUseModle modle, String title) {
        LogUtil2.logInfo("log");
        if (!StringUtil.isEmpty(title)) {
            holder.getTitleText().setText(modle.getTitle());
        }
        holder.getRedInspectView().setVisibility(View.GONE);
    }

    /**
     * Information headers show the red marker and hide their top view only when a title is
     * present.
     */
    private void bindInfomationHeader(HeaderViewInfomationHolder holder, CommonUseModle modle, String title) {
        LogUtil2.logInfo("log");
        if (!StringUtil.isEmpty(title)) {
            holder.getTitleText().setText(modle.getTitle());
            holder.getHeaderTopView().setVisibility(View.GONE);
        }
        holder.getRedInspectView().setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the customised title opens a CustomizedFragment through the activity, which again
     * requires context to be a MainActivityHome.
     */
    private void bindCustomizedHeader(HeaderViewCustomizedHolder holder, final CommonUseModle modle, String title) {

        LogUtil2.logInfo("log");
        if (!StringUtil.isEmpty(title)) {
            holder.getTitleText().setText(modle.getTitle());
        }
        holder.getHintTitle().setVisibility(View.GONE);
        holder.getCustomizedTitle().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizedFragment customizedFragment = new CustomizedFragment(context, fragment);
                ((MainActivityHome) context).addFragment(customizedFragment, "CustomizedFragment");

            }
        });
    }

    /**
     * Grows the view from zero scale and alpha to full over 500 ms. A cancelled animation resets
     * to full values so the badge is not left invisible.
     */
    private void animateAppear(final View child) {

        LogUtil2.logInfo("log");
        child.setAlpha(0f);
        child.setScaleX(0f);
        child.setScaleY(0f);
        ViewPropertyAnimator anim = child.animate();
        LogUtil2.logInfo("log");
        anim.scaleX(1).scaleY(1)
                .alpha(1)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        LogUtil2.logInfo("log");
                        child.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                        child.setAlpha(1f);
                        child.setScaleX(1f);
                        child.setScaleY(1f);
                        LogUtil2.logInfo("log");
                    }
                })
                .start();
    }

    /**
     * Item width and height end up at 74dp by 68dp converted to pixels. The binders apply these
     * values to items and, by height only, to the placeholder.
     */
    private void computeItemSizes() {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth(); // deprecated
        int padding = DensityUtil2.dip2px(context, 12);
        this.itemWidth = (screenWidth - padding - padding - DensityUtil2.dip2px(context, 8) * 4 * 2) / 4;

        this.itemHeight = this.itemWidth;

        this.itemWidth = DensityUtil2.dip2px(context, 74);
        this.itemHeight = DensityUtil2.dip2px(context, 68);

    }


    /**
     * Binds a built-in module: the drawable is looked up by name, and a missing name or unknown
     * resource (id 0) clears the image. With language index 0, the title matching
     * common_nomarl_choose25 gets a 5-em text width.
     */
    private void bindDrawableItem(ModleItemHolder holder, int position) {
        CommonUseModle modle = modles.get(position);
        if (modle != null) {
            int imageResId = getResourceId(modle.getCommonChooseDrawableIdStr(), "drawable");
            if (imageResId == 0) {
                holder.imageView.setImageDrawable(null);
            } else {
                holder.imageView.setImageResource(imageResId);
            }
            if(SCTApplication.getLanguageIndex() == 0 && (context.getResources().getString(
                    R.string.common_nomarl_choose25).equals(modle.getTitle()))){
                holder.textView.setEms(5);
            }
            holder.textView.setText(modle.getTitle());

            updateItemState(holder, position, modle);
        }
    }

    /**
     * Binds a remote app only when it has a package name. The image URL is stored as a view tag
     * and loaded from that tag, and any loader exception, such as a null URL, is logged instead of
     * thrown. Language index 0 picks the CN title, any other the EN title.
     */
    private void bindRemoteItem(ModleItemHolder holder, int position) {
        CommonUseModle modle = modles.get(position);

        if (modle.getAppPakageName() != null) {

            try {
                holder.imageView.setTag(R.id.data, modle.getImageUrl());
                ImageLoaderFactory.createDefault().loadImage(context, holder.imageView,
                        holder.imageView
                                .getTag(R.id.data).toString(),8,null);
            } catch (Exception e) {
                LogUtil2.logInfo(e.getMessage());
            }

            //语言环境维护
            if (SCTApplication.getLanguageIndex() == 0) {
                holder.textView.setText(modle.getTitleCN());
            } else {
                holder.textView.setText(modle.getTitleEN());
            }
        }

        LogUtil2.logInfo("LOG");
        updateItemState(holder, position, modle);
    }

    /**
     * Type-6 entries are remote apps; every other type is drawn from a local drawable.
     */
    private void bindItem(ModleItemHolder holder, int position) {
        LogUtil2.logInfo("LOG");
        CommonUseModle modle = modles.get(position);
        if (modle.getModleType() != 6) {
            bindDrawableItem(holder, position);
        } else {
            bindRemoteItem(holder, position);
        }
    }

    /**
     * Returns 0 for a null name or when the named resource doesn't exist in the app package.
     */
    private int getResourceId(String imageResName, String resType) {
        return imageResName != null ? context.getResources().getIdentifier(imageResName, resType,
                "com.huawei.hwebgappstore") : 0;
    }

    /**
     * Outside edit mode all three buttons are hidden. In edit mode, selected rows show delete, and
     * catalogue rows past the history show the added badge or the add button. Type-6 entries and
     * history rows show none. Example: with 3 selected and 2 history, positions 1-3 show delete
     * and catalogue rows start after 3 + 2 + 1 = 6.
     */
    private void updateItemState(ModleItemHolder holder, int position, CommonUseModle modle) {
        //如果不可编辑模式
        if (!editMode) {
            holder.deleteImage.setVisibility(View.GONE);
            holder.customizedImage.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.GONE);
            holder.parentView.setBackgroundResource(R.drawable.all_modle_item_bg);
        } else {
            holder.parentView.setBackgroundResource(R.drawable.all_modle_item_bg_grey);

            if (isSelectedPosition(position)) {
                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.customizedImage.setVisibility(View.GONE);
                holder.addImage.setVisibility(View.GONE);
            } else if (position > selectedModles.size() + historyModles.size() + 1) {
                if (modle.getModleType() != 6) {
                    if (modle.isAdd()) {
                        holder.deleteImage.setVisibility(View.GONE);
                        holder.customizedImage.setVisibility(View.VISIBLE);
                        holder.addImage.setVisibility(View.GONE);
                    } else {
                        holder.deleteImage.setVisibility(View.GONE);
                        holder.customizedImage.setVisibility(View.GONE);
                        holder.addImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.parentView.setBackgroundResource(R.drawable.all_modle_item_bg);
                    holder.deleteImage.setVisibility(View.GONE);
                    holder.customizedImage.setVisibility(View.GONE);
                    holder.addImage.setVisibility(View.GONE);
                }

            } else {
                holder.parentView.setBackgroundResource(R.drawable.all_modle_item_bg);
                holder.deleteImage.setVisibility(View.GONE);
                holder.customizedImage.setVisibility(View.GONE);
                holder.addImage.setVisibility(View.GONE);
                LogUtil2.logInfo("");
            }
        }
    }

    @Override
    public int getItemCount() {
        return modles.size();
    }

    @Override
    public int getItemViewType(int position) {
        LogUtil2.logInfo("");
        CommonUseModle modle = modles.get(position);
        if (modle.getSizeType() == 100) {
            return 0;
        } else if (modle.getSizeType() == 102) {
            return 3;
        } else if (modle.getSizeType() == 101) {
            return 4;
        } else if (modle.getSizeType() == 103) {
            return 5;
        } else if (modle.getSizeType() == 104) {
            return 1;
        } else if (modle.getSizeType() == 105) {
            return 6;
        } else if (modle.getSizeType() == 106) {
            return 7;
        } else {
            return 2;
        }
    }

    /**
     * Returns true for every row that is not a module item (view type 2), that is for headers, the
     * placeholder, decorations and the footer.
     */
    public boolean isDraggable(int pos) {
        LogUtil2.logInfo("");
        return getItemViewType(pos) != 2;
    }


    /**
     * Holder for the empty-selection note, with two text lines filled by bindEmptyView.
     */
    private final class EmptyViewHolder extends RecyclerView.ViewHolder {
        protected TextView emptyOne;
        protected TextView emptyTwo;

        private EmptyViewHolder(View itemView) {
            super(itemView);
            LogUtil2.logInfo("");
            emptyOne = (TextView) itemView.findViewById(R.id.tv_empty_one);
            emptyTwo = (TextView) itemView.findViewById(R.id.tv_empty_two);
        }

        public TextView getEmptyTwo() {
            return emptyTwo;
        }

        public TextView getEmptyOne() {
            return emptyOne;
        }
    }

    /**
     * Holder for one module tile. The three overlay layouts are the delete button, the add button
     * and the added badge, toggled by updateItemState and the button listeners.
     */
    private final class ModleItemHolder extends RecyclerView.ViewHolder {
        protected View parentView;
        protected View childView;
        protected ImageView imageView;
        protected TextView textView;
        protected RelativeLayout deleteImage;
        protected RelativeLayout addImage;
        protected RelativeLayout customizedImage;


        private ModleItemHolder(View itemView) {
            super(itemView);
            LogUtil2.logInfo("");
            parentView = itemView.findViewById(R.id.common_all_modle_parent);
            childView = itemView.findViewById(R.id.common_all_modle_child);
            imageView = (ImageView) itemView.findViewById(R.id.common_all_modle_image);
            textView = (TextView) itemView.findViewById(R.id.common_all_modle_text);
            addImage = (RelativeLayout) itemView.findViewById(R.id.common_all_add_image);
            deleteImage = (RelativeLayout) itemView.findViewById(R.id.common_all_delete_image);
            customizedImage = (RelativeLayout) itemView.findViewById(R.id.common_all_customized_image);
            LogUtil2.logInfo("");


        }


        public RelativeLayout getCustomizedImage() {
            return customizedImage;
        }

        public RelativeLayout getAddImage() {
            return addImage;
        }

        public RelativeLayout getDeleteImage() {
            return deleteImage;
        }
    }


    /**
     * Selected modules occupy positions 1 to selectedModles.size(), right after the customised
     * header at 0, so this range test identifies them.
     */
    private boolean isSelectedPosition(int pos) {
        if (!ListUtils.isEmpty(selectedModles) && pos > 0 && pos <= selectedModles.size()) {
            return true;
        }
        return false;
    }

    /**
     * Clears the entry's added flag, removes it from the shared selection by equality and from the
     * rows by position, then clears the flag on every row with the same id. When the selection
     * becomes empty, the shared placeholder is inserted in its place.
     */
    public void removeModle(int pos) {
        CommonUseModle removedThing = modles.get(pos);
        removedThing.setAdd(false);
        selectedModles.remove(removedThing);
        LogUtil2.logInfo("");
        modles.remove(pos);
        if (ListUtils.isEmpty(selectedModles)) {
            int placeHolderPosition = 1;
            if (historyModles.size() == 0) {
                placeHolderPosition = 1;
            } else {
                placeHolderPosition = historyModles.size() + 1 + 1;
            }

            modles.add(placeHolderPosition, placeholderModle);
            notifyItemChanged(placeHolderPosition);

        } else {
            notifyItemRemoved(pos);
        }
        setModleAdded(removedThing, false);
    }

    /**
     * Scans all rows and sets the flag on each one whose id matches, notifying each, so history
     * copies and catalogue entries for one module stay in step.
     */
    private void setModleAdded(CommonUseModle currentModle, boolean flag) {
        LogUtil2.logInfo("");
        int len = modles.size();
        int currentModleId = currentModle.getId();
        for (int pos = 0; pos < len; pos++) {
            CommonUseModle removedThing = modles.get(pos);
            int pendingModleId = removedThing.getId();
            if (pendingModleId == currentModleId) {
                removedThing.setAdd(flag);
                notifyItemChanged(pos);
            }
        }
    }

    /**
     * Inserts the module right after the last selected one, at selectedModles.size() + 1. That
     * index is computed before the selection grows. An empty selection instead has the placeholder
     * at position 1 replaced.
     */
    public void addModle(final CommonUseModle modle, int pos) {
        LogUtil2.logInfo("");
        int selectedPos = getNextSelectedPosition();
        modle.setAdd(true);
        int id = modle.getId();
        if (ListUtils.isEmpty(selectedModles)) {
            int placeHolderPosition = 1;
            if (historyModles.size() == 0) {
                placeHolderPosition = 1;
            } else {
                placeHolderPosition = 1;
            }

            modles.set(placeHolderPosition, modle);
            selectedModles.add(modle);
            notifyItemChanged(placeHolderPosition);
        } else {
            LogUtil2.logInfo("");
            modles.add(selectedPos, modle);
            selectedModles.add(modle);
            notifyItemInserted(selectedPos);
        }

        // For these ids the flag on every matching row is set about 100 ms later on the main
        // thread, after the insert notification.
        if (id == 6 || id == 5) {           // ids 5 and 6 refresh their added state after a short delay
            Handler h = new Handler();
            LogUtil2.logInfo("Log");
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setModleAdded(modle, true);
                }
            }, 100);
        }
    }


    /**
     * Returns the index of the first header row (codes 100, 101 or 102) whose title equals the
     * text, or -1 for null, empty or unmatched text.
     */
    public int indexOfTitle(String text) {
        LogUtil2.logInfo("Log");
        int pos = -1;
        if (text == null || "".equals(text)) {
            return -1;
        }
        int size = modles.size();
        LogUtil2.logInfo("Log");

        for (int index = 0; index < size; index++) {
            CommonUseModle modle = modles.get(index);
            String title = modle.getTitle();
            int type = modle.getSizeType();
            if (text.equals(title) && (type == 100
                    || type == 102
                    || type == 101)) {
                pos = index;
                break;
            }
        }
        return pos;
    }


    /**
     * Position 0 is the customised header, so the slot after the last selected module is the count
     * plus one.
     */
    private int getNextSelectedPosition() {
        return selectedModles.size() + 1;
    }

    /**
     * Also empties the caller's selection list, since it is shared. extraModles is kept, and the
     * RecyclerView is not notified here.
     */
    public void clearAll() {
        modles.clear();
        selectedModles.clear();
        historyModles.clear();
    }


}
