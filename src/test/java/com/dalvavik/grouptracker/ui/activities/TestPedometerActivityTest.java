/*
 * Tests the pedometer screens. In the first test the button starts PedometerService, and the
 * service is then built by hand from the recorded intent so that a fake step sensor can feed it.
 * The label shows the steps counted, and a second click stops the service. The second test opens
 * the other pedometer screen and checks its title and Up button.
 */
package com.dalvavik.grouptracker.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.dalvavik.grouptracker.R;
import com.dalvavik.grouptracker.TestHost;
import com.dalvavik.grouptracker.util.PedometerService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestPedometerActivityTest {

    @After
    public void tearDown() throws Exception {
        TestHost.stop();
    }

    @Test
    public void buttonStartsServiceShowsStepsAndStopsIt() throws Exception {
        Context context = TestHost.start("-1");
        TestPedometerActivity activity = Robolectric.buildActivity(TestPedometerActivity.class,
                new Intent(context, TestPedometerActivity.class)).setup().get();
        Button button = (Button) activity.findViewById(R.id.pedoBt1);
        TextView steps = (TextView) activity.findViewById(R.id.pedoTV1);

        button.performClick();
        // Under Robolectric, startService only records the intent; the service itself is created
        // from that intent further down.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(PedometerService.class.getName(), started.getComponent().getClassName());
        assertEquals("STEPS: 0", steps.getText().toString());

        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        // The step counter is registered with the sensor manager before create, so the service can
        // find it when it is created.
        sensors.addSensor(sensor);
        ServiceController<PedometerService> service = Robolectric.buildService(PedometerService.class, started).create();
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {100}).build());
        // Readings 100 then 112 give a label of 12, which is the rise since the first reading
        // rather than the raw counter value.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {112}).build());
        // Idling the main looper lets the step update reach the label.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("STEPS: 12", steps.getText().toString());

        button.performClick();
        assertEquals(PedometerService.class.getName(),
                shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals("STOPPED", steps.getText().toString());
        // Stopping through the activity does not destroy this hand-built service, so its listener
        // stays until destroy is called on the controller.
        assertTrue(sensors.hasListener(service.get()));
        service.destroy();
        assertFalse(sensors.hasListener(service.get()));
    }

    @Test
    public void secondPedometerScreenOpensAndUpFinishesIt() {
        // This test does not start TestHost; it builds the screen on the plain test application.
        Context context = RuntimeEnvironment.getApplication();
        TestPedometerActivity2 activity = Robolectric.buildActivity(TestPedometerActivity2.class,
                new Intent(context, TestPedometerActivity2.class)).setup().get();

        assertEquals("Pedometer", activity.getSupportActionBar().getTitle().toString());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
