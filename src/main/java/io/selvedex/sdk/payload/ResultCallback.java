/*
 * Receives a numeric status id and a message when an operation completes.
 */
package io.selvedex.sdk.payload;

public interface ResultCallback {
  void onResult(int statusId, String message);
}
