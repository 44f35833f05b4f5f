/*
 * Magnetometer filter that, while calibrating, returns a copy of the running mean instead of the
 * parent's output.
 */
package pl.jalbetor.lib.device.sensor.calibrated;

public class MagnetometerCalibratingFilter extends CorrectionSensorFilter {

	@Override
	public double[] filter(long timestamp, double[] values) {
		final double[] res = super.filter(timestamp, values);
		if(isCalibrating()) {
			final double[] v = getStats().getMean();
			return new double[]{v[0],v[1],v[2]};
		} else {
			return res;
		}
	}


	public MagnetometerCalibratingFilter() {
		super(3, 5, 10);
	}


	@Override
	protected void calibrationStopped() {
		super.calibrationStopped();
		
		
	}



	
}
