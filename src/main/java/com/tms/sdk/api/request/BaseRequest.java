package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.common.util.Prefs;
import com.tms.sdk.db.TMSDB;

import org.json.JSONObject;

/**
 * Base of every API request: the context, the API manager, the SDK's database and preferences.
 */
public abstract class BaseRequest {
    protected Context mContext;
    protected APIManager mApiManager;
    protected TMSDB mDB;
    protected Prefs mPrefs;

    public BaseRequest(Context context) {
        mContext = context.getApplicationContext();
        mApiManager = APIManager.getInstance(mContext);
        mDB = TMSDB.getInstance(mContext);
        mPrefs = new Prefs(mContext);
    }

    /** The answer's "msg", or "" when there is none. */
    protected String parseResponseMsg(JSONObject result) {
        return result == null ? "" : result.optString("msg", "");
    }
}
