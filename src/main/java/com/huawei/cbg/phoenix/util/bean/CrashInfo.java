/*
 * Holds one crash report: an event name plus a Properties object. Properties carries device and
 * app state as plain strings and a nested Data with the exception text, stack and duration.
 * Nothing here validates, converts or fills any field; every value is exactly what a caller passed
 * in or set.
 */
package com.huawei.cbg.phoenix.util.bean;

public class CrashInfo {

  private String event;
  private Properties properties;

  /**
   * Stores both references as given, and either may be null; later changes to the same Properties
   * object show through getProperties.
   */
  public CrashInfo(String event, Properties properties) {
    this.event = event;
    this.properties = properties;
  }

  public String getEvent() {
    return event;
  }

  public Properties getProperties() {
    return properties;
  }

  public void setEvent(String event) {
    this.event = event;
  }

  public void setProperties(Properties properties) {
    this.properties = properties;
  }


  /**
   * Has only the implicit no-argument constructor, so every field, data included, stays null until
   * its setter runs.
   */
  public static class Properties {

    private String appVersion;
    /**
     * Field names keep their mixed case (ROOT, phx_app_id, CPUUsage, GPS), and each getter and
     * setter copies that spelling exactly, so renaming a field means renaming its two accessors as
     * well.
     */
    private String ROOT;
    private String launchTime;
    private String memory;
    private String remainingBattery;
    private String networkType;
    private String carrier;
    private String remainingMemory;
    private String phx_app_id;
    private String UIOrientation;
    private String platform;
    private String sdkVersion;
    private String CPUUsage;
    private String GPS;
    private String usedMemory;
    private String startTime;
    private String systemVersion;
    private String deviceId;
    private String CPUInstructionSet;
    private String pageName;
    private String remainingSpace;
    private String device;
    private String CPUModel;
    /**
     * Nested exception details; getData returns null until setData is called.
     */
    private Data data;

    public String getAppVersion() {
      return appVersion;
    }

    public String getCPUInstructionSet() {
      return CPUInstructionSet;
    }

    public String getCPUModel() {
      return CPUModel;
    }

    public String getCPUUsage() {
      return CPUUsage;
    }

    public String getCarrier() {
      return carrier;
    }

    public Data getData() {
      return data;
    }

    public String getDevice() {
      return device;
    }

    public String getDeviceId() {
      return deviceId;
    }

    public String getGPS() {
      return GPS;
    }

    public String getLaunchTime() {
      return launchTime;
    }

    public String getMemory() {
      return memory;
    }

    public String getNetworkType() {
      return networkType;
    }

    public String getPageName() {
      return pageName;
    }

    public String getPhx_app_id() {
      return phx_app_id;
    }

    public String getPlatform() {
      return platform;
    }

    public String getROOT() {
      return ROOT;
    }

    public String getRemainingBattery() {
      return remainingBattery;
    }

    public String getRemainingMemory() {
      return remainingMemory;
    }

    public String getRemainingSpace() {
      return remainingSpace;
    }

    public String getSdkVersion() {
      return sdkVersion;
    }

    public String getStartTime() {
      return startTime;
    }

    public String getSystemVersion() {
      return systemVersion;
    }

    public String getUIOrientation() {
      return UIOrientation;
    }

    public String getUsedMemory() {
      return usedMemory;
    }

    public void setAppVersion(String appVersion) {
      this.appVersion = appVersion;
    }

    public void setCPUInstructionSet(String CPUInstructionSet) {
      this.CPUInstructionSet = CPUInstructionSet;
    }

    public void setCPUModel(String CPUModel) {
      this.CPUModel = CPUModel;
    }

    public void setCPUUsage(String CPUUsage) {
      this.CPUUsage = CPUUsage;
    }

    public void setCarrier(String carrier) {
      this.carrier = carrier;
    }

    public void setData(Data data) {
      this.data = data;
    }

    public void setDevice(String device) {
      this.device = device;
    }

    public void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
    }

    public void setGPS(String GPS) {
      this.GPS = GPS;
    }

    public void setLaunchTime(String launchTime) {
      this.launchTime = launchTime;
    }

    public void setMemory(String memory) {
      this.memory = memory;
    }

    public void setNetworkType(String networkType) {
      this.networkType = networkType;
    }

    public void setPageName(String pageName) {
      this.pageName = pageName;
    }

    public void setPhx_app_id(String phx_app_id) {
      this.phx_app_id = phx_app_id;
    }

    public void setPlatform(String platform) {
      this.platform = platform;
    }

    public void setROOT(String ROOT) {
      this.ROOT = ROOT;
    }

    public void setRemainingBattery(String remainingBattery) {
      this.remainingBattery = remainingBattery;
    }

    public void setRemainingMemory(String remainingMemory) {
      this.remainingMemory = remainingMemory;
    }

    public void setRemainingSpace(String remainingSpace) {
      this.remainingSpace = remainingSpace;
    }

    public void setSdkVersion(String sdkVersion) {
      this.sdkVersion = sdkVersion;
    }

    public void setStartTime(String startTime) {
      this.startTime = startTime;
    }

    public void setSystemVersion(String systemVersion) {
      this.systemVersion = systemVersion;
    }

    public void setUIOrientation(String UIOrientation) {
      this.UIOrientation = UIOrientation;
    }

    public void setUsedMemory(String usedMemory) {
      this.usedMemory = usedMemory;
    }


    /**
     * Unlike Properties, Data can only be built with the two-argument constructor; duration has no
     * constructor slot and is set separately.
     */
    public static class Data {

      /**
       * Left null by the constructor; only setDuration assigns it.
       */
      private String duration;
      private String exceptionStack;
      private String exceptionInfo;

      /**
       * The arguments come as info first, then stack, which is the reverse of the field order
       * above; passing them the other way round silently swaps the two values.
       */
      public Data(String exceptionInfo, String exceptionStack) {
        this.exceptionInfo = exceptionInfo;
        this.exceptionStack = exceptionStack;
      }

      public String getDuration() {
        return duration;
      }

      public String getExceptionInfo() {
        return exceptionInfo;
      }

      public String getExceptionStack() {
        return exceptionStack;
      }

      public void setDuration(String duration) {
        this.duration = duration;
      }

      public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
      }

      public void setExceptionStack(String exceptionStack) {
        this.exceptionStack = exceptionStack;
      }
    }
  }
}
