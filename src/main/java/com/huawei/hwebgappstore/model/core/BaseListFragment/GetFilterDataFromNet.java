/*
 * A unit action whose doing copies the catalogue URL, type id and language into a parameter map
 * and runs a GetCatalogueFromNet action with it, using this action's context. The setters must be
 * called before doing, because the values are read only at that point. infoUrl, filterId and
 * currentPage are held for callers, but doing does not read them. The two tag constants are
 * exposed through static getters.
 */
package com.huawei.hwebgappstore.model.core.BaseListFragment;

import com.huawei.hwebgappstore.common.interfaces.IAfterUnitActionDo;
import com.huawei.hwebgappstore.common.interfaces.UnitAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 单位行为 从网络获取分类数据
 */
public class GetFilterDataFromNet extends UnitAction {

    // 分类标签
    private static final int CATALOGUE_TAG = 10010;

    // 资料信息
    private static final int DATAINFO_TAG = 10086;

    /**
     * 请求页码
     */
    private int currentPage;

    private String typeUrl;

    public String getTypeUrl() {
        return typeUrl;
    }

    public void setTypeUrl(String typeUrl) {
        this.typeUrl = typeUrl;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    private String infoUrl;

    private int filterId;
    private int typeId;
    private int language;

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    /**
     * 返回过滤标签的id
     */
    public int getFilterId() {
        return filterId;
    }

    public void setFilterId(int filterId) {
        this.filterId = filterId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public static int getCatalogueTag() {
        return CATALOGUE_TAG;
    }

    public static int getDatainfoTag() {
        return DATAINFO_TAG;
    }

    @Override
    public void doing() {
        // 从网络获取分类标签，网络回调不用传递，直接返回
        GetCatalogueFromNet catalogueAction = new GetCatalogueFromNet();

        // typeUrl is stored under the catalogueUrl key. typeId and language go in as boxed
        // Integers, not as strings.
        Map<String, Object> params = new HashMap<String, Object>(15);

        params.put("catalogueUrl", typeUrl);
        params.put("typeId", typeId);
        params.put("language", language);

        catalogueAction.setContext(getContext());
        catalogueAction.setParams(params);

        catalogueAction.setCallBack(new IAfterUnitActionDo() {

            @Override
            public void doAfter(Object object) {
            }
        });
        // A new catalogue action is created on each call to doing, so repeated calls share none of
        // its state.
        catalogueAction.doing();
    }
}
