/*
 * Lists the stored key registrations grouped by application. Every record is read from the
 * Database singleton, records whose app ID or key ID decodes to nothing are skipped, and key IDs
 * are collected under each decoded app ID. The grouped result is wrapped in a GetRegistrationsOut
 * inside an ASMResponse with status 0 and returned to the listener as JSON.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;

import com.lordara.fido.authenticator.db.Database;
import com.lordara.fido.authenticator.db.data.KeyRegistrationData;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.message.ASMResponse;
import com.lordara.fido.message.AppRegistration;
import com.lordara.fido.message.GetRegistrationsOut;
import com.lordara.fido.utils.Base64;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ASMGetRegistrations extends ASM implements StatusCode {

	public ASMGetRegistrations(Context context, ASMRequest request, ASMProcessListener listener) {
		super(context, request, listener);
	}
	
	@Override
	public void process() {
		
		GetRegistrationsOut getRegistrationsOut = new GetRegistrationsOut();
		
		// A null result from selectAll gives an empty AppRegistration array rather than null.
		List<KeyRegistrationData> keyRegistrations = Database.getInstance(context.getApplicationContext()).selectAll();
		
		if (keyRegistrations != null) {
			HashMap<String, ArrayList<String>> map = new HashMap<>();
			
			for (KeyRegistrationData registration : keyRegistrations) {
				// The app ID is stored as Base64 and is decoded back to text with the platform
				// default charset, while key IDs are kept in their stored Base64 form. For
				// example, records (A,k1), (A,k2) and (B,k3) give two entries: A with [k1,k2] and
				// B with [k3].
				byte[] appID = Base64.decodeUrl(registration.getAppID());
				byte[] keyID = Base64.decodeUrl(registration.getKeyID());
				
				if (appID == null || appID.length < 1 || keyID == null || keyID.length < 1) {
					continue;
				}
				
				String app = new String(appID);
				
				ArrayList<String> value = null;
				
				if (map.containsKey(app)) {
					value = map.get(app);
				} else {
					value = new ArrayList<>();
				}
				
				value.add(registration.getKeyID());
				
				map.put(app, value);
			}
			
			// The order of entries follows HashMap iteration, so it is not tied to database order.
			AppRegistration[] appRegs = new AppRegistration[map.size()];
			int index = 0;
			
			for (String appID :  map.keySet()) {
				ArrayList<String> value = map.get(appID);
				appRegs[index] = new AppRegistration();
				appRegs[index].setAppID(appID);
				appRegs[index].setKeyIDs(value.toArray(new String[value.size()]));
				++index;
			}
			
			getRegistrationsOut.setAppRegs(appRegs);
		} else {
			getRegistrationsOut.setAppRegs(new AppRegistration[0]);
		}
		
		ASMResponse asmResponse = new ASMResponse();
		asmResponse.setStatusCode((short) 0);
		asmResponse.setResponseData(getRegistrationsOut);
		
		Gson gson = new Gson();
	    String json = gson.toJson(asmResponse);
	        
		listener.onASMResponse(json);
	}

}
