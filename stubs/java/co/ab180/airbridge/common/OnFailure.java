// Stand-in for the attribution SDK's failure callback (co.ab180.airbridge.common.OnFailure; the SDK
// is not served here): the one member its callers call.
package co.ab180.airbridge.common;

public interface OnFailure {
    void invoke(Throwable throwable);
}
