/*
 * Holds the list of channels a partial Wi-Fi scan should cover, and records whether that list was
 * replaced after construction.
 */
package pl.jalbetor.lib.device.wifi;

public class WifiPartialScannerCustomManager implements WifiScanChannels
{
	private boolean	mIsUpdated	= false;
	private int[]	mChannelsToScan;

	public WifiPartialScannerCustomManager( int[] channelsToScan )
	{
		mChannelsToScan = channelsToScan;
	}

	public void setChannelsToScan( int[] channelsToScan )
	{
		this.mChannelsToScan = channelsToScan;
		// Once any call sets this flag it stays true, because nothing in this class resets it; the
		// constructor leaves it false.
		this.mIsUpdated = true;
	}

	@Override
	public int[] getChannelsToScan()
	{
		return mChannelsToScan;
	}

	public boolean isChannelListUpdated()
	{
		return mIsUpdated;
	}

}
