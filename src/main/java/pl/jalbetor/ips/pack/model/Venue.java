/*
 * Holds a building model made of metadata, a list of floors, the transitions between floors, an
 * algorithm config and version strings. Flat views gather access points, floor plans and transit
 * points across all floors. VenueDeserializer fills a fresh instance from archive entries, and
 * VenueSerializer writes one back. createShallowCopy and the copy constructor share state with the
 * source, while deepCopy duplicates it. Floors can be added only through addFloor or by changing
 * the list from getFloors, because that field has no setter.
 */
package pl.jalbetor.ips.pack.model;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonPOJOBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import pl.jalbetor.ips.pack.utils.ObjectUtils;

/**
 * Equality and hashing ignore version, so two venues that differ only in version compare equal.
 */
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@Data
@lombok.Builder
public class Venue {

    @AllArgsConstructor
    @Data
    @lombok.Builder
    @JsonDeserialize(builder = Metadata.MetadataBuilder.class)
    public static class Metadata {
        private Long id;
        private String name;

        /**
         * The empty prefix lets JSON properties such as id and name map straight onto the builder
         * methods of the same name.
         */
        @JsonPOJOBuilder(buildMethodName = "build", withPrefix = "")
        public static class MetadataBuilder {
        }

    }

    @AllArgsConstructor
    @NoArgsConstructor
    @Data
    public static class Transitions {
        private ArrayList<Transition> transitions = new ArrayList<>();
        private ArrayList<Transition> optionalTransitions = new ArrayList<>();

        /**
         * A null list is copied as an empty one and null elements are dropped, so [a, null, b]
         * becomes [a', b'], where each entry is a fresh Transition::deepCopy.
         */
        public Transitions deepCopy() {
            return new Transitions(
                    Objects.requireNonNullElseGet(transitions, ArrayList<Transition>::new)
                            .stream()
                            .filter(Objects::nonNull).map(Transition::deepCopy)
                            .collect(Collectors.toCollection(ArrayList::new)),
                    Objects.requireNonNullElseGet(optionalTransitions, ArrayList<Transition>::new)
                            .stream()
                            .filter(Objects::nonNull).map(Transition::deepCopy)
                            .collect(Collectors.toCollection(ArrayList::new)));
        }
    }

    private Metadata metadata;
    /**
     * With no setter, the list cannot be swapped from outside, and the copy methods assign the
     * field directly.
     */
    @Setter(AccessLevel.NONE)
    @lombok.Builder.Default
    private List<Floor> floors = defaultFloorList();
    @lombok.Builder.Default
    private Transitions allTransitions = defaultAllTransitions();
    @lombok.Builder.Default
    private VenueAlgoConfig venueAlgorithmsConfig = defaultVenueAlgorithmsConfig();
    @ToString.Exclude
    @EqualsAndHashCode.Exclude
    private String version;
    private String parentVersion;



    /**
     * Builder.Default hands the field initializers to the builder, so this constructor assigns the
     * same defaults itself: an empty mutable floor list, empty transitions and a default config.
     */
    public Venue() {
        this.floors = defaultFloorList();
        this.allTransitions = defaultAllTransitions();
        this.venueAlgorithmsConfig = defaultVenueAlgorithmsConfig();
    }

    // Ids of this venue's floor plans whose prototype does not occur among the other venue's floor plans.
    public List<Long> changedFloorPrototypes(Venue other) {
        // getAllFloorPlans returns a new list, so removeIf trims only this copy and leaves floors
        // untouched. Prototypes are compared with equals against every plan of the other venue.
        List<FloorPlan> addedFps = this.getAllFloorPlans();
        var others = other.getAllFloorPlans().stream()
                .map(FloorPlan::getPrototype).collect(Collectors.toList());
        addedFps.removeIf(fp -> others.contains(fp.getPrototype()));
        return addedFps.stream()
                .map(FloorPlan::getId)
                .map(Long::valueOf)
                .collect(Collectors.toList());
    }

    /**
     * Only the Venue object is new; floors, transitions, config and metadata are the same
     * instances, so adding or editing a floor on either venue shows up in both.
     */
    public Venue createShallowCopy(){
        Venue newVenue = new Venue();
        newVenue.metadata = this.metadata;
        newVenue.floors = this.floors;
        newVenue.allTransitions = this.allTransitions;
        newVenue.version = this.version;
        newVenue.parentVersion = this.parentVersion;
        newVenue.venueAlgorithmsConfig = this.venueAlgorithmsConfig;
        return newVenue;
    }

