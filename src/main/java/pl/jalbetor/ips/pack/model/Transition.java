package pl.jalbetor.ips.pack.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@Builder(builderClassName = "TransitionBuilder")
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class Transition {

    TransitPoint source;
    TransitPoint destination;
    double distance;

    /**
     * Fresh endpoint copies keep later edits to either transition from reaching the other. A null
     * source or destination makes this throw.
     */
    public Transition deepCopy() {
        return Transition.builder()
                .source(new TransitPoint(this.getSource()))
                .destination(new TransitPoint(this.getDestination()))
                .distance(this.distance)
                .build();
    }

}
