/*
 * Tracks whether the phone has moved recently by combining a one-shot significant-motion trigger
 * sensor with a linear-acceleration sensor, each of which stamps its own last-seen time.
 * startDetection clears the flag that forces a "moving" answer and arms both sensors, and
 * stopDetection sets the flag again and releases them. isDeviceMoving reports movement unless both
 * timestamps are more than 40 seconds old. The flag and timestamps are atomics so the sensor
 * callbacks and callers can share them.
 */
package app.motion

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.hardware.TriggerEvent
import android.hardware.TriggerEventListener
import android.util.Log
import app.AppContext
import app.util.DateFormatUtils
import log.Logger
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * 手机运动检测
 */
object MotionDetector {

    /**
     * Null when the service is not a SensorManager, and every helper below then does nothing
     * through ?.apply.
     */
    private val sensorManager by lazy {
        AppContext.getContext().getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    }

    // 持续触发传感器
    private val triggerListener by lazy {
        // A significant-motion sensor is disabled by the platform after it fires once, so
        // onTrigger must request it again to keep receiving later motion.
        object : TriggerEventListener() {
            override fun onTrigger(event: TriggerEvent) {
                Logger.e("手机运动了:触发的传感器是${event.sensor},传感器的值为:${event.values}")
                lastTriggerTime.set(System.currentTimeMillis())
                requestTrigger()
            }
        }
    }

    // 加速度传感器
    private val movementListener by lazy {
        object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                if (event.sensor.type == Sensor.TYPE_LINEAR_ACCELERATION) {
                    // Computes the acceleration magnitude without gravity: for example (0.2, 0.2,
                    // 0.1) gives 0.04 + 0.04 + 0.01 = 0.09, whose root is 0.3, which just reaches
                    // the threshold.
                    val x = event.values[0].toDouble().pow(2).toFloat()
                    val y = event.values[1].toDouble().pow(2).toFloat()
                    val z = event.values[2].toDouble().pow(2).toFloat()
                    val distance = sqrt(x + y + z)
                    // Smaller magnitudes leave lastMovementTime unchanged.
                    if (distance >= 0.3f) {
                        Logger.e("判定设备移动")
                        lastMovementTime.set(System.currentTimeMillis())
                    }
                }
            }

            /**
             * Accuracy changes are ignored, and readings are used whatever their accuracy.
             */
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
            }
        }
    }

    /**
     * 最后一次移动时间
     */
    private val lastMovementTime = AtomicLong(-1L)

    /**
     * 最后一次检测动作时间
     */
    private val lastTriggerTime = AtomicLong(-1L)

    // 未开启检测时默认判断手机在动 移动传感器只有移动了才会回调
    // 所以一开始检测肯定与上一次记录时间超过一定阈值
    // 只有一直在移动才会不断的记录呢
    private val moving = AtomicBoolean(true)

    /**
     * 是否处于移动状态
     */
    fun isDeviceMoving() = if (!moving.get()) {

        Log.e("TAGtt", "isDeviceMoving: ${DateFormatUtils.format(Date(lastTriggerTime.get()), "")}")
        Log.e("TAGtt", "isDeviceMoving: ${DateFormatUtils.format(Date(lastMovementTime.get()), "")}")

        // A source is idle when its stamp is more than 40,000 ms old. Stamps start at -1, so both
        // sources read as idle until a sensor fires.
        val triggerIdle = abs(System.currentTimeMillis() - lastTriggerTime.get()) > 40 * 1000
        val movementIdle = abs(System.currentTimeMillis() - lastMovementTime.get()) > 40 * 1000

        // Trigger 10 s ago and acceleration 60 s ago gives triggerIdle false, so the result is
        // moving.
        !(triggerIdle && movementIdle)
    } else
        true


    /**
     * 开启传感器检测
     * 包含加速度传感器和运动触发传感器
     */
    fun startDetection() {
        // 设置正在移动标志
        moving.set(false)
        // The flag is cleared before the sensors are armed, so the first query after this reads
        // the timestamps.
        requestTrigger()
        registerAccelerometer()
    }

    /**
     * 关闭传感器检测
     */
    fun stopDetection() {
        // The timestamps are not reset, so a restart within 40 s of an old stamp still reports
        // movement.
        moving.set(true)
        cancelTrigger()
        unregisterAccelerometer()
    }

    /**
     * 注册加速度传感器
     */
    private fun registerAccelerometer() {
        sensorManager?.apply {
            val accelerometer = getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
            if (null != accelerometer) {
                // Registered only when the device has a linear-acceleration sensor, so otherwise
                // only the trigger sensor updates movement.
                this.registerListener(
                    movementListener,
                    accelerometer,
                    SensorManager.SENSOR_DELAY_NORMAL,
                    SensorManager.SENSOR_DELAY_UI
                )
            }
        }
    }

    /**
     * 取消运动触发传感器
     */
    private fun cancelTrigger() {
        sensorManager?.apply {
            val sensor = getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION)
            // Skipped when the device lacks the sensor, which matches requestTrigger never arming
            // it.
            if (null != sensor) this.cancelTriggerSensor(triggerListener, sensor)
        }
    }

    /**
     * 取消加速度传感器
     */
    private fun unregisterAccelerometer() {
        sensorManager?.apply {
            val accelerometer = getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION)
            if (null != accelerometer) {
                // unregisterListener without a sensor argument detaches the listener from every
                // sensor it was registered on.
                this.unregisterListener(movementListener)
            }
        }
    }

    /**
     * 请求触发
     */
    private fun requestTrigger() {
        sensorManager?.apply {
            val sensor = getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION)
            if (null != sensor) {
                this.requestTriggerSensor(
                    triggerListener,
                    sensor
                )
            }
        }
    }

}