    /**
     * Metadata, each floor, the transitions and the config are rebuilt, while the immutable
     * version strings are shared.
     */
    public Venue deepCopy() {
        return Venue.builder()
                .metadata(ObjectUtils.mapNonNull(this.metadata, m -> new Metadata(m.getId(), m.getName())))
                .floors(ObjectUtils.mapNonNull(this.floors, l -> l.stream().map(Floor::deepCopy).collect(Collectors.toList())))
                .allTransitions(ObjectUtils.mapNonNull(this.allTransitions, Transitions::deepCopy))
                .venueAlgorithmsConfig(ObjectUtils.mapNonNull(this.venueAlgorithmsConfig, VenueAlgoConfig::deepCopy))
                .version(this.version)
                .parentVersion(this.parentVersion)
                .build();
    }

    /**
     * Order follows floors, then each floor's access points. An access point equal to one on an
     * earlier floor keeps its first position but takes the later floor's id.
     */
    public Map<AccessPoint, Long> getAllAccessPoints() {
        Map<AccessPoint, Long> apMap = new LinkedHashMap<>();
        for (Floor floor : floors) {
            for (AccessPoint apoint : floor.getAccessPoints()) {
                apMap.put(apoint, floor.getFloorID());
            }
        }
        return apMap;
    }

    /**
     * Gives one entry per floor, in floor order, in a new list that callers may change without
     * touching floors.
     */
    public List<FloorPlan> getAllFloorPlans() {
        List<FloorPlan> fpList = new LinkedList<>();
        for (Floor floor : floors) {
            fpList.add(floor.getFloorPlan());
        }
        return fpList;
    }

    public ArrayList<TransitPoint> getAllTransitPoints() {
        ArrayList<TransitPoint> transitPoints = new ArrayList<>();
        for (Floor floor : floors) {
            if (floor.getTransitPoints() != null){
                transitPoints.addAll(floor.getTransitPoints());
            }
        }
        return transitPoints;
    }

    /**
     * Scans linearly and returns the first floor with that id, or null if none matches.
     */
    public Floor getFloor(long floorId){
        for(Floor floor : floors){
            if(floor.getFloorID()==floorId){
                return floor;
            }
        }

        return null;
    }
    /**
     * The int id widens to long for getFloor, and an unknown id leaves every floor unchanged.
     */
    public void updateAPs(ArrayList<AccessPoint> apList, int floorId){
        Floor floor= getFloor(floorId);
        if(floor != null){
            floor.setAccessPoints(apList);
        }
    }




    /**
     * Copies references, not contents, so the new venue shares the other venue's floor list,
     * transitions and config.
     */
    public Venue(Venue other) {
        this(
                other.metadata,
                other.floors,
                other.allTransitions,
                other.venueAlgorithmsConfig,
                other.version,
                other.parentVersion
        );
    }



    private static Transitions defaultAllTransitions() { return new Transitions(); }
    private static List<Floor> defaultFloorList() { return new ArrayList<>(); }
    private static VenueAlgoConfig defaultVenueAlgorithmsConfig() { return new VenueAlgoConfig(); }




    public void addFloor(Floor floor) {
        this.floors.add(floor);

    }
    /**
     * Delegates to the current Transitions holder, which must be non-null; the same holds for
     * setTransitions and both getters below.
     */
    public void setOptionalTransitions(ArrayList<Transition> optionalTransitions) {
        this.allTransitions.setOptionalTransitions(optionalTransitions);
    }
    public void setTransitions(ArrayList<Transition> transitions) {
        this.allTransitions.setTransitions(transitions);
    }

    /**
     * Null becomes a fresh default config, so a null from VenueDeserializer for a missing
     * algorithm.json still leaves a usable config.
     */
    public void setVenueAlgorithmsConfig(VenueAlgoConfig venueAlgorithmsConfig) {
        this.venueAlgorithmsConfig = venueAlgorithmsConfig!=null ?  venueAlgorithmsConfig : new VenueAlgoConfig();
    }

    public ArrayList<Transition> getTransitions() {
        return this.allTransitions.getTransitions();
    }

    public ArrayList<Transition> getOptionalTransitions() {
        return this.allTransitions.getOptionalTransitions();
    }

}
