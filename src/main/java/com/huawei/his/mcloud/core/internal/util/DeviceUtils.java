/*
 * Reads the device manufacturer and model from Build once and keeps each in a static field, then
 * joins them with one space for a combined label.
 */
package com.huawei.his.mcloud.core.internal.util;

import android.os.Build;

import com.huawei.hae.mcloud.bundle.base.util.StringUtils;

public class DeviceUtils
{

    private static String manufacturer;
    private static String model;

    public static String getManufacturer()
    {
        // An empty cached value counts as unset, so an empty result is read again on each call.
        if (StringUtils.isEmpty(manufacturer))
        {
            manufacturer = Build.MANUFACTURER;
        }
        return manufacturer;
    }

    public static String getModel()
    {
        if(StringUtils.isEmpty(model))
        {
            model = Build.MODEL;
            if(model != null)
            {
                // Removes every whitespace character, not only the ends, so a model such as "Pixel
                // 7" becomes "Pixel7".
                model = model.trim().replaceAll("\\s*", "");
            }
            else
            {
                model = "";
            }
        }
        return model;
    }

    public static String getManufacturerAndModel()
    {
        return getManufacturer() + " " + getModel();
    }
}
