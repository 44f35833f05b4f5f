/*
 * Reads stored API-call logs and private logs from the local database day by day and uploads them
 * to collectLog.m, then purges the days it covered. getParam walks forward from a given start
 * date, putting "A" rows into a per-day array and condensing "P" rows into per-hour entries plus a
 * summary string. request skips the call when getParam returns null. On "000", requiredResultProc
 * deletes each covered day's logs, moves the stored "yesterday" key to today and sets "oneday_log"
 * to "Y", a flag that DeviceCert.setCollectLog reads.
 */
package com.tms.sdk.api.request;

import android.content.Context;
import android.database.Cursor;

import com.tms.sdk.api.APIManager;
import com.tms.sdk.bean.Logs;
import com.tms.sdk.common.util.DataKeyUtil;
import com.tms.sdk.common.util.DateUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 로그 수집
 * API Name : collectLog.m
 */
public class CollectLog extends BaseRequest {

	public CollectLog(Context context) {
		super(context);
	}

	/**
	 * Runs diffDay times, deleting the current day's logs and then stepping one day forward, so a
	 * gap of 2 clears the start day and the day after it. If any step throws, the method returns
	 * false and neither key is updated.
	 */
	private boolean requiredResultProc(JSONObject result) {
		try {
			String yesterDay = DataKeyUtil.getDBKey(mContext, "yesterday");
			String day = DateUtil.getNowDateMo();
			long diffDay = DateUtil.diffOfDate(yesterDay, day);
			for (int i = 0; i < diffDay; i++) {
				mDB.deleteLog((yesterDay));
				yesterDay = DateUtil.getTomorrowDate(yesterDay);
			}

			DataKeyUtil.setDBKey(mContext,"yesterday", DateUtil.getNowDateMo());
			DataKeyUtil.setDBKey(mContext,"oneday_log", "Y");

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns null when no row was read or JSON building fails. Otherwise it returns
	 * {"apiLogs":{day:[...]},"privateLogs":{day:{...}}}. Both passes start from the same given
	 * day, because yesterday is reset to it after each pass.
	 */
	public JSONObject getParam(String day) {
		try {
			HashMap<String, Long> tmpmaps = new HashMap<String,Long>();
			JSONObject collectjson = new JSONObject();

			long calculateday = 0;
			String today = DateUtil.getNowDateMo();
			String yesterday = day;

			// Sets how many days each pass reads; a value of zero or less reads nothing, which
			// makes the method return null.
			calculateday = DateUtil.diffOfDate(yesterday, today);
			Cursor cursor = null;
			Boolean blnStrSaving = false;
			String tableNm = "";

			//api log, private log 두번 반복
			for (int i = 0; i < 2; i++) {
				JSONObject tabledata = new JSONObject();
				JSONObject descojson = new JSONObject();
				JSONArray descoarray = new JSONArray();
				
				StringBuilder strLastCallTime = new StringBuilder(1024);
				StringBuilder strPrivateCallMax = new StringBuilder(1024); 
				// lastPeriod, lastTime and maxLogId carry the previous private row's values from
				// row to row within a pass.
				String lastPeriod = "00"; //이전 로그의 시간대
				String lastTime = "000000"; //이전 로그의 시간
				String maxLogId = "-1"; //이전 private 로그 값

				int count = 0;
				for (int j = 0; j < calculateday; j++) {
					count = 0;

					if (i == 0) {
						cursor = mDB.selectLog("A",yesterday);
						tableNm ="apiLogs";
					} else if (i == 1) {
						cursor = mDB.selectLog("P",yesterday);
						tableNm ="privateLogs";
					}
					
					while (cursor.moveToNext()) {

						// Set for every row read, even one then skipped by a log flag, so
						// filtered-only data still yields a non-null payload.
						blnStrSaving = true;
						Logs logs = new Logs(cursor);
						//api call log flag가 N인 경우  
						if ("A".equals(logs.logFlag)) {
							String flag = DataKeyUtil.getDBKey(mContext,"api_log_flag");
				            if(!"Y".equals(flag)) { continue; }
				            
							// Each API row becomes its own object; descojson is replaced after
							// adding so the array holds distinct entries.
							descojson.put("time", logs.time);
							descojson.put("api", logs.api);
							descojson.put("param", logs.param);
							descojson.put("result", logs.result);
							descoarray.put(descojson);
							descojson = new JSONObject();
							
						} else if ("P".equals(logs.logFlag)) {
							
				            String flag = DataKeyUtil.getDBKey(mContext,"private_log_flag");
				            if(!"Y".equals(flag)) { continue; }
				            
							String time = logs.time;						
							// With times shaped like "000000", this takes the leading two-digit
							// hour that groups private rows.
							String period = time.substring( 0, 2); //시분초중 시만 가져옵니다.
							long lastsecond = 0;
							// The time gap from the previous row to this one, used below to track
							// which log value had the largest gap.
							lastsecond = DateUtil.diffOfTime(lastTime, time, yesterday);						
							
							// Same hour: the row's privateLog is appended to the hour buffer, and
							// the gap is recorded against the previous row's value once one
							// exists.
							if (period.equals(lastPeriod)) { //수신받은 로그의 시간이 이전 시간과 동일함.
								strLastCallTime.append(logs.privateLog); //이전 로그랑 합체.
								if (!maxLogId.equals("-1")) {
									setHashMapDate(tmpmaps, lastsecond, maxLogId);
								}
							} else { //수신받은 로그의 시간이 이전 시간과 다를때
								// Hour changed: the finished buffer, cut to its last 10 characters
								// (e.g. "abcdefghijkl" becomes "cdefghijkl"), is stored under the
								// previous hour. The buffer then restarts with this row, the key
								// with the largest recorded gap plus "|" joins the summary, and
								// the gap map is cleared.
								String privateCallMax = strLastCallTime.toString();
								if(privateCallMax.length() >= 10) {
									privateCallMax = privateCallMax.substring(privateCallMax.length() - 10, privateCallMax.length());
								}
								
								setHashMapDate(tmpmaps, lastsecond, maxLogId);
								descojson.put(lastPeriod, privateCallMax);
								strLastCallTime.delete(0, strLastCallTime.length()); //이전 로그 버퍼사용후 초기화 
								strLastCallTime.append(logs.privateLog); //현재 로그 반영.
								strPrivateCallMax.append(getMaxTime(tmpmaps) + "|"); //가장 큰 시간 값을 가진 로그를 추가한다.
								
								tmpmaps.clear();
							}
							
							//제일 마지막 로그를 입력하기 위함.
							if (cursor.getCount() - 1 == count) {
								// On the cursor's last counted row, the buffer is stored under
								// lastPeriod (still the previous row's hour) and the summary,
								// minus its trailing "|", under "S". count advances only for
								// private rows processed here.
								String privateCallMax = strLastCallTime.toString();
								if(privateCallMax.length() >= 10) {
									privateCallMax = privateCallMax.substring(privateCallMax.length() - 10, privateCallMax.length());
								}
								strPrivateCallMax.append(getMaxTime(tmpmaps) + "|");
								descojson.put(lastPeriod, privateCallMax);
								descojson.put("S", strPrivateCallMax.toString().substring(0, strPrivateCallMax.length() - 1));
							}
							// Saves this row's value, hour and time for comparison with the next
							// row.
							maxLogId = logs.privateLog;
							lastPeriod = period;
							lastTime = time;
							count++;
						}
					}
					cursor.close();
					// Stores the day's collected data under its date and moves to the next day.
					if (i == 0) {
						tabledata.put(yesterday, descoarray);
						yesterday = DateUtil.getTomorrowDate(yesterday);						
					} else if (i == 1) {
						// The private pass starts a fresh hour map for each day.
						tabledata.put(yesterday, descojson);
						descojson = new JSONObject();
						yesterday = DateUtil.getTomorrowDate(yesterday);
					}
				}
				collectjson.put(tableNm, tabledata);
				yesterday = day;
			}
			// 로그없을시 null 반환
			if (!blnStrSaving) {
				return null;
			} else {
				return collectjson;
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * return the key with the largest value
	 */
	private String getMaxTime(HashMap<String,Long> tmpmap) {
		// Only keys with values of 0 or more qualify, because tmp starts at 0. With <=, a tie goes
		// to the key met later in iteration order, and an empty map gives "".
		String res = "";
		long tmp = 0;
		for (String key : tmpmap.keySet()) {
			if (tmp <= tmpmap.get(key)) {
				res = key;
				tmp = tmpmap.get(key);
			}
		}
		return res;
	}

	/**
	 * Keeps the larger of the stored and new time for a key; for example, stored 40 and new 25
	 * leaves 40.
	 */
	private void setHashMapDate(HashMap<String,Long> tmp, long time, String key) {
		if (tmp.containsKey(key)) {
			long lasttime = tmp.get(key);
			if (time < lasttime) {
				time = lasttime;
			}
		} 
		tmp.put(key, time);
	}

	public void request(String day, final APIManager.APICallback apiCallback) {
		try {			
			// When there are no logs, nothing is sent and apiCallback is never called.
			JSONObject param = getParam(day);
			//로그가 있을때에만 실행
			if (param == null) {
				return;
			} 

			mApiManager.call("collectLog.m", param, new APIManager.APICallback() {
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
}
