/*
 * Supplies TrackReporter as the trajectory uploader for the base trace upload logic.
 */
package app.inspect.remote

import util.TraceUploader
import util.TrajectoryUploader

/**
 * 任务（轨迹）上报
 */
object ReportTaskProvider : TraceUploader() {
    override val trajectoryUploader: TrajectoryUploader
        get() = TrackReporter
}
