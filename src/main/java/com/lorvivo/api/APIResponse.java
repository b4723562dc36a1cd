package com.lorvivo.api;

import org.json.JSONObject;

/**
 * Callback for requests whose success body is a single JSON object.
 */
public interface APIResponse {
    /*OnSuccess Response of Any Rest Url*/
    void onSuccess(JSONObject response);

    /*OnFailure Response of Any Rest Url*/
    void onFailure(String exception);
}
