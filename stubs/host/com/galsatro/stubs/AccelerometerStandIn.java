/*
 * STAND-IN for the phone's motion sensor: an accelerometer in Robolectric's sensor manager, and the
 * readings of a shake handed to the listeners.
 */
package com.galsatro.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class AccelerometerStandIn {
	private final SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	public AccelerometerStandIn() {
		shadowOf(manager).addSensor(sensor);
	}

	/** The phone moves: acceleration on x, y and z in m/s². */
	public void shake(float x, float y, float z) {
		shadowOf(manager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {x, y, z})
						.setTimestamp(System.nanoTime()).build());
	}
}
