/*
 * Holds one attachment picture's name plus four flags for delete, publish, add and blank state.
 * Each constructor sets a different subset of them, and the flags it leaves out stay false.
 */
package com.huawei.hwebgappstore.model.entity.forum;

public class AttachmentObject {
    private boolean isAdd;
    private String picName;
    private boolean isDelete;
    private boolean isPublish;
    private boolean isBlank;

    /**
     * This is the only constructor that sets isAdd. The class has no setter for it, so isAdd keeps
     * this value for the life of the object.
     */
    public AttachmentObject(String picName, boolean isDelete, boolean isPublish, boolean isAdd) {
        super();
        this.picName = picName;
        this.isDelete = isDelete;
        this.isPublish = isPublish;
        this.isAdd = isAdd;
    }

    /**
     * isAdd and isBlank keep their default of false.
     */
    public AttachmentObject(String picName, boolean isDelete, boolean isPublish) {
        super();
        this.picName = picName;
        this.isDelete = isDelete;
        this.isPublish = isPublish;
    }

    /**
     * Builds a blank-style entry: isDelete, isPublish and isAdd all stay false.
     */
    public AttachmentObject(String picName, boolean isBlank) {
        super();
        this.picName = picName;
        this.isBlank = isBlank;
    }

    public String gtPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public boolean isPublish() {
        return isPublish;
    }

    public void setIsPublish(boolean isPublish) {
        this.isPublish = isPublish;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isBlank() {
        return isBlank;
    }

    public void setIsBlank(boolean isBlank) {
        this.isBlank = isBlank;
    }

}
