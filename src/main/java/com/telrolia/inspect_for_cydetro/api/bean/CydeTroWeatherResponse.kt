package com.telrolia.inspect_for_cydetro.api.bean

import com.google.gson.annotations.SerializedName
import annotation.KeepAnnotation

/**
 * 南平实时- 天气信息
 */
@KeepAnnotation
data class CydeTroWeatherResponse(
    /**
     * 云量
     */
    val cloud: String? = null,
    /**
     * 天气状况代码
     */
    @SerializedName("cond_code")
    val condCode: String? = null,
    /**
     * 天气状况描述
     */
    @SerializedName("cond_txt")
    val condTxt: String? = null,
    /**
     * 天气状况图标链接
     */
    @SerializedName("cond_url")
    val condUrl: String? = null,
    /**
     *	体感温度
     */
    val fl: String? = null,
    /**
     * 湿度
     */
    val hum: String? = null,
    /**
     * 降水量
     */
    val pcpn: String? = null,
    /**
     * 气压
     */
    val pres: String? = null,
    /**
     * 温度
     */
    val tmp: String? = null,
    /**
     * 能见度
     */
    val vis: String? = null,
    /**
     * 风向360角度
     */
    @SerializedName("wind_deg")
    val windDeg: String? = null,
    /**
     * 风向
     */
    @SerializedName("wind_dir")
    val windDir: String? = null,
    /**
     * 风力
     */
    @SerializedName("wind_sc")
    val windSc: String? = null,
    /**
     * 风速
     */
    @SerializedName("wind_spd")
    val windSpd: String? = null
)
