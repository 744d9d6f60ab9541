/*
 * A general data holder that carries an id and a type code alongside twenty-eight string slots,
 * ten int slots, an Android Handler and an int checked flag, with no logic beyond plain field
 * reads and writes. Callers fill whichever slots they need through the setters, or the first three
 * strings through the three-argument constructor, and read them back through the matching getters.
 * Untouched string slots hold the empty string, except slots 17 to 19, which start as "0"; int
 * slots start at 0 and the handler at null. toString renders every instance field on one line.
 */
package com.huawei.hwebgappstore.model.DO;

import android.os.Handler;

public class CommonData implements BaseDomain {
    /**
     * If instances go through Java serialization, changing this value makes previously written
     * instances fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 8195999578174475379L;
    /**
     * Starts at 0 until setId is called; nothing here checks that ids are unique.
     */
    private int id;
    private int type;
    /**
     * String slots default to the empty string rather than null, so a getter returns "" on a fresh
     * object; a setter or the three-argument constructor can still store null.
     */
    private String valueSTR1 = "";
    private String valueSTR2 = "";
    private String valueSTR3 = "";
    private String valueSTR4 = "";
    private String valueSTR5 = "";
    private String valueSTR6 = "";
    private String valueSTR7 = "";
    private String valueSTR8 = "";
    private String valueSTR9 = "";
    private String valueSTR10 = "";
    private String valueSTR11 = "";
    private String valueSTR12 = "";
    private String valueSTR13 = "";
    private String valueSTR14 = "";
    private String valueSTR15 = "";
    private String valueSTR16 = "";
    /**
     * Slots 17 to 19 start as the text "0" instead of "", so a caller that parses them as integers
     * gets 0 on an untouched object rather than a NumberFormatException from an empty string.
     */
    private String valueSTR17 = "0";
    private String valueSTR18 = "0";
    private String valueSTR19 = "0";
    /**
     * Declared apart from valueNum1 to valueNum9, and toString prints it before them; like them it
     * starts at 0.
     */
    private int valueNum10;

    /**
     * Slots 20 to 28 share the empty-string default of slots 1 to 16.
     */
    private String valueSTR20 = "";
    private String valueSTR21 = "";
    private String valueSTR22 = "";
    private String valueSTR23 = "";
    private String valueSTR24 = "";
    private String valueSTR25 = "";
    private String valueSTR26 = "";
    private String valueSTR27 = "";
    private String valueSTR28 = "";

    private int valueNum1;
    private int valueNum2;
    private int valueNum3;
    private int valueNum4;
    private int valueNum5;
    private int valueNum6;
    private int valueNum7;
    private int valueNum8;
    private int valueNum9;
    /**
     * Null until setHandler is called; toString prints it through the Handler's own toString.
     */
    private Handler handler;
    /**
     * Checked state kept as an int, not a boolean; no range is enforced, so whatever int is set
     * comes back unchanged from isChecked().
     */
    private int isChecked;

    /**
     * Leaves every field at its declared default.
     */
    public CommonData() {

    }

    /**
     * Sets only the first three string slots; the rest keep their declared defaults, and a null
     * argument replaces the empty-string default with null.
     */
    public CommonData(String valueSTR1, String valueSTR2, String valueSTR3) {
        // Field initializers run right after this call, so the assignments below overwrite their
        // defaults.
        super();
        this.valueSTR1 = valueSTR1;
        this.valueSTR2 = valueSTR2;
        this.valueSTR3 = valueSTR3;
    }

