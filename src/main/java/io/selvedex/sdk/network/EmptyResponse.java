/*
 * A do-nothing HttpRequest: setters ignore their arguments and return the same object so chained
 * calls still work, execute makes no network call and returns an empty body, and all three outcome
 * flags are false. Passed to ResponseHandler.handleResponse, it falls through to the last branch
 * and reports onFailure with response code 0.
 */
package io.selvedex.sdk.network;

import io.selvedex.sdk.payload.ActionHistoryRequest;
import io.selvedex.sdk.payload.DataModel;

import java.util.HashMap;

import org.json.JSONObject;

public final class EmptyResponse implements HttpRequest {
    @Override
    public HttpRequest setUrl(String url) {
        return this;
    }

    @Override
    public HttpRequest setHeaders(HashMap header) {
        return this;
    }

    @Override
    public HttpRequest setAuth(ActionHistoryRequest auth) {
        return this;
    }

    @Override
    public HttpRequest setParams(DataModel params) {
        return this;
    }

    @Override
    public String execute() {
        return "";
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.NONE;
    }

    @Override
    public int getResponseCode() {
        return 0;
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public JSONObject getResponseJson() {
        return new JSONObject();
    }

    @Override
    public boolean isWrongAppKey() {
        return false;
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

    @Override
    public boolean isInvalidAppKey() {
        return false;
    }
}
