/*
 * Wraps an accelerometer, a gyroscope and a magnetometer calibrating filter behind one object,
 * with the gyroscope filter built on top of the accelerometer filter. Each accelerometer or
 * gyroscope sample goes through its own filter and then through checkStable, which sets one shared
 * "device in peace" flag on all three filters. That flag is on only while both the accelerometer
 * and the gyroscope report stable. Calibration can be saved and restored either as one
 * semicolon-joined string or per sensor as transformation tables.
 */
package pl.jalbetor.lib.device.sensor.calibrated;

public class SensorCalibratingFilters
{
	private final AccelerometerCalibratingFilter	mAccelerometerFilter;
    private final GyroscopeCalibratingFilter		mGyroscopeFilter;
    private final MagnetometerCalibratingFilter		mMagnetometerFilter;
    private boolean									mCalibrating;
    
    public SensorCalibratingFilters()
    {
    	mAccelerometerFilter = new AccelerometerCalibratingFilter();
    	// The gyroscope filter is handed the accelerometer filter, so the accelerometer filter has
    	// to exist first.
    	mGyroscopeFilter = new GyroscopeCalibratingFilter( mAccelerometerFilter );
    	mMagnetometerFilter = new MagnetometerCalibratingFilter();
    	// Defaults: only gyroscope output is filtered, and magnetometer autocalibration is off
    	// until enableMagneticAutocalibration(true).
    	mAccelerometerFilter.setEnableFiltering( false );
    	mGyroscopeFilter.setEnableFiltering( true );
    	mMagnetometerFilter.setEnableFiltering( false );
    	mMagnetometerFilter.setEnableAutocalibration( false );
    }
    
    /**
     * Derives the calibrating state from the accelerometer and gyroscope filters and pushes it to
     * all three filters. For example, a stable accelerometer with an unstable gyroscope gives
     * false; if the last state was true, all three filters are told the device is no longer at
     * rest.
     */
    private void checkStable()
    {
    	boolean calibrating = mAccelerometerFilter.isStable() && mGyroscopeFilter.isStable();
    	// Filters are updated only when the state changes, not on every sample.
    	if ( calibrating != mCalibrating )
    	{
    		if ( calibrating )
    		{
    			mAccelerometerFilter.setDeviceInPeace( true );
    			mGyroscopeFilter.setDeviceInPeace( true );
    			mMagnetometerFilter.setDeviceInPeace( true );
    		}else{
    			mAccelerometerFilter.setDeviceInPeace( false );
    			mGyroscopeFilter.setDeviceInPeace( false );
    			mMagnetometerFilter.setDeviceInPeace( false );
    		}
    		mCalibrating = calibrating;
    	}
    }
    
    public double[] accelerometerFilter( long nanoTimestamp, double[] raw )
    {
    	double[] out = mAccelerometerFilter.filter( nanoTimestamp, raw );
    	// The stability check runs after filtering, so it reflects the sample just processed.
    	checkStable();
    	return out;
    }

    public void clearCalibrationCoefficients()
    {
    	mAccelerometerFilter.clearCalibration();
    	mMagnetometerFilter.clearCalibration();
    	mGyroscopeFilter.clearCalibration();
    }
    
    public String getCalibrationCoefficients()
    {
      // The order is accelerometer, magnetometer, gyroscope, which differs from the field order;
      // setCalibrationCoefficients relies on this order.
      return mAccelerometerFilter.getCalibrationCoefficients() + ";" + mMagnetometerFilter.getCalibrationCoefficients() + ";" + mGyroscopeFilter.getCalibrationCoefficients();
    }
    
    public double[] gyroscopeFilter( long nanoTimestamp, double[] raw )
    {
    	double[] out = mGyroscopeFilter.filter( nanoTimestamp, raw );
    	checkStable();
    	return out;
    }
    
    public void reset()
    {
    	mAccelerometerFilter.reset();
        mGyroscopeFilter.reset();
        mMagnetometerFilter.reset();
    }

    public void setCalibrationCoefficients( String cal )
    {
      // Expects at least three parts in getCalibrationCoefficients order; fewer throws
      // ArrayIndexOutOfBoundsException. Because String.split drops trailing empty strings, an
      // empty gyroscope part also leaves only two parts.
      String[] parts = cal.split( ";" );
      mAccelerometerFilter.setCalibrationCoefficients( parts[ 0 ] );
      mMagnetometerFilter.setCalibrationCoefficients( parts[ 1 ] );
      mGyroscopeFilter.setCalibrationCoefficients( parts[ 2 ] );
    }
    
    public void setNewCalibrationListener( Runnable listener )
    {
    	// The same listener is registered on all three filters.
    	mAccelerometerFilter.setNewCalibrationListener( listener );
    	mGyroscopeFilter.setNewCalibrationListener( listener );
    	mMagnetometerFilter.setNewCalibrationListener( listener );
    }
    
    public void clrAccCalibrationTable()
    {
    	mAccelerometerFilter.clearCalibration();
    }
    
    public void clrGyroCalibrationTable()
    {
    	mGyroscopeFilter.clearCalibration();
    }
    
    public void clrMagnetCalibrationTable()
    {
    	mMagnetometerFilter.clearCalibration();
    }
    
    public void enableAccelerometerAutocalibration( boolean enable )
    {
    	mAccelerometerFilter.setEnableAutocalibration( enable );
    }
    
    public void enableAccelerometerFiltering( boolean enable )
    {
    	mAccelerometerFilter.setEnableFiltering( enable );
    }
    
    public void enableGyroscopeAutocalibration( boolean enable )
    {
    	mGyroscopeFilter.setEnableAutocalibration( enable );
    }
    
    public void enableGyroscopeFiltering( boolean enable )
    {
    	mGyroscopeFilter.setEnableFiltering( enable );
    }
    
    public void enableMagneticAutocalibration( boolean enable )
    {
    	mMagnetometerFilter.setEnableAutocalibration( enable );
    }
    
    public void enableMagneticFiltering( boolean enable )
    {
    	mMagnetometerFilter.setEnableFiltering( enable );
    }
    
    public double[][] getAccCalibrationTable()
    {
    	return mAccelerometerFilter.getLinearTransformation().getTransformationTable();
    }
    
    public double[][] getGyroCalibrationTable()
    {
    	return mGyroscopeFilter.getLinearTransformation().getTransformationTable();
    }
    
    public double[][] getMagnetCalibrationTable()
    {
    	return mMagnetometerFilter.getLinearTransformation().getTransformationTable();
    }
    
    public boolean isAccelerometerFiltering()
    {
    	return mAccelerometerFilter.isFilteringEnabled();
    }
    
    
    public boolean isMagnetometerFiltering()
    {
    	return mMagnetometerFilter.isFilteringEnabled();
    }
    
    public double[] magnetometerFilter( long nanoTimestamp, double[] raw )
    {
    	// Magnetometer samples do not run the stability check, so they never change isCalibrating.
    	return mMagnetometerFilter.filter( nanoTimestamp, raw );
    }
        
    public void setAccCalibrationTable( double[][] table )
    {
    	mAccelerometerFilter.getLinearTransformation().setTable( table );
    }
    
    public void setGyroCalibrationTable( double[][] table )
    {
    	mGyroscopeFilter.getLinearTransformation().setTable( table );
    }
    
    public void setMagnetCalibrationTable( double[][] table )
    {
    	mMagnetometerFilter.getLinearTransformation().setTable( table );
    }
    
    /**
     * This is the outcome of the last checkStable call; it stays false until both accelerometer
     * and gyroscope have reported stable.
     */
    public boolean isCalibrating()
	{
		return mCalibrating;
	}
    
}
