/*
 * Turns one response JSON object into a list of items of type T.
 */
package com.huawei.hwebgappstore.common.interfaces;

import org.json.JSONObject;

import java.util.List;

/**
 * 把应答 JSON 解析为对象列表.
 */
public interface IJsonParse<T> {

    List<T> parseJson(JSONObject jsonObject);
}
