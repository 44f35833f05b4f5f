/*
 * Sends push click records to the clickMsg.m API. The payload is a JSON object whose "clicks" key
 * holds an array of click records: getParam either wraps an array the caller already built or
 * builds a one-element array from a single message id. Each request overload passes that payload
 * to mApiManager.call and runs the success hook only on result code "000". It then forwards the
 * code and body to the caller. The Callback overloads wrap that reply in an APIResult together
 * with the parsed response message.
 */
package com.tms.sdk.api.request;

import android.content.Context;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collect push click log and send server
 * 푸쉬 클릭 로그 수집(APP Push Click 로그)
 * API Name : clickMsg.m
 */
public class ClickMsg extends BaseRequest {

	public ClickMsg(Context context) {
		super(context);
	}
	
	private boolean requiredResultProc(JSONObject result) {
		return true;
	}
	
	public interface Callback {
		public void response(APIResult result);
	}

	/**
	 * Wraps a ready array of click records as is, without checking its entries, and returns null
	 * only if the put throws.
	 */
	public JSONObject getParam(JSONArray msgId) {
		try {
			JSONObject param = new JSONObject();
			param.put("clicks", msgId);				
			return param;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  null;
	}
	
	/**
	 * An exception while building or dispatching the call is printed and swallowed, so the caller
	 * gets no callback for that failure.
	 */
	public void request(JSONArray param, final APIManager.APICallback apiCallback) {
		try {
			mApiManager.call("clickMsg.m", getParam(param), new APIManager.APICallback() {
				@Override
				public void response(String resultCode, JSONObject result) {
					if ("000".equals(resultCode)) {
						requiredResultProc(result);
					}

					if (apiCallback != null) {
						apiCallback.response(resultCode, result);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void request(String param, final APIManager.APICallback apiCallback) {
		try {
			mApiManager.call("clickMsg.m", getParam(param), new APIManager.APICallback() {
				@Override
				public void response(String resultCode, JSONObject result) {
					if ("000".equals(resultCode)) {
						requiredResultProc(result);
					}

					if (apiCallback != null) {
						apiCallback.response(resultCode, result);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one click record with link sequence "001", an empty link URL and push type, and
	 * today's date, then nests it as the only element of "clicks". For example, id "m1" gives
	 * {"clicks":[{"msgId":"m1","linkSeq":"001",...}]}.
	 */
	public JSONObject getParam(String msgId) {
		try {
			JSONArray clickArray = new JSONArray();
			JSONObject json = new JSONObject();
			json.put("msgId", msgId);				
			json.put("linkSeq", "001");
			json.put("linkUrl", "");
			json.put("msgPushType", "");
			json.put("workday",DateUtil.getNowDate());
			
			clickArray.put(json);
			
			JSONObject param = new JSONObject();
			param.put("clicks", clickArray);				
			return param;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  null;
	}

	/**
	 * A null resultCallback only logs a warning when the reply arrives; the request itself is
	 * still sent.
	 */
	public void request(JSONArray msgId, final ClickMsg.Callback resultCallback) {
		this.request(msgId, new APIManager.APICallback() {
			@Override
			public void response(String resultCode, JSONObject result) {
				if (resultCallback == null) {
					CLog.w("callback is null");
					return;
				}
				resultCallback.response(new APIResult(resultCode, parseResponseMsg(result), result));
			}
		});
	}
	
	public void request(String msgId, final ClickMsg.Callback resultCallback) {
		this.request(msgId, new APIManager.APICallback() {
			@Override
			public void response(String resultCode, JSONObject result) {
				if (resultCallback == null) {
					CLog.w("callback is null");
					return;
				}
				resultCallback.response(new APIResult(resultCode, parseResponseMsg(result), result));
			}
		});
	}

}
