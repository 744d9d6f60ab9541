package com.huawei.hwebgappstore.model.core.common;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Item animator of the module grids (all modules, my modules, customise): the default add,
 * remove and move animations, without the cross-fade when a tile is only rebound.
 */
public class RecylerviewItemAnimator extends DefaultItemAnimator {

    public RecylerviewItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
