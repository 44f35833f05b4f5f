/*
 * Wraps one final, raw LinkedList that callers access directly.
 */
package io.selvedex.sdk.payload;

import java.util.LinkedList;

public final class PendingQueue {
	public final LinkedList items = new LinkedList();
}
