/*
 * Converts a TrueLocation to and from a five-string record: timestamp, place id, x, y, z. When a
 * PlayerRecorder is given, the saved timestamp is relative to the recorder's start time. On
 * reading, it is shifted by the player's start time.
 */
package pl.jalbetor.lib.device.true_location;

import java.security.InvalidParameterException;
import java.util.Arrays;

import pl.jalbetor.lib.device.recording.PlayerRecorder;
import pl.jalbetor.lib.device.recording.events.EventRecordingConverter;
import pl.jalbetor.lib.lang.StringUtils;

public class TrueLocationConverter implements EventRecordingConverter<TrueLocation>
{
	public static final String	TAG	= "TRUE_LOCATION";

	private final PlayerRecorder	mPlayerRecorder;

	public TrueLocationConverter( final PlayerRecorder playerRecorder )
	{
		mPlayerRecorder = playerRecorder;
	}

	@Override
	public TrueLocation deserialize( String[] data )
	{
		// A null or empty array yields null rather than an error; 1 to 4 elements throw, and
		// elements past the fifth are ignored.
		if ( data == null || data.length == 0 )
		{
			return null;
		}
		if ( data.length < 5 )
		{
			throw new InvalidParameterException( "Array of length not less than 5 is expected, got: " + Arrays.toString( data ) );
		}

		// parse all data from array
		long nanos = StringUtils.isEmpty( data[ 0 ] ) ? Long.MIN_VALUE : Long.parseLong( data[ 0 ] );
		// The unknown marker is never shifted. For example, a stored 1000 with a player start of
		// 5000000 gives 5001000.
		if ( nanos != Long.MIN_VALUE && mPlayerRecorder != null )
		{
			nanos += mPlayerRecorder.getPlayer().getStartNanoTime();
		}
		String pid = data[ 1 ];
		// Malformed coordinates throw NumberFormatException from Double.parseDouble.
		double x = Double.parseDouble( data[ 2 ] );
		double y = Double.parseDouble( data[ 3 ] );
		double z = Double.parseDouble( data[ 4 ] );

		return new TrueLocation( nanos, pid, x, y, z );
	}

	@Override
	public String[] serialize( TrueLocation trueLocation )
	{
		if ( trueLocation == null )
		{
			return null;
		}

		String[] data = new String[ 5 ];

		long nanos = trueLocation.getTimestamp();
		if ( mPlayerRecorder != null && nanos != Long.MIN_VALUE )
		{
			// This is the reverse of deserialize. For example, 5001000 with a recorder start of
			// 5000000 is stored as 1000.
			nanos -= mPlayerRecorder.getRecorder().getStartNanoTime();
		}
		data[ 0 ] = String.valueOf( nanos );
		data[ 1 ] = trueLocation.getPlaceId();
		data[ 2 ] = String.valueOf( trueLocation.getX() );
		data[ 3 ] = String.valueOf( trueLocation.getY() );
		data[ 4 ] = String.valueOf( trueLocation.getZ() );

		return data;
	}

}
