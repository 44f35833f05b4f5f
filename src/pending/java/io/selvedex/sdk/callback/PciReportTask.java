/*
 * Runnable that passes a beacon id and the fixed code "1004" to two calls. Both calls go to
 * whatever PCI.e returns for the core's context.
 */
package io.selvedex.sdk.callback;

import com.pci.beacon.PCI;

import io.selvedex.sdk.component.AbxLog;

public final class PciReportTask implements Runnable {

  public final RepositoryImpl core;
  public final String beaconId;

  public PciReportTask(RepositoryImpl core, String beaconId) {
    this.core = core;
    this.beaconId = beaconId;
  }

  @Override
  public void run() {
    try {
      // Both calls use the same beacon id and code; b runs before a.
      PCI.e(core.context).b(beaconId, "1004");
      PCI.e(core.context).a(beaconId, "1004");
    } catch (java.lang.IncompatibleClassChangeError e) {
      // an incompatible PCI library version is silently ignored
    } catch (Exception e) {
      // Any other exception is logged as a warning, so the run ends without throwing.
      AbxLog.w(e, true);
    }
  }
}
