/*
 * Forwards reported locations to one listener, but only between start and stop. When a handler is
 * given, delivery is posted to the handler's thread; otherwise the listener runs directly on the
 * caller's thread.
 */
package pl.jalbetor.lib.device.true_location;

import pl.jalbetor.lib.system.async.ThreadHandler;

public class TrueLocationScannerImpl implements TrueLocationScanner
{
	private final ThreadHandler		mHandler;
	private final TrueLocationListener	mLocationListener;
	private boolean							mIsRunning;

	public TrueLocationScannerImpl( TrueLocationListener locationListener, ThreadHandler handler )
	{
		mLocationListener = locationListener;
		mHandler = handler;
	}

	@Override
	public void reportTrueLocation( TrueLocation trueLocation )
	{
		// Reports made before start, after stop, or with no listener are dropped silently.
		if ( mIsRunning && mLocationListener != null )
		{
			if ( mHandler != null )
			{
				mHandler.post( new Runnable()
				{

					@Override
					public void run()
					{
						mLocationListener.onTrueLocationChanged( trueLocation );
					}
				} );
			}else{
				mLocationListener.onTrueLocationChanged( trueLocation );
			}
		}
	}

	@Override
	public void setScanRate( int rate )
	{
	}

	@Override
	public void start()
	{
		mIsRunning = true;
	}

	@Override
	public void stop()
	{
		mIsRunning = false;
	}

}
