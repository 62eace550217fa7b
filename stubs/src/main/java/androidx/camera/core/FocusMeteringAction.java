package androidx.camera.core;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for CameraX (androidx.camera:camera-core), which needs a camera device that Robolectric does not have (see standin.camera.StandInCamera): only the members the app calls. */
public final class FocusMeteringAction {
    private final List<MeteringPoint> points;

    FocusMeteringAction(List<MeteringPoint> points) {
        this.points = points;
    }

    public List<MeteringPoint> getMeteringPoints() {
        return points;
    }

    public static final class Builder {
        private final List<MeteringPoint> points = new ArrayList<>();

        public Builder(MeteringPoint point) {
            points.add(point);
        }

        public FocusMeteringAction build() {
            return new FocusMeteringAction(points);
        }
    }
}
