/*
 * Runs one authenticator request per start. onStartCommand keeps the intent and binds once to
 * FidoClientService. The connection callback, or a later start once bound, calls processIntent,
 * which hands the message to an ASM instance wired to asmListener. Every reply goes through
 * sendResponseAndStop, which unbinds and stops the service for all message types except 48 and 49.
 * User verification uses Biometric on Android 9 and later unless the legacy flag is set, and
 * FingerPrint otherwise. The static setters hold the context, prompt text and try limit that
 * startAuthentication and the callbacks read, so they must be set before a request arrives.
 */
package com.lordara.fido.authenticator;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lordara.fido.CheckPinResult;
import com.lordara.fido.authenticator.process.ASM;
import com.lordara.fido.authenticator.process.ASMProcessListener;
import com.lordara.fido.client.FidoClientService;
import com.lordara.fido.constant.INISafeFidoConstant;
import com.lordara.fido.constant.Protocol;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.utils.Biometric;
import com.lordara.fido.utils.FingerPrint;
import com.lordara.fido.utils.KeyPad;
import com.lordara.fido.utils.MessageUtil;

import java.util.Objects;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticatorService extends Service implements INISafeFidoConstant, Protocol, StatusCode {

  /**
   * clientMessenger is set when the binding to FidoClientService connects and receives final
   * results. replyMessenger comes from the replyTo of a type 32 message and receives retry notices
   * (49).
   */
  public Messenger clientMessenger, replyMessenger;
  public final Messenger serviceMessenger = new Messenger(new Handler(new MessageCallback(this)));

  public final FidoServiceConnection connection = new FidoServiceConnection(this);
  public final AsmProcessCallback asmListener = new AsmProcessCallback(this);
  public ASMProcessListener.UserVerification userVerificationListener;

  /**
   * Kept so a type 35 message can restart the same prompt with isRetry true.
   */
  public Object authObject;
  public Intent intent;
  public boolean serviceBound;
  public int requestCode;
  /**
   * Read from the intent's userVerification extra, and -1 when absent. Value 4 enables the PIN
   * path in MessageCallback and the retry counting in AsmProcessCallback; value 2 enables the
   * biometric path.
   */
  public int userVerificationMode;
  /**
   * Set by onUserVerification and decrypted with the fingerprint cipher when authentication
   * succeeds.
   */
  public byte[] encryptedData;

  public Biometric biometric;
  public BiometricAuthCallback biometricCallback;

  public FingerPrint fingerprint;
  public FingerprintAuthCallback fingerprintCallback;

  /**
   * Static, so it applies to every instance; true forces FingerPrint even on Android 9 and later.
   */
  public static boolean useLegacyFingerprintApi;
  public static boolean shouldCheckBiometricKeyInvalidated;

  public static Context context;
  public static String biometricPromptTitle,
                       biometricPromptSubtitle,
                       biometricPromptDescription,
                       biometricPromptNegativeText;

  /**
   * Compared against asmRetryCount and fingerprintFailureCount, which are reset only when they
   * reach this limit.
   */
  public static int verifyTryLimit;
  public static int asmRetryCount;
  public static int fingerprintFailureCount;

  public static boolean isUseLegacyFingerprintApi() {
    return useLegacyFingerprintApi;
  }

  public static void setUseLegacyFingerprintApi(boolean useLegacyFingerprintApi) {
    AuthenticatorService.useLegacyFingerprintApi = useLegacyFingerprintApi;
  }

  public static void setBiometricPrompt(String title) {
    biometricPromptTitle = title;
  }

  public static void setBiometricPrompt(String title, String subtitle, String description) {
    biometricPromptTitle = title;
    biometricPromptSubtitle = subtitle;
    biometricPromptDescription = description;
  }

  public static void setBiometricPrompt(String title, String subtitle, String description,
                                        String negativeText) {
    biometricPromptTitle = title;
    biometricPromptSubtitle = subtitle;
    biometricPromptDescription = description;
    biometricPromptNegativeText = negativeText;
  }

  public static void setShouldCheckBiometricKeyInvalidated(boolean bCheck) {
    shouldCheckBiometricKeyInvalidated = bCheck;
  }

  public static void setContext(Context context)  {
    AuthenticatorService.context = context;
  }

  public static void setVerifyTryLimit(int verifyTryLimit) {
    AuthenticatorService.verifyTryLimit = verifyTryLimit;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return serviceMessenger.getBinder();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    this.intent = intent;

    // The first start only binds, and onServiceConnected runs processIntent once clientMessenger
    // is set.
    if (!serviceBound) {
      serviceBound = bindService(new Intent(this, FidoClientService.class), connection, BIND_AUTO_CREATE);

    } else {
      processIntent();
    }

    return super.onStartCommand(intent, flags, startId);
  }

  public final void processIntent() {
    requestCode = intent.getIntExtra("requestCode", 0);
    // requireNonNull throws if the intent has no explicit component, because the package name is
    // taken from that component.
    String packageName = Objects.requireNonNull(intent.getComponent()).getPackageName();
    userVerificationMode = intent.getIntExtra("userVerification", -1);

    String message = intent.getStringExtra("message");
    ASM asm = ASM.getInstance(this, packageName, userVerificationMode, message, asmListener);

    // A null ASM is answered with the status-1 ASM response, and the service stops.
    if (asm == null) {
      String error = MessageUtil.getASMResponse((short) 1);
      sendResponseAndStop(clientMessenger, requestCode, error, -1);
    } else {
      asm.setShouldCheckBiometricKeyInvalidated(shouldCheckBiometricKeyInvalidated);
      asm.process();
    }
  }

  public final void sendResponseAndStop(Messenger messenger, int msgType, String data, int tryCount) {
    Message response = Message.obtain(null, msgType, data);

    if (data != null)
      response.obj = data;

    // A tryCount of -1 means no count; any other value travels in arg1, such as the retry number
    // of a 49 notice.
    if (tryCount != -1)
      response.arg1 = tryCount;

    try {
      // A null messenger skips the send but still stops the service below, and a RemoteException
      // is ignored in the same way.
      if (messenger != null)
        messenger.send(response);

    } catch (RemoteException ignored) {}

    // Only a user-verification notice (48) or a retry notice (49) keeps the service running
    if (msgType != 48 && msgType != 49) {
      // Clearing serviceBound makes a later start bind again instead of calling processIntent.
      if (serviceBound) {
        unbindService(connection);
        serviceBound = false;
      }
      stopSelf();
    }
  }

  /**
   * Stops the active prompt for every code except 35, which bioCancel and fingerprint cancels
   * pass. It then hands the code to the verification listener; with no listener, the client gets
   * the status-1 response and the service stops.
   */
  public final void handleError(short errorCode) {
    if (errorCode != 35) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isUseLegacyFingerprintApi()) {
        if (biometric != null)
          biometric.stop();
      } else {
        if (fingerprint != null)
          fingerprint.stop();
      }
    }

    if (userVerificationListener != null) {
      userVerificationListener.onAuthenticationError(errorCode);
    } else {
      String error = MessageUtil.getASMResponse((short) 1);
      sendResponseAndStop(clientMessenger, requestCode, error, -1);
    }
  }

  /**
   * Stops the prompt and passes the decrypted bytes to the listener; they are null when the
   * fingerprint result had no crypto object. With no listener, it replies with status 1 and stops.
   */
  public static void handleSuccess(AuthenticatorService service, byte[] decryptedData) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isUseLegacyFingerprintApi()) {
      if (service.biometric != null)
        service.biometric.stop();
    } else {
      if (service.fingerprint != null)
        service.fingerprint.stop();
    }

    if (service.userVerificationListener != null) {
      service.userVerificationListener.onAuthenticationSucceeded(decryptedData);
    } else {
      String error = MessageUtil.getASMResponse((short) 1);
      service.sendResponseAndStop(service.clientMessenger, service.requestCode, error, -1);
    }
  }

  /**
   * Pin을 체크한다
   * hash 값이 지정된 규칙과 일치하는지 확인(hashMatching)
   * 연속된 숫자인지 확인(continuousCount)
   * 순차적인 숫자인지 확인(sequentialCount)
   * 반복된 숫자 사용 여부(repeatedCount)
   *
   * @param encText 암호화된 PIN 값
   * @param checkRules PIN 규칙 JSON
   * @return CheckPinResult
   */
  public static CheckPinResult checkPin(String encText, String checkRules) {
    char[] pin = KeyPad.decrypt(encText);

    // A null decryption result returns code 48 before any rule is read.
    if (pin == null)
      return new CheckPinResult(48, "", "PIN 입력값 복호화에 실패하였습니다.");

    try {
      JSONObject rules = new JSONObject(checkRules);

      // The rules run in a fixed order and the first match returns: hash rules, then continuous,
      // sequential and repeated counts. Any absent key is skipped.
      if (rules.has("hashMatching")) {
        JSONObject hashMatching = rules.getJSONObject("hashMatching");
        String hashAlg = hashMatching.getString("HashAlg");
        JSONArray array = hashMatching.getJSONArray("CheckRules");

        int length = array.length();

        for (int i = 0; i < length; i++) {
          // Each CheckRules entry is read as an object. When KeyPad reports a match, the result
          // carries code 52 and that entry's id, for example the id of the second entry if it
          // matches first.
          JSONObject object = (JSONObject) array.get(i);

          if (KeyPad.isHashMatching(pin, hashAlg, object)) {
            String id = object.getString("id");
            return new CheckPinResult(52, id, "PIN 입력 값에 연속된 값을 사용할 수 없습니다.");
          }
        }
      }

      if (rules.has("continuousCount")) {
        int continuousCount = rules.getInt("continuousCount");

        if (KeyPad.isContinuous(pin, continuousCount))
          return new CheckPinResult(49, "", "PIN 입력 값에 연속된 값을 사용할 수 없습니다.");
      }

      if (rules.has("sequentialCount")) {
        int sequentialCount = rules.getInt("sequentialCount");

        if (KeyPad.isSequential(pin, sequentialCount))
          return new CheckPinResult(50, "", "PIN 입력 값에 순차적인 값을 사용할 수 없습니다.");
      }

      if (rules.has("repeatedCount")) {
        int repeatedCount = rules.getInt("repeatedCount");

        if (KeyPad.isRepeated(pin, repeatedCount))
          return new CheckPinResult(51, "", "PIN 입력 값에 반복된 값을 사용할 수 없습니다.");
      }
    } catch (JSONException | IOException e) {
      // Malformed rules JSON, a missing HashAlg or CheckRules, or an IOException from KeyPad all
      // give code 53.
      return new CheckPinResult(53, "", "PIN 입력 값 규칙이 잘못되었습니다.");
    }

    // Code 0 with an empty id and message means the PIN passed every rule that is present.
    return new CheckPinResult(0, "", "");
  }

  public void bioCancel() {
    // Code 35 skips stopping the prompt in handleError and goes straight to the listener.
    handleError((short) 35);
  }

  /**
   * A first call builds a new Biometric or FingerPrint from the static context and prompt text,
   * and creates the callback once per service. A retry reuses both, so it needs an earlier
   * non-retry call on the same path.
   */
  public static void startAuthentication(AuthenticatorService service, Object authObject, boolean isRetry) {
    service.authObject = authObject;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isUseLegacyFingerprintApi()) {
      if (!isRetry) {
        service.biometric = new Biometric(context, biometricPromptTitle,
                                          biometricPromptSubtitle,
                                          biometricPromptDescription,
                                          biometricPromptNegativeText);

        if (service.biometricCallback == null)
          service.biometricCallback = new BiometricAuthCallback(service);
      }
      service.biometric.start(authObject, service.biometricCallback, service);

    } else {
      if (!isRetry) {
        service.fingerprint = new FingerPrint(context);

        if (service.fingerprintCallback == null)
          service.fingerprintCallback = new FingerprintAuthCallback(service);
      }
      service.fingerprint.start(authObject, service.fingerprintCallback);
    }
  }
}
