/*
 * Model type that UserNamePresenter creates and binds.
 */
package app.rtc

import app.common3.EmptyTask

class NetRtcUserModel : EmptyTask() {
}
