/*
 * Describes the home page frame: a class name, a display-style number, and two lists of the same
 * element type T, one for tab menus and one for common modules. Each list can be replaced whole
 * through its setter or grown one item at a time.
 */
package com.huawei.hwebgappstore.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页框架实体类
 */
public class MainSettingEntity <T>{
    /**
     * 类名
     */
    private String className;
    /**
     * 显示风格
     */
    private int showStyle;
    /**
     * Tab菜单
     */
    private List<T> tabMenus;
    /**
     * 模块列表
     */
    private List<T> commonModles ;

    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    public int getShowStyle() {
        return showStyle;
    }
    public void setShowStyle(int showStyle) {
        this.showStyle = showStyle;
    }

    public List<T> getTabMenus() {
        return tabMenus;
    }
    public void setTabMenus(List<T> tabOperations) {
        this.tabMenus = tabOperations;
    }
    public List<T> getCommonModles() {
        return commonModles;
    }
    public void setCommonModles(List<T> commonModles) {
        this.commonModles = commonModles;
    }


    /**
     * Creates the list on first use, so adding works even when no list was set. A list set earlier
     * through setTabMenus is appended to directly, and the caller holding that list sees the
     * change.
     */
    public void addOneTabMenu( T tabOperation){
        if(tabMenus == null){
            tabMenus = new ArrayList<>(15);
        }
        tabMenus.add(tabOperation);
    }

    /**
     * Uses the same lazy creation for the module list.
     */
    public void addOneCommonModle( T commonModle){
        if(commonModles == null){
            commonModles = new ArrayList<>(15);
        }

        commonModles.add(commonModle);
    }

}
