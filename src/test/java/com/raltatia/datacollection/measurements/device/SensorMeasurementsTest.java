/*
 * Tests the device sensor measurements by registering Robolectric sensors, running each
 * measurement through the base class's run and reading the single row it yields. The helpers
 * register a sensor of a given type with the shadow SensorManager. They then push events with the
 * given values and high accuracy to every listener registered at that moment. A reading is
 * therefore seen only while the measurement is listening inside the run action, and the tests
 * check the first reading, the accuracy column, orientation and the absence of a step.
 */
package com.raltatia.datacollection.measurements.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.raltatia.datacollection.measurements.Measurement;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Sensor measurements: the device's sensors report while the measurement waits.
 */
public class SensorMeasurementsTest extends MeasurementTestBase {

    /**
     * Adding the sensor to the shadow SensorManager is what lets a measurement find a sensor of
     * this type; without it the manager lists none.
     */
    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
        return sensor;
    }

    /**
     * Events reach only the listeners registered when this is called, so it must run inside the
     * action given to run.
     */
    private void report(Sensor sensor, float... values) {
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                        .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
    }

    /**
     * The first reading of the sensor gives the row; a later one is not taken.
     */
    private ContentValues firstReading(Measurement measurement, int type) throws Exception {
        Sensor sensor = sensor(type);
        // Reporting 42 and then 7 lets the assertions tell the first reading from a later one: a
        // row holding 42 shows the second event was not taken.
        return row(run(measurement, () -> {
            report(sensor, 42f);
            report(sensor, 7f);
        }));
    }

    @Test
    public void humidity() throws Exception {
        ContentValues row = firstReading(new HumidityMeasurement(), Sensor.TYPE_RELATIVE_HUMIDITY);
        assertEquals(42f, row.getAsFloat("HUMIDITY"), 0f);
        assertEquals(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, row.getAsFloat("HUMIDITY_ACC"), 0f);
    }

    @Test
    public void light() throws Exception {
        assertEquals(42f, firstReading(new LightMeasurement(), Sensor.TYPE_LIGHT).getAsFloat("LIGHT"), 0f);
    }

    @Test
    public void pressure() throws Exception {
        assertEquals(42f, firstReading(new PressureMeasurement(), Sensor.TYPE_PRESSURE).getAsFloat("PRESSURE"), 0f);
    }

    @Test
    public void proximity() throws Exception {
        assertEquals(42f, firstReading(new ProximityMeasurement(), Sensor.TYPE_PROXIMITY).getAsFloat("PROXIMITY"), 0f);
    }

    @Test
    public void orientationOfAFlatDeviceWithNorthToItsRight() throws Exception {
        Sensor accelerometer = sensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = sensor(Sensor.TYPE_MAGNETIC_FIELD);
        ContentValues row = row(run(new OrientationMeasurement(), () -> {
            // Gravity along +z places the device flat, and the field's horizontal part along +x
            // puts north to the device's right. Its top therefore faces west, so the expected
            // azimuth is -π/2 radians with zero pitch and roll, each within 1e-3.
            report(accelerometer, 0f, 0f, 9.81f);
            report(magnetometer, 30f, 0f, -40f);
        }));
        assertEquals(-Math.PI / 2, row.getAsFloat("AZIMUTH"), 1e-3);
        assertEquals(0f, row.getAsFloat("PITCH"), 1e-3);
        assertEquals(0f, row.getAsFloat("ROLL"), 1e-3);
    }

    @Test
    public void stepDetectorIsNotAOneShotSensorSoNoStepIsSeen() throws Exception {
        sensor(Sensor.TYPE_STEP_DETECTOR);
        // The sensor exists but no event is ever reported, so the row must record that no step
        // occurred.
        ContentValues row = row(run(new StepMeasurement()));
        assertEquals(false, row.getAsBoolean("STEP_OCCURRED"));
    }
}
