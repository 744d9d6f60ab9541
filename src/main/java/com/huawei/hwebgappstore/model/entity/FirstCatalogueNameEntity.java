/*
 * Serializable holder for one first-level catalogue entry: its name, whether it is shown, an int
 * picture value and a picture URL string. Each value has a plain getter and an st-prefixed setter,
 * and no value is checked or derived.
 */
package com.huawei.hwebgappstore.model.entity;

import java.io.Serializable;

public class FirstCatalogueNameEntity implements Serializable
{
    private static final long serialVersionUID = -7337153238125581258L;
    
    /**
    	 * 一级目录的名称
    	 */
    private String firstCatalogueName;
    
    /**
      * 当前第一级目录是否显示
      */
    private boolean isShow;


	/**第一级的目录图片*/
    private int firstCataloguePicture;

	/**一级目录入口图标*/
	private String fristCataloguePicUrl;

	public String getFristCataloguePicUrl() {
		return fristCataloguePicUrl;
	}

	public void stFristCataloguePicUrl(String fristCataloguePicUrl) {
		this.fristCataloguePicUrl = fristCataloguePicUrl;
	}

	public int getFirstCataloguePicture() {
		return firstCataloguePicture;
	}

	public void stFirstCataloguePicture(int firstCataloguePicture) {
		this.firstCataloguePicture = firstCataloguePicture;
	}

    public String getFirstCatalogueName()
    {
        return firstCatalogueName;
    }
    
    public void stFirstCatalogueName(String firstCatalogueName)
    {
        this.firstCatalogueName = firstCatalogueName;
    }
    
    public boolean isShow()
    {
        return isShow;
    }
    
    public void stShow(boolean isShow)
    {
        this.isShow = isShow;
    }
    
    /**
     * Prints only the name and the show flag, and leaves out both picture fields.
     */
    @Override
    public String toString()
    {
        return "FirstCatalogueNameEntity [firstCatalogueName="
            + firstCatalogueName + ", isShow=" + isShow + "]";
    }
    
}
