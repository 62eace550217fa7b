/*
 * Sets UploadInspectPath as the trajectory uploader that this trace uploader uses.
 */
package app.inspect.cydetro

import util.TraceUploader
import util.TrajectoryUploader

object InspectPathSource : TraceUploader() {
    override val trajectoryUploader: TrajectoryUploader
        get() = UploadInspectPath
}
