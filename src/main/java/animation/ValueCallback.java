/*
 * Supplies a value for an animated property: the base getValue returns the fixed value given, and
 * getInterpolatedValue packs the current frame details into frameInfo before calling getValue, so
 * an override of getValue can compute a value per frame.
 */
package animation;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueCallback<T> {
  public T value;
  public final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();
  public BaseKeyframeAnimation<?, ?> animation;

  public ValueCallback() {
    value = null;
  }

  public ValueCallback(T value) {
    this.value = value;
  }

  public T getValue(LottieFrameInfo<T> frameInfo) {
    return value;
  }

  public final T getInterpolatedValue(
      float startFrame, 
      float endFrame, 
      T startValue, 
      T endValue, 
      float linearKeyframeProgress, 
      float interpolatedKeyframeProgress, 
      float overallProgress) {
    // The single frameInfo field is refilled on every call rather than allocated anew.
    return getValue(frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
  }

  public final void setAnimation(BaseKeyframeAnimation<?, ?> animation) {
    this.animation = animation;
  }
}
