/*
 * Base for looping indicator-pager adapters: subclasses supply loop on/off, the mapping from pager
 * position to real item, and the real item count.
 */
package com.huawei.hwebgappstore.view.viewpage.indicator;

public abstract class LoopAdapter implements
        IndicatorViewPager.IndicatorPagerAdapter {

    protected abstract void setLoop(boolean loop);

    /**
     * 获取对应的数字
     */
    protected abstract int getRealPosition(int position);

    /**
     * 获取真实的count
     */
    protected abstract int getCount();


}
