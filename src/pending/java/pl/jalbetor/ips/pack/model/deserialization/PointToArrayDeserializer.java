package pl.jalbetor.ips.pack.model.deserialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import p3.k_2;
import p3.n_2;

import pl.jalbetor.ips.pack.model.Point;

import x3.h_2;
import x3.l_2;

/**
 * Handles the deserialization of an array of double.
 * 
 * It verifies if the jsons begins with START_ARRAY and then assumes it as an array. Otherwise, it handles it as
 * a point
 *
 */
public class PointToArrayDeserializer extends l_2<double[]> {

        @Override
        public double[] deserialize(k_2 jsonParser, h_2 deserializationContext) throws IOException {

        	// token id 3 starts an array, 4 ends it
        	if(jsonParser.y0() == 3) {

    			// Steps past the start token; the loop reads elements until the end token, so an
    			// empty array gives an empty result.
    			n_2 token = jsonParser.j1();

    	    	    List<Double> doubles
    	    	      = new ArrayList<Double>();
    	    	    while (token.c() != 4) {
    	    	        doubles.add(jsonParser.o1(Double.class));
    	    	        token = jsonParser.j1();
    	    	    }
    	    	    
    	        return kf.a_2.c(doubles.toArray(new Double[doubles.size()]));
        	}
        	else {
        		
	            // Anything that is not an array is read as a Point and becomes {x, y}, for example
	            // x=2.5, y=7 gives [2.5, 7.0].
	            Point point = jsonParser.o1(Point.class);
	            return new double[]{point.getX(), point.getY()};
        	}


        	
        }

}
