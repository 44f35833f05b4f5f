/*
 * Holds one shared, untyped list of items; QueueHolder keeps a single static instance.
 */
package io.selvedex.sdk.core;

import java.util.ArrayList;

public final class CommandQueue {

    public final ArrayList items = new ArrayList<>();
}
