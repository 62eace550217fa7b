package com.telrolia.ecloudinspectbase.base.issue.bean


/** The capture choices of a media line: their names and what each one does. */
class IssueCaptureActionWrapper(val actionNameArray: Array<String>, val actionListenerList: Array<() -> Unit>)
