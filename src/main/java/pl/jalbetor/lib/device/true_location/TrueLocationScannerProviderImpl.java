/*
 * Creates a new scanner on every call. All scanners share the handler passed in here, so every
 * listener is called back through that handler.
 */
package pl.jalbetor.lib.device.true_location;

import pl.jalbetor.lib.system.async.ThreadHandler;

public class TrueLocationScannerProviderImpl implements TrueLocationScannerProvider
{
	private final ThreadHandler	mHandler;

	public TrueLocationScannerProviderImpl( ThreadHandler handler )
	{
		mHandler = handler;
	}

	@Override
	public TrueLocationScanner getLocationScanner( TrueLocationListener locationListener )
	{
		return new TrueLocationScannerImpl( locationListener, mHandler );
	}

}
