/*
 * Keeps the product catalog in a per-language file of serialized objects, merges a new screening
 * (filter) tree with the previous one so checked states survive, and turns CommonData records into
 * EcatalogBean objects along with display strings for file sizes and counts. mergeScreening drives
 * the instance methods: it first collects the filter types of checked children under old groups
 * with parent ID 1, then buildScreeningLevel builds one merged group per new level. Each group
 * passes through addScreeningItem and fillScreeningGroup, which calls normalizeSelection. The
 * static loaders share one file-path rule, so a save followed by a load under the same language
 * index reads the same file.
 */
package com.huawei.hwebgappstore.control.core.datacenter.cache;

import android.content.Context;
import android.util.Log;

import com.huawei.hwebgappstore.R;
import com.huawei.hwebgappstore.SCTApplication;
import com.huawei.hwebgappstore.addition.SCTParentApplication;
import com.huawei.hwebgappstore.control.core.datacenter.beans.CatalogItemDataCenter;
import com.huawei.hwebgappstore.control.core.datacenter.beans.ScreeningBean;
import com.huawei.hwebgappstore.model.entity.CommonData;
import com.huawei.hwebgappstore.model.entity.EcatalogBean;
import com.huawei.hwebgappstore.util.LogUtil2;
import com.huawei.hwebgappstore.util.ListUtils;
import com.huawei.hwebgappstore.util.SafeObjectInputStream;
import com.huawei.hwebgappstore.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CatalogStore {
    /**
     * Picks the cn file when the language index is 0 and the en file for any other index; a
     * missing file or any failure while reading or casting yields a new empty list, so callers
     * never get null.
     */
    public static List<CatalogItemDataCenter> loadLocalCatalog(Context context) {
        File localFile = new File(context.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_cn");
        if (SCTApplication.getLanguageIndex() != 0) {
            localFile = new File(context.getFilesDir().getAbsolutePath()
                    + "/local_types_data_center_en");
        }
        if (localFile.isFile()) {
            FileInputStream fileInputStream = null;
            SafeObjectInputStream objectInputStream = null;
            try {
                fileInputStream = new FileInputStream(localFile);
                objectInputStream = new SafeObjectInputStream(fileInputStream);
                Object saved = objectInputStream.readObject();
                // The cast checks only that the object is a List; a wrong element type surfaces
                // later, when an element is used.
                @SuppressWarnings("unchecked")
                List<CatalogItemDataCenter> typedCache = (List) saved;
                return typedCache;
            } catch (Exception e) {
                LogUtil2.logError(e.getMessage());
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.getMessage();
                    }
                }
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        LogUtil2.logError(e.getMessage());
                    }
                }
            }
        }
        return new ArrayList(15);
    }

    /**
     * Overwrites the file chosen by the same language rule as loadLocalCatalog; an IOException,
     * including a NotSerializableException from a list element, is only logged and is not thrown
     * to the caller.
     */
    public static void saveCatalogLocally(final Context context, final List<CatalogItemDataCenter> resultList) {
        File localFile = new File(context.getFilesDir().getAbsolutePath()
                + "/local_types_data_center_cn");
        if (SCTApplication.getLanguageIndex() != 0) {
            localFile = new File(context.getFilesDir().getAbsolutePath()
                    + "/local_types_data_center_en");
        }
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(localFile);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(resultList);
            Log.i("jdoe", "save catalog to local");
        } catch (IOException e) {
            IOException exception = e;
            LogUtil2.logError(exception.getMessage());
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.getMessage();
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    LogUtil2.logError(e.getMessage());
                }
            }
        }
    }

    /**
     * Returns one merged group for every level of newScreening except the last, in order. If any
     * child of an old group with parent ID 1 is checked, the filter types of those children form
     * an allow-list that the new levels are restricted to.
     */
    public List<ScreeningBean> mergeScreening(List<ScreeningBean> oldScreening, List<ScreeningBean> newScreening) {
        List<ScreeningBean> screeningData = new ArrayList(15);
        List<String> hasRecordFilterType = new ArrayList(15);
        boolean hasFilter = false;
        for (int i = 0; i < oldScreening.size(); i++) {
            if (1 == oldScreening.get(i).getParentID()) {
                List<ScreeningBean> lastChild = oldScreening.get(i).getChild();
                for (int j = 0; j < lastChild.size(); j++) {
                    ScreeningBean beanTemp = lastChild.get(j);
                    boolean isChecked = beanTemp.getChecked();
                    if (isChecked) {
                        hasRecordFilterType.addAll(beanTemp.getHasFilterTypes());
                        hasFilter = true;
                    }
                }
            }
        }
        // The bound size() - 1 leaves out the last new level; a newScreening of size 0 or 1 gives
        // an empty result.
        for (int n = 0; n < newScreening.size() - 1; n++) {
            buildScreeningLevel(screeningData, hasFilter, hasRecordFilterType, n, oldScreening, newScreening);
        }
        return screeningData;
    }

    /**
     * Builds one group from newScreening.get(level), reusing the old group with the same type ID
     * (compared ignoring case) when there is one, so the user's earlier selections carry over.
     */
    private void buildScreeningLevel(List<ScreeningBean> screeningData, boolean hasFilter, List<String> hasRecordFilterType, int level, List<ScreeningBean> oldScreening, List<ScreeningBean> newScreening) {
        List<ScreeningBean> levelChildList = new ArrayList(15);
        Map<String, ScreeningBean> levelChildMap = new HashMap(15);
        List<String> childId = new ArrayList(15);
        ScreeningBean bean = new ScreeningBean();
        boolean renderFlag = false;
        int dataNumber = 0;
        // Scans every old entry but the last; if several share the type ID, the last match wins.
        for (int a = 0; a < oldScreening.size() - 1; a++) {
            if (oldScreening.get(a).getTypeId().equalsIgnoreCase(newScreening.get(level).getTypeId())) {
                dataNumber = a;
                renderFlag = true;
            }
        }
        // Works on a deep copy, so the children of newScreening itself are never modified.
        List<ScreeningBean> lastChild = ListUtils.deepCopy(newScreening.get(level).getChild());
        for (int j = 0; j < lastChild.size(); j++) {
            ScreeningBean newScreen = lastChild.get(j);
            ScreeningBean newScreenTemp = newScreen;
            if (renderFlag) {
                // Prefer the previously shown item so its state is kept
                newScreenTemp = oldScreening.get(dataNumber).getChildMpa().get(newScreen.getTypeId());
                if (newScreenTemp == null) {
                    newScreenTemp = newScreen;
                }
            }
            // With an allow-list active, only children whose type ID is listed, plus the "-1"
            // entry, are kept. Example: if the checked types are {"A"}, new children "-1", "A",
            // "B" give "-1" and "A".
            if (hasFilter) {
                if (hasRecordFilterType.contains(newScreen.getTypeId()) || "-1".equalsIgnoreCase(newScreen.getTypeId())) {
                    addScreeningItem(levelChildList, levelChildMap, childId, newScreen, newScreenTemp);
                }
            } else {
                addScreeningItem(levelChildList, levelChildMap, childId, newScreen, newScreenTemp);
            }
        }
        // The group's header fields come from the matched old group when one exists, otherwise
        // from the new level.
        ScreeningBean levelBean = newScreening.get(level);
        ScreeningBean oldLevelBean = null;
        if (renderFlag) {
            oldLevelBean = oldScreening.get(dataNumber);
        }
        fillScreeningGroup(levelChildList, levelChildMap, childId, bean, oldLevelBean == null ? levelBean : oldLevelBean);
        screeningData.add(bean);
    }

    /**
     * The list holds the chosen bean (old or new) while both index entries use the new child's
     * type ID; a repeated ID overwrites the map entry but adds to the list twice.
     */
    private void addScreeningItem(List<ScreeningBean> levelChildList, Map<String, ScreeningBean> levelChildMap, List<String> childId, ScreeningBean newScreen, ScreeningBean newScreenTemp) {
        levelChildList.add(newScreenTemp);
        levelChildMap.put(newScreen.getTypeId(), newScreenTemp);
        childId.add(newScreen.getTypeId());
    }

    /**
     * normalizeSelection must run before the list is attached so the first entry's checked flag is
     * already set; oldLevelBean must not be null.
     */
    private void fillScreeningGroup(List<ScreeningBean> levelChildList, Map<String, ScreeningBean> levelChildMap, List<String> childId, ScreeningBean bean, ScreeningBean oldLevelBean) {
        normalizeSelection(levelChildList);
        bean.setChild(levelChildList);
        bean.setChildMpa(levelChildMap);
        bean.setChildId(childId);
        bean.setChecked(oldLevelBean.getChecked());
        bean.setTypeName(oldLevelBean.getTypeName());
        bean.setTypeId(oldLevelBean.getTypeId());
        bean.setParentID(oldLevelBean.getParentID());
    }

    /**
     * Changes the list in place: an empty list is left as is, and a list holding only the "-1"
     * entry is emptied.
     */
    public static void normalizeSelection(List<ScreeningBean> childList) {
        if (!ListUtils.isEmpty(childList)) {
            if (1 == childList.size() && "-1".equalsIgnoreCase(childList.get(0).getTypeId())) {
                childList.clear();
                return;
            }
            // The first entry is checked only when all the others are
            boolean allcheck = true;
            // Starts at index 1 because index 0 is the entry being set. A one-element list with
            // another ID never enters the loop, so its entry ends up checked.
            int j = 1;
            while (j < childList.size()) {
                if (childList.get(j).getChecked()) {
                    j++;
                } else {
                    allcheck = false;
                    j++;
                }
            }
            if (allcheck) {
                childList.get(0).setChecked(Boolean.valueOf(true));
            } else {
                childList.get(0).setChecked(Boolean.valueOf(false));
            }
        }
    }

    /**
     * Maps numbered CommonData slots one to one onto EcatalogBean fields; the user name comes from
     * the current login rather than from cmd.
     */
    public static EcatalogBean toEcatalogBean(CommonData cmd) {
        EcatalogBean ecatalogBean = new EcatalogBean();
        ecatalogBean.setDocName(cmd.getValueSTR1());
        ecatalogBean.setUrl(cmd.getValueSTR2());
        ecatalogBean.setFileSize(cmd.getValueSTR3());
        ecatalogBean.setFileType(cmd.getValueSTR4());
        ecatalogBean.setPublishDate(cmd.getValueSTR5());
        ecatalogBean.setCategoryName(cmd.getValueSTR6());
        ecatalogBean.setCoverUrl(cmd.getValueSTR7());
        ecatalogBean.setLastUpdateDate(cmd.getValueSTR8());
        ecatalogBean.setDocID(cmd.getValueSTR9());
        ecatalogBean.setFileID(cmd.getValueSTR11());
        ecatalogBean.setUserName(getCurrentUserName());
        ecatalogBean.setAuthor(cmd.getValueSTR13());
        ecatalogBean.setIntroduction(cmd.getValueSTR14());
        ecatalogBean.setPreviewUrl(cmd.getValueSTR15());
        ecatalogBean.setDownLoadNum(cmd.getValueNum1());
        ecatalogBean.setCollectNum(cmd.getValueNum6());
        ecatalogBean.setIsCollect(cmd.getValueNum7());
        ecatalogBean.setDocType(cmd.getValueNum8());
        ecatalogBean.setReadNum(cmd.getValueNum10());
        ecatalogBean.setIsDownloadable(cmd.getValueSTR19());
        return ecatalogBean;
    }

    /**
     * Treats the input as megabytes: below 500 it prints "M" with one or two decimals, e.g. "12.5"
     * gives "12.5M" and "3" gives "3.0M". From 500 up it divides by 1024 and rounds down, e.g.
     * "1536" gives "1.5G" and "600" gives "0.58G". An empty string returns "", and non-numeric
     * text throws NumberFormatException.
     */
    public static String formatFileSize(String fileSize) {
        if (StringUtil.isEmpty(fileSize)) {
            return "";
        }
        float totalLength = Float.parseFloat(fileSize);
        if (Math.abs(totalLength - 0.01f) <= 0.01f) {
            totalLength = 0.01f;
        }
        if (totalLength < 500.0f) {
            return new DecimalFormat("#0.0#").format(Float.parseFloat(fileSize)) + "M";
        }
        DecimalFormat decimalFormat = new DecimalFormat("#0.0#");
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        return decimalFormat.format((double) (totalLength / 1024.0f)) + "G";
    }

    /**
     * Language index 1 always gets the plain number. Other languages get plain digits below 9999;
     * 9999 and above are shown in ten-thousands followed by the localized ten_thousand string.
     */
    public static String formatCount(Context context, int count) {
        if (1 == SCTApplication.getLanguageIndex()) {
            return String.valueOf(count);
        }
        if (count < 9999) {
            return count + "";
        }
        // Rounds to the nearest hundred before expressing the count in ten-thousands
        int temp = count % 100;
        // Example: 12345 has remainder 45, so it stays 1.2345 and prints "1.23". 12350 has
        // remainder 50, so it becomes 12400 / 10000 and prints "1.24". 9999 rounds up to exactly
        // "1".
        double tempCount = 50 > temp ? ((double) count) / 10000.0d : ((double) count + (100 - temp)) / 10000.0d;
        DecimalFormat format = new DecimalFormat("#0.##");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(tempCount) + context.getResources().getString(R.string.ten_thousand);
    }

    /**
     * Falls back to "defaultUser" when no common data is loaded; otherwise returns its second
     * string slot.
     */
    public static String getCurrentUserName() {
        return SCTParentApplication.loadCommonData() == null
                ? "defaultUser" : SCTParentApplication.loadCommonData().getValueSTR2();
    }

    /**
     * Unlike toEcatalogBean, this also fills category path, grade, report flag, comment count and
     * download status. It forces the collect flag to 1, sets need-refresh only when valueNum4 is
     * 1, and leaves the user name unset.
     */
    public static EcatalogBean toDownloadableEcatalog(CommonData cmd) {
        EcatalogBean ebean = new EcatalogBean();
        ebean.setDocName(cmd.getValueSTR1());
        ebean.setUrl(cmd.getValueSTR2());
        ebean.setFileSize(cmd.getValueSTR3());
        ebean.setPublishDate(cmd.getValueSTR5());
        ebean.setFileType(cmd.getValueSTR4());
        ebean.setCoverUrl(cmd.getValueSTR7());
        ebean.setCategoryName(cmd.getValueSTR6());
        ebean.setLastUpdateDate(cmd.getValueSTR8());
        ebean.setDocID(cmd.getValueSTR9());
        ebean.setFileID(cmd.getValueSTR11());
        ebean.setCategoryPath(cmd.getValueSTR10());
        ebean.setIntroduction(cmd.getValueSTR14());
        ebean.setAuthor(cmd.getValueSTR13());
        ebean.setPreviewUrl(cmd.getValueSTR15());
        ebean.setDocGrade(cmd.getValueSTR16());
        ebean.setIsReport(cmd.getValueSTR17());
        ebean.setCommentCount(cmd.getValueSTR18());
        ebean.setDownLoadNum(cmd.getValueNum1());
        ebean.setReadNum(cmd.getValueNum10());
        ebean.setCollectNum(cmd.getValueNum6());
        ebean.setIsDownloadable(cmd.getValueSTR19());
        ebean.setIsDownload(mapDownloadStatus(cmd));
        ebean.setDocType(cmd.getValueNum8());
        ebean.setIsCollect(1);
        ebean.setIsNeedRefresh(1 == cmd.getValueNum4());
        return ebean;
    }

    /**
     * Converts valueNum3 into the status codes used by EcatalogBean: 0→2, 1→3, 2→6, 3→5, 4→4, 5→1;
     * any other value gives 0.
     */
    public static int mapDownloadStatus(CommonData commonData) {
        switch (commonData.getValueNum3()) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 6;
            case 3:
                return 5;
            case 4:
                return 4;
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    // Returns the first status other than 0 or 5; 5 when there is none
    public static int resolveListStatus(List<CommonData> downloads) {
        // Because every code other than 0 and 5 returns at once, the order of the checks below
        // does not matter; an empty list returns 5.
        for (int i = 0; i < downloads.size(); i++) {
            CommonData cmdTemp = downloads.get(i);
            int status = mapDownloadStatus(cmdTemp);
            if (status == 1) {
                return 1;
            }
            if (status == 6) {
                return 6;
            }
            if (status == 2) {
                return 2;
            }
            if (status == 4) {
                return 4;
            }
            if (status == 3) {
                return 3;
            }
        }
        return 5;
    }
}
