/*
 * Serializable value for one selectable option: a code, its Chinese and English display texts, and
 * a selected flag that list screens can toggle. toString prints all four fields for logging.
 */
package com.huawei.hwebgappstore.control.core.dealer.beans;

import java.io.Serializable;

/**
 * 基础数据，用于各项性质列表展示
 */
public class BaseDataBean implements Serializable {

    /**
     * 编码
     */
    private String dataCode;
    /**
     * 中文数据
     */
    private String dataValueCH;
    /**
     * 英文数据
     */
    private String dataValueEN;

    /**
     * Defaults to false. The accessors follow the boolean bean form isSelect/setSelect, so the
     * field keeps its "is" prefix while the property is named select.
     */
    private boolean isSelect;

    public String getDataCode() {
        return dataCode;
    }

    public void setDataCode(String dataCode) {
        this.dataCode = dataCode;
    }

    public String getDataValueCH() {
        return dataValueCH;
    }

    public void setDataValueCH(String dataValueCH) {
        this.dataValueCH = dataValueCH;
    }

    public String getDataValueEN() {
        return dataValueEN;
    }

    public void setDataValueEN(String dataValueEN) {
        this.dataValueEN = dataValueEN;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    @Override
    public String toString() {
        return "BaseDataBean{" +
                "dataCode='" + dataCode + '\'' +
                ", dataValueCH='" + dataValueCH + '\'' +
                ", dataValueEN='" + dataValueEN + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }

}
