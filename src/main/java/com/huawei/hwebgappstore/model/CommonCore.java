/*
 * Groups shared helpers: a CommonData-to-DataInfo field mapping, three integer tables that
 * translate between content type codes and language-specific type ids, bitmap background loading
 * with matching recycling, order-status image maps, a compact count formatter, and scrolling that
 * keeps an input view visible. One instance is created lazily. The Context from the first
 * getInstance call is kept in a static field, which setBackGroundRes and getCommentAndPraiseCount
 * use for resources. setBackGroundRes records the last bitmap and drawable in fields so
 * recycleBackGroundRes can release them later.
 */
package com.huawei.hwebgappstore.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.DataInfo;
import com.huawei.hwebgappstore.util.AppUtils;
import com.huawei.hwebgappstore.util.TimeUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

public final class CommonCore {
    /**
     * Static and set only by the constructor, so it stays the Context passed to the first
     * getInstance call for as long as the class is loaded.
     */
    private static Context context;
    private static CommonCore core;

    /**
     * Only the bitmap and drawable from the most recent setBackGroundRes call are tracked; each
     * call overwrites the earlier ones.
     */
    private Bitmap tmpBitMap;
    private BitmapDrawable bitmapDrawable;

    private CommonCore(Context context) {
        CommonCore.context = context;
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context
     * argument.
     */
    public static CommonCore getInstance(Context context){
        if(core == null){
            core = new CommonCore(context);
        }
        return core;
    }
    /**
     * Copies fields by position: STR1 to name, STR2 parsed as a date-time, STR3 to title, STR4 to
     * path, STR5 to image URL, Num2 to type and Num4 to catalogue id.
     */
    public DataInfo commonDataToDataInfo(CommonData commonData){
        DataInfo dataInfo = new DataInfo();
        dataInfo.setDocName(commonData.getValueSTR1());
        dataInfo.setLastUpdateDate(TimeUtils.stringToDateTime(commonData.getValueSTR2()));
        dataInfo.setDocTitle(commonData.getValueSTR3());
        dataInfo.setDocPath(commonData.getValueSTR4());
        dataInfo.setImageUrl(commonData.getValueSTR5());
        dataInfo.setType(commonData.getValueNum2());
        dataInfo.setCatalogueId(commonData.getValueNum4());
        return dataInfo;
    }

    /**
     * Maps a type code to a type id that depends on language. Language 0 picks the first id and
     * any other value the second; for example, type 6 gives 11 for 0 and 12 otherwise. Type 12
     * gives 21 for every language, 1213 behaves like 1, and unknown types return 1.
     */
    public int getTypeId(int type, int language) {
        int typeId = 1;
        switch (type) {
            case 1:
                typeId = language == 0
                        ? 1 : 5;
                break;
            case 2:
                typeId = language == 0
                        ? 2 : 6;
                break;
            case 3:
                typeId = language == 0
                        ? 3 : 7;
                break;
            case 4:
                typeId = language == 0
                        ? 4 : 8;
                break;
            case 6:
                typeId = language == 0
                        ? 11 : 12;
                break;
            case 8:
                typeId = language == 0
                        ? 104 : 105;
                break;
            case 9:
                typeId = language == 0
                        ? 9 : 10;
                break;
            case 10:
                typeId = language == 0
                        ? 15 : 16;
                break;
            case 11:
                typeId = language == 0
                        ? 17 : 18;
                break;
            case 12:
                typeId = 21;
                break;
            case 13:
                typeId = language == 0
                        ? 26 : 27;
                break;
            case 31:
                typeId = language == 0
                        ? 19 : 20;
                break;
            case 32:
                typeId = language == 0
                        ? 13 : 14;
                break;
            case 1213:
                typeId = language == 0
                        ? 1 : 5;
                break;
            default:
                break;
        }
        return typeId;
    }

    /**
     * Inverse of getTypeId: both language variants map back to one type code. For example, 11 or
     * 12 gives 6, and 104 or 105 gives 8. Unlisted ids return 1.
     */
    public int transitionTypeId(int type) {
        int typeId = 1;
        switch (type) {
            case 1:
            case 5:
                typeId = 1;
                break;
            case 2:
            case 6:
                typeId = 2;
                break;
            case 3:
            case 7:
                typeId = 3;
                break;
            case 4:
            case 8:
                typeId = 4;
                break;
            case 9:
            case 10:
                typeId = 9;
                break;
            case 11:
            case 12:
                typeId = 6;
                break;
            case 13:
            case 14:
                typeId = 32;
                break;
            case 15:
            case 16:
                typeId = 10;
                break;
            case 17:
            case 18:
                typeId = 11;
                break;
            case 19:
            case 20:
                typeId = 31;
                break;
            case 21:
                typeId = 12;
                break;
            case 26:
            case 27:
                typeId = 13;
                break;
            case 104:
            case 105:
                typeId = 8;
                break;
            default:
                break;
        }
        return typeId;
    }

    /**
     * Same table as transitionTypeId, except that ids 1, 5, 2, 6, 26 and 27 and any unlisted id
     * all collapse to 1213. getTypeId turns 1213 back into 1 or 5.
     */
    public int voiceTransitionTypeId(int type) {
        int typeId = 1213;
        switch (type) {
            case 1:
            case 5:
                typeId = 1213;
                break;
            case 2:
            case 6:
                typeId = 1213;
                break;
            case 3:
            case 7:
                typeId = 3;
                break;
            case 4:
            case 8:
                typeId = 4;
                break;
            case 9:
            case 10:
                typeId = 9;
                break;
            case 11:
            case 12:
                typeId = 6;
                break;
            case 13:
            case 14:
                typeId = 32;
                break;
            case 15:
            case 16:
                typeId = 10;
                break;
            case 17:
            case 18:
                typeId = 11;
                break;
            case 19:
            case 20:
                typeId = 31;
                break;
            case 21:
                typeId = 12;
                break;
            case 26:
            case 27:
                typeId = 1213;
                break;
            case 104:
            case 105:
                typeId = 8;
                break;
            default:
                break;
        }
        return typeId;
    }

    /**
     * Loads the drawable through AppUtils.preventMemoryOverflow, wraps it in a BitmapDrawable and
     * sets that as the view's background, keeping both in fields for recycleBackGroundRes.
     */
    public void setBackGroundRes(int drawableId, View contentIv) {
        try{
            // Cleared first so the catch block can only recycle a bitmap loaded by this call,
            // never the previous one.
            tmpBitMap = null;
            tmpBitMap = AppUtils.preventMemoryOverflow(context, drawableId);
            bitmapDrawable = new BitmapDrawable(tmpBitMap);
            contentIv.setBackgroundDrawable(bitmapDrawable);
        } catch(OutOfMemoryError e){
            if(tmpBitMap != null){
                tmpBitMap.recycle();
            }
        }
      
    }

    /**
     * Recycles the tracked bitmap and the bitmap inside the tracked drawable; a view still using
     * that drawable must not be drawn with it afterwards.
     */
    public void recycleBackGroundRes() {
        if (tmpBitMap != null) {
            tmpBitMap.recycle();
            tmpBitMap = null;
        }
        if (bitmapDrawable != null) {
            Bitmap tmpBitmapDrawable = bitmapDrawable.getBitmap();
            if(tmpBitmapDrawable != null){
                tmpBitmapDrawable.recycle();
            }
        }
    }

    /**
     * Maps order status codes, as strings, to drawable ids for the no-reseller case; get returns
     * null for a code that is not listed.
     */
    public Map<String, Integer> initNoResellerImgIdMap() {
        Map<String, Integer> imgIds = new HashMap<String, Integer>(15);
        imgIds.put("10",
                R.drawable.order_default);
        imgIds.put("20",
                R.drawable.order_po_review);
        imgIds.put("30",
                R.drawable.order_po_acceptance);
        imgIds.put("50",
                R.drawable.order_general_postatus_50);
        imgIds.put("60",
                R.drawable.order_po_processing);
        imgIds.put("70",
                R.drawable.order_production_started);
        imgIds.put("75",
                R.drawable.order_production_part_finished);
        imgIds.put("80",
                R.drawable.order_production_finished);
        imgIds.put("90",
                R.drawable.order_vuawei_shipped);
        imgIds.put("100",
                R.drawable.order_customer_received);
        imgIds.put("110",
                R.drawable.order_general_postatus_110);
        imgIds.put("120",
                R.drawable.order_general_postatus_120);
        imgIds.put("-1",
                R.drawable.order_exception);
        return imgIds;
    }

    /**
     * Reseller variant with fewer codes, some of which reuse images under different keys; for
     * example, production started is "70" in the other map but "30" here.
     */
    public Map<String, Integer> initResellerImgIdMap() {
        Map<String, Integer> imgIds = new HashMap<String, Integer>(15);
        imgIds.put("20",
                R.drawable.order_general_agent);
        imgIds.put("30",
                R.drawable.order_production_started);
        imgIds.put("40",
                R.drawable.order_production_finished);
        imgIds.put("50",
                R.drawable.order_vuawei_shipped);
        imgIds.put("60",
                R.drawable.order_customer_received);
        imgIds.put("-1",
                R.drawable.order_exception);
        return imgIds;
    }

    /**
     * Counts below 9999 are returned as plain digits. From 9999 up, the value is divided by 10000,
     * formatted with one decimal and followed by the ten_thousand string; for example, 12345 gives
     * "1.2" and 9999 gives "1.0" before the suffix.
     */
    public String getCommentAndPraiseCount(int count) {
        String tempCount;
        if (count < 9999) {
            tempCount = count + "";
        } else {
            int tempInt = count;
            tempCount = new DecimalFormat("#.0")
                    .format(tempInt / 10000.0)
                    + context.getResources().getString(R.string.ten_thousand);
        }
        return tempCount;
    }

    /**
     * Registers a global layout listener on root that scrolls root up when the visible frame
     * shrinks and scrollToView would be hidden. Each call adds another listener.
     */
    public void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Height of the root view hidden below the visible frame; more than 100 px is
                // treated as covered.
                int rootInvisibleHeight = root.getRootView()
                        .getHeight() - rect.bottom;
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    // How far the view's bottom lies below the visible frame. For example, with
                    // frame bottom 1100 and the view at y 1000 and 300 tall, 1300 - 1100 = 200,
                    // which exceeds 150 and scrolls root up by 200.
                    int srollHeight = (location[1]
                            + scrollToView.getHeight()) - rect.bottom;
                    if (srollHeight > 150) {
                        root.scrollTo(0,
                                srollHeight);
                    }
                } else {
                    // Once the hidden height drops to 100 px or less, the scroll is reset to the
                    // top.
                    root.scrollTo(0,
                            0);
                }
            }
        });
    }
    /**
     * Same as the two-argument version, but when mark is false there is no scrolling and root is
     * reset to 0 on every layout pass.
     */
    public void controlKeyboardLayout(final View root, final View scrollToView, final boolean mark) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                int rootInvisibleHeight = root.getRootView()
                        .getHeight() - rect.bottom;
                if (rootInvisibleHeight > 100 && mark) {
                    int[] location = new int[2];
                    scrollToView.getLocationInWindow(location);
                    int srollHeight = (location[1]
                            + scrollToView.getHeight()) - rect.bottom;
                    if (srollHeight > 150) {
                        root.scrollTo(0,
                                srollHeight);
                    }
                } else {
                    root.scrollTo(0,
                            0);
                }
            }
        });
    }
}
