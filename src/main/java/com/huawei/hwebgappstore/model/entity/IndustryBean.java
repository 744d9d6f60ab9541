/*
 * Serializable value for an industry: an ID, a display name and its list of child industries, all
 * set once through the constructor and read through getters.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 行业解决方案的行业
 *
 */
public class IndustryBean implements Serializable {

    private String industryID = "";
    private String industryname = "";

    private List<ChildIndustryBean> childIndustryBeanList = new ArrayList<>(15);

    public static final long serialVersionUID = 1000000000006L;


    /**
     * Stores the given list reference as it is, replacing the default empty list, so passing null
     * makes getChildIndustryBeanList return null.
     */
    public IndustryBean(String industryID, String industryname, List<ChildIndustryBean> childIndustryBeanList) {
        this.industryID = industryID;
        this.industryname = industryname;
        this.childIndustryBeanList = childIndustryBeanList;

    }

    public String getIndustryID() {
        return industryID;
    }

    /**
     * Maps the literal text "null" to an empty string, so a name carried as that word shows as
     * blank. Any other value, including a real null, comes back unchanged.
     */
    public String getIndustryname() {

        return "null".equals(industryname)?"":industryname;
    }
    public List<ChildIndustryBean> getChildIndustryBeanList() {
        return childIndustryBeanList;
    }

    @Override
    public String toString() {
        return "IndustryBean{" +
                "industryID='" + industryID + '\'' +
                ", industryname='" + industryname + '\'' +
                ", childIndustryBeanList=" + childIndustryBeanList +
                '}';
    }
}
