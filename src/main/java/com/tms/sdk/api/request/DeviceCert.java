/*
 * Registers the device with the deviceCert.m API and applies the server's reply to local settings.
 * Before sending, request clears the launcher badge when enabled and wipes the local database if
 * the current customer id differs from the one stored after the last success. It also makes sure a
 * UUID exists, then sends getParam's device, app and customer fields. On "000" it fires
 * "devicecert_complete", and requiredResultProc stores ids, keys and flags, may stop MQTTService,
 * resends pending read and click lists, and starts log collection through setCollectLog.
 */
package com.tms.sdk.api.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import com.tms.sdk.TMS;
import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.APIResult;
import com.tms.sdk.common.util.CLog;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;
import com.tms.sdk.common.util.DeviceInfo;
import com.tms.sdk.common.util.StringUtil;
import com.tms.sdk.common.util.TMSUtil;
import com.tms.sdk.push.mqtt.MQTTService;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceCert extends BaseRequest {

	public DeviceCert(Context context) {
		super(context);
	}

	/**
	 * A missing required key, such as appUserId, encKey, a log flag, notiFlag or mktFlag, throws
	 * and ends processing with false. Steps already done before that point stay in effect.
	 */
	@SuppressLint("DefaultLocale")
    private boolean requiredResultProc(JSONObject result){
		try {
		    TMSUtil.setAppUserId(mContext, result.getString("appUserId"));
		    TMSUtil.setEncKey(mContext, result.getString("encKey"));

		    // HALT
		    if (result.has("license")) {
		        // A stored license flag of "E" or "P" stops the MQTT service.
		        TMSUtil.setLicenseFlag(mContext, result.getString("license"));
		        if("E".equals(TMSUtil.getLicenseFlag(mContext)) || "P".equals(TMSUtil.getLicenseFlag(mContext)))
		            mContext.stopService(new Intent(mContext, MQTTService.class));
		    }
		    if (result.has("sdkHalt")) {
		        // An sdkHalt value of "Y" also stops the MQTT service.
		        TMSUtil.setSdkLockFlag(mContext, result.getString("sdkHalt"));		        
		        if("Y".equals(TMSUtil.getSdkLockFlag(mContext))){
		            mContext.stopService(new Intent(mContext, MQTTService.class));
		        }
		    }

		    //Key값에 따른 로그 플래그 값 셋팅

		    DataKeyUtil.setDBKey(mContext, "api_log_flag", result.getString("collectApiLogFlag"));		    
		    DataKeyUtil.setDBKey(mContext, "private_log_flag", result.getString("collectPrivateLogFlag"));

		    // Saves the current customer id so the next request can detect a user change; an empty
		    // id leaves the old value.
		    if(!StringUtil.isEmpty(TMSUtil.getCustId(mContext))){
		        DataKeyUtil.setDBKey(mContext, "logined_cust_id", TMSUtil.getCustId(mContext));
		    }		    

		    String notiFlag = result.getString("notiFlag");
		    String mktFlag  = result.getString("mktFlag");
		    				
			DataKeyUtil.setDBKey(mContext,"noti_flag", notiFlag);
			DataKeyUtil.setDBKey(mContext,"mkt_flag", mktFlag);

			JSONArray readMsgArray = TMSUtil.getReadList(mContext);
			// Pending read records trigger a broadcast to ReadMsgResendScheduler to resend them.
			if(readMsgArray != null && readMsgArray.length() > 0) {
			    Intent intent = new Intent(mContext, ReadMsgResendScheduler.class);
	            intent.setAction("ACTION_RESEND_START_FROM_DEVICECERT");
	            mContext.sendBroadcast(intent);   
			}
			
			// Stored click records are resent as one batch through ClickMsg, and the stored list
			// is emptied only after a "000" reply.
			JSONArray clickArray = TMSUtil.getJsonArrayPref(mContext, "click_list");
			if (clickArray.length() > 0) { 
				new ClickMsg(mContext).request(clickArray, new APIManager.APICallback() {
					@Override
					public void response(String resultCode, JSONObject result) {
						if ("000".equals(resultCode)) {
							mPrefs.putString("click_list", "");
						}
					}
				});	
			} else {
				CLog.i("clickArray is null");
			}

			// Private-channel settings are applied only when MQTT is enabled; a privateFlag other
			// than "Y" stops the service.
			if ("Y".equals(TMSUtil.getMqttFlag(mContext))) {
				String privateFlag = result.getString("privateFlag");

				DataKeyUtil.setDBKey(mContext, "private_flag", privateFlag);
				if ("Y".equals(privateFlag)) {
					String privateProtocol = result.getString("privateProtocol");
					String preProtocol = "";
					try {
						URI uri = new URI(TMSUtil.getMqttServerUrl(mContext));

						if ("T".equals(privateProtocol)) {
							preProtocol = privateProtocol.toLowerCase() + "cp";
						} else if ("S".equals(privateProtocol)) {
							preProtocol = privateProtocol.toLowerCase() + "sl";
						}
						if (preProtocol.equals(uri.getScheme())) {
							DataKeyUtil.setDBKey(mContext, "private_protocol", privateProtocol);
						} else {
							DataKeyUtil.setDBKey(mContext, "private_protocol", privateProtocol);
							mContext.stopService(new Intent(mContext, MQTTService.class));
						}
					} catch(NullPointerException ne){
						DataKeyUtil.setDBKey(mContext, "private_protocol", privateProtocol);
					}
				} else {
					try {
						mContext.stopService(new Intent(mContext, MQTTService.class));
					} catch (Exception e) {
					}
				}
			}

			// Log collection runs unless both log flags are "N".
			if("N".equals(DataKeyUtil.getDBKey(mContext,"api_log_flag")) && "N".equals(DataKeyUtil.getDBKey(mContext,"private_log_flag"))){
				// do nothing.
			}else{
				setCollectLog();
			}	

		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}	

	private void setCollectLog() {
		// If DateUtil.isDateAfter reports true for the stored day against today, oneday_log
		// becomes "N", and an "N" flag skips collection. A parse failure leaves difDate false.
		// Otherwise collection starts from the stored day, which is seeded with today when empty.
		String yesterDay = DataKeyUtil.getDBKey(mContext,"yesterday");
		String nowDate = DateUtil.getNowDateMo();
		boolean difDate = false; 
		try {
			difDate = DateUtil.isDateAfter(yesterDay,nowDate);
		} catch (Exception e) {
		}
		if(difDate){
			DataKeyUtil.setDBKey(mContext,"oneday_log", "N");
		}

		if("N".equals(DataKeyUtil.getDBKey(mContext,"oneday_log"))){  
			//do nothing
		} else {
			if (yesterDay.equals("")) {
				yesterDay = DateUtil.getNowDateMo();
				DataKeyUtil.setDBKey(mContext,"yesterday", yesterDay);
			}
			new CollectLog(mContext).request(yesterDay, null );	
		}
	}	

	/**
	 * userData is added only when non-null; returns null if any put throws.
	 */
	public JSONObject getParam(JSONObject userData) {
		try {
			JSONObject param = new JSONObject();
			param.put("appKey", TMSUtil.getAppKey(mContext));
			param.put("uuid", TMSUtil.getUuid(mContext));
			param.put("pushToken", TMSUtil.getGCMToken(mContext));
			param.put("appVer", DeviceInfo.getAppVersion(mContext));
			param.put("custId", TMSUtil.getCustId(mContext));
			param.put("sdkVer", "3.9.38");
			param.put("os", "A");
			param.put("osVer", DeviceInfo.getOsVersion());
			param.put("device", DeviceInfo.getDeviceModel());
			param.put("sessCnt", "1");
			param.put("naCode", DeviceInfo.getNaCode(mContext));
			param.put("langCode", DeviceInfo.getLangCode(mContext));

			if (userData != null) {
				param.put("userData", userData);
			}

			return param;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public JSONObject getParam() {
	    return getParam(null);
	}

	/**
	 * request deviceCert.m API
	 */
	public void request(JSONObject userData, final APIManager.APICallback apiCallback) {
		if(TMSUtil.isLauncherBadgeEnabled(mContext) && TMSUtil.isLauncherBadgeAutoClearEnabled(mContext)) {
			TMS.getInstance(mContext).clearLauncherBadgeValue(false);
		}

		String loginedCustId = DataKeyUtil.getDBKey(mContext,"logined_cust_id");
		String devicCert = TMSUtil.getCustId(mContext);
		// A customer id different from the one saved after the last success clears all local
		// database data before sending.
		if(!devicCert.equals(loginedCustId)){
		    CLog.i("DeviceCert:new user");
			mDB.deleteAll();	    
	    }
	    
        // Runs before getParam so the uuid field is filled.
        boolean isNewUuid = DeviceInfo.createUuidIfAbsent(mContext);
        CLog.i("Device Cert request get UUID : " + (isNewUuid ? "Created" : "Exists"));
		
	    try {
            mApiManager.call("deviceCert.m", getParam(userData), new APIManager.APICallback() {
                @Override
                public void response(String resultCode, JSONObject result) {
                    // The completion event fires before the reply is applied to local settings.
                    if ("000".equals(resultCode)) {    
                        TMSUtil.notifyEvent(mContext, "devicecert_complete");
                        requiredResultProc(result);
                    }

                    if (apiCallback != null) {
                        apiCallback.response(resultCode, result);
                    }
                }
            });
        } catch (Exception e) {
            CLog.i(e.toString());
        }
	}

	public void request(APIManager.APICallback apiCallback) {
		request(null, apiCallback);
	}

	public interface Callback {
		public void response(APIResult result);
	}

    public void request(JSONObject userData, final Callback resultCallback) {
        this.request(userData, new APIManager.APICallback() {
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
    
	public void request(final Callback resultCallback) {
		this.request(null, resultCallback);
	}
}
