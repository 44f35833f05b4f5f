/*
 * Contract for one HTTP call built by chained setters that return the request; execute sends it
 * and returns the body, after which ResponseHandler reads the status code, message and outcome
 * flags.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.payload.ActionHistoryRequest;
import io.selvedex.sdk.payload.DataModel;

import java.util.HashMap;

import org.json.JSONObject;

public interface HttpRequest {
    HttpRequest setUrl(String url);
    HttpRequest setHeaders(HashMap header);
    HttpRequest setAuth(ActionHistoryRequest auth);
    HttpRequest setParams(DataModel params);

    String execute() throws Exception;

    HttpMethod getMethod();
    int getResponseCode();

    String getMessage();

    JSONObject getResponseJson();

    boolean isWrongAppKey();
    boolean isSuccess();
    boolean isInvalidAppKey();
}
