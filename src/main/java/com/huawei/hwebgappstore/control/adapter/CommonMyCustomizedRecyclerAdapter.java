/*
 * Drives a RecyclerView grid for customizing home modules. The grid shows a header entry, then the
 * user's chosen modules, plus an add placeholder when none are chosen. setData rebuilds
 * displayModles, keeps the caller's chosen list by reference and fills candidateModles from the
 * dataset in the order of the user's ids. It must run before any add, move, delete or clear call,
 * because chosenModles and candidateModles stay null until then. Binding dispatches on holder
 * type, and body items get icon, title and badge state (delete, add, added) from editMode and
 * their position. Badge clicks call addModle or removeModle and report to the ModleActionListener,
 * and moveItem reorders only within the chosen range.
 */
package com.huawei.hwebgappstore.control.adapter;

import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;
import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.common.DebouncedClickListener;
import com.huawei.hwebgappstore.model.core.common.HeaderViewAllTypesHolder;
import com.huawei.hwebgappstore.model.core.common.HeaderViewCustomizedHolder;
import com.huawei.hwebgappstore.model.core.common.ModleActionListener;
import com.huawei.hwebgappstore.model.core.common.RecylerviewItemAnimator;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.StringUtil;
import com.huawei.hwebgappstore.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so holders are checked with instanceof and cast when they
 * are bound.
 */
