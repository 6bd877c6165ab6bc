/*
 * Detects a quick wrist-twist gesture from motion sensors and notifies a callback each time it
 * occurs. registerListener attaches to the gyroscope, or failing that the accelerometer, or
 * failing that the gravity sensor, and onSensorChanged routes each event by sensor type. The
 * gyroscope path fires on a reversal of z-axis rotation direction within 750 ms. The accelerometer
 * and gravity paths smooth and normalise the acceleration vector, then step openingState through
 * portrait, landscape and back to portrait, firing if each step comes within the time threshold.
 * Both paths share significantRotationTimestamp.
 */
package com.assaabloy.mobilekeys.api.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import logging.LoggerFactory;

import logging.Logger;

import java.util.concurrent.TimeUnit;

public class TwistAndGoListener implements SensorEventListener {

    /**
     * Minimum absolute z-axis angular speed for a gyroscope sample to count; gyroscope values are
     * in radians per second.
     */
    private final static int SIGNIFICANT_ROTATION_THRESHOLD = 5;
    /**
     * Upper bound in milliseconds between two opposite significant rotations, and the time
     * threshold used by both orientation profiles.
     */
    private final static int GESTURE_MAX_DURATION = 750;
    private final static int IDEAL_SCAN_INTERVAL = 200;

    private final static Logger LOGGER = LoggerFactory.getLogger(TwistAndGoListener.class);

    /**
     * Reset state: reached when the device lies flat or upside down, or when landscape follows
     * portrait too slowly.
     */
    private static final int OPENING_STATE_UNKNOWN = 0;

    /**
     * Reached on any portrait sample.
     */
    private static final int OPENING_STATE_READY = 1;

    /**
     * Reached when landscape follows portrait within the time threshold; a portrait sample in this
     * state within the threshold fires the callback.
     */
    private static final int OPENING_STATE_STARTED = 2;

    /**
     * Low-pass-filtered acceleration vector, rescaled to unit length after each sample; starting
     * at zero means the first filtered sample is (1 - alpha) times the reading.
     */
    private float x = 0.0f;
    private float y = 0.0f;
    private float z = 0.0f;

    /**
     * Nanosecond timestamp of the last gyroscope event that passed the 132 ms throttle.
     */
    private long lastEventTimestamp = 0L;

    /**
     * Nanosecond timestamp of the last significant gyroscope rotation or portrait/landscape mark;
     * the gyroscope path sets it to 0 after a detection so that the next reversal needs a fresh
     * rotation first.
     */
    private long significantRotationTimestamp;
    private boolean significantRotationPositive;

    // Flag that indicates that the TwistAndGoListener is listening or not listening to gestures
    private boolean listeningForMotions;

    // Current stage of the twist and go gesture
    private int openingState;

    private final SensorManager sensorManager;
    private final TwistAndGoListenerCallback twistAndGoListenerCallback;

