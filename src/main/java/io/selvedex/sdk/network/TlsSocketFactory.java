/*
 * An SSLSocketFactory that builds a TLS SSLContext from the given trust managers and forwards
 * every socket request and cipher-suite query to that context's factory. Each createSocket
 * overload hands the created socket to wrapSocket before returning it.
 */
package io.selvedex.sdk.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

@SuppressWarnings("ALL")
public final class TlsSocketFactory extends SSLSocketFactory {
    public final SSLSocketFactory delegate;

    /**
     * Creates a new SSLSocketFactory which will wrap the provided TrustManager and use SSL/TLS protocol.
     *
     * @param trustManagers the trust managers, or null for the default
     * @param secureRandom  the source of random bytes
     */
    public TlsSocketFactory(TrustManager[] trustManagers,
                            SecureRandom secureRandom)
            throws KeyManagementException, NoSuchAlgorithmException {

        // Null key managers mean no client certificate is offered; null trust managers or a null
        // SecureRandom make the context use the platform defaults.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trustManagers, secureRandom);
        delegate = context.getSocketFactory();
    }

    /**
     * Returns its argument unchanged; as the common exit of all six createSocket overloads, it is
     * the one point that sees every socket this factory makes.
     */
    public static Socket wrapSocket(Socket socket) {
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException {
        // Layers TLS over an already connected socket, for example one opened through a proxy;
        // with autoClose true, closing the TLS socket also closes the underlying one.
        return wrapSocket(delegate.createSocket(socket, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host,
                               int port,
                               InetAddress localAddress,
                               int localPort) throws IOException {

        return wrapSocket(delegate.createSocket(host, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return wrapSocket(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress host,
                               int port,
                               InetAddress localHost,
                               int localPort) throws IOException {

        return wrapSocket(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket that the caller must connect before the handshake.
        return wrapSocket(delegate.createSocket());
    }

}
