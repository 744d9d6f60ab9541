package com.huawei.cbg.phoenix.environment;

/**
 * The device the app runs on: its id, brand, model and Android version.
 */
public class DeviceInfo {
    private final String deviceId;

    private final String brand;

    private final String model;

    private final String androidVersion;

    public DeviceInfo(String deviceId, String brand, String model, String androidVersion) {
        this.deviceId = deviceId;
        this.brand = brand;
        this.model = model;
        this.androidVersion = androidVersion;
    }
}
