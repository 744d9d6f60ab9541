/*
 * One node of a tag tree. Each node holds a type id, a name, an extra attribute, an update date
 * and a list name, all fixed at construction. Its expanded and selected flags can change
 * afterwards.
 */
package com.huawei.hwebgappstore.control.core.data_center.beans;

import java.util.ArrayList;
import java.util.List;

public class SearchTagDataCenter {
    private String typeId, typeName, attr1, lastUpdateDate;
    /**
     * The constructor never sets the parent. Callers must link it with setParent, and adding a
     * node to another's children does not set it either.
     */
    private SearchTagDataCenter parent;
    private String listName;
    private boolean isSelected, isExtends;
    private List<SearchTagDataCenter> children;

    /**
     * Note the argument order: isExtends comes before isSelected, the reverse of the field
     * declaration.
     */
    public SearchTagDataCenter(String typeId, String typeName, String attr1,
            String lastUpdateDate, String listName,boolean isExtends, boolean isSelected) {
        super();
        this.typeId = typeId;
        this.typeName = typeName;
        this.attr1 = attr1;
        this.lastUpdateDate = lastUpdateDate;
        this.listName = listName;
        this.isExtends = isExtends;
        this.isSelected = isSelected;
        // Children start empty with room for 15. getChildren returns this same list, so callers
        // build the tree by adding to it directly.
        children = new ArrayList<SearchTagDataCenter>(15);
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getAttr1() {
        return attr1;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public List<SearchTagDataCenter> getChildren() {
        return children;
    }

    public SearchTagDataCenter getParent() {
        return parent;
    }

    public void setParent(SearchTagDataCenter parent) {
        this.parent = parent;
    }

    public String getListName() {
        return listName;
    }

    public boolean isExtends() {
        return isExtends;
    }

    public void setIsExtends(boolean isExtends) {
        this.isExtends = isExtends;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
