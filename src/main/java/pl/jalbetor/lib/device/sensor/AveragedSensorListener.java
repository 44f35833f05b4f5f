package pl.jalbetor.lib.device.sensor;

/**
 * Listener wyśledlających dane z sensorów.
 * 
 */
public interface AveragedSensorListener {

	
	/**
	 * Callback dla sensorów, bez względu na rodzaj.
	 * 
	 * @param values wartości pomiaru
	 */
	void onMeasure(AveragedSensorValues values);
	
}
