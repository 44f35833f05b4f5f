package pl.jalbetor.ips.pack.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
@ToString
public class TransitPoint extends Location {

    @Getter
    @Setter
    private String name;

    @Getter
    @Setter
    private String type;

    @Getter
    @Setter
    private boolean enabled;

    public TransitPoint() {
    }

    public TransitPoint(TransitPoint p) {
        super(p);
        this.name = p.name;
        this.type = p.type;
        this.enabled = p.enabled;
    }

    /**
     * Leaves type null and enabled false.
     */
    public TransitPoint(double x, double y, long timestamp, String name) {
        super(x, y, timestamp);
        this.name = name;
    }

    public TransitPoint(double x, double y, long timestamp, String name, String type, boolean enabled) {
        super(x, y, timestamp);
        this.name = name;
        this.type = type;
        this.enabled = enabled;
    }

}
