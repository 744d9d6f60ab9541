/*
 * Orders AitBean items by their tag string so that items tagged "#" sort after every other tag,
 * and all other tags sort by String.compareTo.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.AitBean;

import java.io.Serializable;
import java.util.Comparator;

public class PinYinComparator implements Serializable, Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to AitBean, so any other element type makes this throw
        // ClassCastException.
        return compareByInitial((AitBean) o1, (AitBean) o2);
    }

    public int compareByInitial(AitBean o1, AitBean o2) {
        // When both tags are "#" the items compare as equal.
        if ("#".equals(o1.getTag())) {
            return "#".equals(o2.getTag()) ? 0 : 1;
        } else if ("#".equals(o2.getTag())) {
            return -1;
        } else {
            // Plain tags compare by UTF-16 code units, so "A" (65) sorts before "B" (66) and
            // uppercase sorts before lowercase.
            return o1.getTag().compareTo(o2.getTag());
        }
    }
}
