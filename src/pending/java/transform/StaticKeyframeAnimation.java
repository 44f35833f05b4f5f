/*
 * A keyframe animation without keyframes whose value always comes from its value callback. The
 * callback receives a fixed staticValue as both start and end value, along with the stored
 * progress. It reports a maximum progress of 1 and forwards onUpdate to the base class only when a
 * callback is set.
 */
package transform;

import java.util.Collections;

import value.Keyframe;
import value.ValueCallback2;

public class StaticKeyframeAnimation extends BaseKeyframeAnimation {
  private final Object staticValue;

  public StaticKeyframeAnimation(ValueCallback2 callback) {
    this(callback, null);
  }

  public StaticKeyframeAnimation(ValueCallback2 callback, Object staticValue) {
    super(Collections.EMPTY_LIST);
    setValueCallback(callback);
    this.staticValue = staticValue;
  }

  @Override public void setProgressValue(float progress) {
    this.progress = progress;
  }

  @Override float getMaxProgress() {
    return 1;
  }

  @Override public Object getValue() {
    // Frames are passed as 0 and the progress fills all three progress slots, so the callback sees
    // staticValue as both start and end.
    return valueCallback.getValueInternal(0, 0, staticValue, staticValue, getProgress(), getProgress(), getProgress());
  }

  @Override Object getValueInternal(Keyframe keyframe, float keyframeProgress) {
    return getValue();
  }

  @Override public void onUpdate() {
    if (valueCallback != null) {
      super.onUpdate();
    }
  }
}
