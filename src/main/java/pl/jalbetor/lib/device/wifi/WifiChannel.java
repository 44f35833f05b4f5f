/*
 * Immutable description of one Wi-Fi channel: its name, its band (2.4 or 5 GHz group) and its
 * frequency.
 */
package pl.jalbetor.lib.device.wifi;

public class WifiChannel
{

	public enum Band
	{
		G24, G50
	}

	private final Band mBand;
	private final String mChannelName;
	private final int mFrequency;

	public WifiChannel( String channelName, Band band, int frequency )
	{
		mChannelName = channelName;
		mBand = band;
		mFrequency = frequency;
	}

	public Band getBand()
	{
		return mBand;
	}

	public String getChannelName()
	{
		return mChannelName;
	}

	public int getFrequency()
	{
		return mFrequency;
	}

}
