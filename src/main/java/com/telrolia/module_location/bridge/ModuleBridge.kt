/*
 * Defines the callbacks through which other modules take part in location keep-alive.
 * AliveLocationUtil polls isLocationEnable to decide whether the location service should run, and
 * passes each filtered point to locationChange on the bridges that are enabled at that moment.
 * Only isLocationEnable and isTimerEnable must be implemented; every other member defaults to a
 * no-op or null. The STATE_ constants are the Int values passed to the two state-change callbacks.
 */
package com.telrolia.module_location.bridge

import androidx.fragment.app.FragmentActivity
import annotation.KeepAnnotation
import app.location.filter.AMapLocationWrapper
import app.location.filter.PointFilterConfig

/**
 * @Description:App模块通信类
 */
@KeepAnnotation
interface ModuleBridge {

    fun locationChange(aMapLocationWrapper:AMapLocationWrapper) = Unit
    fun isLocationEnable():Boolean
    fun timerTick(mills:Long) = Unit
    fun isTimerEnable():Boolean
    fun pointFilterConfig():PointFilterConfig? = null

    /**
     * state is one of the STATE_ constants below.
     */
    fun onActionStateChange(state : Int)= Unit

    fun onMainActivityStateChange(state: Int) = Unit

    fun aliveServiceOnCreated() = Unit

    fun aliveServiceDestroyed() = Unit

    fun screenLockActivity(): Class<FragmentActivity>? = null

    companion object {

        /** 动作状态 创建 */
        const val STATE_ON_CREATE = 0

        /** 动作状态 resume */
        const val STATE_ON_RESUME = 1

        /** 动作状态 pause */
        const val STATE_ON_PAUSE = 2

        /** 动作状态 销毁 */
        const val STATE_ON_DESTROY = 3

        /** 动作状态 登陆成功 */
        const val STATE_LOGIN_SUCCESS = 4

        /** 动作状态 登录失败 */
        const val STATE_LOGIN_FAILED = 5

        /** 动作状态 退出登录成功 */
        const val STATE_LOGOUT_SUCCESS = 6

        /** 动作状态 退出登录失败 */
        const val STATE_LOGOUT_FAILED = 7

        /** 动作状态 切换token成功 */
        const val STATE_TOGGLE_TOKEN_SUCCESS = 8

        /** 动作状态 切换token失败 */
        const val STATE_TOGGLE_TOKEN_FAILED = 9

        /** 动作状态 隐私协议被同意 */
        const val STATE_PRIVACY_AGREE = 10

        /** 动作状态 application onCreate方法被执行 */
        const val STATE_APPLICATION_CREATE = 11
    }
}
