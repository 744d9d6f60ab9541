package com.huawei.hwebgappstore.view.viewpage.indicator;

/**
 * The indicator adapter under the name older pages extend.
 */
public abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {
}
