/*
 * Groups a queue of events under a random UUID, so each package instance gets its own id.
 */
package io.selvedex.sdk.payload;

import java.util.Queue;
import java.util.UUID;

public final class EventPackage {
  public final String packageId;
  public final Queue eventModels;

  public EventPackage(Queue eventModels) {
    // The given queue reference is stored as is.
    this.eventModels = eventModels;
    this.packageId = UUID.randomUUID().toString();
  }

  @Override
  public String toString() {
    return "EventPackage{" + "eventModels=" + this.eventModels + ", packageId='" + this.packageId + '\'' + '}';
  }
}
