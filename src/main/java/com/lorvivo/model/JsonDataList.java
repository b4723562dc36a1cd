package com.lorvivo.model;

import org.json.JSONObject;

/**
 * A course's JSON object with one extra text (its class names).
 */
public class JsonDataList {

    JSONObject jsonObject;
    String value;

    public JsonDataList(JSONObject jsonObject, String value) {
        this.jsonObject = jsonObject;
        this.value = value;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getValue() {
        return value;
    }
}
