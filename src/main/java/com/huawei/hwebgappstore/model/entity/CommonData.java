/*
 * Generic mutable record: an id, a type, 28 string slots, 10 int slots, an Android Handler and an
 * isChecked flag, each read and written through its own getter and setter. The three-argument
 * constructor fills only the first three string slots, and every other slot keeps its field
 * default. String slots start as "", except slots 17 to 19, which start as "0". No setter checks
 * its argument, so a null passed in is stored as is. toString prints every field in declaration
 * order.
 */
package com.huawei.hwebgappstore.model.entity;

import android.os.Handler;

/**
 * Public model to deal and store common data.
 */
public class CommonData implements BaseDomain {

    /**
     * Java serialization compares this value with the one in a stream, so changing it makes
     * previously serialized instances of a serializable subtype fail to load.
     */
    private static final long serialVersionUID = 8195999578174475379L;
    private int id;
    private int type;

    /**
     * Empty-string defaults mean a fresh instance returns "" rather than null from these getters,
     * until a setter or the constructor stores null.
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
     * These three slots start at "0" rather than "", so a fresh instance already holds a numeric
     * string that Integer.parseInt would accept; "" would throw NumberFormatException there.
     */
    private String valueSTR17 = "0";
    private String valueSTR18 = "0";
    private String valueSTR19 = "0";
    private String valueSTR20 = "";
    private String valueSTR21 = "";
    private String valueSTR22 = "";
    private String valueSTR23 = "";
    private String valueSTR24 = "";
    private String valueSTR25 = "";
    private String valueSTR26 = "";
    private String valueSTR27 = "";
    private String valueSTR28 = "";

    /**
     * Declared ahead of valueNum1, so toString prints it first among the int slots; like the
     * others it defaults to 0.
     */
    private int valueNum10;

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
     * Holds whatever Handler a caller supplies; the object only stores and returns it and never
     * posts to it.
     */
    private Handler handler;

    /**
     * Kept as an int rather than a boolean, so the isChecked() getter returns a number and callers
     * must compare it against a value; it starts at 0.
     */
    private int isChecked;

    /**
     * Default constructor.
     */
    public CommonData() {
        // nothing to do.
    }

    /**
     * Constructor with fields.
     * @param str1 value for valueSTR1
     * @param str2 value for valueSTR2
     * @param str3 value for valueSTR3
     */
    public CommonData(String str1, String str2, String str3) {
        // Only slots 1 to 3 are assigned here, so every other string slot keeps "" (or "0" for
        // slots 17 to 19), and the ints stay 0.
        valueSTR1 = str1;
        valueSTR2 = str2;
        valueSTR3 = str3;
    }

    @Override
    public String toString() {
        // Strings are quoted, so an empty slot prints as '' and a null slot as 'null', which tells
        // them apart. For example, a new CommonData("a", null, "") prints valueSTR1='a',
        // valueSTR2='null', valueSTR3=''. The handler prints through its own toString.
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
     * Replaces the "" default with any value, including null.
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
     * Returns "0" until a setter replaces it, unlike most string slots, which start at "".
     */
    public String getValueSTR17() {
        return valueSTR17;
    }
    /**
     * Storing "" or null here loses the "0" default that a fresh instance had.
     */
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
    /**
     * Zero until set.
     */
    public int getValueNum10() {
        return valueNum10;
    }

    public void setValueNum10(int valueNum10) {
        this.valueNum10 = valueNum10;
    }

    /**
     * Despite the boolean-style name, this returns the int flag unchanged, 0 on a new instance.
     */
    public int isChecked() {
        return isChecked;
    }

    /**
     * Accepts any int; no value range is enforced.
     */
    public void setIsChecked(int isChecked) {
    	this.isChecked = isChecked;
    }
    /**
     * Returns the same Handler reference that setHandler stored, or null if none was set.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Zero on a new instance; nothing here assigns or checks uniqueness.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Zero until set, which a caller cannot tell apart from a type explicitly set to 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Holds the first constructor argument when the three-argument constructor was used, and ""
     * otherwise.
     */
    public String getValueSTR1() {
        return valueSTR1;
    }

    /**
     * Overwrites the value from the constructor, if any.
     */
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

    /**
     * All int slots default to 0 and take any int with no range check.
     */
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

    /**
     * Defaults to "", like slots 1 to 16 and 20 to 28.
     */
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

    /**
     * Stores the reference directly; a later getValueSTR21 returns exactly this object, including
     * null.
     */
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
    public String getValueSTR28() {
        return valueSTR28;
    }
    /**
     * Last of the string slots; the same defaults and no-validation rules apply as for slots 20 to
     * 27.
     */
    public void setValueSTR28(String valueSTR28) {
        this.valueSTR28 = valueSTR28;
    }
}
