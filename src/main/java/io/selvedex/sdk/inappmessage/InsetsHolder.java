/*
 * Carries the HtmlLoadRunnable that installed the insets listener, so that listener can reach it.
 */
package io.selvedex.sdk.inappmessage;

public final class InsetsHolder {
    public final HtmlLoadRunnable host;

    public InsetsHolder(final HtmlLoadRunnable host) {
        this.host = host;
    }
}
