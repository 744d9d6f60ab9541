/*
 * Maps numeric classify ids to localized label strings: getLabel resolves ids in pairs or groups
 * to string resources and passes any other id to getLabelResId. It returns an empty string when
 * neither method knows the id. In both methods -1 marks that no resource was found.
 */
package com.huawei.hwebgappstore.control.core.collect.label;

import android.content.Context;

import com.huawei.hwebgappstore.R;

/**
 * 分类标签解析处理
 */
public class ClassifyLabelResolver {
    private Context context;
    public ClassifyLabelResolver(Context context){
        this.context = context;
    }

    /**
     * 分类标签处理，未知分类返回空字符串
     */
    public String getLabel(int classifyId) {
        int stringId = -1;
        switch (classifyId) {
            case 3:
            case 7:
                stringId = R.string.common_nomarl_choose7;
                break;
            case 4:
            case 8:
                stringId = R.string.common_nomarl_choose1;
                break;
            case 11:
            case 12:
                stringId = R.string.common_nomarl_choose10;
                break;
            case 9:
            case 10:
                stringId = R.string.common_nomarl_choose2;
                break;
            // Six ids share one label here, unlike the paired cases above.
            case 1:
            case 2:
            case 5:
            case 6:
            case 26:
            case 27:
                stringId = R.string.common_nomarl_choose25;
                break;
            case 104:
            case 105:
                stringId = R.string.common_nomarl_choose6;
                break;
            default:
                // Ids not listed above go to the second table, e.g. 17 gives
                // common_nomarl_choose16, while 13 gives -1.
                stringId = getLabelResId(classifyId);
                break;
        }
        // A -1 from either table yields "", so an id such as 13 produces an empty label and no
        // resource lookup.
        return -1 != stringId ? context.getResources().getString(stringId) : "";
    }

    /**
     * 分类标签字符串资源id处理，未知分类返回-1
     */
    private int getLabelResId(int classifyId) {
        // The switch has no default branch, so any id outside 15 to 22 leaves this at -1.
        int stringId = -1;
        switch (classifyId) {
            case 15:
            case 16:
                stringId = R.string.common_nomarl_choose15;
                break;
            case 17:
            case 18:
                stringId = R.string.common_nomarl_choose16;
                break;
            case 19:
            case 20:
                stringId = R.string.common_nomarl_choose19;
                break;
            case 21:
            case 22:
                stringId = R.string.common_nomarl_choose41;
                break;
        }
        return stringId;
    }
}
