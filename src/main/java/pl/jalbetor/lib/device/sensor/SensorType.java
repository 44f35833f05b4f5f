/*
 * Gives each sensor kind a numeric id and builds static lookups by id and by constant name. Both
 * lookups return null for an unknown key.
 */
package pl.jalbetor.lib.device.sensor;

import java.util.HashMap;
import java.util.Map;

/**
 * Sensors connector types for sensor system static use.
 * 
 */
public enum SensorType
{
	ACCELEROMETER(1),
	MAGNETIC(2),
	UNCALIBRATED_MAGNETIC(14),
	ORIENTATION(3),
	GYROSCOPE(4),
	UNCALIBRATED_GYROSCOPE(16),
	LIGHT(5),
	PRESSURE(6),
	TEMPERATURE(7),
	AMBIENT_TEMPERATURE(13),
	PROXIMITY(8),
	GRAVITY(9),
	LINEAR_ACCELERATION(10),
	ROTATION(11),
	GAME_ROTATION(15),
	GEOMAGNETIC_ROTATION(20),
	RELATIVE_HUMIDITY(12),
	SIGNIFICANT_MOTION(17),
	STEP_DETECTOR(18),
	STEP_COUNTER(19),
	HEART_RATE(21),
	TILT(22),
	WAKE_GESTURE(23),
	GLANCE_GESTURE(24),
	PICK_UP_GESTURE(25),
	WRIST_TILT_GESTURE(26),

	C_ACCELEROMETER(1000),
	C_MAGNETIC(1001),
	C_GYROSCOPE(1002),
	C_ORIENTATION(1003),
	C_ROTATION(1004),
	C_GRAVITY(1005),
	C_LINEAR_ACCELERATION(1006),
	C_PRESSURE(1007),
	;
	
	private int mId;

	private SensorType(int id)
	{
		mId = id;
	}

	private static Map<Integer, SensorType> ID2SENSOR = new HashMap<Integer, SensorType>();
	private static Map<String, SensorType> NAME2SENSOR = new HashMap<String, SensorType>();

	/**
	 * This block runs after every constant exists, so values() is complete. Every id is distinct,
	 * so no map entry replaces another.
	 */
	static
	{
		for (SensorType sensor : SensorType.values()) {
			ID2SENSOR.put(sensor.getId(), sensor);
			NAME2SENSOR.put(sensor.name(), sensor);
		}
	}

	/**
	 * For example, 1006 gives C_LINEAR_ACCELERATION and 27 gives null.
	 */
	public static SensorType getType(int id)
	{
		return ID2SENSOR.get(id);
	}

	public static SensorType getType(String name)
	{
		return NAME2SENSOR.get(name);
	}

	public int getId()
	{
		return mId;
	}
}
