/*
 * Turns JSON text describing a venue into model objects with Jackson. These are shape lists such
 * as walls, wall materials, access points, transit points, transitions, floor plans and a version
 * value. Each String overload parses the text with readTree and hands the tree to the JsonNode
 * overload of the same name, which reads an array under the top-level "elements" object.
 * IOExceptions are printed and swallowed, so callers get an empty collection, or null from
 * getVersion, instead of an exception. A new ObjectMapper is created on each call, and no state is
 * shared between methods.
 */
package pl.jalbetor.ips.pack.utils;

import org.apache.commons.math3.util.MathUtils;

import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import pl.jalbetor.ips.pack.model.AccessPoint;
import pl.jalbetor.ips.pack.model.FloorPlan;
import pl.jalbetor.ips.pack.model.Shape;
import pl.jalbetor.ips.pack.model.TransitPoint;
import pl.jalbetor.ips.pack.model.Transition;
import pl.jalbetor.ips.pack.model.WallMaterial;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONParser {

    /**
     * If the text is not valid JSON, the empty map created here is returned.
     */
    public static HashMap<String, WallMaterial> getMaterials(String elements, String key) {
        HashMap<String, WallMaterial> materials = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode tree = mapper.readTree(elements);
            materials = getMaterials(tree);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return materials;
    }

    public static ArrayList<FloorPlan> parseFloorPlans(String floorPlans){
        ArrayList<FloorPlan> floorplans = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The whole string must be a JSON array of floor plan objects; on failure the empty
            // list is returned.
            floorplans = mapper.readValue(floorPlans, new TypeReference<ArrayList<FloorPlan>>() {});
        } catch (IOException e) {
            e.printStackTrace();
        }
        return floorplans;
    }

    public static String getVersion(String json) {
        if(json == null) return null;

        String version = null;

        ObjectMapper mapper = new ObjectMapper();

        try {
            //Plain string value
            version = mapper.readValue(json, String.class);
        } catch (IOException ignored) {
        }

        // Reading an object as a String throws, so for an object the first attempt leaves version
        // null and the map parse runs; a JSON null also ends up here. A quoted string returns its
        // content, while an object returns its "hash" entry, or null when that key is absent.
        if(version == null) {
            try {
                //Object with a "hash" field
                version = mapper.readValue(json, new TypeReference<HashMap<String, String>>() {
                }).get("hash");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return version;
    }

    public static ArrayList<Shape> parseElements(String elements, String element) {
        ArrayList<Shape> walls = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            // If the text fails to parse, an empty list is returned.
            JsonNode tree = mapper.readTree(elements);
            walls = parseElements(tree, element);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return walls;
    }

    public static ArrayList<AccessPoint> parseAPs(String elements, double defaultPower, double defaultLoss, boolean parseMacs ) {
        ArrayList<AccessPoint> accessPoints = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode tree = mapper.readTree(elements);
            accessPoints = parseAPs(tree, defaultPower, defaultLoss, parseMacs);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return accessPoints;
    }

    public static ArrayList<AccessPoint> parseAPs(String elements, double defaultPower, double defaultLoss){
        // MAC formatting is on by default.
        return parseAPs(elements, defaultPower, defaultLoss, true);
    }

    public static ArrayList<TransitPoint> parseTransitPoints(String elements){
        ArrayList<TransitPoint> transitPoints = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode tree = mapper.readTree(elements);
            transitPoints = parseTransitPoints(tree);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return transitPoints;
    }

    public static ArrayList[] parseTransitions(String elements){
        ArrayList<Transition> transitions = new ArrayList<>();
        ArrayList<Transition> optionalTransitions = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            JsonNode tree = mapper.readTree(elements);
            // On success, the pair from the tree overload is returned directly. The two empty
            // lists below are used only when the text fails to parse.
            return parseTransitions(tree);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ArrayList[]{transitions, optionalTransitions};
    }

    public static HashMap<String, WallMaterial> getMaterials(JsonNode elements) {
        ArrayList<WallMaterial> materialsList = new ArrayList<>();
        HashMap<String, WallMaterial> materials = new HashMap<>();
        ObjectMapper mapper = new ObjectMapper();
        // path() never yields Java null; a missing key gives a missing node.
        JsonNode materialsField = elements.path("elements").path("materials");
        CollectionType materialsTypes = TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, WallMaterial.class);
        if(materialsField != null) {
            try {
                materialsList = mapper.readerFor(materialsTypes).readValue(materialsField);
                for(WallMaterial m : materialsList) {
                    // Entries are keyed by material name, so a later entry with the same name
                    // replaces an earlier one.
                    materials.put(m.getName(), m);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return materials;
    }

    public static ArrayList<Shape> parseElements(JsonNode elements, String el_name){
        ArrayList<Shape> elems = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        JsonNode elemsField = elements.path("elements").path(el_name);
        // A missing "elements" or el_name key gives NOT_AVAILABLE, which leaves the list empty.
        if(elemsField.asToken() != com.fasterxml.jackson.core.JsonToken.NOT_AVAILABLE){
            CollectionType elemsTypes = TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, Shape.class);
            try {
                elems = mapper.readerFor(elemsTypes).readValue(elemsField);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return elems;
    }

    public static ArrayList<Shape> parseWalls(String elements){
        // Wall shapes are read from elements.walls.
        return parseElements(elements, "walls");
    }

    public static ArrayList<TransitPoint> parseTransitPoints(JsonNode elements){
        ArrayList<TransitPoint> transitPoints = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        // Shares elements.points with parseAPs, so the same array is read here as TransitPoint
        // objects.
        JsonNode pointsField = elements.path("elements").path("points");
        CollectionType pointTypes = TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, TransitPoint.class);
        try {
            transitPoints = mapper.readerFor(pointTypes).readValue(pointsField);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return transitPoints;
    }

    public static ArrayList<AccessPoint> parseAPs(JsonNode elements, double defaultPower, double defaultLoss, boolean parseMacs){
        ArrayList<AccessPoint> accessPoints = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        JsonNode pointsField = elements.path("elements").path("points");
        // Without elements.points the result is an empty list.
        if(pointsField.asToken() == com.fasterxml.jackson.core.JsonToken.NOT_AVAILABLE){
            return accessPoints;
        }
        CollectionType pointTypes = TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, AccessPoint.class);
        try {
            accessPoints = mapper.readerFor(pointTypes).readValue(pointsField);
        } catch (IOException e) {
            e.printStackTrace();
        }

        for(AccessPoint accessPoint : accessPoints) {
            String mac = accessPoint.getMac();
            if(parseMacs) {
                // With parseMacs, a 12-character MAC gets a colon after every two characters, so
                // aabbccddeeff becomes aa:bb:cc:dd:ee:ff, and any other length becomes ":::::".
                // Without parseMacs the MAC is kept as read.
                if(mac.length() == 12)
                    mac = mac.substring(0, 2) + ":" + mac.substring(2, 4) + ":" + mac.substring(4, 6) + ":" + mac.substring(6, 8) + ":" + mac.substring(8, 10) + ":" + mac.substring(10, 12);
                else
                    mac = ":::::";
            }
            accessPoint.setMac(mac);
            // Power and loss are replaced together when either equals 0.0. For example, power -40
            // with loss 0 ends with both set to the defaults.
            if(MathUtils.equals(accessPoint.getPower(), 0.0) || MathUtils.equals(accessPoint.getLoss(), 0.0)) {
                accessPoint.setPower(defaultPower);
                accessPoint.setLoss(defaultLoss);
            }
        }

        return accessPoints;
    }

    public static ArrayList[] parseTransitions(JsonNode elements){
        ArrayList<Transition> transitions = new ArrayList<>();
        ArrayList<Transition> optionalTransitions = new ArrayList<>();
        ObjectMapper mapper = new ObjectMapper();
        JsonNode elementsField = elements.path("elements");
        JsonNode transitionsField = elementsField.path("transitions");
        CollectionType lineTypes = TypeFactory.defaultInstance().constructCollectionType(ArrayList.class, Transition.class);
        try {
            // A missing key keeps the empty list. A null read result is ignored, so this slot
            // never holds null.
            if(!transitionsField.isMissingNode()) {
                ArrayList<Transition> transitions_tmp = mapper.readerFor(lineTypes).readValue(transitionsField);
                if(transitions_tmp != null)
                    transitions = transitions_tmp;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        JsonNode optionalTransitionsField = elementsField.path("optional_transitions");
        try {
            // Read independently, so a failure here does not discard the transitions already
            // parsed.
            if(!optionalTransitionsField.isMissingNode()) {
                ArrayList<Transition> transitions_tmp = mapper.readerFor(lineTypes).readValue(optionalTransitionsField);
                if(transitions_tmp != null)
                    optionalTransitions = transitions_tmp;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Index 0 holds transitions and index 1 holds optional_transitions. The array is raw, so
        // element types are not checked at compile time.
        return new ArrayList[]{transitions, optionalTransitions};
    }

}
