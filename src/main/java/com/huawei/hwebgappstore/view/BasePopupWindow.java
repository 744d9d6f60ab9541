/*
 * Wraps an Android PopupWindow, held in the field itemClickListener, around either a caller's
 * content view or a default layout whose list shows the strings in items. Each constructor loads
 * the colours, builds the PopupWindow at a given size or at the content's measured size, and only
 * then binds the dismiss handler, because that handler is set on the PopupWindow just created. Any
 * dismissal forwards to an optional DismissListener and resets the activity window's alpha to 1.
 * Row clicks go to an optional ItemClickListener, and the show methods place the popup relative to
 * an anchor, the screen or a parent view in pixel coordinates.
 */
package com.huawei.hwebgappstore.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.R;

import java.util.List;

public class BasePopupWindow implements AdapterView.OnItemClickListener {

    protected Activity activity;

    /**
     * Strings shown by the default text list; this must be non-null by the time the list asks
     * TextListAdapter for its count.
     */
    protected List<String> items;

    private View contentView = null;

    protected ListView listView;

    private TextListAdapter adapter;

    /**
     * setupListView uses this instead of the text adapter when it is non-null at the moment
     * setupListView runs.
     */
    protected BaseAdapter customAdapter = null;

    /**
     * -1 marks "unset". A backgroundResId above -1 overrides backgroundColor. Both constructors
     * load the colors before the popup is built.
     */
    private int textColor = -1, backgroundColor = -1, backgroundResId = -1;

    /**
     * setupListView applies these to the list view when they are non-zero; createPopup's
     * parameters share these names but do not assign them.
     */
    protected int itemWidth, itemHeight;

    private DismissListener dismissListener;

    /**
     * Holds the PopupWindow itself, despite its name. It is null until a constructor builds it,
     * and most methods here dereference it directly.
     */
    protected PopupWindow itemClickListener = null;

    protected ItemClickListener clickListener;

    /**
     * When true, the popup gets the loadingAnimation style as it is created.
     */
    private boolean animated;

    /**
     * Builds a popup of the given pixel width and height around view, or around the default list
     * layout when view is null.
     */
    public BasePopupWindow(Activity activity, View view, boolean animated, int width, int height) {
        super();
        this.activity = activity;
        this.animated = animated;
        contentView = view;
        loadColors();
        createPopup(width, height);
        bindDismissListener();
    }

    /**
     * Like the other constructor, but sizes the popup to the content's measured width and height.
     */
    public BasePopupWindow(Activity activity, View view, boolean animated) {
        super();
        this.activity = activity;
        this.animated = animated;
        this.contentView = view;
        loadColors();
        initPopupMeasured();
        bindDismissListener();
    }

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Runs before the popup is built, so rows created later use these colours; it replaces the -1
     * defaults.
     */
    private void loadColors() {
        backgroundColor = activity.getResources().getColor(R.color.background_blue);
        textColor = activity.getResources().getColor(R.color.black);
    }

