package com.huawei.hwebgappstore.model.core.keyConfigure;

/**
 * Holds one key entry read from the configuration file; only isSelf, isPublic, keyReal, keyTest
 * and keyType are set by AppKeyConfigure.
 */
public class AppKeyData {

    private int keyId;// key的id标识

    /**
     * True when the key was applied for independently; combined with isPublic it decides whether
     * the real or test key is used.
     */
    private boolean isSelf;// 是否是自主申请

    private boolean isPublic;// 是否已发布

    private String keyReal;// 正式key

    private String keyTest;// 试用key

    private int keyTag;// key标识是否为真

    /**
     * 0 puts the entry in the resource-side map and 1 in the meta-data map; the default 0 applies
     * when the attribute is absent.
     */
    private int keyType;// 键值类型(0:只需资源中的keyreal使用; 1:只需meta-data中使用)

    private String keyCommon;// corresponding key name in constant file

    private String valueCommon;// corresponding value in constant-file

    private int idCommon;

    /**
     * @return represents key id
     */
    public int getKeyId() {
        return keyId;
    }

    /**
     * @param keyId id for key
     */
    public void setKeyId(int keyId) {
        this.keyId = keyId;
    }

    /**
     * @return represents boolean value for isself
     */
    public boolean isSelf() {
        return isSelf;
    }

    /**
     * @param isSelf true:if self, and otherwise false
     */
    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    /**
     * @return represents isPublish
     */
    public boolean isPublic() {
        return isPublic;
    }

    /**
     * @param isPublic boolean value for publish
     */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    /**
     * @return represent keyReal
     */
    public String getKeyReal() {
        return keyReal;
    }

    /**
     * @param keyReal real key
     */
    public void setKeyReal(String keyReal) {
        this.keyReal = keyReal;
    }

    /**
     * @return represent test key
     */
    public String getKeyTest() {
        return keyTest;
    }

    /**
     * @param keyTest test key
     */
    public void setKeyTest(String keyTest) {
        this.keyTest = keyTest;
    }

    /**
     * @return represents key tag
     */
    public int getKeyTag() {
        return keyTag;
    }

    /**
     * @param keyTag int value for keytag
     */
    public void setKeyTag(int keyTag) {
        this.keyTag = keyTag;
    }

    /**
     * @return represents key type
     */
    public int getKeyType() {
        return keyType;
    }

    /**
     * @param keyType int value for key
     */
    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    /**
     * @return keyname in constant file
     */
    public String getKeyCommon() {
        return keyCommon;
    }

    /**
     * @param keyCommon key name in constant file
     */
    public void setKeyCommon(String keyCommon) {
        this.keyCommon = keyCommon;
    }

    /**
     * @return represents value in constant file
     */
    public String getValueCommon() {
        return valueCommon;
    }

    /**
     * @param valueCommon value in constant file
     */
    public void setValueCommon(String valueCommon) {
        this.valueCommon = valueCommon;
    }

    /**
     * @return represents id key
     */
    public int getIdCommon() {
        return idCommon;
    }

    /**
     * @param idCommon int value for idcommon
     */
    public void setIdCommon(int idCommon) {
        this.idCommon = idCommon;
    }

}
