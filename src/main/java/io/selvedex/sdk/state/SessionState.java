package io.selvedex.sdk.state;

import java.util.concurrent.atomic.AtomicBoolean;

/** The flags the session components share: app in front, SDK stopped, first open done, session running. */
public final class SessionState {
    public final AtomicBoolean active = new AtomicBoolean(false);
    public final AtomicBoolean stopped = new AtomicBoolean(false);
    public final AtomicBoolean firstOpen = new AtomicBoolean(false);
    public final AtomicBoolean isSessionStarted = new AtomicBoolean(false);
}
