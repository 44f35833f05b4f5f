/*
 * Answers a get-info request by sending an encoded GetInfoCmd through sendCommand and, when the
 * reply reaches onCommandResponse, describing one authenticator. The reply TLV is used only for
 * its status code, and every AuthenticatorInfo field is set from constants written in this class.
 * onCommandResponse always hands the listener a JSON ASMResponse with top-level status 0. If the
 * reply is empty, cannot be decoded or carries a non-zero status, the authenticators are left
 * unset.
 */
package com.lordara.fido.authenticator.process;

import android.content.Context;
import android.text.TextUtils;

import com.lordara.fido.authenticator.tlv.ByteInputStream;
import com.lordara.fido.authenticator.tlv.TagsEnum;
import com.lordara.fido.authenticator.tlv.UAF1TLV;
import com.lordara.fido.authenticator.tlv.UAF1TLVEncoder;
import com.lordara.fido.authenticator.tlv.UnsignedUtil;
import com.lordara.fido.authenticator.tlv.structure.GetInfoCmd;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.message.ASMRequest;
import com.lordara.fido.message.ASMResponse;
import com.lordara.fido.message.AuthenticatorInfo;
import com.lordara.fido.message.DisplayPNGCharacteristicsDescriptor;
import com.lordara.fido.message.GetInfoOut;
import com.lordara.fido.message.RgbPalletteEntry;
import com.lordara.fido.message.Version;
import com.lordara.fido.utils.Base64;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;
import com.google.gson.Gson;

import java.util.HashMap;

public class ASMGetInfo extends ASM implements StatusCode {

	public ASMGetInfo(Context context, ASMRequest request, ASMProcessListener listener) {
		super(context, request, listener);
	}

	@Override
	public void process() {
		try {
			// The command bytes are URL-safe Base64 encoded before sending, and the reply arrives
			// later in onCommandResponse. Any exception while building or sending the command is
			// reported as an ASM response with status code 1 instead.
			sendCommand(Base64.encodeUrl((new GetInfoCmd()).toRawData()));
		} catch (Exception e) {
			listener.onASMResponse(MessageUtil.getASMResponse((short) 1));
		}
	}
	