    /**
     * Lists fields in a fixed order: id, type, valueSTR1 to valueSTR28 in single quotes, then
     * valueNum10, valueNum1 to valueNum9, handler and isChecked. For example, new CommonData("a",
     * "b", "c") yields text that begins CommonData{id=0, type=0, valueSTR1='a', valueSTR2='b',
     * valueSTR3='c', valueSTR4='' and ends handler=null, isChecked=0}. A null string slot prints
     * as 'null'.
     */
    @Override
    public String toString() {
        return "CommonData{" +
                "id=" + id +
                ", type=" + type +
                ", valueSTR1='" + valueSTR1 + '\'' +
                ", valueSTR2='" + valueSTR2 + '\'' +
                ", valueSTR3='" + valueSTR3 + '\'' +
                ", valueSTR4='" + valueSTR4 + '\'' +
                ", valueSTR5='" + valueSTR5 + '\'' +
                ", valueSTR6='" + valueSTR6 + '\'' +
                ", valueSTR7='" + valueSTR7 + '\'' +
                ", valueSTR8='" + valueSTR8 + '\'' +
                ", valueSTR9='" + valueSTR9 + '\'' +
                ", valueSTR10='" + valueSTR10 + '\'' +
                ", valueSTR11='" + valueSTR11 + '\'' +
                ", valueSTR12='" + valueSTR12 + '\'' +
                ", valueSTR13='" + valueSTR13 + '\'' +
                ", valueSTR14='" + valueSTR14 + '\'' +
                ", valueSTR15='" + valueSTR15 + '\'' +
                ", valueSTR16='" + valueSTR16 + '\'' +
                ", valueSTR17='" + valueSTR17 + '\'' +
                ", valueSTR18='" + valueSTR18 + '\'' +
                ", valueSTR19='" + valueSTR19 + '\'' +
                ", valueSTR20='" + valueSTR20 + '\'' +
                ", valueSTR21='" + valueSTR21 + '\'' +
                ", valueSTR22='" + valueSTR22 + '\'' +
                ", valueSTR23='" + valueSTR23 + '\'' +
                ", valueSTR24='" + valueSTR24 + '\'' +
                ", valueSTR25='" + valueSTR25 + '\'' +
                ", valueSTR26='" + valueSTR26 + '\'' +
                ", valueSTR27='" + valueSTR27 + '\'' +
                ", valueSTR28='" + valueSTR28 + '\'' +
                ", valueNum10=" + valueNum10 +
                ", valueNum1=" + valueNum1 +
                ", valueNum2=" + valueNum2 +
                ", valueNum3=" + valueNum3 +
                ", valueNum4=" + valueNum4 +
                ", valueNum5=" + valueNum5 +
                ", valueNum6=" + valueNum6 +
                ", valueNum7=" + valueNum7 +
                ", valueNum8=" + valueNum8 +
                ", valueNum9=" + valueNum9 +
                ", handler=" + handler +
                ", isChecked=" + isChecked +
                '}';
    }

    /**
     * Like every setter here, stores the argument as given, with no null, trim or format check.
     */
    public void setValueSTR12(String valueSTR12) {
        this.valueSTR12 = valueSTR12;

    }

    public String getValueSTR12() {
        return valueSTR12;

    }

    public String getValueSTR11() {
        return valueSTR11;
    }

    public void setValueSTR11(String valueSTR11) {
        this.valueSTR11 = valueSTR11;
    }

    /**
     * Returns "0" on a fresh object because of the field's default.
     */
    public String getValueSTR17() {
        return valueSTR17;
    }

    public void setValueSTR17(String valueSTR17) {
        this.valueSTR17 = valueSTR17;
    }

    public String getValueSTR18() {
        return valueSTR18;
    }

    public void setValueSTR18(String valueSTR18) {
        this.valueSTR18 = valueSTR18;
    }

    public String getValueSTR19() {
        return valueSTR19;
    }

    public void setValueSTR19(String valueSTR19) {
        this.valueSTR19 = valueSTR19;
    }

    public String getValueSTR16() {
        return valueSTR16;
    }

    public void setValueSTR16(String valueSTR16) {
        this.valueSTR16 = valueSTR16;
    }

    public String getValueSTR13() {
        return valueSTR13;
    }

    public void setValueSTR13(String valueSTR13) {
        this.valueSTR13 = valueSTR13;
    }

    public String getValueSTR15() {
        return valueSTR15;
    }

    public void setValueSTR15(String valueSTR15) {
        this.valueSTR15 = valueSTR15;
    }

    public String getValueSTR14() {
        return valueSTR14;
    }

    public void setValueSTR14(String valueSTR14) {
        this.valueSTR14 = valueSTR14;
    }

    public int getValueNum10() {
        return valueNum10;
    }

    public void setValueNum10(int valueNum10) {
        this.valueNum10 = valueNum10;
    }

    /**
     * Returns the stored int, so callers compare it to a number rather than use it directly as a
     * condition.
     */
    public int isChecked() {
        return isChecked;

    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;

    }

    /**
     * Returns the Handler last passed to setHandler, or null if none was set.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getId() {
        return id;

    }

    public void setId(int id) {
        this.id = id;

    }

    /**
     * Returns 0 when the type was never set.
     */
    public int getType() {
        return type;

    }

    public void setType(int type) {
        this.type = type;

    }

    public String getValueSTR1() {
        return valueSTR1;

    }

    public void setValueSTR1(String valueSTR1) {
        this.valueSTR1 = valueSTR1;

    }

    public String getValueSTR2() {
        return valueSTR2;

    }

