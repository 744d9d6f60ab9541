package com.huawei.hwebgappstore.common.interfaces;

import java.util.List;

import org.json.JSONObject;

/**
 * Parses a JSON object into a list of items of type T.
 */
public interface JsonParser2<T> {

    List<T> parseList(JSONObject json);
}
