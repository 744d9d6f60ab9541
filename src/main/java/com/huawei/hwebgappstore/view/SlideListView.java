/*
 * A ListView whose footer loads more items when tapped. A tap puts the footer in state 2 and calls
 * OnLoadListener.onLoad, and the private loading flag blocks further calls until
 * setPullLoadEnable(true) clears it. The footer is added on the first setAdapter, and each
 * requestLayout shows it only while pull loading is on and the adapter has more than two items.
 */
package com.huawei.hwebgappstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.huawei.hwebgappstore.util.LogUtil2;

public class SlideListView extends ListView {
    private boolean pullLoadEnabled;

    private XListViewFooter footer;
    private boolean loading;
    private OnLoadListener listener;
    private boolean footerAdded = false;

    public SlideListView(Context context) {
        super(context);
        initFooter(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    private void initFooter(Context context) {
        footer = new XListViewFooter(context);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoad();
            }
        });
    }

    private void startLoad() {
        if (loading) {
            return;
        }
        loading = true;
        footer.setState(2);
        if (listener != null) {
            listener.onLoad();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added on the first call only, and adapter.getCount needs a non-null
        // adapter on that call.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
            if (adapter.getCount() == 0) {

                footer.hide();
            }
        }
        super.setAdapter(adapter);
    }

    @Override
    public void requestLayout() {
        LogUtil2.logInfo("LOG");
        super.requestLayout();
        ListAdapter adapter = getAdapter();
        if (null != adapter) {
            if (adapter.getCount() > 2 && pullLoadEnabled) {
                footer.show();
            } else {

                footer.hide();
            }
        }
    }

    /**
     * Enabling resets loading and footer state 0 and reattaches the click handler. Disabling hides
     * the footer and removes its listener.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.setVisibility(View.GONE);
            footer.setOnClickListener(null);
        } else {
            loading = false;
            footer.setVisibility(View.VISIBLE);
            footer.setState(0);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoad();
                }
            });
        }
    }

    public void setXListViewListener(OnLoadListener l) {
        listener = l;
    }

    public interface OnLoadListener {
        public void onLoad();
    }

}
