/*
 * Mutable holder for one device's identifiers and OS details, all kept as strings and set and read
 * through plain accessors with no checks or conversion. TokenSubmit reads the build, hardware, OS
 * version, OS name and API level fields from the shared instance when it reports a push token. Any
 * setter accepts null, so readers must allow for missing values.
 */
package com.alritra.gamesdk.model;

public class PhoneInfo {
  /**
   * No initializer, so this stays null until setPhoneNum is called.
   */
  private String phoneNum;// 电话号码

  /**
   * These fields start as null, so a getter called before its setter returns null.
   */
  private String device = null;
  private String phoneType = null;
  private String cpuId = null;
  private String deviceName = null;
  private String mac = null;
  private String IMEI = null;
  private String ICCID = null;

  /**
   * Unlike the other identifiers, the two slot-specific IMEI values default to an empty string, so
   * an unset slot reads as "" rather than null.
   */
  private String IMEI1 = "";
  private String IMEI2 = "";

  private String buildName = null;
  private String hardwareName = null;
  private String osVersion = null;
  /**
   * Held as a string, not a number, so callers can pass it straight into string request
   * parameters.
   */
  private String apiLevel = null;
  private String osName = null;
  private String IMSI = null;
  private String androidId = null;

  public String getPhoneNum() {
    return phoneNum;
  }

  public void setPhoneNum(String phoneNum) {
    this.phoneNum = phoneNum;
  }

  public String getIMSI() {
    return IMSI;
  }

  public void setIMSI(String iMSI) {
    IMSI = iMSI;
  }

  public String getPhoneType() {
    return phoneType;
  }

  public void setPhoneType(String phoneType) {
    this.phoneType = phoneType;
  }

  public String getCpuId() {
    return cpuId;
  }

  public void setCpuId(String cpuId) {
    this.cpuId = cpuId;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public String getMac() {
    return mac;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public String getIMEI() {
    return IMEI;
  }

  public void setIMEI(String iMEI) {
    IMEI = iMEI;
  }

  public String getICCID() {
    return ICCID;
  }

  public void setICCID(String iCCID) {
    ICCID = iCCID;
  }

  public String getDevice() {
    return device;
  }

  public void setDevice(String device) {
    this.device = device;
  }

  public String getAndroidId() {
    return androidId;
  }

  public void setAndroidId(String androidId) {
    this.androidId = androidId;
  }

  public String getIMEI1() {
    return IMEI1;
  }

  public void setIMEI1(String IMEI1) {
    this.IMEI1 = IMEI1;
  }

  public String getIMEI2() {
    return IMEI2;
  }

  public void setIMEI2(String IMEI2) {
    this.IMEI2 = IMEI2;
  }

  public String getBuildName() {
    return buildName;
  }

  public void setBuildName(String buildName) {
    this.buildName = buildName;
  }

  public String getHardwareName() {
    return hardwareName;
  }

  public void setHardwareName(String hardwareName) {
    this.hardwareName = hardwareName;
  }

  public String getOsVersion() {
    return osVersion;
  }

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public String getApiLevel() {
    return apiLevel;
  }

  public void setApiLevel(String apiLevel) {
    this.apiLevel = apiLevel;
  }

  public String getOsName() {
    return osName;
  }

  public void setOsName(String osName) {
    this.osName = osName;
  }
}
