/*
 * Holds a grade record made of several strings and a list of text entries. The list is read
 * through guarded accessors that return "" or 0 instead of failing on a null list or a bad index.
 */
package com.huawei.cbg.phoenix.util.bean;

import java.util.ArrayList;

public class WpPointsLevelInfo {
  private String creditGrade;

  private String grade;
  private String gradeFlag;

  private String recordUrl;

  /**
   * The list is the only constructor argument; the grade fields and recordUrl stay null until
   * their setters run.
   */
  public WpPointsLevelInfo(ArrayList<String> courageContents) {
    this.courageContents = courageContents;
  }

  private ArrayList<String> courageContents;

  /**
   * Returns "" for a negative index, a null or empty list, or an index at or past the size. With
   * three entries, index 2 returns the last one and index 3 returns "". An element that is itself
   * null is returned as null.
   */
  public String getCourageContentByIndex(int index) {
    if (index < 0 || getCourageContentSize() <= 0 || index >= getCourageContentSize()) {
      return "";
    }
    return courageContents.get(index);
  }

  /**
   * A null list counts as 0 entries, which is what lets getCourageContentByIndex run without a
   * null check of its own.
   */
  public int getCourageContentSize() {
    if (courageContents == null) {
      return 0;
    }
    return courageContents.size();
  }

  /**
   * Returns the field itself, so changes to the returned list change this object's contents.
   */
  public ArrayList<String> getCourageContents() {
    return courageContents;
  }

  public String getCreditGrade() {
    return creditGrade;
  }

  public String getGrade() {
    return grade;
  }

  public String getGradeFlag() {
    return gradeFlag;
  }

  public String getRecordUrl() {
    return recordUrl;
  }

  public void setCourageContents(ArrayList<String> courageContents) {
    this.courageContents = courageContents;
  }

  public void setCreditGrade(String creditGrade) {
    this.creditGrade = creditGrade;
  }

  public void setGrade(String grade) {
    this.grade = grade;
  }

  public void setGradeFlag(String gradeFlag) {
    this.gradeFlag = gradeFlag;
  }

  public void setRecordUrl(String recordUrl) {
    this.recordUrl = recordUrl;
  }
}
