/*
 * Checks that the compass opened from the dashboard turns its Rose view against the reported
 * heading. The orientation sensor is registered with the shadow SensorManager before anything is
 * built, so the compass finds one when it sets up. One event is then pushed to every registered
 * listener.
 */
package id.gits.gosukabumi.compass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.ViewGroup;

import id.gits.gosukabumi.DashboardActivity;
import id.gits.gosukabumi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	@Test
	public void theDashboardOpensACompassWhoseRoseTurnsAgainstTheAzimuth() {
		SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(orientation);
		DashboardActivity d = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		d.findViewById(R.id.btn_compass).performClick();
		Compass c = Robolectric.buildActivity(Compass.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// The Rose is expected to be the first child of the content view.
		Rose rose = (Rose) ((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0);

		shadowOf((SensorManager) c.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 90.5f, 0, 0 }).build());
		// 90.5 degrees is expected to become -90: negated, with the half degree not carried to
		// -91.
		assertEquals(-90, rose.direction);
	}
}
