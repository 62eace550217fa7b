package animation;

import keyframes.KeyframeAnimation;

/**
 * Supplies a value for an animated property; the default always returns the fixed value.
 */
public class ValueCallback<T> {
  public T value;
  public final FrameInfo<T> frameInfo = new FrameInfo<>();
  public KeyframeAnimation<?, ?> animation;

  public ValueCallback() {
    value = null;
  }

  public ValueCallback(T value) {
    this.value = value;
  }

  /**
   * Override this to compute a value from the frame data.
   */
  public T getValue(FrameInfo<T> frameInfo) {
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
    // The same frameInfo field is used on every call.
    return getValue(frameInfo.set(startFrame, endFrame, startValue, endValue, linearKeyframeProgress, interpolatedKeyframeProgress, overallProgress));
  }

  public final void setAnimation(KeyframeAnimation<?, ?> animation) {
    this.animation = animation;
  }
}
