/*
 * Maps status 1 to SUCCESS and 2 to FAILURE; other values throw NullPointerException.
 */
package io.selvedex.sdk.payload;

public abstract class ResultText {
  public ResultText() {
  }

  public static String toStatusName(int status) {
    switch(status) {
      case 1:
        return "SUCCESS";
      case 2:
        return "FAILURE";
      default:
        throw null;
    }
  }
}