    /**
     * Only fetches the sensor service; no sensor is listened to until registerListener is called.
     */
    public TwistAndGoListener(TwistAndGoListenerCallback twistAndGoListenerCallback, final Context context) {
        this.twistAndGoListenerCallback = twistAndGoListenerCallback;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // Events from any other sensor type are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                handleZAxisRotation(event);
                break;
            case Sensor.TYPE_ACCELEROMETER:
                onSensorChangedAcc(event, OrientationConstants.ACCELEROMETER);
                break;
            case Sensor.TYPE_GRAVITY:
                onSensorChangedAcc(event, OrientationConstants.GRAVITY);
                break;
        }
    }

    /**
     * gravity and accelerometer share the same logic, just two different orientation constants.
     *
     * @param event
     * @param orientationConstants
     */
    public void onSensorChangedAcc(SensorEvent event, OrientationConstants orientationConstants) {

        // Update accelerometer data
        updateFilteredValues(event, orientationConstants.alpha);

        // Normalize accelerometer vector
        normalizeValues();

        // Angle between the unit vector and the device z axis: z = 1 gives 0°, z = 0 gives 90°;
        // outside 45..135 the device is lying roughly flat and the gesture resets.
        int elevation = (int) Math.round(Math.toDegrees(Math.acos(z)));

        if ((elevation < 45) || (elevation > 135)) {
            handleFlatDevice();
        } else {

            long dt = eventTimeDifferenceMillis(event.timestamp, significantRotationTimestamp);
            // atan2(x, y) is 0° when upright (x ≈ 0, y ≈ 1), about 90° in landscape either way,
            // and 180° upside down; with ACCELEROMETER, below 30 is portrait, 41..129 is landscape
            // and above 145 is upside down, and angles between these bands leave the state
            // unchanged.
            int azimuth = (int) Math.abs(Math.round(Math.toDegrees(Math.atan2(x, y))));

            // Check is device close to vertical position
            if (azimuth < orientationConstants.portrait) {
                handlePortraitRotation(dt, orientationConstants, event);
            } else if ((azimuth > orientationConstants.landscapeMin) && (azimuth < orientationConstants.landscapeMax)) {
                handleLandscapeRotation(dt, event.timestamp, orientationConstants);
            } else if (azimuth > orientationConstants.upsideDown) {
                openingState = OPENING_STATE_UNKNOWN;
            }

        }
    }

    /**
     * The conversion truncates toward zero, e.g. 749,999,999 ns becomes 749 ms.
     */
    private long eventTimeDifferenceMillis(long timestampA, long timestampB) {
        long timeDifference = timestampA - timestampB;
        return TimeUnit.MILLISECONDS.convert(timeDifference, TimeUnit.NANOSECONDS);
    }

    /**
     * Only READY advances; dt counts from the latest portrait sample, since each portrait sample
     * refreshes the timestamp, and a slow move resets to UNKNOWN.
     */
    private void handleLandscapeRotation(long dt, long timestamp, OrientationConstants orientationConstants) {
        if (openingState == OPENING_STATE_READY) {
            // Check is elapsed time less that threshold
            if (dt < orientationConstants.timeThreshold) {
                openingState = OPENING_STATE_STARTED;
                significantRotationTimestamp = timestamp;
            } else {
                openingState = OPENING_STATE_UNKNOWN;
            }
        }
    }

    /**
     * Every portrait sample re-arms to READY with a new timestamp, so portrait → landscape →
     * portrait within the threshold fires the callback again on each repetition.
     */
    private void handlePortraitRotation(long dt, OrientationConstants orientationConstants, SensorEvent event) {
        if (openingState == OPENING_STATE_STARTED) {
            // Check is elapsed time less that threshold
            if (dt < orientationConstants.timeThreshold) {
                twistAndGoListenerCallback.onTwistAndGoDetected();
            }
        }
        significantRotationTimestamp = event.timestamp;
        openingState = OPENING_STATE_READY;
    }

    private void handleFlatDevice() {
        openingState = OPENING_STATE_UNKNOWN;
    }

    private void handleZAxisRotation(SensorEvent event) {
        // Ignore events arriving less than 132 ms after the previous one
        long dt = eventTimeDifferenceMillis(event.timestamp, lastEventTimestamp);
        // Events closer than 132 ms to the last accepted one are dropped, which limits how often
        // reversals are checked.
        if (dt < 132L) {
            return; // too early, wait a bit more.
        }

        lastEventTimestamp = event.timestamp;

        // Is event a significant event?
        float rotation = event.values[2];
        if (Math.abs(rotation) > SIGNIFICANT_ROTATION_THRESHOLD) {
            // dt > 0 rejects events that are not later than the mark; after a reset to 0 dt is
            // huge, so no reversal can match. Example: +6 at 0 ms, then -6 at 400 ms, fires the
            // callback.
            dt = eventTimeDifferenceMillis(event.timestamp, significantRotationTimestamp);
            boolean positive = rotationDirectionPositive(rotation);

            // Check to see if this is a twist and turn event (dt must be small)
            if ((dt > 0L) && (dt < GESTURE_MAX_DURATION)) {
                // Check direction change
                if (significantRotationPositive != positive) {
                    twistAndGoListenerCallback.onTwistAndGoDetected();

                    significantRotationPositive = positive;
                    significantRotationTimestamp = 0L; // reset
                    return; // event processed
                }
            }

            // Not special event, simply update current rotational status
            significantRotationTimestamp = event.timestamp;
            // A same-direction or too-late rotation becomes the new reference for the next
            // reversal.
            significantRotationPositive = positive;
        }
    }

    private void normalizeValues() {
        // Scales the vector to unit length, so z is the cosine of the elevation and acos is
        // defined.
        float norm = (float) Math.sqrt((x * x) + (y * y) + (z * z));
        x /= norm;
        y /= norm;
        z /= norm;
    }

    /**
     * Update filtered values based on gravity and alpha.
     *
     * @param event The sensor event that contains accelerometer data.
     */
    private void updateFilteredValues(SensorEvent event, float alpha) {
        // With alpha 0.8, 80% of the previous value is kept and 20% of the new reading added; the
        // GRAVITY profile's 0 uses the raw reading directly.
        final float ALPHA = alpha; // constant for filter
        x = (ALPHA * x) + ((1.0f - ALPHA) * event.values[0]);
        y = (ALPHA * y) + ((1.0f - ALPHA) * event.values[1]);
        z = (ALPHA * z) + ((1.0f - ALPHA) * event.values[2]);
    }

    private boolean rotationDirectionPositive(float value) {
        return value > 0;
    }

    /**
     * Register this TwistAndGoListener as a SensorEventListener to listen to motion events
     * from the gyroscope, or else the accelerometer, or else the gravity sensor.
     */
    public synchronized void registerListener() {
        // The guard keeps repeated calls from registering the same listener twice.
        if (!listeningForMotions) {
            Sensor sensor;

            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            if (sensor == null) {
                sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                if (sensor == null) {
                    sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
                }
            }
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);

            listeningForMotions = true;
        }
    }

    /**
     * Unregister this TwistAndGoListener as a SensorEventListener.
     */
    public synchronized void unRegisterListener() {
        // Unregisters from all sensors this listener was attached to.
        if (listeningForMotions) {
            sensorManager.unregisterListener(this);
            listeningForMotions = false;
        }
    }

    /**
     * Per-sensor filter strength, azimuth band limits in degrees and the gesture time limit in
     * milliseconds.
     */
    private enum OrientationConstants {
        GRAVITY(0.0f, 20, 60, 110, 145, GESTURE_MAX_DURATION),
        ACCELEROMETER(0.8f, 30, 40, 130, 145, GESTURE_MAX_DURATION),
        ;

        private final float alpha;
        private final int portrait;
        private final int landscapeMin;
        private final int landscapeMax;
        private final int upsideDown;
        private final long timeThreshold;

        OrientationConstants(float alpha,
                             int portrait,
                             int landscapeMin,
                             int landscapeMax,
                             int upsideDown,
                             long timeThreshold) {
            this.alpha = alpha;
            this.portrait = portrait;
            this.landscapeMin = landscapeMin;
            this.landscapeMax = landscapeMax;
            this.upsideDown = upsideDown;
            this.timeThreshold = timeThreshold;
        }
    }

}
