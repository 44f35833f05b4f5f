package pl.jalbetor.ips.pack.model;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class Shape {

    private int id;

    @JsonProperty("points_v2")
    private ArrayList<Point> points = new ArrayList<>();

    private String shape;

    private String material;

    private double attenuation;

    public Shape() {

    }

    /**
     * Each point is rebuilt as a plain Point, so Point3D entries lose z in the copy.
     */
    public Shape(Shape shape) {
        for (var point : shape.getPoints()) {
            this.points.add(new Point(point));
        }
        this.setId(shape.id);
        this.setShape(shape.shape);
        this.setMaterial(shape.material);
        this.setAttenuation(shape.attenuation);
    }

    public Shape createDeepCopy() {
        return new Shape(this);
    }

    /**
     * Keeps the caller's list itself. Both JSON keys write this one field, so a payload carrying
     * both keeps whichever is applied last.
     */
    @JsonProperty("points_v2")
    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    // The "points" key holds a nested list; only its first entry is used
    @JsonProperty("points")
    public void setPointsList2d(List<ArrayList<Point>> points) {
        // An empty outer list throws IndexOutOfBoundsException.
        this.points = points.get(0);
    }

    public void addPoint(Point point) {
        this.points.add(point);
    }

}
