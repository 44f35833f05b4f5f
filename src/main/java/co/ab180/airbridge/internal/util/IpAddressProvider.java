/*
 * Scans every network interface for a non-loopback IPv4 address and returns it as text. It returns
 * an empty string when none is found or when enumeration throws.
 */
package co.ab180.airbridge.internal.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class IpAddressProvider {
    public static final IpAddressProvider INSTANCE = new IpAddressProvider();

    private IpAddressProvider() {
    }

    public final String getLocalIpAddress() {
        String ip = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(
                    NetworkInterface.getNetworkInterfaces()
            );

            // Each match overwrites ip, so the result is the last qualifying address in
            // enumeration order, not the first.
            for (NetworkInterface address : interfaces) {
                List<InetAddress> inetAddresses = Collections.list(address.getInetAddresses());
                for (InetAddress inetAddress : inetAddresses) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        // Skip IPv6 addresses
                        if (hostAddress != null && !(kotlin.text.StringsKt.indexOf(hostAddress, ':', 0, false) >= 0)) {
                            ip = hostAddress;
                        }
                    }
                }
            }
        } catch (Throwable t) {

        }
        // Failures are swallowed, so the caller gets whatever address was found before the
        // exception, possibly "".
        return ip;
    }
}
