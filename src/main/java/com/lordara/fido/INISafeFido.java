package com.lordara.fido;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.lordara.fido.authenticator.AuthenticatorService;
import com.lordara.fido.client.FidoClientService;
import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;
import com.lordara.provider.crypto.LordaraProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's entry to the FIDO UAF client: builds the first message for the server (registration,
 * authentication or deregistration request of a user), hands the server's UAF request to the FIDO
 * client service and reports the UAF response (or the error) to the listener.
 * The static settings are those of the authenticator service.
 */
public class INISafeFido {

    private static final String TAG = "INISafeFido";

    public interface OnINISafeFidoListener {
        void onError(int errorCode);

        void onAuthenticationResponse(String message);

        void onRegistrationResponse(String message);

        void onDeregistrationResponse();

        void onVerifyReady();
    }

    private final Context context;
    private OnINISafeFidoListener listener;
    private String operationType;
    private boolean bound;
    private Messenger authenticatorMessenger;
    private final Messenger replyMessenger = new Messenger(new Handler(Looper.getMainLooper(), this::handleMessage));

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Message message = Message.obtain(null, 32);
            message.replyTo = replyMessenger;
            try {
                new Messenger(service).send(message);
            } catch (RemoteException e) {
                Logger.e(TAG, "onServiceConnected -> " + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public INISafeFido(Context context) {
        this.context = context.getApplicationContext();
        AuthenticatorService.setContext(this.context);
        LordaraProvider.checkProviderObject();
    }

    public static void setVerifyTryLimit(int verifyTryLimit) {
        AuthenticatorService.setVerifyTryLimit(verifyTryLimit);
    }

    public static void setShouldCheckBiometricKeyInvalidated(boolean check) {
        AuthenticatorService.setShouldCheckBiometricKeyInvalidated(check);
    }

    public static void setBiometricPrompt(String title, String subtitle, String description, String negativeText) {
        AuthenticatorService.setBiometricPrompt(title, subtitle, description, negativeText);
    }

    public String getRegistMessage(String userId, int verificationType) {
        return getRequestMessage("Reg", userId, verificationType);
    }

    public String getAuthenticateMessage(String userId, int verificationType) {
        return getRequestMessage("Auth", userId, verificationType);
    }

    public String getDeregistMessage(String userId, int verificationType) {
        return getRequestMessage("Dereg", userId, verificationType);
    }

    private String getRequestMessage(String op, String userId, int verificationType) {
        String facetID = MessageUtil.getFacetID(context, context.getPackageName());
        if (userId == null || facetID == null)
            return null;
        try {
            JSONObject message = new JSONObject();
            message.put("op", op);
            message.put("userId", userId);
            message.put("verificationType", String.valueOf(verificationType));
            message.put("facetID", facetID);
            return message.toString();
        } catch (JSONException e) {
            Logger.e(TAG, "getRequestMessage -> " + e.getMessage());
            return null;
        }
    }

    /**
     * Hands the UAF request held in the server's answer ("uafRequest") to the FIDO client.
     */
    public void request(String serverData, OnINISafeFidoListener listener) {
        this.listener = listener;
        String uafRequest;
        try {
            uafRequest = new JSONObject(serverData).getString("uafRequest");
        } catch (JSONException e) {
            listener.onError(ErrorCode.PROTOCOL_ERROR);
            return;
        }
        operationType = MessageUtil.getOperationType(uafRequest);

        Intent intent = new Intent(context, FidoClientService.class);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        intent.putExtra("UAFIntentType", "UAF_OPERATION")
              .putExtra("message", uafRequest)
              .putExtra("channelBindings", "{}");
        context.startService(intent);
    }

    public void cancel() {
        if (authenticatorMessenger != null) {
            try {
                authenticatorMessenger.send(Message.obtain(null, 33));
            } catch (RemoteException e) {
                Logger.e(TAG, "cancel -> " + e.getMessage());
            }
        }
        unbind();
    }

    private void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
    }

    private boolean handleMessage(Message msg) {
        Bundle data = msg.getData();
        if (msg.what == 48) {
            IBinder binder = data.getBinder("key.authenticator.binder");
            if (binder != null) {
                authenticatorMessenger = new Messenger(binder);
                Message register = Message.obtain(null, 32);
                register.replyTo = replyMessenger;
                try {
                    authenticatorMessenger.send(register);
                } catch (RemoteException e) {
                    Logger.e(TAG, "handleMessage -> " + e.getMessage());
                }
            }
            if (listener != null)
                listener.onVerifyReady();
            return true;
        }
        if (!"UAF_OPERATION_RESULT".equals(data.getString("UAFIntentType")))
            return true;

        unbind();
        authenticatorMessenger = null;
        if (listener == null)
            return true;

        int errorCode = data.getInt("errorCode");
        if (errorCode != ErrorCode.NO_ERROR) {
            listener.onError(errorCode);
        } else if ("Reg".equals(operationType)) {
            listener.onRegistrationResponse(data.getString("message"));
        } else if ("Auth".equals(operationType)) {
            listener.onAuthenticationResponse(data.getString("message"));
        } else {
            listener.onDeregistrationResponse();
        }
        return true;
    }
}
