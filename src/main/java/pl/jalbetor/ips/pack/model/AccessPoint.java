/*
 * Models a positioned access point on top of Point3D, with its MAC address, the BSSIDs it
 * broadcasts, a type, signal figures and an enabled flag. Equality and hashing depend only on the
 * MAC, so copies and updated versions of one device stay interchangeable in sets and maps. The
 * copy constructor and deepCopy make a fresh BSSID list. The setters return this so calls can be
 * chained.
 */
package pl.jalbetor.ips.pack.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;
import lombok.Value;
import lombok.With;
import lombok.experimental.Accessors;
import lombok.experimental.SuperBuilder;
import lombok.extern.jackson.Jacksonized;

@JsonIgnoreProperties(ignoreUnknown = true)
@Getter
@Setter
@Accessors(chain = true)
@ToString(callSuper = true)
@SuperBuilder
public class AccessPoint extends Point3D {

    public enum TYPE {
        key_beacon, key_ap, unknown;
        /**
         * Returns unknown for any name that matches no constant, so "router" yields unknown
         * instead of throwing.
         */
        static public TYPE typeOf(String type) {
            try {
                return valueOf(type);
            }
            catch (IllegalArgumentException e) {
                return unknown;
            }
        }
    }

    @Value
    @With
    @AllArgsConstructor
    @Builder
    @Jacksonized
    public static final class Bssid implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String bssid;
        private final Integer frequency;
    }

    private String name;
    @JsonProperty("mac")
    private String mac;
    @Builder.Default
    @Getter
    @NonNull
    private List<Bssid> bssids = defaultBssids();
    private TYPE type;
    private double power;
    private double loss;
    private boolean enabled;
    protected int frequency;
    protected long rssi;
    protected long id;

    public AccessPoint() {
        bssids = defaultBssids();
    }

    @Override
    public boolean equals(Object o) {
        // Compares only MAC values, and two null MACs are equal; other fields such as position and
        // rssi are ignored.
        if(o == null || !(o instanceof AccessPoint))
            return false;
        final AccessPoint accessPoint = (AccessPoint)o;
        return Objects.equals(accessPoint.getMac(), mac);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(mac);
    }

    public AccessPoint(AccessPoint other) {
        super(other);
        this.mac = other.getMac();
        // Gives the copy its own list, so adding to it leaves the original alone; the Bssid
        // elements are shared but immutable.
        this.bssids = new ArrayList<>(other.bssids);
        this.id = other.getId();
        this.frequency = other.getFrequency();
        this.type = other.getType();
        this.name = other.getName();
        this.power = other.getPower();
        this.loss = other.getLoss();
        this.rssi = other.getRssi();
        this.enabled = other.isEnabled();
    }

    public AccessPoint deepCopy() {
        return new AccessPoint(this);
    }

    private static List<AccessPoint.Bssid> defaultBssids() {
        return new ArrayList<>();
    }

    @JsonProperty("mac")
    public AccessPoint setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public AccessPoint setId(long id) {
        this.id = id;
        return this;
    }

    public AccessPoint setFrequency(int frequency) {
        this.frequency = frequency;
        return this;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through here.
     */
    public AccessPoint setBssids(@NonNull List<Bssid> bssids) {
        this.bssids = bssids;
        return this;
    }


}
