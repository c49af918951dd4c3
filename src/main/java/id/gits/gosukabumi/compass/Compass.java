/*
 * Fills the screen with a Rose view and listens to the orientation sensor only while the screen is
 * in the foreground, registering in onResume and unregistering in onPause. Each reading turns the
 * rose by the negated azimuth, so its north keeps pointing north as the device turns.
 */
package id.gits.gosukabumi.compass;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Shows a compass rose turned against the orientation sensor's azimuth, so it points north.
 */
public class Compass extends SherlockActivity implements SensorEventListener {

	private SensorManager sensorManager;
	private Sensor sensor;
	private Rose rose;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rose = new Rose(this);
		setContentView(rose);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// TYPE_ORIENTATION reports azimuth, pitch and roll in degrees.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// SENSOR_DELAY_UI gives a rate suited to redrawing the screen.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	/**
	 * Negated so the rose turns against the device: facing 90 degrees east draws north 90 degrees
	 * to the left.
	 */
	public void onSensorChanged(SensorEvent event) {
		// values[0] is the azimuth in degrees
		rose.setDirection((int) -event.values[0]);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
