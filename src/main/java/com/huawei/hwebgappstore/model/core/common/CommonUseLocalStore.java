/*
 * Converts module models to and from the generic CommonData record, whose numbered string and
 * number slots hold different fields for each kind of module. Home modules use toHomeCommonData
 * and toModleWithTitleIds, which store the title resource name and drawable names. App and
 * customized modules each have their own slot layout and always come back with size type 0 and
 * module type 6. In both directions valueNum2 is 0 for an added module and 1 otherwise, and the
 * writers also store the list position in valueNum5 and the current user account in valueSTR6.
 */
package com.huawei.hwebgappstore.model.core.common;

import android.content.Context;

import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.CommonUseModle;
import com.huawei.hwebgappstore.view.util.ViewUtil;

/**
 * 常用模块数据与CommonUseModle模型对象之间的转换类
 */
public class CommonUseLocalStore {

    private Context context;

    public CommonUseLocalStore(Context context) {
        this.context = context;
    }

    /**
     * Inverse of toHomeCommonData: STR1 is the title resource name, STR2 to STR4 are the drawable
     * names, Num1 is the id, Num3 the size type and Num4 the module type. The stored title in STR5
     * is not read; the title is resolved again from the string resource.
     */
    public CommonUseModle toModleWithTitleIds(CommonData commonData) {
        CommonUseModle modle = new CommonUseModle();
        modle.setTitleId(commonData.getValueSTR1());
        int resId = getResourceId(commonData.getValueSTR1(), "string");
        if (resId > 0) {
            modle.setTitle(context.getResources().getString(resId));
        }
        modle.setCommonBigDrawableIdStr(commonData.getValueSTR2());
        modle.setCommonSmallDrawableIdStr(commonData.getValueSTR3());
        modle.setCommonChooseDrawableIdStr(commonData.getValueSTR4());
        modle.setTitleId(commonData.getValueSTR1());
        resId = getResourceId(modle.getTitleId(), "string");
        if (resId > 0) {
            modle.setTitle(context.getResources().getString(resId));
        }
        modle.setId(commonData.getValueNum1());
        if (commonData.getValueNum2() == 0) {
            modle.setAdd(true);
        } else {
            modle.setAdd(false);
        }
        modle.setSizeType(commonData.getValueNum3());
        modle.setModleType(commonData.getValueNum4());
        return modle;
    }

    /**
     * App record layout: STR1 package name, STR2 Chinese title, STR3 English title, STR4 image
     * URL, STR5 download URL. Language type 0 shows the Chinese title and any other value the
     * English one.
     */
    public CommonUseModle toAppModle(CommonData commonData, int lagencyType) {
        CommonUseModle modle = new CommonUseModle();
        modle.setAppPakageName(commonData.getValueSTR1());
        modle.setTitleCN(commonData.getValueSTR2());
        modle.setTitleEN(commonData.getValueSTR3());
        modle.setImageUrl(commonData.getValueSTR4());
        modle.setDownloadUrl(commonData.getValueSTR5());
        modle.setId(commonData.getValueNum1());
        if (commonData.getValueNum2() == 0) {
            modle.setAdd(true);
        } else {
            modle.setAdd(false);
        }

        if (lagencyType == 0) {
            modle.setTitle(modle.getTitleCN());
        } else {
            modle.setTitle(modle.getTitleEN());
        }

        modle.setSizeType(0);
        modle.setModleType(6);
        return modle;
    }

    /**
     * Writes the record with type 11.
     */
    public CommonData toCommonDataWithDefaultType(CommonUseModle modle, int listNum) {
        return toCommonData(modle, listNum, 11);
    }

