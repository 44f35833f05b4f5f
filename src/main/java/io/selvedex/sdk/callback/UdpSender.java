/*
 * Sends a string as a single UDP datagram to a host and port that are fixed at construction. The
 * host name is resolved each time the task runs. A new socket is opened for each send and closed
 * afterwards. Errors are logged as warnings rather than thrown, so a failed send ends the run
 * quietly.
 */
package io.selvedex.sdk.callback;

import io.selvedex.sdk.component.AbxLog;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public final class UdpSender implements Runnable {

    public final String host;
    public final String data;
    public final int port;

    public UdpSender(String host, String data, int port) {
        this.host = host;
        this.data = data;
        this.port = port;
    }

    @Override
    public void run() {
        // Declared outside the try block so the finally block can close it.
        DatagramSocket socket = null;
        try {
            // Resolving a host name may need a network lookup, so this call can block.
            InetAddress address = InetAddress.getByName(host);

            // Uses the platform default charset, and the packet length is the byte count rather
            // than the character count.
            byte[] bytes = data.getBytes();
            DatagramPacket packet = new DatagramPacket(bytes, bytes.length, address, port);
            // An unbound socket gets a free local port for this single send.
            socket = new DatagramSocket();
            socket.send(packet);

            AbxLog.d("selvedex->skb "
                    + "sending completed. "
                    + "ip: "
                    + host
                    + " port: "
                    + port
                    + "\ndata: "
                    + data, true);
        } catch (SocketException se) {
            // SocketException and UnknownHostException are subclasses of IOException, so these
            // narrower handlers must come before it. Each failure is only logged.
            AbxLog.w(se, true);
        } catch (UnknownHostException ue) {
            AbxLog.w(ue, true);
        } catch (IOException ie) {
            AbxLog.w(ie, true);
        } finally {
            // The socket is still null if the host lookup fails before the socket is created.
            if(socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
