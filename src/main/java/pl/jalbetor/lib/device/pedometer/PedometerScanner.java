package pl.jalbetor.lib.device.pedometer;

import pl.jalbetor.lib.device.Scanner;
import pl.jalbetor.lib.events.EventListener;

/**
 * Scanner that produces PedometerInfo events. The user's gender, height and weight are set on it,
 * along with a listener for the events.
 */
public interface PedometerScanner extends Scanner {

	/**
	 * Sets gender of the user
	 * @param isMale user's gender
	 */
	void setUserGender(boolean isMale);

	/**
	 * Sets height of the user
	 * @param userHeight user's height
	 */
	void setUserHeight(double userHeight);

	/**
	 * Sets weight of the user
	 * @param userWeight user's weight
	 */
	void setUserWeight(double userWeight);

	/**
	 * Sets listener for step scanner
	 *
	 * @param listener listener
	 */
	void setListener(EventListener<PedometerInfo> listener);
}
