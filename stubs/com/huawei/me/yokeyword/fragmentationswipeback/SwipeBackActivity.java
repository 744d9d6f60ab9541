/*
 * Stand-in for the Fragmentation library's swipe-back part (the maker's repackaged build of
 * YoKeyword's Fragmentation-SwipeBack): SwipeBackActivity, an activity that could be closed by
 * swiping it to the side. No swipe gesture is built here; it is a SupportActivity.
 */
package com.huawei.me.yokeyword.fragmentationswipeback;

import com.huawei.me.yokeyword.fragmentation.SupportActivity;

/**
 * A page-stack activity that could be swiped away.
 */
public class SwipeBackActivity extends SupportActivity {
}