    public void setValueSTR2(String valueSTR2) {
        this.valueSTR2 = valueSTR2;

    }

    public String getValueSTR3() {
        return valueSTR3;

    }

    public void setValueSTR3(String valueSTR3) {
        this.valueSTR3 = valueSTR3;

    }

    public String getValueSTR4() {
        return valueSTR4;

    }

    public void setValueSTR4(String valueSTR4) {
        this.valueSTR4 = valueSTR4;

    }

    public String getValueSTR5() {
        return valueSTR5;

    }

    public void setValueSTR5(String valueSTR5) {
        this.valueSTR5 = valueSTR5;

    }

    public String getValueSTR6() {
        return valueSTR6;

    }

    public void setValueSTR6(String valueSTR6) {
        this.valueSTR6 = valueSTR6;

    }

    public String getValueSTR7() {
        return valueSTR7;

    }

    public void setValueSTR7(String valueSTR7) {
        this.valueSTR7 = valueSTR7;

    }

    public String getValueSTR8() {
        return valueSTR8;

    }

    public void setValueSTR8(String valueSTR8) {
        this.valueSTR8 = valueSTR8;

    }

    public String getValueSTR9() {
        return valueSTR9;

    }

    public void setValueSTR9(String valueSTR9) {
        this.valueSTR9 = valueSTR9;

    }

    public int getValueNum1() {
        return valueNum1;

    }

    public void setValueNum1(int valueNum1) {
        this.valueNum1 = valueNum1;

    }

    public int getValueNum2() {
        return valueNum2;

    }

    public void setValueNum2(int valueNum2) {
        this.valueNum2 = valueNum2;

    }

    public int getValueNum3() {
        return valueNum3;

    }

    public void setValueNum3(int valueNum3) {
        this.valueNum3 = valueNum3;

    }

    public int getValueNum4() {
        return valueNum4;

    }

    public void setValueNum4(int valueNum4) {
        this.valueNum4 = valueNum4;

    }

    public int getValueNum5() {
        return valueNum5;

    }

    public void setValueNum5(int valueNum5) {
        this.valueNum5 = valueNum5;

    }

    public int getValueNum6() {
        return valueNum6;

    }

    public void setValueNum6(int valueNum6) {
        this.valueNum6 = valueNum6;

    }

    public int getValueNum7() {
        return valueNum7;

    }

    public void setValueNum7(int valueNum7) {
        this.valueNum7 = valueNum7;

    }

    public int getValueNum8() {
        return valueNum8;

    }

    public void setValueNum8(int valueNum8) {
        this.valueNum8 = valueNum8;

    }

    public int getValueNum9() {
        return valueNum9;

    }

    public void setValueNum9(int valueNum9) {
        this.valueNum9 = valueNum9;

    }

    public String getValueSTR10() {
        return valueSTR10;
    }

    public void setValueSTR10(String valueSTR10) {
        this.valueSTR10 = valueSTR10;
    }

    public String getValueSTR20() {
        return valueSTR20;
    }

    public void setValueSTR20(String valueSTR20) {
        this.valueSTR20 = valueSTR20;
    }

    public void setValueSTR21(String valueSTR21) {
        this.valueSTR21 = valueSTR21;
    }

    public String getValueSTR21() {
        return valueSTR21;
    }

    public String getValueSTR22() {
        return valueSTR22;
    }

    public void setValueSTR22(String valueSTR22) {
        this.valueSTR22 = valueSTR22;
    }

    public String getValueSTR23() {
        return valueSTR23;
    }

    public void setValueSTR23(String valueSTR23) {
        this.valueSTR23 = valueSTR23;
    }

    public String getValueSTR24() {
        return valueSTR24;
    }

    public void setValueSTR24(String valueSTR24) {
        this.valueSTR24 = valueSTR24;
    }

    public String getValueSTR25() {
        return valueSTR25;
    }

    public void setValueSTR25(String valueSTR25) {
        this.valueSTR25 = valueSTR25;
    }

    public String getValueSTR26() {
        return valueSTR26;
    }

    public void setValueSTR26(String valueSTR26) {
        this.valueSTR26 = valueSTR26;
    }

    public String getValueSTR27() {
        return valueSTR27;
    }

    public void setValueSTR27(String valueSTR27) {
        this.valueSTR27 = valueSTR27;
    }

    /**
     * Last of the string slots; returns "" until set.
     */
    public String getValueSTR28() {
        return valueSTR28;
    }

    public void setValueSTR28(String valueSTR28) {
        this.valueSTR28 = valueSTR28;
    }


}
