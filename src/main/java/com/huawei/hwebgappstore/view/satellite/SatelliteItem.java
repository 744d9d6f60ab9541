package com.huawei.hwebgappstore.view.satellite;

import android.widget.ImageView;

/**
 * One button of the satellite menu: its id (handed to the listener) and image. The menu gives it
 * two views: the main icon resting at the item's place while the menu is open, and the sub icon
 * that flies between the centre button and that place while the menu opens or closes.
 */
public class SatelliteItem {

    private final int id;

    private final int imgResourceId;

    private ImageView mainIcon;

    private ImageView subIcon;

    public SatelliteItem(int id, int imgResourceId) {
        this.id = id;
        this.imgResourceId = imgResourceId;
    }

    public int getId() {
        return id;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public ImageView getMainIcon() {
        return mainIcon;
    }

    void setMainIcon(ImageView mainIcon) {
        this.mainIcon = mainIcon;
    }

    public ImageView getSubIcon() {
        return subIcon;
    }

    void setSubIcon(ImageView subIcon) {
        this.subIcon = subIcon;
    }
}
