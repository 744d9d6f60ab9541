/*
 * Lazy singleton offering three helpers: maps from order status codes to drawable icons, a layout
 * listener that scrolls a view so a target stays above the soft keyboard, and mapDocType, which
 * turns a document type and an object type into a stored number. The constructor stores the
 * context of the first getInstance call in a static field. Later calls return the same instance
 * and ignore their argument.
 */
package com.huawei.hwebgappstore.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.huawei.hwebgappstore.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单管理辅助工具类
 * 
 * 
 */
public final class OrderStatusHelper {
	
    private static OrderStatusHelper instance;
	
	/**
	 * Static and set once by the constructor; SCTService passes its application context here.
	 */
	private static Context context;
	
	
	private OrderStatusHelper(Context context) {
        OrderStatusHelper.context = context;
    }
	
	public static OrderStatusHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OrderStatusHelper(context);
        }
        return instance;
    }
	
	/**
	 * Keys are status codes as strings, so a lookup must use "75", not 75. "-1" maps to the
	 * exception icon, and a new map is built on each call.
	 */
	public Map<String, Integer> getStatusIconMap() {
        Map<String, Integer> map = new HashMap<String, Integer>(15);
        map.put("10", R.drawable.order_default);
        map.put("20", R.drawable.order_po_review);
        map.put("30", R.drawable.order_po_acceptance);
        map.put("50", R.drawable.order_general_postatus_50);
        map.put("60", R.drawable.order_po_processing);
        map.put("70", R.drawable.order_production_started);
        map.put("75", R.drawable.order_production_part_finished);
        map.put("80", R.drawable.order_production_finished);
        map.put("90", R.drawable.order_vuawei_shipped);
        map.put("100", R.drawable.order_customer_received);
        map.put("110", R.drawable.order_general_postatus_110);
        map.put("120", R.drawable.order_general_postatus_120);
        map.put("-1", R.drawable.order_exception);
        return map;
    }

    /**
     * Same string-keyed form as getStatusIconMap but with a different code set. Codes 30 and 50
     * map to different icons here than in the status map.
     */
    public Map<String, Integer> getExceptionIconMap() {
        Map<String, Integer> map = new HashMap<String, Integer>(15);
    	map.put("20", R.drawable.order_general_agent);
    	map.put("30", R.drawable.order_production_started);
    	map.put("40", R.drawable.order_production_finished);
    	map.put("50", R.drawable.order_vuawei_shipped);
    	map.put("60", R.drawable.order_customer_received);
        map.put("-1", R.drawable.order_exception);
        return map;
    }
    
    /**
     * The listener runs on each global layout of view. The keyboard counts as open when the root
     * view's height exceeds the visible frame's bottom by more than 100 px. When autoScroll is
     * false, the else branch runs and the view is reset to 0.
     */
    public void autoScrollOnKeyboard(final View view, final View target, final boolean autoScroll) {
    	view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    		  @Override
    		    public void onGlobalLayout() {
    		        Rect r = new Rect();
//    		    	默认情况下，view.getWindowVisibleDisplayFrame()代表了“可视区域”，这个“可视区域”不会超出系统窗口的大小；
//                        Activity全屏模式下，“可视区域”的大小应该和屏幕大小一样，也不会改变；
//                        Activity非全屏模式下，系统窗口显示了TitleBar，因此“可视区域”的大小会小于屏幕大小；
//                        如果有软输入键盘按下，“可视区域”的大小会减小，减小的尺寸（代表了键盘面板的大小）为((xScreenSize-y1)和(xScreenSize-y2)中值更大的那个（有些气泡键盘会有变色区域，为了避免误判需要取最大值”
        		    view.getWindowVisibleDisplayFrame(r);
        		    int screenHeight = view.getRootView().getHeight();//软键盘弹起后，整个xml布局的高度
        		    int heightDifference = screenHeight - r.bottom;//r.bottom是可视区域的底部位置
        		    if (heightDifference > 100 && autoScroll) {//一般键盘高度都大于100
        		    	int[] location = new int[2];
        		    	target.getLocationInWindow(location);
        		    	int bottom = location[1] + target.getHeight();//e.g获得按钮底部位置
        		    	// For example, with a visible bottom of 1200 and a target bottom of 1400,
        		    	// 200 > 150 and the view scrolls by 200. A target bottom of 1300 gives
        		    	// 100, so the view does not move.
        		    	if (bottom - r.bottom > 150) {//如果按钮低于屏幕可视区域
        		    		view.scrollTo(0, bottom - r.bottom);
        		    	}
        		    } else {
        		    	view.scrollTo(0, 0);//如果软键盘关闭则恢复页面位置
        		    }
        		    
        		    
        		}
        	});

    }

    /**
     * Starts from 1, so any docType not listed returns 1. objectType 0 selects the first value of
     * each pair and any other objectType the second: docType 3 gives 3 or 7, and docType 8 gives
     * 104 or 105. docType 1 and 1213 give 1 for objectType 0 and 5 otherwise.
     */
    public int mapDocType(int docType, int objectType) {
        int i = 1;
        switch (docType) {
            case 1:
                if (objectType != 0) {
                    i = 5;
                    break;
                }
                break;
            case 2:
                i = objectType == 0 ? 2 : 6;
                break;
            case 3:
                i = objectType == 0 ? 3 : 7;
                break;
            case 4:
                i = objectType == 0 ? 4 : 8;
                break;
            case 6:
                i = objectType == 0 ? 11 : 12;
                break;
            case 8:
                i = objectType == 0 ? 104 : 105;
                break;
            case 9:
                i = objectType == 0 ? 9 : 10;
                break;
            case 10:
                i = objectType == 0 ? 15 : 16;
                break;
            case 11:
                i = objectType == 0 ? 17 : 18;
                break;
            case 12:
                i = objectType == 0 ? 21 : 22;
                break;
            case 13:
                i = objectType == 0 ? 26 : 27;
                break;
            case 31:
                i = objectType == 0 ? 19 : 20;
                break;
            case 32:
                i = objectType == 0 ? 13 : 14;
                break;
            case 1213:
                if (objectType != 0) {
                    i = 5;
                    break;
                }
                break;
        }
        return i;
    }
}
