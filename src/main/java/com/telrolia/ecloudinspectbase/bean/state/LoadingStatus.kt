package com.telrolia.ecloudinspectbase.bean.state

/** The loading state a screen's view model reports (BaseViewModel): the screens show a loading dialog meanwhile. */
enum class LoadingStatus { IDLE, LOADING, LOAD_SUCCESS, LOAD_FAILURE }
