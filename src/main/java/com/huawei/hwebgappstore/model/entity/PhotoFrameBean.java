/*
 * Describes one photo frame by a URL and a code, both fixed at construction, plus a mutable int
 * state and a selected flag. The state starts at DEFAULT_PHOTO_FRAME, and setState accepts any
 * int, while the class constants supply 0, 1 and 2.
 */
package com.huawei.hwebgappstore.model.entity;

/**
 * 相框Bean
 * 
 */
public class PhotoFrameBean
{
    public static final int DEFAULT_PHOTO_FRAME = 0;
    
    public static final int EXCHANGE_PHOTO_FRAME = 1;
    
    public static final int UNEXCHANGE_PHOTO_FRAME = 2;
    
    private String mPhotoFrameUrl = "";
    
    private String mPhotoFrameCode = "";
    
    private int mPhotoFrameUrlTest = -1;
    
    private int mState = DEFAULT_PHOTO_FRAME;
    
    private boolean mSelected = false;
    
    /**
     * Overwrites the empty-string defaults, so passing null for url or code leaves that field
     * null.
     */
    public PhotoFrameBean(String url, String code)
    {
        mPhotoFrameUrl = url;
        mPhotoFrameCode = code;
    }
    
    public String getPhotoFrameUrl()
    {
        return mPhotoFrameUrl;
    }
    
    public int getState()
    {
        return mState;
    }
    
    public void setState(int state)
    {
        mState = state;
    }
    
    public boolean isSelected()
    {
        return mSelected;
    }
    
    public void setSelected(boolean selected)
    {
        mSelected = selected;
    }
    
    public String getPhotoFrameCode()
    {
        return mPhotoFrameCode;
    }
    
    @Override
    public String toString()
    {
        // Reports only the test field, the state and the selection flag; the URL and code are left
        // out.
        return "PhotoFrameBean{" +
            "mPhotoFrameUrlTest='" + mPhotoFrameUrlTest + '\'' +
            ", mState=" + mState +
            ", mSelected" + mSelected +
            '}';
    }
}
