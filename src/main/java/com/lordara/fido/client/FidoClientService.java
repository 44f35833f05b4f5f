/*
 * Runs a UAF request in a service that is both bound and started. Clients bind to get a Messenger
 * handled by ServiceMessageCallback. A start intent of type UAF_OPERATION holds the request, and
 * the matching operation object is built from it. The operation asks the ASM for work through
 * operationListener, which starts and binds the ASM service using operationIntent. ASM replies
 * come back through the Messenger to the current operation. Every outcome ends in sendResult,
 * which messages the client, unbinds and stops the service. The fields message, operation,
 * clientMessenger, bound and authenticatorBinder are shared by all of these classes.
 */
package com.lordara.fido.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lordara.fido.client.operation.AuthenticationOperation;
import com.lordara.fido.client.operation.DeregistrationOperation;
import com.lordara.fido.client.operation.RegistrationOperation;
import com.lordara.fido.client.operation.UAFOperation;
import com.lordara.fido.constant.ErrorCode;
import com.lordara.fido.constant.Protocol;
import com.lordara.fido.constant.StatusCode;
import com.lordara.fido.utils.Logger;
import com.lordara.fido.utils.MessageUtil;

import java.util.List;

import java.util.Objects;

public class FidoClientService extends Service implements Protocol, StatusCode
{
    /**
     * Error code sent with a successful UAF response.
     */
    public static final int NO_ERROR_CODE = 0; 
    /**
     * A single connection object is shared, so unbindService in sendResult releases the binding
     * made in ClientOperationListener.onASMRequest.
     */
    public final FidoServiceConnection serviceConnection = new FidoServiceConnection(this);

    /**
     * Raw UAF request from the latest UAF_OPERATION start; sendResult derives the reply's message
     * code from it.
     */
    public String message;
    /**
     * True from a successful bindService call until sendResult unbinds.
     */
    public boolean bound;
    public Intent operationIntent;
    public UAFOperation operation;
    /**
     * Binder returned to binding clients. Its Handler runs ServiceMessageCallback on the looper of
     * the thread that created the service.
     */
    public final Messenger messenger = new Messenger(new Handler(new ServiceMessageCallback(this)));
    /**
     * Reply target taken from a client message; while it is null, results and binder replies are
     * not delivered.
     */
    public Messenger clientMessenger;
    /**
     * Set when the ASM service connects; ServiceMessageCallback forwards it to the client on
     * request.
     */
    public IBinder authenticatorBinder;
    public final ClientOperationListener operationListener = new ClientOperationListener(this);
    private static final String TAG = "com.lordara.fido.client.FidoClientService";

    /**
     * Sends one result and then tears down. The bundle always carries errorCode, and carries
     * message only when it is non-empty. Afterwards any ASM binding is released and the service
     * stops itself, so each operation ends here.
     */
    public final void sendResult(int errorCode, String message) {
        Message msg;

        Bundle bundle = new Bundle();
        bundle.putString("UAFIntentType", "UAF_OPERATION_RESULT");
        bundle.putInt("errorCode", errorCode);

        if (!TextUtils.isEmpty(message)) {
            bundle.putString("message", message);
        }

        // response to client
        final int opcode = errorCode == ErrorCode.PROTOCOL_ERROR
                ? 4
                : MessageUtil.getOperation(this.message);

        // Protocol errors use message code 4 instead of the code derived from this.message, which
        // is empty or unset on several protocol-error paths in onStartCommand.
        msg = Message.obtain(null, opcode);
        msg.setData(bundle);

        // A failed send is only printed; unbinding and stopSelf still run.
        if (clientMessenger != null) {
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }

        stopSelf();
    }

    /**
     * Only services in this app's own package that match under MATCH_DEFAULT_ONLY are queried. The
     * first match is set as an explicit component because Android rejects implicit intents for
     * bindService. At least one matching service must exist.
     */
    public final void prepareOperationIntent() {
        operationIntent = new Intent("org.fidoalliance.intent.FIDO_OPERATION")
                .addCategory(Intent.CATEGORY_DEFAULT)
                .setType("application/fido.uaf_asm+json")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final List<ResolveInfo> infos = getPackageManager().queryIntentServices(
                new Intent("org.fidoalliance.intent.FIDO_OPERATION")
                        .addCategory(Intent.CATEGORY_DEFAULT)
                        .setType("application/fido.uaf_asm+json")
                        .setPackage(getPackageName()),
                PackageManager.MATCH_DEFAULT_ONLY);

        ResolveInfo info = infos.get(0);
        ServiceInfo si = info.serviceInfo;

        operationIntent.setClassName(si.packageName, si.name);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // when client service is bound
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // called when service is created 
        prepareOperationIntent();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // The default return value from Service is sticky, so a restarted service can receive a
        // null intent; that case is reported as a protocol error.
        if (intent == null) {
            Logger.d(TAG, "onStartCommand : intent is null.");
            sendResult(ErrorCode.PROTOCOL_ERROR, null);
        } else {
            final String type = intent.getStringExtra("UAFIntentType");

            if (TextUtils.isEmpty(type)) {
                Logger.d(TAG, "onStartCommand : UafIntentType is null.");
                sendResult(ErrorCode.PROTOCOL_ERROR, null);
            } else if (type.equals("UAF_OPERATION")) {
                // when type is UAF operation
                this.message = intent.getStringExtra("message");

                if (TextUtils.isEmpty(this.message)) {
                    Logger.d(TAG, "onStartCommand : UAFOperation message is null.");
                    sendResult(ErrorCode.PROTOCOL_ERROR, null);
                } else {

                    // channelBindings may be null; it is passed only to Reg and Auth operations.
                    final String channelBindings = intent.getStringExtra("channelBindings");
                    final Context context = getApplicationContext();
                    // The package comes from the intent's explicit component, and
                    // AuthenticationOperation derives the facet ID from it. A missing component
                    // throws NullPointerException.
                    final ComponentName component = intent.getComponent();
                    Objects.requireNonNull(component);
                    final String packageName = component.getPackageName();
                    // A message whose operation type cannot be read throws here instead of
                    // reaching sendResult.
                    final String operationType = MessageUtil.getOperationType(this.message);
                    Objects.requireNonNull(operationType);

                    // create operation object
                    switch (operationType) {
                        case "Reg":
                            operation = new RegistrationOperation(
                                    context,
                                    packageName,
                                    message,
                                    channelBindings,
                                    operationListener);
                            break;
                        case "Auth":
                            operation = new AuthenticationOperation(
                                    context,
                                    packageName,
                                    message,
                                    channelBindings,
                                    operationListener);
                            break;
                        case "Dereg":
                            operation = new DeregistrationOperation(
                                    context,
                                    packageName,
                                    message,
                                    operationListener);
                            break;
                    }

                    if (operation == null) {
                        Logger.d(TAG, "onStartCommand : UAFOperation Object is null.");
                        sendResult(ErrorCode.PROTOCOL_ERROR, null);
                    } else {
                        // Starts the chosen operation; its later steps arrive through
                        // operationListener and ServiceMessageCallback.
                        operation.doOperation();
                    }
                }
            } else {
                sendResult(ErrorCode.PROTOCOL_ERROR, null);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
