package com.huawei.hwebgappstore.control.core.datacenter.beans;

/**
 * One option of the data center filter: its type id, its title, the group it belongs to
 * (parentID 0 filter type, 1 language, 2 plan type) and whether it is selected.
 */
public class SearchTypeBean {

    private String typeId;
    private String title;
    private int parentID;
    private boolean selected;

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getParentID() {
        return parentID;
    }

    public void setParentID(int parentID) {
        this.parentID = parentID;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
