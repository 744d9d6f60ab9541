/*
 * Holds a name and a JSONObject set once in the constructor; both are exposed only through
 * getters.
 */
package com.huawei.hwebgappstore.model;

import org.json.JSONObject;

public class JsonPayload {

  private String name;

  private JSONObject json;

  public JsonPayload(String name, JSONObject json) {
    this.name = name;
    this.json = json;
  }

  public String getName() {
    return name;
  }

  public JSONObject getJson() {
    return json;
  }
}
