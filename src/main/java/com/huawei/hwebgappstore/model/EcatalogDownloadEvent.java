/*
 * Mutable holder of a float count, an int current value, a document id, a url string and two int
 * type codes, each written through its own setter. toString prints all six fields, so it is the
 * one place that shows every value at once.
 */
package com.huawei.hwebgappstore.model;

public class EcatalogDownloadEvent {

  private float count;
  private int current;
  private String docId;
  private String url;
  private int downloadType;
  private int type;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public float getCount() {
    return count;
  }

  public void setCount(float count) {
    this.count = count;
  }

  public int getCurrent() {
    return current;
  }

  public void setCurrent(int current) {
    this.current = current;
  }

  public String getUrl() {
    return docId;
  }

  public void setDocId(String docId) {
    this.docId = docId;
  }


  @Override
  public String toString() {
    return "EcatalogDownloadEvent{"
        + "count="
        + count
        + ", current="
        + current
        + ", docId='"
        + docId
        + '\''
        + ", url='"
        + url
        + '\''
        + ", downloadType="
        + downloadType
        + ", type="
        + type
        + '}';
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getDownloadType() {
    return downloadType;
  }

  public void setDownloadType(int downloadType) {
    this.downloadType = downloadType;
  }


}
