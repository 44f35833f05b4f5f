/*
 * Holds one Volley RequestQueue for the whole app, built when getInstance is first called through
 * the holder class and started in the constructor. The queue uses no cache, six network threads,
 * and a TLS socket factory built on the platform's default trust managers. Extra queues with the
 * same network setup can also be built on demand.
 */
package com.tms.sdk.api;

import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.TrustManagerFactory;

import io.selvedex.sdk.network.TlsSocketFactory;

public class QueueManager {
    private static abstract class InstanceHolder {
        private static final QueueManager instance = new QueueManager();
    }

    private final int THREAD_POOL_COUNT = 6;

    public static QueueManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * If building the trust managers or the socket factory fails, the error is only printed, and
     * HurlStack receives a null socket factory.
     */
    private Network getUnsafeNetwork() {
        TlsSocketFactory sslSocketFactory = null;
        try {
            // verify server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            sslSocketFactory = new TlsSocketFactory(trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        Network network = new BasicNetwork(new HurlStack(null, sslSocketFactory));
        return network;
    }

    /**
     * Each call builds a fresh network and queue. The returned queue is not started, so the caller
     * must call start() before any request runs.
     */
    public RequestQueue getNewRequestQueue(int threadPoolCount) {
        return new RequestQueue(new NoCache(), getUnsafeNetwork(), threadPoolCount);
    }

    private RequestQueue requestQueueForApplication = null;

    private QueueManager() {
        requestQueueForApplication = new RequestQueue(new NoCache(), getUnsafeNetwork(), THREAD_POOL_COUNT);
        requestQueueForApplication.start();
    }

    public RequestQueue getRequestQueueForApplication() {
        return requestQueueForApplication;
    }

    /**
     * Afterwards the field is null, so getRequestQueueForApplication returns null; the singleton
     * never rebuilds the queue.
     */
    @Deprecated
    public void stop() {
        if (requestQueueForApplication != null) {
            requestQueueForApplication.stop();
            requestQueueForApplication = null;
        }
    }
}
