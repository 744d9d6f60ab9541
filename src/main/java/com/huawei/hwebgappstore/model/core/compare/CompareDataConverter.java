/*
 * Reshapes the nested product list from the comparison request into three flat forms for display:
 * one code-to-value map per product, one ordered list of row titles, and one list of advantages
 * with duplicates and blanks removed. Each product map holds a "subList" of parameter groups, and
 * each group holds a "subList" of value entries carrying "code", "name" and "value". buildTitles
 * reads only the first product's layout, and its rows match the per-product maps through the
 * shared value codes.
 */
package com.huawei.hwebgappstore.model.core.compare;

import com.huawei.hwebgappstore.model.entity.AdvantageBean;
import com.huawei.hwebgappstore.model.entity.CompareResultLeftTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将网络请求的数据转换为可直接使用的比对数据
 */
public class CompareDataConverter {
    /**
     * 将含有树参数转换为一元列表
     *
     * @param compareList 比对数据
     */
    public List<Map<String, String>> flattenParameters(List<Map<String, Object>> compareList) {
        List<Map<String, String>> parameterList = new ArrayList<Map<String, String>>(15);
        int size = compareList.size();
        for (int i = 0; i < size; i++) {
            Map<String, Object> product = compareList.get(i);
            Map<String, String> pMap = new HashMap<>(15);
            // The group level is only walked through; the values of all groups land in one map per
            // product.
            @SuppressWarnings("unchecked")List<Map<String, Object>> parameterLevelOneLine = (List<Map<String, Object>>) product.get("subList");
            for (Map<String, Object> oneLine : parameterLevelOneLine) {
                @SuppressWarnings("unchecked") List<Map<String, Object>> actualValues = (List<Map<String, Object>>) oneLine.get("subList");
                for (Map<String, Object> value : actualValues) {
                    String strValue = (String) value.get("value");
                    String valueCode = (String) value.get("code");
                    // Empty or long-dash values are normalised to "-", so a value "" under code
                    // "cpu" is stored as "cpu" -> "-".
                    if ("".equals(strValue) || "—".equals(strValue))
                        strValue = "-";
                    // A code repeated in a later group overwrites the earlier value in the same
                    // map.
                    pMap.put(valueCode, strValue);
                }
            }
            parameterList.add(pMap);
        }
        return parameterList;
    }

    /**
     * 构建标准标题列表
     *
     * @param compareList 比对数据
     */
    public List<CompareResultLeftTitle> buildTitles(List<Map<String, Object>> compareList) {
        List<CompareResultLeftTitle> titleList = new ArrayList<>(15);
        if (compareList.size() == 0) {
            return titleList;
        }
        // Takes the groups and codes of the first product as the row layout for all products.
        @SuppressWarnings("unchecked") List<Map<String, Object>> parameterLevelOneLine = (List<Map<String, Object>>) compareList.get(0).get("subList");
        for (Map<String, Object> oneLine : parameterLevelOneLine) {
            String oneLineTitle = (String) oneLine.get("dDocTitle");
            String oneLineCode = (String) oneLine.get("dDocCode");
            // A group with a non-empty title adds a header row flagged true before its value rows,
            // which are flagged false; a group with an empty title adds only its value rows.
            if (!"".equals(oneLineTitle)) {
                CompareResultLeftTitle superTitle = new CompareResultLeftTitle(oneLineCode, oneLineTitle, true);
                titleList.add(superTitle);
            }
            @SuppressWarnings("unchecked") List<Map<String, Object>> actualValues = (List<Map<String, Object>>) oneLine.get("subList");
            for (Map<String, Object> value : actualValues) {
                String valueName = (String) value.get("name");
                String valueCode = (String) value.get("code");
                if (!"".equals(valueName)) {
                    CompareResultLeftTitle actualTitle = new CompareResultLeftTitle(valueCode, valueName, false);
                    titleList.add(actualTitle);
                }
            }
        }
        return titleList;
    }

    /**
     * 合并优点
     *
     * @param compareList 比对数据
     */
    public List<AdvantageBean> mergeAdvantages(List<Map<String, Object>> compareList) {
        List<AdvantageBean> advantageList = new ArrayList<>(15);
        for (Map<String, Object> product : compareList) {
            @SuppressWarnings("unchecked") List<AdvantageBean> advantages = (List<AdvantageBean>) product.get("productAdvantages");
            // Products without an advantage list are skipped.
            if (advantages != null) {
                advantageList.addAll(advantages);
            }
        }
        //去掉重复优点
        int advantageListSize = advantageList.size();
        // Duplicates are found by comparing toString() text. When entry j matches a later one, j
        // is removed and its index checked again, so the later copy survives: [A,B,A] becomes
        // [B,A].
        for (int j = 0; j < advantageListSize - 1; j++) {
            AdvantageBean advantageME = advantageList.get(j);
            for (int k = j + 1; k < advantageListSize; k++) {
                AdvantageBean advantageSurplus = advantageList.get(k);
                if (advantageME.toString().equals(advantageSurplus.toString())) {
                    advantageList.remove(j);
                    j--;
                    advantageListSize--;
                    break;
                }
            }
        }
        //移除空优点
        advantageListSize = advantageList.size();
        for (int j = 0; j < advantageListSize; j++) {
            AdvantageBean advantage = advantageList.get(j);
            String advantageText = advantage.getAdvantage();
            // Runs after deduplication, so blank advantages are removed whether or not they had
            // duplicates. The j-- keeps the index on the element that moved into the removed slot.
            if (advantageText == null || "".equals(advantageText)) {
                advantageList.remove(j);
                j--;
                advantageListSize--;
            }
        }
        return advantageList;
    }
}