public class CommonMyCustomizedRecyclerAdapter extends
        RecyclerView.Adapter {
    /**
     * 1.当前正在使用的/显示在位置上的Item
     */
    private List<CommonUseModle> displayModles;
    /**
     * 2.当前可选的Item
     */
    private List<CommonUseModle> candidateModles;
    /**
     * 3.当前被选中的Item
     */
    private List<CommonUseModle> chosenModles;

    /**
     * May be null; the click, add and delete callbacks each check it before reporting.
     */
    private ModleActionListener listener;
    /**
     * Set once by initItemSize and applied as explicit layout params to every body item when both
     * sides are non-zero.
     */
    private int itemWidth;
    private int itemHeight;

    /**
     * A single placeholder instance, reused by every setData call whose chosen list is empty.
     */
    private CommonUseModle addButtonModle;


    private int selectedPosition = 0;

    /**
     * Read at bind time and at click time; setEditMode does not notify, so visible items keep
     * their old badges until they are rebound.
     */
    protected boolean editMode;

    private String[] sourceTitles;
    private Context context;
    /**
     * Only the placeholder and the item size are prepared here; displayModles stays empty, and
     * chosenModles and candidateModles stay null until setData runs.
     */
    public CommonMyCustomizedRecyclerAdapter(Context context, String[] titles,
                                             ModleActionListener listener, RecylerviewItemAnimator animator) {
        this.context = context;
        displayModles = new ArrayList<CommonUseModle>(15);
        this.listener = listener;
        if(titles == null)
            sourceTitles = null;
        else
            sourceTitles = titles.clone();
        /**
         * 添加Item空的Modle
         */
        addButtonModle = new CommonUseModle(BOTTOM_ADD_MODLE, "");
        initItemSize();

    }

    /**
     * Rebuilds the display list as header, then chosen modules, then the placeholder if there are
     * none. For example, 3 chosen modules give 4 entries: header at 0 and chosen at 1 to 3.
     */
    public void setData(List<Integer> userModleIds,
                        List<CommonUseModle> modles, List<CommonUseModle> datasetModles) {
        // The reference is stored, not copied, so later addModle, moveModle and clearModles calls
        // change the caller's list too.
        this.chosenModles = modles;
        /**
         * 初始化displayModles
         */
        displayModles = new ArrayList<CommonUseModle>(15);
        List<CommonUseModle> modlesTemp = new ArrayList<CommonUseModle>(15);
        // The dataset is copied into a local list whose size is captured once and used as the
        // inner loop bound in fillCandidates.
        modlesTemp.addAll(datasetModles);
        /**
         * 获取通用模块的size
         */
        int size = modlesTemp.size();
        /**
         * candidateModles：候选modle
         */
        candidateModles = new ArrayList<CommonUseModle>(15);
        // Candidates are not added to displayModles here; they only feed the position bound in
        // updateItemState and the index chosen by addModle.
        fillCandidates(userModleIds, modlesTemp, size);
        //应用选择模块
        displayModles.add(new CommonUseModle(TOP_INFO_MODLE,
                context.getString(R.string.common_all_modle_my_customized)));
        /**
         * 2.把选择模块添加到展示模块的displayModles
         */
        displayModles.addAll(modles);
        /**
         * 4.如果选择的模块集合为空，添加一个
         */
        if (ListUtils.isEmpty(modles)) {

            // With an empty chosen list the placeholder ends up at index 1, which is the slot
            // addModle later overwrites with set().
            displayModles.add(addButtonModle);
        }

    }

    /**
     * Call notifyDataSetChanged afterwards if the visible badges must reflect the new mode.
     */
    public void setEditMode(boolean e){
        editMode=e;
    }

    /**
     * Builds one fresh candidate for each user id, in id order. An id with no matching dataset
     * entry is skipped, and only the first match counts because of the break. Each id is unboxed
     * for comparison, so the list must hold no nulls.
     */
    private void fillCandidates(List<Integer> userModleIds,
                                List<CommonUseModle> modles, int size) {
          /**
           * 遍历用户模块ID集合
           */
            for (int i = 0; i < userModleIds.size(); i++) {
                // Id 6 is never looked up in the dataset; it always gets the fixed entry built in
                // the else branch.
                if (userModleIds.get(i) != 6) {
                    /**
                     * 再次对所有集合进行遍历
                     */
                    for (int j = 0; j < size; j++) {
                        if (userModleIds.get(i) == modles.get(j).getId()) {
                            CommonUseModle commonUseModle = new CommonUseModle();
                            // Candidates get size type 107, which differs from TOP_INFO_MODLE, so
                            // getItemViewType treats them as body items.
                            commonUseModle.setSizeType(107);
                            commonUseModle.setTitle(modles.get(j).getTitle());
                            commonUseModle.setId(modles.get(j).getId());
                            int type = modles.get(j).getModleType();
                            commonUseModle.setModleType(type);
                            // Type 6 entries carry package, URL and bilingual titles, which
                            // bindAppItem reads. Other types carry drawable names, which
                            // getResourceId resolves.
                            if (type != 6) {
                                /**
                                 *设置圆圈选中的图标
                                 */
                                commonUseModle.setCommonChooseDrawableIdStr(modles.get(
                                        j).getCommonChooseDrawableIdStr());
                                commonUseModle.setCommonBigDrawableIdStr(modles.get(
                                        j).getCommonBigDrawableIdStr());
                                commonUseModle.setCommonSmallDrawableIdStr(modles.get(
                                        j).getCommonSmallDrawableIdStr());
                            } else {
                                commonUseModle.setTitleCN(modles.get(j)
                                        .getTitleCN());
                                commonUseModle.setTitleEN(modles.get(j)
                                        .getTitleEN());
                                commonUseModle.setAppPakageName(modles.get(j)
                                        .getAppPakageName());
                                commonUseModle.setImageUrl(modles.get(j)
                                        .getImageUrl());
                                commonUseModle.setDownloadUrl(modles.get(j)
                                        .getDownloadUrl());
                                commonUseModle.setMainactivityName(modles.get(j)
                                        .getMainactivityName());
                            }

                            candidateModles.add(commonUseModle);
                            break;
                        }
                    }
                } else {
                    // The fixed entry for id 6 gets module type 4, so it binds through
                    // bindNormalItem with the named drawable, not as an app.
                    CommonUseModle addModle = new CommonUseModle();
                    addModle.setSizeType(107);
                    addModle.setId(6);
                    addModle.setModleType(4);
                    addModle.setTitle(context.getResources().getString(R.string.common_nomarl_choose18));
                    addModle.setCommonChooseDrawableIdStr("more_partners_stick_btn_new");
                    candidateModles.add(addModle);
                }
            }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADERVIEW) {
            // Inflating with a null root drops the root's XML layout params; bindBodyHolder sets
            // explicit params on body items instead.
            View Layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_all_modle_headerview_infomation, null);
            HeaderViewCustomizedHolder vh = new HeaderViewCustomizedHolder(Layout);
            return vh;
        }else if(viewType == ALLMODLEITEMTYPE){            //类型为常规widgt
            View Layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_all_modle_item, null);
            BodyViewHolder vh = new BodyViewHolder(Layout);
            return vh;
        }else{
            View Layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_all_modle_headerview_alltypes, null);
            HeaderViewAllTypesHolder vh = new HeaderViewAllTypesHolder(Layout);
            return vh;
        }
    }

    /**
     * Looks up the item views once per holder. The three RelativeLayouts are corner badges that
     * updateItemState shows at most one of at a time.
     */
    private final class BodyViewHolder extends RecyclerView.ViewHolder {
        protected View parentView, childView;
        protected TextView titleText;
        protected ImageView imageView;
        protected RelativeLayout   deleteImage;
        protected RelativeLayout   addImage;
        protected RelativeLayout   customizedImage;

        private BodyViewHolder(View view) {
            super(view);
            LogUtil2.logInfo("BodyViewHolder");
            parentView = view.findViewById(R.id.common_all_modle_parent);
            childView = view.findViewById(R.id.common_all_modle_child);
            imageView = (ImageView) view.findViewById(R.id.common_all_modle_image);
            titleText = (TextView) view.findViewById(R.id.common_all_modle_text);
            addImage = (RelativeLayout) view.findViewById(R.id.common_all_add_image);
            deleteImage = (RelativeLayout) view.findViewById(R.id.common_all_delete_image);
            customizedImage = (RelativeLayout) view.findViewById(R.id.common_all_customized_image);
            LogUtil2.logInfo("BodyViewHolder");

        }

        public RelativeLayout getAddImage() {
            return addImage;
        }

        public RelativeLayout getCustomizedImage() {
            return customizedImage;
        }

        public RelativeLayout getDeleteImage() {
            return deleteImage;
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // The item is taken at the holder's layout position rather than the position argument, and
        // the bind helpers index by the same value.
        final CommonUseModle item = displayModles.get(holder.getLayoutPosition());

        String title = item.getTitle();
        if (holder instanceof HeaderViewCustomizedHolder) {
            bindHeaderCustomized((HeaderViewCustomizedHolder) holder,item, title);
        }
        else if (holder instanceof HeaderViewAllTypesHolder){
            bindHeaderAllTypes((HeaderViewAllTypesHolder) holder,item, title);
        }
        else if (holder instanceof BodyViewHolder){
            bindBodyHolder(holder,item);
        }
    }
    private  void  bindHeaderAllTypes(HeaderViewAllTypesHolder headerHolder,CommonUseModle item,String title){
        if (!StringUtil.isEmpty(title)) {
            headerHolder.getTitleText().setText(item.getTitle());
        }
        headerHolder.getRedInspectView().setVisibility(View.VISIBLE);
    }
    /**
     * Reinstalled on every bind, and each handler reads the holder's layout position at click
     * time, so a recycled holder acts on its current item.
     */
    private void setItemListeners(final RecyclerView.ViewHolder holder) {
        ((BodyViewHolder) holder).getDeleteImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int position) {
                int layoutPosition = holder.getLayoutPosition();
                LogUtil2.logInfo("Log");
                // Keeps at least one chosen module. With 1 chosen, tapping delete only shows a
                // toast.
                if (chosenModles.size() <= 1) {
                    ToastUtil.showToast(context, R.string.home_module_custom_least_than_one);
                    return;
                }
                //当前选中减一
                removeModle(layoutPosition);
                // removeModle only clears the added flag on entries with the same id; the entry at
                // the holder's position is what gets reported.
                if (listener != null) {
                    listener.onModleDeleted(displayModles.get(holder.getLayoutPosition()), holder.getLayoutPosition());
                }
            }
        });
        ((BodyViewHolder) holder).getAddImage().setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v, int clickCount) {
                // Caps the chosen list at 8. With 8 already chosen, tapping add shows a toast and
                // changes nothing.
                if (chosenModles.size() >= 8) {
                    ToastUtil.showToast(context, R.string.home_module_custom_more_than_eight);
                    return;
                }
                ((BodyViewHolder) holder).getAddImage().setVisibility(View.GONE);
                ((BodyViewHolder) holder).getCustomizedImage().setVisibility(View.VISIBLE);
                playEnterAnimation(((BodyViewHolder) holder).getCustomizedImage());
                int layoutPosition = holder.getLayoutPosition();
                addModle(displayModles.get(layoutPosition), layoutPosition);
                // In edit mode the add is applied to the lists but not reported to the listener.
                if (listener != null && !editMode) {
                    listener.onModleAdded(displayModles.get(holder.getLayoutPosition()), holder.getLayoutPosition());
                }
            }
        });
    }
    /**
     * Switches the header to its hint layout by hiding the customized title and top view. The
     * title text is only overwritten when non-empty.
     */
    private  void bindHeaderCustomized(HeaderViewCustomizedHolder headerHolder,CommonUseModle item,String title){
            if (!StringUtil.isEmpty(title)) {
                headerHolder.getTitleText().setText(item.getTitle());
            }
            headerHolder.getCustomizedTitle().setVisibility(View.GONE);
            headerHolder.getHeaderTopView().setVisibility(View.GONE);
            headerHolder.getHintTitle().setVisibility(View.VISIBLE);

    }
    /**
     * Grows and fades the added badge in over 500 ms from fully hidden.
     */
    private void playEnterAnimation(final View target) {
        target.setAlpha(0.0F);
        target.setScaleX(0.0F);
        target.setScaleY(0.0F);

        target.animate()
                .scaleX(1.0F)
                .scaleY(1.0F)
                .alpha(1.0F)
                .setDuration(500L)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        target.clearAnimation();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // A cancelled animation snaps the badge to full size and opacity, so it is
                        // not left invisible or half-scaled.
                        target.setAlpha(1.0F);
                        target.setScaleX(1.0F);
                        target.setScaleY(1.0F);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }

                    @Override
                    public void onAnimationStart(Animator animator) {

                    }
                })
                .start();
    }

    /**
     * Fills the item first and then the size, and installs the click, long-click and badge
     * listeners.
     */
    private void bindBodyHolder(final RecyclerView.ViewHolder holder,CommonUseModle item){
        bindItem(((BodyViewHolder)holder), holder.getLayoutPosition());
        if (itemHeight != 0 && itemWidth != 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth,
                    itemHeight);
            holder.itemView.setLayoutParams(layoutParams);
        }
        // Plain taps are reported only outside edit mode, using the item at the holder's current
        // layout position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null && !editMode) {
                    listener.onModleClicked(displayModles.get(holder.getLayoutPosition()), holder.getLayoutPosition());
                }
            }
        });
        // Returning true consumes the long press, so it never falls through as a normal click.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (listener != null) {
                       LogUtil2.logError("长按事件");
                }
                LogUtil2.logInfo("Log");
                return true;
            }
        });
        setItemListeners(holder);
    }

    /**
     * Fixes the item size in pixels once per adapter, using the current display density.
     */
    private void initItemSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int space = DensityUtil2.dpToPx(context, 8);
        itemWidth = (width - space-space- DensityUtil2.dpToPx(context,8)*4*2) / 4;
        itemHeight = itemWidth;

        // The final size is 74 by 68 dp. At density 3 that is 222 by 204 px.
        itemWidth = DensityUtil2.dpToPx(context, 74);
        itemHeight = DensityUtil2.dpToPx(context, 68);
    }


    /**
     * Resolves the icon by drawable name. The resolver returns 0 for a null or unknown name, and
     * then the image is cleared rather than left from a recycled item.
     */
    private void bindNormalItem(BodyViewHolder holder, int position) {
         /* *
         * 获取显示的图标资源ID
         */
        CommonUseModle modle = displayModles.get(position);
        int imageResId = getResourceId(modle.getCommonChooseDrawableIdStr(),
                "drawable");

        if (imageResId == 0) {
            holder.imageView.setImageDrawable(null);
        } else {
            holder.imageView.setImageResource(imageResId);
        }

        // Only for language type 0, and only when the title equals that string, the title width is
        // limited to 5 ems.
        if (SCTApplication.getLanguageType() == 0) {
            if (modle.getTitle().equals(context.getResources().getString(R.string.common_nomarl_choose25))) {
                LogUtil2.logInfo("setCommonModleConvertView");
                         holder.titleText.setEms(5);
            }
        }


        holder.titleText.setText(modle.getTitle());

        updateItemState(holder, position, modle);

    }

    /**
     * 设置应用的Item状态
     *
     * @param holder
     * @param i
     */
    private void bindAppItem(BodyViewHolder holder, int i) {
        // App entries bind only when a package name is present. The image load is wrapped in a try
        // block so a loader failure is logged and binding continues to the badges.
        CommonUseModle modle = displayModles.get(i);
        if (modle.getAppPakageName() != null) {
            LogUtil2.logInfo("setBuappsConvertiew");
            try {
                ImageLoaderFactory.createDefault().loadImage(
                        context, holder.imageView,modle.getImageUrl(), 8,
                           null);
            }catch (Exception e) {//捕捉并且打印异常信息
                LogUtil2.logInfo(e.getMessage());
            }
            // Language type 0 shows the Chinese title; any other value shows the English one.
            if (SCTApplication.getLanguageType() == 0) {
                holder.titleText.setText(modle.getTitleCN());
            } else {
                holder.titleText.setText(modle.getTitleEN());
            }
        }
        LogUtil2.logInfo("setBuappsConvertiew");
        //设置更新状态的标记
        updateItemState(holder, i, modle);
    }

    /**
     * 3.1获取显示的图标资源ID
     * @param idStr
     * @param type
     * @return
     */
    private int getResourceId(String idStr, String type) {
        // Looks the name up within the fixed app package. getIdentifier returns 0 when no resource
        // matches.
        return idStr == null ? 0 : context.getResources()
                .getIdentifier(idStr, type,
                        "com.huawei.hwebgappstore");
    }

    /**
     * 3.显示模块Item(Binding item’s ui data)
     * @param holder
     * @param position
     */
    private void bindItem(BodyViewHolder holder, int position) {
        /**
         * 1.首先获取Item在数据中的位置
         */
        CommonUseModle modle = displayModles.get(position);

        //可添加应用(正常的应用选择)
        if (modle.getModleType() != 6) {
            // Any module type other than 6 is bound as a normal module with a drawable icon.
            bindNormalItem(holder, position);
        } else {
        /**
         * 应用显示
         */
            bindAppItem(holder, position);
        }
        LogUtil2.logInfo("setCommonDataConvertView");
    }


    /**
     * Picks the background and at most one badge for a body item. Outside edit mode none is shown;
     * in edit mode the choice depends on position and on the item's type and added flag.
     */
    private void updateItemState(BodyViewHolder holder, int position,
                                 CommonUseModle modle) {

        if (!editMode) {
            LogUtil2.logInfo("showRightTopImage");
            holder.deleteImage.setVisibility(View.GONE);
            holder.customizedImage.setVisibility(View.GONE);
            holder.addImage.setVisibility(View.GONE);
            holder.parentView
                    .setBackgroundResource(R.drawable.all_modle_item_bg);
           } else {
            holder.parentView
                    .setBackgroundResource(R.drawable.all_modle_item_bg_grey);

            // Chosen positions run from 1 to the chosen size, so in edit mode these items show
            // only the delete badge.
            boolean isDragPosition = isChosenPosition(position);
            LogUtil2.logInfo("showRightTopImage");
            if (isDragPosition) {
                holder.deleteImage.setVisibility(View.VISIBLE);
                holder.customizedImage.setVisibility(View.GONE);
                holder.addImage.setVisibility(View.GONE);
            } else {
                // Example: with 3 chosen and 4 candidates, positions 4 to 8 show no badge and the
                // normal background, and only positions from 9 on reach the add and added checks.
                if (position <= chosenModles.size() + candidateModles.size() + 1) {
                    LogUtil2.logInfo("showRightTopImage");
                    holder.parentView
                            .setBackgroundResource(R.drawable.all_modle_item_bg);
                    holder.deleteImage.setVisibility(View.GONE);
                    holder.customizedImage.setVisibility(View.GONE);
                    holder.addImage.setVisibility(View.GONE);
                } else {
                    // Beyond that bound, non-app items show the added badge when isAdd is set and
                    // the add badge otherwise; app items (type 6) show neither.
                    if (modle.getModleType() != 6) {
                        if (modle.isAdd()) {
                            LogUtil2.logInfo("showRightTopImage");
                            holder.deleteImage.setVisibility(View.GONE);
                            holder.customizedImage.setVisibility(View.VISIBLE);
                            LogUtil2.logInfo("showRightTopImage");
                            holder.addImage.setVisibility(View.GONE);
                        } else {
                            holder.addImage.setVisibility(View.VISIBLE);
                            holder.deleteImage.setVisibility(View.GONE);
                            holder.customizedImage.setVisibility(View.GONE);
                        }
                    } else {
                        holder.parentView.setBackgroundResource(R.drawable.all_modle_item_bg);
                        holder.deleteImage.setVisibility(View.GONE);
                        holder.addImage.setVisibility(View.GONE);
                        holder.customizedImage.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return displayModles.size();
    }

    @Override
    public int getItemViewType(int position) {
        CommonUseModle modle = displayModles.get(position);
        LogUtil2.logInfo("getItemViewType");
        // An entry counts as the header only when its size type equals TOP_INFO_MODLE; everything
        // else, including the placeholder, is a body item.
        if (modle.getSizeType() == TOP_INFO_MODLE) {
            return HEADERVIEW;
        }
        return ALLMODLEITEMTYPE;
    }

    public boolean isHeaderPosition(int position) {
        LogUtil2.logInfo("isHeader");
            // True only for the header, since getItemViewType returns either HEADERVIEW or
            // ALLMODLEITEMTYPE.
            return getItemViewType(position)!=ALLMODLEITEMTYPE;
}

    /**
     * 根据position来判断该Item是否已经被选中
     * @param position
     * @return
     */
    private boolean isChosenPosition(int position) {
        boolean isDragPosition = false;
        int chosenListSize;
        if (!ListUtils.isEmpty(chosenModles)) {
            chosenListSize = chosenModles.size();
            // Position 0 is the header, so with 3 chosen only positions 1, 2 and 3 qualify. An
            // empty or null chosen list yields false everywhere.
            if (position > 0 && position <= chosenListSize) {
                isDragPosition = true;
            }
        }
        return isDragPosition;
    }

    public boolean isDraggable(int position) {
        return  isChosenPosition(position);
    }

    /**
     * Both ends must lie in the chosen range, so drags never cross the header or leave the chosen
     * block.
     */
    public void moveItem(int oldPosition, int newPosition) {
        if (!isDraggable(oldPosition) ||
                !isDraggable(newPosition)) {
            return;
        }

        moveModle(oldPosition, newPosition);
        notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * Each list removes the object and reinserts it, with chosen indices one lower than display
     * indices because of the header. Example: old 1 and new 3 turn chosen [A,B,C] into [B,C,A] and
     * display [H,A,B,C] into [H,B,C,A].
     */
    private void moveModle(int oldPosition, int newPosition){
        CommonUseModle Modle = displayModles.get(oldPosition);
        //改变已经选择的位置
        chosenModles.remove(Modle);
        chosenModles.add(newPosition-1,Modle);
        //改变需要显示的集合
        displayModles.remove(Modle);
        displayModles.add(newPosition,Modle);
    }
    public void removeModle(int position) {
        CommonUseModle deleteModle = displayModles.get(position);
        // Only flags are cleared here; displayModles and chosenModles keep the entry.
        deleteModle.setAdd(false);
        setModleAdded(deleteModle, false);
    }
    private void setModleAdded(CommonUseModle addModle, boolean isAdded) {
        int size = displayModles.size();
        int selectedModleId = addModle.getId();
        for (int i = 0; i < size; i++) {
            CommonUseModle commonUseModle = displayModles.get(i);
            // Every display entry sharing the id is updated and refreshed, so duplicate ids all
            // change together.
            if (commonUseModle.getId() == selectedModleId) {
                commonUseModle.setAdd(isAdded);
                notifyItemChanged(i);
            }
        }


    }

    /**
     * Marks the module as added, puts it in the chosen list and places it in displayModles. The
     * insertion point depends on whether the chosen list is empty.
     */
    public void addModle(final CommonUseModle modle, int position) {

        // Computed before the chosen list grows: with 2 chosen the new entry goes to position 3,
        // right after the header and the existing chosen ones.
        int insertPosition = getInsertPosition();
        modle.setAdd(true);
        int modleId = modle.getId();
        //添加到自定义集合中
        if(ListUtils.isEmpty(chosenModles)) {
            // With no chosen modules the slot is 1 (the placeholder), or candidates size plus 2
            // when there are candidates. For example, 3 candidates give index 5.
            int axisPosition = 1;
            if (candidateModles.size() != 0) {
                axisPosition = candidateModles.size() + 2;
            }

            // set() replaces an existing entry, so displayModles must already be longer than
            // axisPosition; otherwise it throws IndexOutOfBoundsException.
            displayModles.set(axisPosition, modle);//需要在候选模块集合之后
            chosenModles.add(modle);
            notifyItemChanged(axisPosition);
        }else{
            displayModles.add(insertPosition, modle);
            chosenModles.add(modle);
            notifyItemInserted(insertPosition);
        }


        // For ids 5 and 6 the flag is applied again to every entry with the same id after 100 ms,
        // on the Looper of the thread that called addModle.
        if (modleId == 6) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setModleAdded(modle, true);
                }
            }, 100);
        }

        if (modleId == 5) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    setModleAdded(modle, true);
                }

            }, 100);

        }
    }

    /**
     * 在editMode下，返回插入的位置
     * @return
     */
    private int getInsertPosition() {
        // The header occupies index 0, so the slot after the last chosen module is the chosen size
        // plus 1.
        return chosenModles.size() + 1;
    }
    /**
     * Empties the caller's chosen list as well, and throws if called before setData because
     * candidateModles is still null.
     */
    public void clearModles() {

        displayModles.clear();
        chosenModles.clear();
        candidateModles.clear();
    }



    /**
     * View types returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int HEADERVIEW = 0;

    private static final int ALLMODLEITEMTYPE = 2;
    /**
     * Size type that marks the header entry; TOP_INFO_MODLE is passed when setData builds it.
     */
    private static final int TOP_INFO_MODLE = 100;
    /**
     * Passed to the placeholder's constructor in the constructor.
     */
    private static final int BOTTOM_ADD_MODLE = 104;

}
