package com.lorvivo.api;

import org.json.JSONArray;

/**
 * Callback for requests whose success body is a top-level JSON array.
 */
public interface APIResponseArray {
    /*OnSuccess Response of Any Rest Url*/
    void onSuccessArray(JSONArray response);

    /*OnFailure Response of Any Rest Url*/
    void onFailureArray(String exception);
}