    public CommonData toCommonData(CommonUseModle modle, int listNum, int type) {
        CommonData commonData = new CommonData();
        commonData.setType(type);
        commonData.setValueSTR1(modle.getAppPakageName());
        commonData.setValueSTR2(modle.getTitleCN());
        commonData.setValueSTR3(modle.getTitleEN());
        commonData.setValueSTR4(modle.getImageUrl());
        commonData.setValueSTR5(modle.getDownloadUrl());
        commonData.setValueNum1(modle.getId());
        if (modle.isAdd()) {
            commonData.setValueNum2(0);
        } else {
            commonData.setValueNum2(1);
        }
        // Size type is stored as 0 whatever the model holds, matching the 0 that toAppModle sets
        // on the way back.
        commonData.setValueNum3(0);
        commonData.setValueNum4(modle.getModleType());
        commonData.setValueNum5(listNum);
        commonData.setValueSTR6(ViewUtil.getUserAccount(context.getApplicationContext()));
        return commonData;
    }

    public CommonData toHomeCommonDataWithDefaultType(CommonUseModle modle, int listNum) {
        return toHomeCommonData(modle, listNum, 11);
    }

    /**
     * Unlike toCommonData, this keeps the model's size type in Num3 and its resolved title in
     * STR5.
     */
    public CommonData toHomeCommonData(CommonUseModle modle, int listNum, int type) {
        CommonData commonData = new CommonData();
        commonData.setType(type);
        commonData.setValueSTR1(modle.getTitleId());
        commonData.setValueSTR2(modle.getCommonBigDrawableIdStr());
        commonData.setValueSTR3(modle.getCommonSmallDrawableIdStr());
        commonData.setValueSTR4(modle.getCommonChooseDrawableIdStr());
        commonData.setValueSTR5(modle.getTitle());
        commonData.setValueNum1(modle.getId());
        if (modle.isAdd()) {
            commonData.setValueNum2(0);
        } else {
            commonData.setValueNum2(1);
        }
        commonData.setValueNum3(modle.getSizeType());
        commonData.setValueNum4(modle.getModleType());
        commonData.setValueNum5(listNum);
        commonData.setValueSTR6(ViewUtil.getUserAccount(context.getApplicationContext()));
        return commonData;
    }

    /**
     * 将常用模块定制数据转为CommonUseModle模型对象
     *
     * @param commonData 模块数据
     * @param lagencyType 语言类型
     * @return CommonUseModle模型对象
     */
    public CommonUseModle toCustomizedModle(CommonData commonData, int lagencyType) {
        // Customized records use a different layout from app records: STR1 and STR2 hold the
        // Chinese and English titles, STR3 the package name, STR4 the main activity name, STR5 the
        // download URL and STR6 the image URL.
        CommonUseModle modle = new CommonUseModle();
        modle.setAppPakageName(commonData.getValueSTR3());
        modle.setTitleCN(commonData.getValueSTR1());
        modle.setTitleEN(commonData.getValueSTR2());
        modle.setMainactivityName(commonData.getValueSTR4());
        modle.setDownloadUrl(commonData.getValueSTR5());
        modle.setImageUrl(commonData.getValueSTR6());
        modle.setId(commonData.getValueNum1());
        if (commonData.getValueNum2() == 0) {
            modle.setAdd(true);
        } else {
            modle.setAdd(false);
        }

        if (lagencyType == 0) {
            modle.setTitle(modle.getTitleCN());
        } else {
            modle.setTitle(modle.getTitleEN());
        }

        modle.setSizeType(0);
        modle.setModleType(6);
        return modle;
    }

    /**
     * 根据资源名称及资源名称类型获取指定id
     *
     * @return id
     */
    public int getResourceId(String name, String defType) {
        if (name != null) {
            return context.getResources().getIdentifier(name, defType, "com.huawei.hwebgappstore");
        }
        return 0;
    }

    /**
     * 映射模块类型
     */
    public int mapModleType(int modleType) {
        // Listed codes are translated; for example, 46 becomes 58 and 48 becomes 8. 75, 1 and any
        // unlisted value, such as 10, are returned unchanged.
        switch (modleType) {
            case 75:
                modleType = 75;
                break;
            case 46:
                modleType = 58;
                break;
            case 47:
                modleType = 59;
                break;
            case 44:
                modleType = 71;
                break;
            case 45:
                modleType = 72;
                break;
            case 42:
                modleType = 57;
                break;
            case 48:
                modleType = 8;
                break;
            case 1:
                modleType = 1;
                break;
        }
        return modleType;
    }
}