	@Override
	public void onCommandResponse(String resp) {
		ASMResponse asmResponse = new ASMResponse();
		// The outer status stays 0 even when the authenticator reports an error. A failure shows
		// only as missing authenticator info in the response data.
		asmResponse.setStatusCode((short) 0);
		
		GetInfoOut getInfoOut = new GetInfoOut();

		if (!TextUtils.isEmpty(resp)) {
			AuthenticatorInfo[] infos = null;
			
			try {
				// Decodes the Base64 reply into TLV entries keyed by tag id. If the status tag is
				// absent, map.get returns null and the dereference throws; the catch below logs it
				// and no authenticator info is built.
				HashMap<Integer, UAF1TLV> map = UAF1TLVEncoder.decode(new ByteInputStream(Base64.decodeUrl(resp)));
				
				byte[] rawData = map.get(TagsEnum.TAG_STATUS_CODE.id).value.toRawData();
				// The status is read from the tag's raw bytes as a UAF unsigned 16-bit value and
				// narrowed to short. Only 0 leads on to building the info.
				short statusCode = (short)UnsignedUtil.read_UAFV1_UINT16(new ByteInputStream(rawData));
				
				if (statusCode == 0) {
					
					// Describes the PNG images for transaction-confirmation display as 1280 by
					// 960, with the other fields set from constants. The single palette entry
					// takes the first three elements of ByteConstants.ALL_ONES.
					DisplayPNGCharacteristicsDescriptor display = new DisplayPNGCharacteristicsDescriptor();
					
					display.setWidth(1280L);
					display.setHeight(960L);
					display.setBitDepth((short) 16);
					display.setColorType((short) 2); 
					display.setCompression((short) 0);
					display.setFilter((short) 0);
					display.setInterlace((short) 0);
					RgbPalletteEntry rgb = new RgbPalletteEntry((short) (ByteConstants.ALL_ONES)[0],
							(short) (ByteConstants.ALL_ONES)[1], (short) (ByteConstants.ALL_ONES)[2]);
					DisplayPNGCharacteristicsDescriptor[] displays = {display};
					RgbPalletteEntry[] rgbs = {rgb};
					display.setRgbPalletteEntry(rgbs);
					
					
					// Reports a single authenticator with index 1. Its attestation types list
					// holds only the TAG_ATTESTATION_BASIC_FULL tag id, narrowed to short.
					AuthenticatorInfo info = new AuthenticatorInfo();
					info.setAuthenticatorIndex((short) 1);
					info.setAsmVersions(new Version[]{new Version((short)1,(short)0)}); 
					info.setUserEnrolled(false);
					info.setHasSettings(false);
					info.setAaid("002B#0001"); 
					// This is the same assertion scheme string that ASMRegister puts into
					// RegisterOut.
					info.setAssertionScheme("UAFV1TLV");
					info.setAuthenticationAlgorithm((short) 3);
					info.setAttestationTypes(new short[] {(short) TagsEnum.TAG_ATTESTATION_BASIC_FULL.id});
					info.setUserVerification(6L);
					info.setKeyProtection((short)1); 
					info.setMatcherProtection((short)1); // Software
					info.setAttachmentHint(1L);
					info.setSecondFactorOnly(false);
					info.setRoamingAuthenticator(false);
					info.setTcDisplay((short)3);
					info.setTcDisplayContentType("image/png");
					info.setTcDisplayPNGCharacteristics(displays);
					info.setTitle("INISAFE FIDO Authenticator");
					info.setDescription("Lordara FIDO UAF Authenticator for Android");
					info.setIcon("data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAMAAABEpIrGAAACRlBMVEX////9/v8AouEAoeEgseb6/v/c8/vk9vzQ7/p70fAAnd/2/P7q+Pze9PuW2vNoy+4bsOYCpuL8/Pz6+vpYxew7uukrtecUreUKquQHqeQBpOLy+v3u+f3V8Pq+6PiK1vJrzO9UxOxIwOs+vOo0t+gEqOPs+P3///zS8PrC6vi86Pe05faj3/Vzz+/s7Oxbxuw8u+kXruUOq+Tz+/7N7vnL7fnF6/j39/e55/eg3vSN2PJ30O9vze9gyO5ex+378OxOwuv47uoxt+jm5uYPrOVLuuMNp+Pr4+DmKSrZ8vrX8frz+Pn19fWd3fTy8/OY3PPj7/KF1PHx8PD+8e1hx+xSw+tFvupCverp6OgltOcdrub06eX56uTx5+QSqOIjr+HlICKf5fv//frH6/n/+/i35vf/+vaw4/Wn4PX/+POS2fPu7u5jye643uxaxuzw7Ovg6Os1u+qk1ekntukfs+h2yecutueX0ebs5+VCuOXo5eQ6tuOw0+GSy+E4s+EXquHR3OC21eCbzuAAnuDn3drj2tftRUT1QD7nMDLc+f/v+v3l+P297v37+Pfu8/bi8fbR7Pav4/ar4vXM6vRWzPTz8/Ok3fL68/B/0vAsv/DV6O+54O6Q1O6+4Oyk2OzM4+uj1+uE0OtoxulZwunt6ejZ5OiQzeeu1uWkz+Qlr+Riv+Jhv+EwseH94OD84OBbveA9s+Dj4d/b3t++199rwN9Vu98sr98eqt/p4Nz/1tRgoMP3u7pmja/4n57vm5zxkZDxj5DuJibjuBPkAAAC30lEQVQ4y5VS5X8aQRTcEw7ucHeHBJc07qFI3N3d3aVxqbu7u7vbf1aOUEqTful82tnZfb/3dh74L1AtNhbLpqL+W6WzhFyjG0XdRq6whL5bTxFznRYFeWIk35a5U3bIe7SIhgEoeaouiynoOn4LEeyJ1uWG5kSQp84QCIYr2Wn9CSD2st8g/6NTDPVUkFqtr7KnlrDUaez0fmrspWUhJWJgy5jyzGm9GoNIpkjGNbgy9jrM/q2b108CAapLiDw4xGKn5XXPIIlhrteDC2IhkxI1cslgWUHWkn6b0ZAEjMNJKHIpAURLTlQAehkuxzN6+u7LlCGDHQUabjqTI7Yqq0QiT3aP3Kk7RRu2H7uzjIcMonQIldLYRpwp4tRoMscuttF0ToZdcLri+URoRnEvxhUFC2DOuMwYAB58+XQ43aWy6c5VLHrJL4+RxFsRnVnmwsQoA4CnWz9zv7V5isw1ZVn7pDFkhBLMRmi7kGyTcSxIf7QeyN0/PpHa4cKzVo0MMhuJyUpUq2ADJnEH+XfScG+SpfKkhSvQ46z5MIpJuZgOqYoBz7Zac7+e4VhZdVdy1uJCidXhFC8cryU0mAThsCkVnz8ecU9Ts+uGGt9MAhICAxAQGfkwkhJvQMg3B0VStZnjGg20ZIQMFpiplMGJ6nXYzuxQAXoRKquW6703G1/D5u2w0UrAJsRMHCYk2RotCsM1jEGjZ7TpLRqOx4acoIjilCBZCBMEgaBqCnBKhhpXkV6wDUj4sICaH8otJZVloQdvCq42vHovhCLr7p/rjiVZGLyk8oaXL7xR6x/vnyvt5PFIDwTx+MWOppUlPw1EwVTfPH6+7yifz08qLB9pCqw115vAX1Bkwk9m7o7k5OQ0zK8svpNVKsBO0LRSbovv0WNfC1eqpe2SIV57Z+mNKd/Cgm/qWml7uOXovosdtfOBDxubmxuB2VnHQCEf2lGAX1g84KjdG0Sto/xsUkT/BXc4lBsCIaHeAAAAAElFTkSuQmCC");
					
					// infos is assigned only after every setter above has run, so an exception
					// part way through leaves it null.
					infos = new AuthenticatorInfo[]{info};
				}
			} catch (Exception e) {
				// The exception is logged and swallowed, so the listener still receives a
				// response.
				Logger.d("com.lordara.fido.authenticator.process.ASMGetInfo", "ASMGetInfo.process -> AuthenticatorInfo 생성 실패[Exception : " + e.getMessage() +"]");
			}
			
			if (infos != null) {
				getInfoOut.setAuthenticators(infos);
			}
		}
		
		asmResponse.setResponseData(getInfoOut);
		Gson gson = new Gson();
	    String json = gson.toJson(asmResponse);
	        
		// The JSON reaches the listener on every path through this method, including decode
		// failures.
		listener.onASMResponse(json);
	}
}
