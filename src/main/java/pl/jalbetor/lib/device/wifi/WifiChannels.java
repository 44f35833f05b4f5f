/*
 * Fixed table of Wi-Fi channels, built once when the class loads, with lookup maps by channel name
 * and by frequency. It holds 33 channels: 14 in the 2.4 GHz band and 19 in the 5 GHz band.
 */
package pl.jalbetor.lib.device.wifi;

import java.util.HashMap;
import java.util.Map;

public class WifiChannels
{
	public static final Map<String, WifiChannel>	NAME_2_CHANNEL;
	public static final Map<Integer, WifiChannel>	FRQ_2_CHANNEL;
	public static final WifiChannel[]				CHANNELS;

	static
	{
		// In the 2.4 GHz band, channels 1 to 13 step by 5 MHz from 2412 up to 2472, and channel 14
		// sits apart at 2484. In the 5 GHz band, channels 36 to 64 and 100 to 140 step by 20 MHz.
		// There are no entries between 5320 and 5500, or above 5700.
		CHANNELS = new WifiChannel[] { new WifiChannel( "1", WifiChannel.Band.G24, 2412 ), new WifiChannel( "2", WifiChannel.Band.G24, 2417 ), new WifiChannel( "3", WifiChannel.Band.G24, 2422 ),
                new WifiChannel("4", WifiChannel.Band.G24, 2427), new WifiChannel("5", WifiChannel.Band.G24, 2432), new WifiChannel("6", WifiChannel.Band.G24, 2437),
                new WifiChannel("7", WifiChannel.Band.G24, 2442), new WifiChannel("8", WifiChannel.Band.G24, 2447), new WifiChannel("9", WifiChannel.Band.G24, 2452),
				new WifiChannel( "10", WifiChannel.Band.G24, 2457 ), new WifiChannel( "11", WifiChannel.Band.G24, 2462 ), new WifiChannel( "12", WifiChannel.Band.G24, 2467 ), new WifiChannel( "13", WifiChannel.Band.G24, 2472 ), new WifiChannel( "14", WifiChannel.Band.G24, 2484 ),

				new WifiChannel( "36", WifiChannel.Band.G50, 5180 ), new WifiChannel( "40", WifiChannel.Band.G50, 5200 ), new WifiChannel( "44", WifiChannel.Band.G50, 5220 ), new WifiChannel( "48", WifiChannel.Band.G50, 5240 ),
				new WifiChannel( "52", WifiChannel.Band.G50, 5260 ), new WifiChannel( "56", WifiChannel.Band.G50, 5280 ), new WifiChannel( "60", WifiChannel.Band.G50, 5300 ), new WifiChannel( "64", WifiChannel.Band.G50, 5320 ),
				new WifiChannel( "100", WifiChannel.Band.G50, 5500 ), new WifiChannel( "104", WifiChannel.Band.G50, 5520 ), new WifiChannel( "108", WifiChannel.Band.G50, 5540 ), new WifiChannel( "112", WifiChannel.Band.G50, 5560 ),
				new WifiChannel( "116", WifiChannel.Band.G50, 5580 ), new WifiChannel( "120", WifiChannel.Band.G50, 5600 ), new WifiChannel( "124", WifiChannel.Band.G50, 5620 ), new WifiChannel( "128", WifiChannel.Band.G50, 5640 ),
				new WifiChannel( "132", WifiChannel.Band.G50, 5660 ), new WifiChannel( "136", WifiChannel.Band.G50, 5680 ), new WifiChannel( "140", WifiChannel.Band.G50, 5700 ),

		};
		NAME_2_CHANNEL = new HashMap<String, WifiChannel>();
		FRQ_2_CHANNEL = new HashMap<Integer, WifiChannel>();

		// Every name and every frequency in the table is unique, so no map entry replaces another.
		// A frequency outside the table, such as 5745, looks up as null.
		for ( WifiChannel channel : CHANNELS )
		{
			NAME_2_CHANNEL.put( channel.getChannelName(), channel );
			FRQ_2_CHANNEL.put( channel.getFrequency(), channel );
		}
	}

	/**
	 * Static holder only; it cannot be instantiated.
	 */
	private WifiChannels()
	{
	}
}
