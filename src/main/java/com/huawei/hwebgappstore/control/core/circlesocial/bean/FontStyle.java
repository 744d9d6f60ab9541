package com.huawei.hwebgappstore.control.core.circlesocial.bean;

/***
*@description 字体样式
*/
public class FontStyle {
    /**字体大小，正文*/
    public static final int NORMAL = 16;
    /**字体大，标题是*/
    public static final int BIG = 18;
    /**字体，最下方的点赞、评论*/
    public static final int SMALL = 14;

    /** #FFF64C4C 重要文字 红色 */
    public static final String RED = "#FFF64C4C";
    /** #FF007AFF 重要文字 蓝色（评论对象） */
    public static final String BLUE = "#FF007AFF";
    /** #FF212121  重要文字 黑色 （作者等）  */
    public static final String BLACK = "#FF212121";
    /**#FF878787  一般文字 灰色  */
    public static final String GREY = "#FF878787";

}
