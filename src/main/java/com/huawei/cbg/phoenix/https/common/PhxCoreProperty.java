/*
 * Holds backend URLs and host values loaded once from the asset coreconfig.properties into a
 * process-wide singleton. getInstance creates the object under the class lock and runs
 * readProperty. readProperty loads the file, passes every value through
 * PxNetworkUtils.toBackendUrl and copies 28 keys into fields through the public setters. A failure
 * is logged, and the fields not yet set stay null. The instance is kept even then, so the file is
 * never read again in that process, and the setters can overwrite loaded values at any time.
 */
package com.huawei.cbg.phoenix.https.common;

import android.content.Context;

import com.huawei.cbg.phoenix.PhX;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 属性配置
 */
public class PhxCoreProperty {

    private static final String TAG = PhxCoreProperty.class.getSimpleName();

    /**
     * Set inside getInstance before readProperty runs, so it stays non-null even when loading
     * fails, and no later call reloads the file.
     */
    private static PhxCoreProperty instance;

    /**
     * Each field holds the value from the properties file, a URL pointed at the backend of
     * PxNetworkUtils.toBackendUrl. A missing key or a failed load leaves it null.
     */
    private String baseUrlSit;
    private String baseUrlPro;

    private String sit;
    private String pro;

    private String hostMedcs;
    private String hostSG;
    private String hostBeta;

    private String loginBaseUrlSit;
    private String loginBaseUrlPro;
    private String loginBaseUrlUat;
    private String loginBaseUrlSitMag;
    private String loginBaseUrlUatMag;
    private String loginBaseUrlProMag;

    private String edmUat;
    private String edmProMedcs;

    private String hatrackChina;
    private String hatrackEu;
    private String hatrackHk;
    private String hatrackA2;
    private String hatrackRu;

    private String appBaseUrlSit;
    private String appBaseUrlPro;

    /**
     * The old and new variants come from separate keys (MAG_*_OLD and MAG_*_NEW); nothing in this
     * class chooses between them, so callers pick one by getter.
     */
    private String magProOld;
    private String magUatOld;
    private String magSitOld;

    private String magSitNew;
    private String magUatNew;
    private String magProNew;

    /**
     * Private so that only getInstance creates the object, which keeps the load-once rule.
     */
    private PhxCoreProperty() {
    }

