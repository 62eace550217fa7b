package app.push

import org.json.JSONObject

/**
 * 通话推送载荷构建器。
 * 封装华为、荣耀、vivo、OPPO 四家厂商的推送 JSON 构造逻辑。
 */
object PushPayloadBuilder {

    /**
     * 构建包含四家厂商推送扩展字段的完整推送载荷。
     *
     * @param name      主叫人昵称
     * @param videoCall 是否为视频通话
     * @return 推送 payload Map
     */
    fun buildPushPayload(name: String, videoCall: Boolean): HashMap<String, Any> {
        // The same title goes into pushTitle and all four vendor blocks, e.g. name "A" with
        // videoCall true gives "收到A的视频来电".
        var payload = HashMap<String, Any>()
        //离线推送标题
        payload["pushTitle"] = "收到${name}的${if (videoCall) "视频" else "语音"}来电"
        //华为机型离线推送通知消息扩展字段
        var hwFiled = JSONObject()
        // This channel id differs from the OPPO one, "NERtcOfflineChannel". Each block keeps its
        // own value.
        hwFiled.put("channel_id","NERtcOffline")
        hwFiled.put("importance","NORMAL")
        hwFiled.put("foreground_show",false)
        hwFiled.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        hwFiled.put("body","请打开app接听")
        hwFiled.put("sound","/raw/nertc_phone_ringing")
        // With default_sound false, the sound path above is used instead of the system default.
        hwFiled.put("default_sound",false)
        var clickObj = JSONObject()
        clickObj.put("type",3)
        hwFiled.put("click_action",clickObj)
        var androidConfig = JSONObject()
        androidConfig.put("urgency","NORMAL")
        androidConfig.put("category","IM")
        hwFiled.put("androidConfig",androidConfig)
        payload["hwField"] = hwFiled
        // These three flags are top-level payload keys, not fields inside hwField.
        payload["notify_foreground"] = "1"
        payload["notify_effect"] = "1"
        payload["only_send_once"] = "1"
        //荣耀机型离线推送通知消息扩展字段
        var honorFiled = JSONObject()
        var notificationObj = JSONObject()
        notificationObj.put("body","请打开app接听")
        notificationObj.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        var honorClickObj = JSONObject()
        honorClickObj.put("type",3)
        notificationObj.put("clickAction",honorClickObj)
        notificationObj.put("importance","NORMAL")
        notificationObj.put("style",0)
        honorFiled.put("notification",notificationObj)
        payload["honorField"] = honorFiled
        //vivo机型离线推送通知消息扩展字段
        var vivoFiled = JSONObject()
        vivoFiled.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        vivoFiled.put("content","请打开app接听")
        vivoFiled.put("skipType",1)
        vivoFiled.put("classification",1)
        vivoFiled.put("networkType",-1)
        vivoFiled.put("pushMode",0)
        vivoFiled.put("category","IM")
        payload["vivoField"] = vivoFiled
        //oppo机型离线推送通知消息扩展字段
        var oppoFiled = JSONObject()
        oppoFiled.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        oppoFiled.put("content","请打开app接听")
        oppoFiled.put("channel_id","NERtcOfflineChannel")
        oppoFiled.put("click_action_type",0)
        oppoFiled.put("style",1)
        oppoFiled.put("network_type",0)
        payload["oppoField"] = oppoFiled
        // Vendor fields are stored as JSONObject values, not serialized strings.
        return payload
    }
}
