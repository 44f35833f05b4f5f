package pl.jalbetor.ips.pack.model.deserialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import pl.jalbetor.ips.pack.model.Point;

import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

/**
 * Handles the deserialization of an array of double.
 * 
 * It verifies if the jsons begins with START_ARRAY and then assumes it as an array. Otherwise, it handles it as
 * a point
 *
 */
public class PointToArrayDeserializer extends JsonDeserializer<double[]> {

        @Override
        public double[] deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {

        	// token id 3 starts an array, 4 ends it
        	if(jsonParser.currentTokenId() == 3) {

    			// Steps past the start token; the loop reads elements until the end token, so an
    			// empty array gives an empty result.
    			JsonToken token = jsonParser.nextToken();

    	    	    List<Double> doubles
    	    	      = new ArrayList<Double>();
    	    	    while (token.id() != 4) {
    	    	        doubles.add(jsonParser.readValueAs(Double.class));
    	    	        token = jsonParser.nextToken();
    	    	    }
    	    	    
    	        return org.apache.commons.lang3.ArrayUtils.toPrimitive(doubles.toArray(new Double[doubles.size()]));
        	}
        	else {
        		
	            // Anything that is not an array is read as a Point and becomes {x, y}, for example
	            // x=2.5, y=7 gives [2.5, 7.0].
	            Point point = jsonParser.readValueAs(Point.class);
	            return new double[]{point.getX(), point.getY()};
        	}


        	
        }

}
