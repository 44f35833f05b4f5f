/*
 * Holds one shared InAppMessageManager, created when this class is initialized.
 */
package io.selvedex.sdk.inappmessage;

public abstract class InAppMessageManagerHolder {

    public static final InAppMessageManager instance = new InAppMessageManager();

}
