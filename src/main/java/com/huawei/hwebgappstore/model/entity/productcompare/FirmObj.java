/*
 * Groups one firm's int picture value, name, show flag and list of DataInfo products. The
 * accessors store and return these values without checking them or copying the list.
 */
package com.huawei.hwebgappstore.model.entity.productcompare;

import com.huawei.hwebgappstore.model.entity.DataInfo;

import java.util.List;

public class FirmObj {

    private int firmPic;

    private String firmName;

    /**
     * Defaults to false and changes only through stIsShow.
     */
    private boolean isShow;

    /**
     * Stored by reference, so changes made to the caller's list show through getFirmProductLists.
     * It is null until set.
     */
    private List<DataInfo> firmProductLists;

    public FirmObj() {
    }

    public int getFirmPic() {
        return firmPic;
    }

    public void setFirmPic(int firmPic) {
        this.firmPic = firmPic;
    }

    public String gtFirmName() {
        return firmName;
    }

    public void setFirmName(String firmName) {
        this.firmName = firmName;
    }

    public boolean isShow() {
        return isShow;
    }

    public void stIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public List<DataInfo> getFirmProductLists() {
        return firmProductLists;
    }

    public void setFirmProductLists(List<DataInfo> firmProductLists) {
        this.firmProductLists = firmProductLists;
    }

    /**
     * The label reads "DataInfo" even though this is FirmObj. A null firmProductLists is
     * printed as "null".
     */
    @Override
    public String toString() {
        return "DataInfo{" + "firmPic=" + firmPic + ", " + "firmName='" + firmName + '\'' + ", isShow='"
                + isShow + '\'' + ", firmProductLists='" + firmProductLists + '\'' + '}';
    }
}
