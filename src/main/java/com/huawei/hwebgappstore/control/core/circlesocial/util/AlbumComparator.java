/*
 * Orders AlbumBean items newest first by comparing their times in reverse; compare casts both
 * arguments, so any other element type throws ClassCastException.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.util;

import com.huawei.hwebgappstore.control.core.circlesocial.bean.AlbumBean;

import java.io.Serializable;
import java.util.Comparator;

public class AlbumComparator implements Serializable, Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareByDateDesc((AlbumBean) o1, (AlbumBean) o2);
    }


    public int compareByDateDesc(AlbumBean post1, AlbumBean post2) {
        return post2.getTime().compareTo(post1.getTime());
    }


}
