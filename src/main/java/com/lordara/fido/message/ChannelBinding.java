package com.lordara.fido.message;

/** UAF / ASM message (JSON through Gson). */
public class ChannelBinding {
    private String serverEndPoint;
    private String tlsServerCertificate;
    private String tlsUnique;
    private String cid_pubkey;

    public ChannelBinding() {
    }

    public String getServerEndPoint() {
        return serverEndPoint;
    }

    public void setServerEndPoint(String serverEndPoint) {
        this.serverEndPoint = serverEndPoint;
    }

    public String getTlsServerCertificate() {
        return tlsServerCertificate;
    }

    public void setTlsServerCertificate(String tlsServerCertificate) {
        this.tlsServerCertificate = tlsServerCertificate;
    }

    public String getTlsUnique() {
        return tlsUnique;
    }

    public void setTlsUnique(String tlsUnique) {
        this.tlsUnique = tlsUnique;
    }

    public String getCid_pubkey() {
        return cid_pubkey;
    }

    public void setCid_pubkey(String cid_pubkey) {
        this.cid_pubkey = cid_pubkey;
    }
}
