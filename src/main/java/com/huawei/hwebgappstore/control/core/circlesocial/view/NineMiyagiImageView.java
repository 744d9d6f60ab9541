/*
 * Lays out up to nine images in a GridLayout whose shape depends on the image count. One image
 * uses one column, two to five use two columns, and six to nine use three. Three or five images
 * give the first image two rows, and seven or eight use cells that span two columns. setDatas
 * copies the beans and builds one inflated holder per bean, each loading its small URL with shared
 * request options. layoutItems then places the holders, rounds only the corners that lie on the
 * grid's outer edge, and chooses a delete icon for each cell. Tapping an image opens BigImagePopup
 * at that index. Tapping delete removes that index from both lists, lays the grid out again and
 * tells the listener.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.control.core.circlesocial.album.BigImagePopup;
import com.huawei.hwebgappstore.control.core.circlesocial.bean.NineImgBean;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.view.util.image.ImageLoaderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片布局
 *
 */
public class NineMiyagiImageView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private GridLayout gridLayout;

    /**
     * These are only starting values; computeRowAndColumn overwrites both on every layout.
     */
    private int rowCount = 3;
    private int columnCount = 3;

    /**
     * Rewritten on every getItemHeight call from the current number of beans.
     */
    private int itemHeight = 0;

    //图片圆角
    private int radius = 12;

    //单图高度
    private int singleImageHeight;
    /**
     * Cell heights in pixels for each image-count range, converted from dp in initSizes.
     */
    private int twoImageHeight;
    private int threeToFiveImageHeight;
    private int sixToNineImageHeight;

    //item之间的间隙
    private int imageMargin;

    /**
     * Sets the delete button visibility for holders created later; setShowDelete applies a change
     * to the existing ones.
     */
    private boolean showDelete = false;

    private RequestOptions requestOptions;

    /**
     * The two lists stay index-aligned: holder i shows datas entry i, and a delete removes the
     * same index from both.
     */
    private List<NineImgBean> datas = new ArrayList<>(15);
    private List<ImageHolder> miyagiImageViews = new ArrayList<>(15);

    private ImageActionListener listener;

    public NineMiyagiImageView(Context context) {
        this(context, null);
    }

    public NineMiyagiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineMiyagiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The grid must exist before initSizes, because initSizes ends in refreshViews, which lays
        // the items into the grid.
        initGridLayout();
        initSizes();
    }

    private void initGridLayout() {
        gridLayout = new GridLayout(context);
        gridLayout.setColumnCount(columnCount);
        gridLayout.setRowCount(rowCount);
        this.addView(gridLayout, new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void initSizes() {
        imageMargin = DensityUtil2.dpToPx(context, 2.0F);
        radius = DensityUtil2.dpToPx(context, 8.0F);
        singleImageHeight = DensityUtil2.dpToPx(context, 160.0F);
        twoImageHeight = DensityUtil2.dpToPx(context, 180.0F);
        threeToFiveImageHeight = DensityUtil2.dpToPx(context, 88.0F);
        sixToNineImageHeight = DensityUtil2.dpToPx(context, 104.0F);

        // The request options must be built before refreshViews, since createItemView passes them
        // to the loader. At construction datas is empty, so this first refresh only clears the
        // grid.
        initRequestOptions();
        refreshViews();
    }

    private void initRequestOptions() {

        requestOptions = new RequestOptions()
                .placeholder(R.drawable.lv_icon_default)
                .error(R.drawable.lv_icon_default)
                .centerCrop()
                .dontAnimate()
                .transforms(new CenterCrop())
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }


    private void refreshViews() {
        // Every refresh inflates new holders and reloads every image. It does not reuse the
        // previous holders.
        miyagiImageViews.clear();

        for (NineImgBean data : datas) {
            final ImageHolder holder = createItemView(data);
            miyagiImageViews.add(holder);
        }
        layoutItems(miyagiImageViews.size());
    }

    /**
     * For example, 5 images give 2 columns and, since 5 % 2 = 1, 3 rows; 7 images give 3 columns
     * and 3 rows; 4 images give 2 columns and 2 rows.
     */
    private void computeRowAndColumn(){
        int imageCount = datas.size();
        if (imageCount == 0){
            columnCount = rowCount = 0;
            return;
        }else if (imageCount == 1){
            columnCount = 1;
        }else if (imageCount < 6){
            columnCount = 2;
        }else {
            columnCount = 3;
        }

        rowCount = (imageCount % columnCount == 0) ? (imageCount / columnCount) : (imageCount / columnCount + 1);
    }

    /**
     * The new radius applies to the current holders now and to holders created later through
     * createItemView.
     */
    public void setRadius(int r){
        radius = r;
        for (ImageHolder holder:miyagiImageViews){
            holder.image.setRadius(r);
        }
    }

    private ImageHolder createItemView(NineImgBean entry) {
        // Inflating with no parent leaves the cell without layout params; the layout methods
        // supply them when the cell is added to the grid.
        ImageHolder holder = new ImageHolder(LayoutInflater.from(context).inflate(R.layout.one_of_nine_miyagi_view, null));
        holder.image.setOnClickListener(this);
        // The original URL is stored on the image, while only the small URL is loaded for display.
        holder.image.setTag(R.id.data, entry.getOriginalUrl());

        holder.deleteLayout.setOnClickListener(this);
        holder.deleteLayout.setVisibility(showDelete ? VISIBLE : GONE);
        holder.image.setRadius(radius);
        ImageLoaderFactory.createDefault().loadImage(context, holder.image, entry.getSmallUrl(),
                requestOptions, null);
        return holder;
    }

    /**
     * The column and row counts come from datas.size(), so count must equal that size for the
     * spans to fit.
     */
    private void layoutItems(int count){
        gridLayout.removeAllViews();
        computeRowAndColumn();
        gridLayout.setRowCount(rowCount);
        gridLayout.setColumnCount(columnCount);

        // A count of 0 or above 9 reaches the default branch, which leaves the grid empty.
        switch (count) {
            case 1:
            case 2:
            case 4:
            case 6:
            case 9:
                layoutGrid(count);
                break;
            case 3:
            case 5:
                layoutThreeOrFive(count);
                break;
            case 7:
            case 8:
                layoutSevenOrEight(count);
                break;

            default:
                break;
        }
    }

    /**
     * 进行1,2,4,6,9布局
     *
     */
    private void layoutGrid(int count){
        //平均设置每个格子，没有合并
        GridLayout.LayoutParams params;
        for (int i = 0; i < count; i++) {
            params = new GridLayout.LayoutParams();
            // Each cell gets a column weight of 1.0, and GridLayout shares the spare width between
            // the weighted columns.
            params.width = 100;
            params.height = getItemHeight();
            // The cell at index i goes to row i / columnCount and column i % columnCount. For
            // example, with 6 images and 3 columns, i = 4 lands at row 1, column 1.
            params.rowSpec = GridLayout.spec(i / columnCount, 1.0f);
            params.columnSpec = GridLayout.spec(i % columnCount, 1.0f);
            params.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
            gridLayout.addView(miyagiImageViews.get(i).itemView, params);
            // These index tags are what onClick reads to find which bean a tapped cell belongs to.
            miyagiImageViews.get(i).deleteLayout.setTag(R.id.pos, i);
            miyagiImageViews.get(i).image.setTag(R.id.pos, i);
            setCornerRadius((i % columnCount),(i / columnCount),1,1,miyagiImageViews.get(i).image);
            setDeleteIcon((i % columnCount),(i / columnCount),miyagiImageViews.get(i).closeImage);
        }
    }

    /**
     * 三张或五张图布局
     *
     */
    private void layoutThreeOrFive(int count){
        GridLayout.LayoutParams params;
        int rowStartPos;
        int columnStartPos;
        int columnSpan = 1;
        int rowSpan = 1;
        for (int i = 0; i < count; i++) {
            params = new GridLayout.LayoutParams();
            params.width = 10;
            params.height = getItemHeight();
            // With 2 columns, image 0 takes column 0 across rows 0 and 1. Images 1 and 2 fill
            // column 1 in rows 0 and 1.
            if (i == 0){//第一张纵向占两行
                rowStartPos = i / columnCount;
                columnStartPos = i;
                rowSpan = 2;
                columnSpan = 1;
                params.rowSpec = GridLayout.spec(rowStartPos, rowSpan, 1.0f);
                params.columnSpec = GridLayout.spec(columnStartPos, 1.0f);
            } else if (i < 3)  {//第二、三张放在最后一列
                rowStartPos = i / columnCount;
                columnStartPos = columnCount - 1;
                rowSpan = 1;
                columnSpan = 1;
                params.rowSpec = GridLayout.spec(rowStartPos, 1.0f);
                params.columnSpec = GridLayout.spec(columnStartPos, 1.0f);
            } else {//遍历剩下的空格填入图片
                // The +1 skips the slot under image 0's second row. For 5 images, i = 3 maps to
                // slot 4, which is row 2, column 0, and i = 4 maps to row 2, column 1.
                rowStartPos = (i+1) / columnCount;
                columnStartPos = (i+1) % columnCount;
                params.rowSpec = GridLayout.spec(rowStartPos, 1.0f);
                params.columnSpec = GridLayout.spec(columnStartPos, 1.0f);
            }
            params.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
            gridLayout.addView(miyagiImageViews.get(i).itemView, params);
            miyagiImageViews.get(i).deleteLayout.setTag(R.id.pos, i);
            miyagiImageViews.get(i).image.setTag(R.id.pos, i);

            // The spans are kept from earlier iterations, so cells after the first pass a row span
            // of 1. With 3 images the first cell's row span of 2 reaches rowCount and rounds its
            // bottom-left corner.
            setCornerRadius(columnStartPos,rowStartPos,columnSpan,rowSpan,miyagiImageViews.get(i).image);
            setDeleteIcon(columnStartPos,rowStartPos,miyagiImageViews.get(i).closeImage);

        }
    }


    /**
     * 7或八张图布局
     *
     */
    private void layoutSevenOrEight(int count){
        GridLayout.LayoutParams params;
        int rowStartPos;
        int columnStartPos;
        int columnSpan;
        // For 8 images, cell 0 covers slots 0 and 1, so later cells start one slot further on.
        // Cell 1 goes to slot 2 and cell 7 to slot 8. For 7 images, cell 2 spans two columns as
        // well, so the offset becomes 2 and cell 6 lands in slot 8.
        int offset = 0;// 占两列的图使后面图的位置顺移
        for (int i = 0; i < count; i++) {
            params = new GridLayout.LayoutParams();
            params.width = 10;
            params.height = getItemHeight();

            if (i == 0 || (i == 2 && count == 7)) {//合并
                rowStartPos = (i + offset) / columnCount;
                columnStartPos = (i + offset) % columnCount;
                // In the three-column grid a merged cell spans 2 columns.
                columnSpan = columnCount - 1;
                params.rowSpec = GridLayout.spec(rowStartPos, 1, 1.0f);
                params.columnSpec = GridLayout.spec(columnStartPos, columnSpan, 1.0f);
                offset += 1;
            } else {//遍历填入单张图片
                rowStartPos = (i + offset) / columnCount;
                columnStartPos = (i + offset) % columnCount;
                columnSpan = 1;
                params.rowSpec = GridLayout.spec(rowStartPos, 1.0f);
                params.columnSpec = GridLayout.spec(columnStartPos, 1.0f);
            }
            params.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
            gridLayout.addView(miyagiImageViews.get(i).itemView, params);
            miyagiImageViews.get(i).deleteLayout.setTag(R.id.pos, i);
            miyagiImageViews.get(i).image.setTag(R.id.pos, i);
            setCornerRadius(columnStartPos,rowStartPos,columnSpan,1,miyagiImageViews.get(i).image);
            setDeleteIcon(columnStartPos,rowStartPos,miyagiImageViews.get(i).closeImage);
        }
    }

    /**
     * The height depends on the number of beans. For example, 4 images use the 88dp height, and
     * any count outside 1 to 9 gives 0.
     */
    private int getItemHeight(){
        int count = datas.size();
        switch (count) {
            case 1:
                itemHeight = singleImageHeight;
                break;
            case 2:
                itemHeight = twoImageHeight;
                break;
            case 3:
            case 4:
            case 5:
                itemHeight = threeToFiveImageHeight;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                itemHeight = sixToNineImageHeight;
                break;
            default:
                itemHeight = 0;
        }
        return itemHeight;
    }

    /**
     * A corner is rounded only where the cell touches the same corner of the whole grid, with
     * spans checked by start plus span reaching the count. For 7 images, cell 0 at column 0
     * spanning 2 columns rounds its top-left corner only, because 0 + 2 is not equal to 3.
     */
    private void setCornerRadius(int columnStartPos,int rowStartPos,int columnSpan,int rowSpan,ArbitraryCornersImageView imageView){
        if(columnStartPos == 0 && rowStartPos == 0){
            imageView.setRadiusLeftTop(true);
        }else{
            imageView.setRadiusLeftTop(false);
        }
        if((columnStartPos == columnCount-1||columnStartPos+columnSpan == columnCount) && rowStartPos == 0){
            imageView.setRadiusRightTop(true);
        }else{
            imageView.setRadiusRightTop(false);
        }
        if((columnStartPos == columnCount-1||columnStartPos+columnSpan == columnCount)
                &&(rowStartPos == rowCount-1||rowStartPos+rowSpan == rowCount)){
            imageView.setRadiusRightBottom(true);
        }else{
            imageView.setRadiusRightBottom(false);
        }
        if(columnStartPos == 0 && (rowStartPos == rowCount-1||rowStartPos+rowSpan == rowCount)){
            imageView.setRadiusLeftBottom(true);
        }else{
            imageView.setRadiusLeftBottom(false);
        }
    }

    /**
     * The special icon goes only to a cell that starts in the last column of row 0. A wide cell
     * that reaches the last column but starts earlier gets the default icon.
     */
    private void setDeleteIcon(int columnStartPos,int rowStartPos,ArbitraryCornersImageView iconView){
        if((columnStartPos == columnCount-1) && rowStartPos == 0){
            iconView.setImageResource(R.drawable.delete_choose_image_special);
        }else{
            iconView.setImageResource(R.drawable.delete_choose_image_default);
        }
    }
    /**
     * Returns the internal list itself, so a change made by the caller is not shown until the next
     * refresh.
     */
    public List<NineImgBean> getDatas() {
        return datas;
    }

    /**
     * The beans are copied into the internal list. When ListUtils.isEmpty reports models empty,
     * the list stays empty and the grid is cleared.
     */
    public void setDatas(List<NineImgBean> models) {
        datas.clear();
        if (!ListUtils.isEmpty(models)) datas.addAll(models);
        refreshViews();
    }

    public List<ImageHolder> getMiyagiImageViews() {
        return miyagiImageViews;
    }

    /**
     * The list passed in must stay index-aligned with datas, because layout and delete both use
     * the same index for the two lists.
     */
    public void setMiyagiImageViews(List<ImageHolder> miyagiImageViews) {
        this.miyagiImageViews = miyagiImageViews;
    }

    public void setListener(ImageActionListener listener) {
        this.listener = listener;
    }

    public void setShowDelete(boolean showDelete) {
        // Does nothing when the value has not changed.
        if (this.showDelete == showDelete) return;
        this.showDelete = showDelete;
        for (ImageHolder holder : miyagiImageViews) {
            holder.deleteLayout.setVisibility(this.showDelete ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_delete_img://点击删除按钮
                // The index tag is reset by the following layoutItems call, so the tags of later
                // cells stay correct. Removing one of four images switches the grid to the
                // three-image layout.
                int pos = (int) v.getTag(R.id.pos);
                datas.remove(pos);
                miyagiImageViews.remove(pos);
                layoutItems(miyagiImageViews.size());
                // The listener is notified after the item has been removed and the grid laid out
                // again.
                if (listener != null) listener.onDeleteClick(v);
                break;
            case R.id.image://点击图片区域
                // The popup receives the full bean list and opens at the index of the tapped cell.
                BigImagePopup popup = new BigImagePopup(context,datas);
                popup.setCurrentIndex((Integer)v.getTag(R.id.pos));
                popup.show();
                if (listener != null) listener.onImageClick(v);
                break;
        }
    }

    public interface ImageActionListener {
        void onImageClick(View v);
        void onDeleteClick(View v);
    }

    /**
     * Holds the views of one inflated cell: the root added to the grid, the rounded image, the
     * delete button area and its icon.
     */
    private final static class ImageHolder {

        private View itemView;
        private ArbitraryCornersImageView image;
        private FrameLayout deleteLayout;
        private ArbitraryCornersImageView closeImage;
        ImageHolder(View itemView) {
            this.itemView = itemView;
            this.image = itemView.findViewById(R.id.image);
            this.deleteLayout = itemView.findViewById(R.id.fl_delete_img);
            this.closeImage = itemView.findViewById(R.id.img_close);
        }
    }
}
