/*
 * Holds one animation segment: a start and end value of type T, the frames they span within a
 * LottieComposition, and either one shared interpolator or separate x and y ones. Frame numbers
 * are turned into progress fractions of the whole composition on first use and cached in the
 * public fields. Numeric start and end values are unboxed once and cached the same way.
 * containsProgress uses those fractions to tell whether an overall progress falls inside this
 * segment.
 */
package animation;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    public final LottieComposition composition;
    public final T startValue;
    public T endValue;
    public final Interpolator interpolator;
    public final Interpolator xInterpolator;
    public final Interpolator yInterpolator;
    public final float startFrame;
    public Float endFrame;
    // -3.9876458E6F and 784923401 mark cached values that are not computed yet
    public float startValueFloat = -3.9876458E6F;
    public float endValueFloat = -3.9876458E6F;
    public int startValueInt = 784923401;
    public int endValueInt = 784923401;
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number; here it marks
     * progress not yet computed, so a real result equal to it is simply computed again on the next
     * call.
     */
    public float startProgress = Float.MIN_VALUE;
    public float endProgress = Float.MIN_VALUE;
    public PointF startPoint;
    public PointF endPoint;

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, float startFrame, Float endFrame) {
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator interpolator, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, T startValue, T endValue, Interpolator xInterpolator, Interpolator yInterpolator, float startFrame, Float endFrame) {
        this.startPoint = null;
        this.endPoint = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = xInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Without a composition the frames span the widest float range and the progress getters return
     * fixed 0 and 1, so the keyframe covers all progress.
     */
    public Keyframe(T value) {
        this.startPoint = null;
        this.endPoint = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public Keyframe(T startValue, T endValue) {
        this.startPoint = null;
        this.endPoint = null;
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = null;
        this.xInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(float progress) {
        // The range is half-open: with start 0.25 and end 0.5, progress 0.25 is inside and 0.5 is
        // not, so a boundary shared by adjacent keyframes belongs only to the later one.
        return progress >= this.getStartProgress() && progress < this.getEndProgress();
    }

    public Keyframe<T> withValues(T startValue, T endValue) {
        // The copy has no composition, frames or interpolators, so its progress range is the full
        // 0 to 1 whatever this keyframe's range was.
        return new Keyframe<>(startValue, endValue);
    }

    public boolean hasNoInterpolator() {
        return this.interpolator == null && this.xInterpolator == null && this.yInterpolator == null;
    }

    public float getEndProgress() {
        if (this.composition == null) {
            return 1.0F;
        } else {
            if (this.endProgress == Float.MIN_VALUE) {
                // A null end frame stretches the segment to progress 1.
                if (this.endFrame == null) {
                    this.endProgress = 1.0F;
                } else {
                    // End progress is start progress plus the segment's share of the duration:
                    // start frame 25, end frame 50 and 100 duration frames add 0.25 to the start.
                    float durationFrames = this.endFrame - this.startFrame;
                    double durationProgress = (double) durationFrames / this.composition.getDurationFrames();
                    this.endProgress = (float) (this.getStartProgress() + durationProgress);
                }
            }

            return this.endProgress;
        }
    }

    public float getEndValueFloat() {
        // The cast and unboxing require endValue to be a non-null Float; otherwise a
        // ClassCastException or NullPointerException is thrown.
        if (this.endValueFloat == -3.9876458E6F) {
            this.endValueFloat = (Float)this.endValue;
        }

        return this.endValueFloat;
    }

    public int getEndValueInt() {
        if (this.endValueInt == 784923401) {
            this.endValueInt = (Integer)this.endValue;
        }

        return this.endValueInt;
    }

    public float getStartProgress() {
        if (this.composition == null) {
            return 0.0F;
        } else {
            if (this.startProgress == Float.MIN_VALUE) {
                // Example: a composition starting at frame 10 with 100 duration frames puts start
                // frame 35 at progress 0.25.
                this.startProgress = (this.startFrame - this.composition.getStartFrame()) / this.composition.getDurationFrames();
            }

            return this.startProgress;
        }
    }

    public float getStartValueFloat() {
        if (this.startValueFloat == -3.9876458E6F) {
            this.startValueFloat = (Float)this.startValue;
        }

        return this.startValueFloat;
    }

    public int getStartValueInt() {
        // Same rule as the float getters: startValue must be a non-null Integer, and a value equal
        // to the marker is re-read each call.
        if (this.startValueInt == 784923401) {
            this.startValueInt = (Integer)this.startValue;
        }

        return this.startValueInt;
    }

    @Override
    public String toString() {
        return "Keyframe{startValue=" + this.startValue + ", endValue=" + this.endValue + ", startFrame=" + this.startFrame + ", endFrame=" + this.endFrame + ", interpolator=" + this.interpolator + '}';
    }
}
