package com.lordara.fido.authenticator.process;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.authenticator.db.Database;
import com.lordara.fido.authenticator.db.data.KeyRegistrationData;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.message.DeregisterIn;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.KeyManager;
import com.lordara.fido.utils.MessageUtil;

/**
 * Deletes one registration of an app: its row in the registration store and the keystore keys
 * that wrap its key handle.
 */
public class ASMDeregister extends ASM implements StatusCode {

	public ASMDeregister(Context context, ASMRequest request, ASMProcessListener listener) {
		super(context, request, listener);
	}

	@Override
	public void process() {
		DeregisterIn deregisterIn = MessageUtil.getASMDeregisterIn(request.getArgs());
		if (deregisterIn == null || TextUtils.isEmpty(deregisterIn.getAppID()) || TextUtils.isEmpty(deregisterIn.getKeyID())) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}

		byte[] appIdBytes = deregisterIn.getAppID().getBytes();
		Database database = Database.getInstance(context.getApplicationContext());
		KeyRegistrationData registration = database.select(deregisterIn.getKeyID());
		if (registration == null || !Base64.encodeUrl(appIdBytes).equals(registration.getAppID())) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 2));
			return;
		}

		byte[] appIDHash = deriveKey(appIdBytes);
		if (appIDHash != null) {
			String prefix = Base64.encodeUrl(new byte[] {(byte) authMode}) + Base64.encodeUrl(hashConcat(appIDHash, appIdBytes));
			KeyManager.keystoreDelete(prefix + "new");
			KeyManager.keystoreDelete(prefix + "check");
		}

		if (!database.delete(deregisterIn.getKeyID())) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 1));
			return;
		}
		listener.onASMResponse(MessageUtil.getASMResponse((short) 0));
	}
}
