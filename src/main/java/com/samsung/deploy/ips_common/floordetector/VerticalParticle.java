/*
 * Holds one particle's height, alive flag, scaling and age; Lombok @Data generates accessors,
 * equals, hashCode and toString.
 */
package com.samsung.deploy.ips_common.floordetector;

import lombok.Data;

@Data
public class VerticalParticle  {
    double height;
    boolean alive;
    double scaling;
    long age;
    public VerticalParticle(double height, boolean alive, double scaling, long age) {
        this.height = height;
        this.alive = alive;
        this.scaling = scaling;
        this.age = age;
    }
    public VerticalParticle() {
    }
}