    /**
     * 关闭流，安静且不抛异常
     */
    private void closeQuietly(Closeable c) {
        // Null-safe so the finally block can call it when the asset never opened; a close error is
        // only logged, so it cannot replace the outcome of the load.
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                PhX.log().e(TAG, "closeQuietly:" + e.getMessage());
            }
        }
    }

    /**
     * 获取实例
     */
    public static PhxCoreProperty getInstance() {
        // Creation and loading both run inside this lock, so a second thread waits until the
        // fields are filled rather than seeing a half-loaded object.
        synchronized (PhxCoreProperty.class) {
            if (instance == null) {
                // Assigned before readProperty because readProperty calls getInstance again on the
                // same thread; the lock is reentrant and the non-null check then returns this
                // object instead of recursing into another creation.
                instance = new PhxCoreProperty();
                instance.readProperty();
            }
        }
        return instance;
    }

    /**
     * 读取属性
     */
    private void readProperty() {
        InputStream in = null;
        Context applicationContext = null;
        try {
            // If this returns null, the next line throws a NullPointerException, which the
            // RuntimeException branch logs; every field then stays null.
            applicationContext = PhX.getApplicationContext();
            in = applicationContext.getAssets().open("coreconfig.properties");
            Properties props = new Properties();
            props.load(in);
            // Rewrites every value before any field is copied, so all 28 fields hold the
            // toBackendUrl form; while the system property is unset the values stay as read.
            for (String key : props.stringPropertyNames()) {
                props.setProperty(key, PxNetworkUtils.toBackendUrl(props.getProperty(key)));
            }
            // The same object as this, since instance was already assigned; the fields are filled
            // through its setters.
            PhxCoreProperty property = PhxCoreProperty.getInstance();
            // Each key absent from the file yields null.
            property.setBaseUrlSit(props.getProperty("BASE_URL_SIT"));
            property.setBaseUrlPro(props.getProperty("BASE_URL_PRO"));
            property.setSit(props.getProperty("SIT"));
            property.setPro(props.getProperty("PRO"));
            property.setLoginBaseUrlSit(props.getProperty("LOGIN_BASE_URL_SIT"));
            property.setLoginBaseUrlPro(props.getProperty("LOGIN_BASE_URL_PRO"));
            property.setLoginBaseUrlUat(props.getProperty("LOGIN_BASE_URL_UAT"));
            property.setLoginBaseUrlSitMag(props.getProperty("LOGIN_BASE_URL_SIT_MAG"));
            property.setLoginBaseUrlUatMag(props.getProperty("LOGIN_BASE_URL_UAT_MAG"));
            property.setLoginBaseUrlProMag(props.getProperty("LOGIN_BASE_URL_PRO_MAG"));
            property.setEdmUat(props.getProperty("EDM_UAT"));
            property.setEdmProMedcs(props.getProperty("EDM_PRO_MEDCS"));
            property.setHatrackChina(props.getProperty("HATRACK_CHINA"));
            property.setHatrackEu(props.getProperty("HATRACK_EU"));
            property.setHatrackHk(props.getProperty("HATRACK_HK"));
            property.setHatrackA2(props.getProperty("HATRACK_A2"));
            property.setHatrackRu(props.getProperty("HATRACK_RU"));
            property.setAppBaseUrlSit(props.getProperty("APP_BASE_URL_SIT"));
            property.setAppBaseUrlPro(props.getProperty("APP_BASE_URL_PRO"));
            property.setHostMedcs(props.getProperty("HOST_MEDCS"));
            property.setHostSG(props.getProperty("HOST_SG"));
            property.setHostBeta(props.getProperty("HOST_BETA"));
            property.setMagSitOld(props.getProperty("MAG_SIT_OLD"));
            property.setMagSitNew(props.getProperty("MAG_SIT_NEW"));
            property.setMagUatOld(props.getProperty("MAG_UAT_OLD"));
            property.setMagUatNew(props.getProperty("MAG_UAT_NEW"));
            property.setMagProOld(props.getProperty("MAG_PRO_OLD"));
            property.setMagProNew(props.getProperty("MAG_PRO_NEW"));
        } catch (RuntimeException rex) {
            PhX.log().e(TAG, "load key properties file fail.error msg:" + rex.getMessage());
        } catch (Exception ex) {
            PhX.log().e(TAG, "load key properties file fail.error msg:" + ex.getMessage());
        } finally {
            // Runs on success and on every failure path; in is still null when the context or the
            // asset lookup failed.
            closeQuietly(in);
        }
    }

    /**
     * Getters return the stored value as it is: null when the key was missing or the load failed.
     */
    public String getAppBaseUrlPro() {
        return appBaseUrlPro;
    }

    public String getAppBaseUrlSit() {
        return appBaseUrlSit;
    }

    public String getBaseUrlPro() {
        return baseUrlPro;
    }

    public String getBaseUrlSit() {
        return baseUrlSit;
    }

    public String getEdmProMedcs() {
        return edmProMedcs;
    }

    public String getEdmUat() {
        return edmUat;
    }

    public String getHatrackA2() {
        return hatrackA2;
    }

    public String getHatrackChina() {
        return hatrackChina;
    }

    public String getHatrackEu() {
        return hatrackEu;
    }

    public String getHatrackHk() {
        return hatrackHk;
    }

    public String getHatrackRu() {
        return hatrackRu;
    }

    public String getHostBeta() {
        return hostBeta;
    }

    public String getHostMedcs() {
        return hostMedcs;
    }

    public String getHostSG() {
        return hostSG;
    }

    public String getLoginBaseUrlPro() {
        return loginBaseUrlPro;
    }

    public String getLoginBaseUrlProMag() {
        return loginBaseUrlProMag;
    }

    public String getLoginBaseUrlSit() {
        return loginBaseUrlSit;
    }

    public String getLoginBaseUrlSitMag() {
        return loginBaseUrlSitMag;
    }

    public String getLoginBaseUrlUat() {
        return loginBaseUrlUat;
    }

    public String getLoginBaseUrlUatMag() {
        return loginBaseUrlUatMag;
    }

    public String getMagProNew() {
        return magProNew;
    }

    public String getMagProOld() {
        return magProOld;
    }

    public String getMagSitNew() {
        return magSitNew;
    }

    public String getMagSitOld() {
        return magSitOld;
    }

    public String getMagUatNew() {
        return magUatNew;
    }

    public String getMagUatOld() {
        return magUatOld;
    }

    public String getPro() {
        return pro;
    }

    public String getSit() {
        return sit;
    }

    /**
     * Setters are public, so a value set here replaces the loaded one for the rest of the process;
     * readProperty itself fills the fields through them.
     */
    public void setAppBaseUrlPro(String appBaseUrlPro) {
        this.appBaseUrlPro = appBaseUrlPro;
    }

    public void setAppBaseUrlSit(String appBaseUrlSit) {
        this.appBaseUrlSit = appBaseUrlSit;
    }

    public void setBaseUrlPro(String baseUrlPro) {
        this.baseUrlPro = baseUrlPro;
    }

    public void setBaseUrlSit(String baseUrlSit) {
        this.baseUrlSit = baseUrlSit;
    }

    public void setEdmProMedcs(String edmProMedcs) {
        this.edmProMedcs = edmProMedcs;
    }

    public void setEdmUat(String edmUat) {
        this.edmUat = edmUat;
    }

    public void setHatrackA2(String hatrackA2) {
        this.hatrackA2 = hatrackA2;
    }

    public void setHatrackChina(String hatrackChina) {
        this.hatrackChina = hatrackChina;
    }

    public void setHatrackEu(String hatrackEu) {
        this.hatrackEu = hatrackEu;
    }

    public void setHatrackHk(String hatrackHk) {
        this.hatrackHk = hatrackHk;
    }

    public void setHatrackRu(String hatrackRu) {
        this.hatrackRu = hatrackRu;
    }

    public void setHostBeta(String hostBeta) {
        this.hostBeta = hostBeta;
    }

    public void setHostMedcs(String hostMedcs) {
        this.hostMedcs = hostMedcs;
    }

    public void setHostSG(String hostSG) {
        this.hostSG = hostSG;
    }

    public void setLoginBaseUrlPro(String loginBaseUrlPro) {
        this.loginBaseUrlPro = loginBaseUrlPro;
    }

    public void setLoginBaseUrlProMag(String loginBaseUrlProMag) {
        this.loginBaseUrlProMag = loginBaseUrlProMag;
    }

    public void setLoginBaseUrlSit(String loginBaseUrlSit) {
        this.loginBaseUrlSit = loginBaseUrlSit;
    }

    public void setLoginBaseUrlSitMag(String loginBaseUrlSitMag) {
        this.loginBaseUrlSitMag = loginBaseUrlSitMag;
    }

    public void setLoginBaseUrlUat(String loginBaseUrlUat) {
        this.loginBaseUrlUat = loginBaseUrlUat;
    }

    public void setLoginBaseUrlUatMag(String loginBaseUrlUatMag) {
        this.loginBaseUrlUatMag = loginBaseUrlUatMag;
    }

    public void setMagProNew(String magProNew) {
        this.magProNew = magProNew;
    }

    public void setMagProOld(String magProOld) {
        this.magProOld = magProOld;
    }

    public void setMagSitNew(String magSitNew) {
        this.magSitNew = magSitNew;
    }

    public void setMagSitOld(String magSitOld) {
        this.magSitOld = magSitOld;
    }

    public void setMagUatNew(String magUatNew) {
        this.magUatNew = magUatNew;
    }

    public void setMagUatOld(String magUatOld) {
        this.magUatOld = magUatOld;
    }

    public void setPro(String pro) {
        this.pro = pro;
    }

    public void setSit(String sit) {
        this.sit = sit;
    }
}
