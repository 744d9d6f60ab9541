/*
 * Holds one node of a filter tree for serialization. It keeps a name, an id, a checked flag and a
 * parent index, children both as a list and as a map keyed by string, and lists of child ids,
 * language types and filter types.
 */
package com.huawei.hwebgappstore.control.core.datacenter.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScreeningBean implements Serializable {

    private String typeName = "";
    private String typeId = "";
    /**
     * Boxed, so setChecked(null) stores null and getChecked then returns it.
     */
    private Boolean isChecked = false;
    /**
     * Starts at -1 until setParentID assigns another index.
     */
    private int parentID = -1;
    private List<String> hasLangTypes = new ArrayList<String>(15);
    private List<String> hasFilterTypes = new ArrayList<String>(15);

    /**
     * The child list and childMpa are set separately; nothing here keeps them holding the same
     * nodes.
     */
    private List<ScreeningBean> child = new ArrayList<ScreeningBean>(15);

    private Map<String, ScreeningBean> childMpa = new HashMap<String, ScreeningBean>(15);
    private List<String> childId = new ArrayList<String>(15);

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public void setChecked(Boolean checked) {
        isChecked = checked;
    }


    public List<ScreeningBean> getChild() {
        return child;
    }

    /**
     * Stores the list passed, not a copy, so later changes to that list show here.
     */
    public void setChild(List<ScreeningBean> child) {
        this.child = child;
    }

    public List<String> getHasFilterTypes() {
        return hasFilterTypes;
    }

    public void setHasFilterTypes(List<String> hasFilterTypes) {
        this.hasFilterTypes = hasFilterTypes;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public Map<String, ScreeningBean> getChildMpa() {
        return childMpa;
    }

    public void setChildMpa(Map<String, ScreeningBean> childMpa) {
        this.childMpa = childMpa;
    }

    public void setChildId(List<String> childId) {
        this.childId = childId;
    }

    @Override
    public String toString() {
        // Prints children through their own toString, recursively. A fresh bean starts
        // ScreeningBean{typeName='', typeId='', isChecked='false', parentID=-1', and each later
        // value is followed by a quote as well.
        return "ScreeningBean{"
                + "typeName='" + typeName + '\''
                + ", typeId='" + typeId + '\''
                + ", isChecked='" + isChecked + '\''
                + ", parentID=" + parentID + '\''
                + ", hasLangTypes=" + hasLangTypes + '\''
                + ", hasFilterTypes=" + hasFilterTypes + '\''
                + ", childMpa=" + childMpa + '\''
                + ", childId=" + childId + '\''
                + ", child=" + child + '}';
    }
}
