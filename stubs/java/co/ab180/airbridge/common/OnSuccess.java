// Stand-in for the attribution SDK's success callback (co.ab180.airbridge.common.OnSuccess; the SDK
// is not served here): the one member its callers call.
package co.ab180.airbridge.common;

public interface OnSuccess<T> {
    void invoke(T result);
}
