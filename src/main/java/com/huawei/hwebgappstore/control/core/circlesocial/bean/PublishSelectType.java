/*
 * String codes "0" through "4" naming the kinds of content a user can select when publishing.
 */
package com.huawei.hwebgappstore.control.core.circlesocial.bean;

public class PublishSelectType {
    /**发布时选择的类型*/
    public static final String PIC = "0";
    public static final String VIDEO = "1";
    public static final String LINK = "2";
    public static final String AIT = "3";
    public static final String TOPIC = "4";


}
