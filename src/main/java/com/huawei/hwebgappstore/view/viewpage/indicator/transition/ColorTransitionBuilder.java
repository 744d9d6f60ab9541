package com.huawei.hwebgappstore.view.viewpage.indicator.transition;

/**
 * Builds the tab transition used by the indicators: text colours, or a coloured tab background.
 */
public class ColorTransitionBuilder {

    public ColorTransitionBuilder() {
    }

    /**
     * Tabs whose text takes selectColor when selected and unSelectColor otherwise.
     */
    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        return new OnTransitionTextListener().setColor(selectColor, unSelectColor);
    }

    /**
     * Tabs drawn as rounded bars (corner radius in px) in the selected or unselected colour; the
     * text colours follow with setTextColor on the result.
     */
    public OnTransitionTextListener setColorBar(int radius, int selectBarColor, int unSelectBarColor) {
        return new OnTransitionTextListener().setBar(radius, selectBarColor, unSelectBarColor);
    }
}
