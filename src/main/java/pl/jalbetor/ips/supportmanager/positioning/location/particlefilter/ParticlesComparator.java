/*
 * Orders particles by weight for sorting: with the flag true, heavier particles come first; with
 * it false, lighter ones come first. Equal weights compare as 0.
 */
package pl.jalbetor.ips.supportmanager.positioning.location.particlefilter;

import java.io.Serializable;
import java.util.Comparator;

public class ParticlesComparator implements Comparator<Particle>,Serializable{

  private static final long serialVersionUID = 1L;
  boolean ascending;
    
    public ParticlesComparator (boolean asc) {
        ascending = asc;
    }

    @Override
    public int compare(Particle particle1, Particle particle2) {
        // Exact equality is tested first, so 0.0 and -0.0 compare as equal even though
        // Double.compare would order them.
        if (particle1.getWeight() == particle2.getWeight())
            return 0;
        if (Double.compare(particle1.getWeight(), particle2.getWeight()) > 0)
            return (ascending)?-1:1;
        else
            return (ascending)?1:-1;
    }

}
