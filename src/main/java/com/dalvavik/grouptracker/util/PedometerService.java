/*
 * Counts steps since the service was created, using the step-counter sensor, and broadcasts the
 * running total under LocationService's action string. The sensor reports a cumulative count, so
 * the first reading only sets the baseline and each later reading is sent as its difference from
 * it.
 */
package com.dalvavik.grouptracker.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

public class PedometerService extends Service implements SensorEventListener
{
    private SensorManager sensorManager;
    /**
     * -1 means no reading has arrived yet.
     */
    private float baseline = -1;

    @Override
    public void onCreate()
    {
        super.onCreate();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor stepSensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        // On devices without a step counter nothing is registered and no broadcast is ever sent.
        if (stepSensor != null)
        {
            sensorManager.registerListener(this, stepSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (baseline < 0)
        {
            baseline = event.values[0];
            return;
        }

        Intent intent = new Intent("com.dalvavik.grouptracker.ui.activities");
        // A first reading of 1200 followed by 1250 broadcasts STEPS 50.
        intent.putExtra("STEPS", (int) (event.values[0] - baseline));
        sendBroadcast(intent);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }

    @Override
    public void onDestroy()
    {
        sensorManager.unregisterListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
