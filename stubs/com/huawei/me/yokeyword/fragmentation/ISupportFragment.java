/*
 * Stand-in for the Fragmentation library (the maker's repackaged build of
 * YoKeyword's Fragmentation): ISupportFragment, its page contract, the type the host hands back as
 * the top page.
 */
package com.huawei.me.yokeyword.fragmentation;

/**
 * A page of the Fragmentation stack. Every {@link SupportFragment} is one.
 */
public interface ISupportFragment {
}
