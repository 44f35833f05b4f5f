package com.lordara.fido.message;

/** Trusted facet list fetched from an https app ID. */
public class AppID {
    private TrustedFacets[] trustedFacets;

    public TrustedFacets[] getTrustedFacets() {
        return trustedFacets;
    }

    public void setTrustedFacets(TrustedFacets[] trustedFacets) {
        this.trustedFacets = trustedFacets;
    }

    public static class TrustedFacets {
        private Version version;
        private String[] ids;

        public Version getVersion() {
            return version;
        }

        public String[] getIds() {
            return ids;
        }
    }
}
