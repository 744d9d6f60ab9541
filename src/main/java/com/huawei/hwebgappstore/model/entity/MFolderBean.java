/*
 * Describes one folder of catalogue files for a list view: its name, a file count, checked and
 * highlight flags, and the file list. The count is a separate field that setters and the
 * constructor set directly. Nothing derives it from fileList, so callers must keep the two in
 * step.
 */
package com.huawei.hwebgappstore.model.entity;

import java.util.ArrayList;
import java.util.List;

public class MFolderBean
{
    /**
     * 文件夹名称
     */
   private String folderName = "";
   /**
    * 文件夹资料文件数量
    */
   private int folderCount = 0;
   /**
    * 是否选中
    */
   private boolean isChecked = false;
   /**
    * 文件夹中的文件列表
    */
   private List<EcatalogBean> fileList =new ArrayList<EcatalogBean>(15);
   /**
    * Highlight state is kept apart from isChecked, so a folder can be highlighted without being
    * selected.
    */
   private boolean isHightLight=false;
	public boolean isHightLight() {
		return isHightLight;
	}

	public void setIsHightLight(boolean isHightLight) {
		this.isHightLight = isHightLight;
	}

	public String gtFolderName()
    {
        return folderName;
    }
    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }
    public int getFolderCount()
    {
        return folderCount;
    }
    public void setFolderCount(int folderCount)
    {
        this.folderCount = folderCount;
    }
    public boolean isChecked()
    {
        return isChecked;
    }
    public void stIsChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
    public List<EcatalogBean> getFileList()
    {
        return fileList;
    }
    public void setFileList(List<EcatalogBean> fileList)
    {
        this.fileList = fileList;
    }
    /**
     * Leaves out the highlight flag.
     */
    @Override
    public String toString()
    {
        return "MFolderBean{" +
                "folderName='" + folderName + '\'' +
                ", folderCount=" + folderCount +
                ", isChecked=" + isChecked +
                ", fileList=" + fileList +
                '}';
    }
	
   
   
    /**
     * Keeps the field defaults: an empty name, a count of zero, unchecked, not highlighted, and an
     * empty list.
     */
    public MFolderBean(){
    }
    
    /**
     * Stores the given list reference as it is, and leaves the highlight flag false.
     */
    public MFolderBean(String folderName,int folderCount,
            boolean isChecked,List<EcatalogBean> fileList){
    	this.folderName=folderName;
    	this.folderCount=folderCount;
    	this.isChecked=isChecked;
    	this.fileList =fileList;
    }
   
}
