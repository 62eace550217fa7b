package com.telrolia.ecloudinspectbase.bean.state

/** Whether the device has a network (util.ModuleInitializer). */
enum class NetworkState { CONNECTED, DISCONNECTED }
