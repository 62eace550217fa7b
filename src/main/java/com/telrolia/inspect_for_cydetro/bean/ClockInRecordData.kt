/*
 * Holds one clock-in record: id, hour text, point name, address, description and a mutable media
 * list.
 */
package com.telrolia.inspect_for_cydetro.bean

import com.telrolia.ecloudinspectbase.base.issue.bean.MediaItemDataWrapper

data class ClockInRecordData(
    val clockInId: String,
    val hourTime: String,
    val clockInPointName: String,
    val clockInAddress: String,
    val clockInImgList: MutableList<MediaItemDataWrapper>,
    val clockInDesc: String
)
