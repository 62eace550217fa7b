/*
 * Builds the extra map attached to an incoming-call push. buildPushPayload sets pushTitle and
 * three flat "1" flags, then adds one JSONObject each under hwField, honorField, vivoField and
 * oppoField. All four objects share the same title and the same prompt text. A new map is built on
 * every call, so results from separate calls share no objects.
 */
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
        // The title names the caller and says video or voice depending on videoCall. The same
        // template is repeated in the pushTitle entry and in each of the four vendor objects, so a
        // wording change needs five edits.
        var payload = HashMap<String, Any>()
        //离线推送标题
        payload["pushTitle"] = "收到${name}的${if (videoCall) "视频" else "语音"}来电"
        //华为机型离线推送通知消息扩展字段
        var hwField = JSONObject()
        // This channel_id differs from the one in oppoField, so each must be changed on its own.
        hwField.put("channel_id","NERtcOffline")
        hwField.put("importance","NORMAL")
        hwField.put("foreground_show",false)
        hwField.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        hwField.put("body","请打开app接听")
        hwField.put("sound","/raw/nertc_phone_ringing")
        hwField.put("default_sound",false)
        var clickObj = JSONObject()
        clickObj.put("type",3)
        hwField.put("click_action",clickObj)
        var androidConfig = JSONObject()
        androidConfig.put("urgency","NORMAL")
        androidConfig.put("category","IM")
        hwField.put("androidConfig",androidConfig)
        payload["hwField"] = hwField
        // These three flags sit at the top level of the map, outside every vendor object, and are
        // "1" strings rather than booleans.
        payload["notify_foreground"] = "1"
        payload["notify_effect"] = "1"
        payload["only_send_once"] = "1"
        //荣耀机型离线推送通知消息扩展字段
        var honorField = JSONObject()
        // Unlike hwField, the honorField content is nested under a notification object, and its
        // click key is camelCase clickAction.
        var notificationObj = JSONObject()
        notificationObj.put("body","请打开app接听")
        notificationObj.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        var honorClickObj = JSONObject()
        honorClickObj.put("type",3)
        notificationObj.put("clickAction",honorClickObj)
        notificationObj.put("importance","NORMAL")
        notificationObj.put("style",0)
        honorField.put("notification",notificationObj)
        payload["honorField"] = honorField
        //vivo机型离线推送通知消息扩展字段
        var vivoField = JSONObject()
        // vivoField is flat and uses content rather than body for the prompt text, as oppoField
        // does.
        vivoField.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        vivoField.put("content","请打开app接听")
        vivoField.put("skipType",1)
        vivoField.put("classification",1)
        vivoField.put("networkType",-1)
        vivoField.put("pushMode",0)
        vivoField.put("category","IM")
        payload["vivoField"] = vivoField
        //oppo机型离线推送通知消息扩展字段
        var oppoField = JSONObject()
        oppoField.put("title","收到${name}的${if (videoCall) "视频" else "语音"}来电")
        oppoField.put("content","请打开app接听")
        oppoField.put("channel_id","NERtcOfflineChannel")
        oppoField.put("click_action_type",0)
        oppoField.put("style",1)
        oppoField.put("network_type",0)
        payload["oppoField"] = oppoField
        // The map mixes String values with JSONObject values, which is why its value type is Any.
        return payload
    }
}
