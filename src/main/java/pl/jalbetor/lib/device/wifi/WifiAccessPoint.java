/*
 * Access point record with BSSID, SSID and frequency; Lombok's @Data supplies the remaining
 * accessors, equals and hashCode. Jackson builds it from JSON through the three-argument
 * constructor. It can also be built from the compact id that getWifiId produces, and that id drops
 * the SSID and keeps only the band.
 */
package pl.jalbetor.lib.device.wifi;

import java.util.Comparator;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

@lombok.Data
public class WifiAccessPoint
{
	public static final Comparator<WifiAccessPoint>	COMPARATOR		= new Comparator<WifiAccessPoint>()
																	{
																		@Override
																		public int compare( WifiAccessPoint o1, WifiAccessPoint o2 )
																		{
																			// Orders by the joined text "bssid|ssid|frequency",
																			// so BSSID text decides first and frequencies
																			// compare as strings, not as numbers.
																			return ( o1.getBssid() + '|' + o1.getSsid() + '|' + o1.getFrequency() ).compareTo( o2.getBssid() + '|' + o2.getSsid() + '|' + o2.getFrequency() );
																		}
																	};

	private final long	bssidLong;
	private final String	bssid;
	private final int		frequency;
	private final String	ssid;

	/**
	 * @return lowercase BSSID without colons followed by 'h' for frequencies above 3500 MHz, 'l' otherwise
	 */
	public static String getWifiId( String bssid, String ssid, int frequency )
	{
		// The SSID is ignored. For example, "AA:BB:CC:DD:EE:FF" at 5180 gives "aabbccddeeffh"; at
		// 2412 it gives "aabbccddeeffl".
		return bssid.replaceAll( ":", "" ).toLowerCase() + ( frequency > 3500 ? 'h' : 'l' );
	}

	@JsonCreator
    public WifiAccessPoint(@JsonProperty( "bssid" ) String bssid, @JsonProperty( "ssid" ) String ssid, @JsonProperty( "frequency" ) int frequency)
    {
        this.bssid = bssid;
        // The JSON path leaves bssidLong at 0; only the id constructor fills it.
        this.bssidLong = 0;
        this.ssid = ssid;
        this.frequency = frequency;
    }
	
	@JsonIgnore
	public String getWifiId()
	{
		return getWifiId( bssid, ssid, frequency );
	}
	
	public WifiAccessPoint( String id )
	{
		// A trailing 'h' becomes 5000, and any other last character becomes 2400. Since 5000 is
		// above 3500, getWifiId on the result ends in 'h' again. The SSID is set empty.
		frequency = id.charAt( id.length() - 1 ) == 'h' ? 5000 : 2400;
		bssidLong = WifiUtils.bssid2long( id.substring( 0, id.length() - 1 ).replaceAll( ":", "" ) );
		bssid = WifiUtils.long2bssid( bssidLong );
		ssid = "";
	}

	@JsonIgnore
	public long getBssidLong()
	{
		return bssidLong;
	}

	@Override
	public String toString()
	{
		return WifiAccessPoint.class.getSimpleName() + "[" + bssid + ", " + ssid + ", " + frequency + "]";
	}
}