    /**
     * Fires on every dismissal, whether from dismissPopup, the back key or an outside touch, so
     * the listener call and the alpha reset happen each time.
     */
    private void bindDismissListener() {
        itemClickListener.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss2();
                }
                restoreWindowAlpha();
            }
        });
    }

    /**
     * Both branches set the same height; the animated branch only adds the animation style.
     */
    public void createPopup(int itemWidth, int itemHeight) {
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(
                    R.layout.popupwindow_layout, null);
            // When this is reached from a constructor, customAdapter is still null and itemWidth
            // and itemHeight are 0, so the text adapter is attached and the list keeps its layout
            // size.
            setupListView();
        }
        itemClickListener = new PopupWindow(contentView);
        itemClickListener.setWidth(itemWidth);
        if (animated) {
            itemClickListener.setHeight(itemHeight);
            itemClickListener.setAnimationStyle(R.style.loadingAnimation);
        } else {
            itemClickListener.setHeight(itemHeight);
        }
        itemClickListener.setFocusable(true);
        itemClickListener.setOutsideTouchable(true);
        // A non-null background lets outside touches dismiss the popup on older platform versions;
        // setBackgroundDrawable can replace it later.
        itemClickListener.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The second call replaces the first, so the popup ends with ADJUST_RESIZE as its soft input
     * mode.
     */
    public void adjustSoftInput() {
        itemClickListener.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        itemClickListener.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void initPopupMeasured() {
        if (contentView == null) {
            contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_layout, null);
            setupListView();
        }

        // Passing UNSPECIFIED (0) for both specs lets the view report its preferred size, which
        // then becomes the popup's width and height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        itemClickListener = new PopupWindow(contentView);
        itemClickListener.setWidth(contentView.getMeasuredWidth());
        if (animated) {
            itemClickListener.setHeight(contentView.getMeasuredHeight());
            itemClickListener.setAnimationStyle(R.style.loadingAnimation);
        } else {
            itemClickListener.setHeight(contentView.getMeasuredHeight());
        }
        itemClickListener.setFocusable(true);
        itemClickListener.setOutsideTouchable(true);
        itemClickListener.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setBackgroundDrawable(Drawable background) {
        itemClickListener.setBackgroundDrawable(background);
    }

    /**
     * Puts the popup's top edge at the anchor's bottom in screen coordinates; x starts as the
     * screen width, which only the default branch would keep.
     */
    public void showAtGravity(View anchorV, Gravitys gravity) {
        int[] locations = new int[2];
        anchorV.getLocationOnScreen(locations);
        int y = locations[1] + anchorV.getHeight();
        int x = DensityUtil2.getScreenSize(activity)[0];
        int popupWidth = itemClickListener.getWidth();
        int anchorVWidth = anchorV.getWidth();
        switch (gravity) {
            // Aligns the popup's right edge with the anchor's right edge, and both branches
            // compute the same value: anchor left 600, width 100 and popup 300 give x = 600 + 100
            // - 300 = 400.
            case RIGHT:
                int rightExtraWidth = popupWidth - anchorVWidth;
                if (rightExtraWidth > 0) {
                    x = locations[0] + (anchorVWidth - popupWidth);
                } else {
                    x = locations[0] + (anchorVWidth - popupWidth);
                }
                break;
            // Centres the popup on screen: a screen of 1080 and a popup of 300 give (1080 - 300) /
            // 2 = 390.
            case CENTER:
                x = (x - itemClickListener.getWidth()) / 2;
                break;
            // Centres the popup under the anchor: anchor left 100, width 200 and popup 300 give an
            // extra width of 100 and x = 100 - 50 = 50, so both centres sit at 200. A narrower
            // popup is shifted right by half the difference.
            case BELLOW:
                int belowExtraWidth = popupWidth - anchorVWidth;
                if (belowExtraWidth > 0) {
                    x = locations[0] - belowExtraWidth / 2;
                } else {
                    x = locations[0] + (anchorVWidth - popupWidth) / 2;
                }
                break;
            default:
                // do nothing for default since x is already set to full width
                // of screen
                break;
        }
        itemClickListener.showAtLocation(anchorV, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Does nothing if the popup is already showing. Otherwise it puts the popup's centre at the
     * screen centre: a 1080 x 1920 screen and a 600 x 400 popup give a top-left of (240, 760).
     */
    public void showCentered() {
        if (itemClickListener != null && !itemClickListener.isShowing()) {
            int y = DensityUtil2.getScreenSize(activity)[1] / 2;
            int x = DensityUtil2.getScreenSize(activity)[0] / 2;
            itemClickListener.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, x - itemClickListener.getWidth() / 2, y - itemClickListener.getHeight() / 2);
        }
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        itemClickListener.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Acts only while the popup is showing; the alpha is restored here and again by the bound
     * dismiss handler.
     */
    public void dismissPopup() {
        if (itemClickListener != null) {
            if (itemClickListener.isShowing()) {
                itemClickListener.dismiss();
                restoreWindowAlpha();
            }
        }
    }

    /**
     * Looks up the list in the current content view, so contentView must contain
     * popupwindow_listview; it also makes this object the list's click handler.
     */
    public void setupListView() {
        listView = (ListView) contentView.findViewById(R.id.popupwindow_listview);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (itemWidth != 0) {
            params.width = itemWidth;
        }
        if (itemHeight != 0) {
            params.height = itemHeight;
        }
        listView.setLayoutParams(params);
        if (customAdapter == null) {
            adapter = new TextListAdapter();
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(customAdapter);
        }
        listView.setOnItemClickListener(this);
    }

    /**
     * Passes the tapped row and its position on; the popup stays open unless the listener
     * dismisses it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (clickListener != null) {
            clickListener.onPopupItemClick(view, position);
        }
    }

    public void setOnDissmissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public boolean isShowing() {

        return itemClickListener.isShowing();
    }

    /**
     * Resizes the popup, with a height of 0 meaning wrap content, and then places it by code.
     * Codes 1 and 2 drop it down under the anchor with an x offset from the anchor's left edge, 3
     * centres it in the window and 6 pins it to the top right. Any other code leaves it resized
     * but not shown.
     */
    public void showDropDown(int width, int height, View anchor, int gravity) {
        itemClickListener.setWidth(width);
        if (height == 0) {
            itemClickListener.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            itemClickListener.setHeight(height);
        }
        int screenWidth = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();

        switch (gravity) {
            case 1:
                // This centres the popup on screen only when the anchor starts at x 0: a screen of
                // 1080 and a width of 600 give an offset of 240.
                int offx = (screenWidth - width) / 2;
                itemClickListener.showAsDropDown(anchor, offx, 0);
                break;
            case 2:
                // When the anchor starts at x 0, the popup's right edge lands 20 px from the
                // screen's right edge.
                itemClickListener
                        .showAsDropDown(anchor, screenWidth - width - 20, 0);
                break;
            case 3:
                itemClickListener.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                break;
            // Insets are 3 dp from the right and 11 dp plus the status bar height from the top, so
            // the popup sits below the status bar.
            case 6:

                // 右上角对齐
                itemClickListener
                        .showAtLocation(anchor, Gravity.RIGHT | Gravity.TOP,
                                DensityUtil2.dip2px(activity, 3), DensityUtil2.dip2px(activity,
                                        11)
                                        + DensityUtil2.getStatusBarHeight(activity));
                break;

            default:
                break;
        }
    }

    public void setAnimationStyle(int resId) {
        itemClickListener.setAnimationStyle(resId);
    }

    /**
     * Places the popup like showDropDown, but code 1 shifts the centred x by offset, 4 shows it at
     * the window's bottom and 5 raises it from the bottom by offset pixels. Code 6 and any other
     * code size the popup without showing it.
     */
    public void showDropDownOffset(int width, int height, View anchor,
                                   int gravity, int offset) {

        itemClickListener.setWidth(width);
        if (height == 0) {
            itemClickListener.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            itemClickListener.setHeight(height);
        }
        int screenWidth = ((WindowManager) activity
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();

        switch (gravity) {
            case 1:

                int offx = (screenWidth - width) / 2 + offset;
                itemClickListener.showAsDropDown(anchor, offx, 0);
                break;
            case 2:
                itemClickListener
                        .showAsDropDown(anchor, screenWidth - width - 20, 0);
                break;
            case 3:

                itemClickListener.showAtLocation(anchor, Gravity.CENTER, 0, 0);
                break;
            case 4:

                itemClickListener.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
                break;
            case 5:

                itemClickListener.showAtLocation(anchor, Gravity.BOTTOM, 0,
                        offset);
                break;
        }
    }

    /**
     * Sets the activity window's alpha to 1 (fully opaque); both dismiss paths call this.
     */
    public void restoreWindowAlpha() {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }

    public void setAnimationRes(int resId) {

        itemClickListener.setAnimationStyle(resId);
    }

    /**
     * Sets outside-touch handling and touch handling inside the popup to the same value.
     */
    public void setTouchable(boolean touchable) {

        itemClickListener.setOutsideTouchable(touchable);
        itemClickListener.setTouchable(touchable);
    }

    public PopupWindow getPopupWindow() {

        return itemClickListener;
    }

    /**
     * Also sets outside touchability to the same value, so the two settings always change together
     * here.
     */
    public void setFocusable(boolean focusable) {

        itemClickListener.setFocusable(focusable);
        itemClickListener.setOutsideTouchable(focusable);
    }

    public enum Gravitys {
        CENTER, BELLOW, RIGHT
    }

    /**
     * Called from the dismiss handler bound in the constructors; the sub-interfaces below route
     * the call to other method names.
     */
    public interface DismissListener {
        void onDismiss2();
    }

    /**
     * The same dismiss callback under the name most callers use: either onDismiss or onDismiss2
     * may be overridden.
     */
    public interface PopupDismissListener extends DismissListener {
        default void onDismiss() {
        }

        @Override
        default void onDismiss2() {
            onDismiss();
        }
    }

    /**
     * Chains onDismiss2 to onDismiss and then to onPopupDismiss, so implementers need to provide
     * only onPopupDismiss.
     */
    public interface OnPopupDismiss extends PopupDismissListener {
        void onPopupDismiss();

        @Override
        default void onDismiss() {
            onPopupDismiss();
        }
    }

    /**
     * Routes onDismiss2 to onDissmiss, so implementers need to provide only that method.
     */
    public interface OnDissmissListener extends DismissListener {
        void onDissmiss();

        @Override
        default void onDismiss2() {
            onDissmiss();
        }
    }

    /**
     * The first argument is the clicked row's view, not the popup's anchor.
     */
    public interface ItemClickListener {
        void onPopupItemClick(View anchor, int itemPosition);
    }

    /**
     * Default adapter over items; getItemId returns 0 for every row, so clicks are identified by
     * position.
     */
    private class TextListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        /**
         * 每次getView是重复调用。这里注意主动设置背景及文字颜色的处理
         */
        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // convertView is ignored and a new row is inflated on every call, so the colours below
            // are always applied to a fresh view.
            View view = LayoutInflater.from(activity).inflate(
                    R.layout.popupwindow_listview_item, null);

            if (backgroundResId > -1) {
                view.setBackgroundResource(backgroundResId);

            } else {
                view.setBackgroundColor(backgroundColor);
            }

            TextView txv = (TextView) view
                    .findViewById(R.id.popupwindow_listview_txt);
            txv.setText(items.get(position));
            txv.setTextColor(textColor);
            return view;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }
    }
}
