/*
 * Single-method callback run when a close ends; DismissCallback and KeypadRedrawCallback use it to
 * show the pending message next.
 */
package io.selvedex.sdk.inappmessage;

public interface OnCloseListener {
    void onClose();
}
