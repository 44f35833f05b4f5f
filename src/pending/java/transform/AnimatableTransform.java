/*
 * Holds the animations for one transform (anchor point, position, scale, rotation, skew, skew
 * angle and three opacity values), built from TransformProperties, with any absent property left
 * null. A host registers them through addAnimationsTo and addListeners, moves them together with
 * setProgress, and then reads getMatrix, which composes their current values into one reused
 * Matrix. setValueCallback lets a callback override a property and creates a static animation when
 * none existed. getMatrixForRepeater scales position, scale and rotation by an amount into the
 * same Matrix, overwriting any earlier result.
 */
package transform;

import android.graphics.Matrix;
import android.graphics.PointF;

import java.util.Collections;

import layer.AnimationHost;
import model.TransformProperties;
import property.PropertyKeys;
import value.Keyframe;
import value.ScaleFactor;
import value.ValueCallback2;

public class AnimatableTransform {
  /**
   * A single matrix reused by getMatrix and getMatrixForRepeater; each call resets it, so a caller
   * that keeps a result across calls must copy it.
   */
  private final Matrix matrix = new Matrix();

  private BaseKeyframeAnimation anchorPoint;
  private BaseKeyframeAnimation position;
  private BaseKeyframeAnimation scale;
  private BaseKeyframeAnimation rotation;
  private BaseKeyframeAnimation opacity;
  private BaseKeyframeAnimation startOpacity;
  private BaseKeyframeAnimation endOpacity;
  private ScalarKeyframeAnimation skew;
  private ScalarKeyframeAnimation skewAngle;

  public AnimatableTransform(TransformProperties transform) {
    // Each animation exists only when the matching property is present; the listener, progress and
    // matrix code skip null fields.
    anchorPoint = transform.getAnchorPoint() == null ? null : transform.getAnchorPoint().createAnimation();
    position = transform.getPosition() == null ? null : transform.getPosition().createAnimation();
    scale = transform.getScale() == null ? null : transform.getScale().createAnimation();
    rotation = transform.getRotation() == null ? null : transform.getRotation().createAnimation();
    skew = transform.getSkew() == null ? null : (ScalarKeyframeAnimation) transform.getSkew().createAnimation();
    // The skew scratch matrices and value array always exist, since a skew callback may add skew
    // later; getMatrix touches them only inside its skew branch.
    rotationMatrix = new Matrix();
    skewMatrixForRotation = new Matrix();
    skewMatrixForSkew = new Matrix();
    skewValues = new float[9];
    skewAngle = transform.getSkewAngle() == null ? null : (ScalarKeyframeAnimation) transform.getSkewAngle().createAnimation();

    if (transform.getOpacity() != null) {
      opacity = transform.getOpacity().createAnimation();
    }
    startOpacity = transform.getStartOpacity() != null
        ? transform.getStartOpacity().createAnimation() : null;
    endOpacity = transform.getEndOpacity() != null
        ? transform.getEndOpacity().createAnimation() : null;
  }

  public void addAnimationsTo(AnimationHost layer) {
    layer.addAnimation(opacity);
    layer.addAnimation(startOpacity);
    layer.addAnimation(endOpacity);
    layer.addAnimation(anchorPoint);
    layer.addAnimation(position);
    layer.addAnimation(scale);
    layer.addAnimation(rotation);
    layer.addAnimation(skew);
    layer.addAnimation(skewAngle);
  }

  public void addListeners(BaseKeyframeAnimation.UpdateListener listener) {
    if (opacity != null) {
      opacity.addUpdateListener(listener);
    }
    if (startOpacity != null) {
      startOpacity.addUpdateListener(listener);
    }
    if (endOpacity != null) {
      endOpacity.addUpdateListener(listener);
    }
    if (anchorPoint != null) {
      anchorPoint.addUpdateListener(listener);
    }
    if (position != null) {
      position.addUpdateListener(listener);
    }
    if (scale != null) {
      scale.addUpdateListener(listener);
    }
    if (rotation != null) {
      rotation.addUpdateListener(listener);
    }
    if (skew != null) {
      skew.addUpdateListener(listener);
    }
    if (skewAngle != null) {
      skewAngle.addUpdateListener(listener);
    }
  }

  /**
   * Returns true when the key is handled. A missing animation is replaced by a
   * StaticKeyframeAnimation over a default value, so a callback can drive a property the source
   * never had; an existing one just takes the callback. POSITION_X and POSITION_Y apply only when
   * position is a PathKeyframeAnimation; otherwise they match no branch and false is returned.
   */
  public boolean setValueCallback(Object property, ValueCallback2 callback) {
    if (property == PropertyKeys.ANCHOR_POINT) {
      if (anchorPoint == null) {
        anchorPoint = new StaticKeyframeAnimation(callback, new PointF());
      } else {
        anchorPoint.setValueCallback(callback);
      }
    } else if (property == PropertyKeys.POSITION) {
      if (position == null) {
        position = new StaticKeyframeAnimation(callback, new PointF());
      } else {
        position.setValueCallback(callback);
      }
    } else if (property == PropertyKeys.POSITION_X &&
        position instanceof PathKeyframeAnimation) {
      ((PathKeyframeAnimation) position).setXValueCallback(callback);
    } else if (property == PropertyKeys.POSITION_Y &&
        position instanceof PathKeyframeAnimation) {
      ((PathKeyframeAnimation) position).setYValueCallback(callback);
    } else if (property == PropertyKeys.SCALE) {
      if (scale == null) {
        scale = new StaticKeyframeAnimation(callback, new ScaleFactor());
      } else {
        scale.setValueCallback(callback);
      }
    } else if (property == PropertyKeys.ROTATION) {
      if (rotation == null) {
        rotation = new StaticKeyframeAnimation(callback, 0f);
      } else {
        rotation.setValueCallback(callback);
      }
    } else if (property == PropertyKeys.OPACITY) {
      if (opacity == null) {
        // Opacity's default is the boxed Integer 100, while start and end opacity use the Float
        // 100f.
        opacity = new StaticKeyframeAnimation(callback, 100);
      } else {
        opacity.setValueCallback(callback);
      }
    } else if (property == PropertyKeys.START_OPACITY) {
      if (startOpacity == null) {
        startOpacity = new StaticKeyframeAnimation(callback, 100f);
      } else {
        startOpacity.setValueCallback(callback);
      }
    } else if (property == PropertyKeys.END_OPACITY) {
      if (endOpacity == null) {
        endOpacity = new StaticKeyframeAnimation(callback, 100f);
      } else {
        endOpacity.setValueCallback(callback);
      }
    } else if (property == PropertyKeys.SKEW) {
      if (skew == null) {
        // Skew is built as a scalar animation with one keyframe at 0, so getMatrix's getFloatValue
        // has a keyframe to read; the callback is then set in both cases.
        skew = new ScalarKeyframeAnimation(Collections.singletonList(new Keyframe(0f)));
      }
      skew.setValueCallback(callback);
    } else if (property == PropertyKeys.SKEW_ANGLE) {
      if (skewAngle == null) {
        skewAngle = new ScalarKeyframeAnimation(Collections.singletonList(new Keyframe(0f)));
      }
      skewAngle.setValueCallback(callback);
    } else {
      return false;
    }
    return true;
  }

  public BaseKeyframeAnimation getOpacity() {
    return opacity;
  }

  public BaseKeyframeAnimation getStartOpacity() {
    return startOpacity;
  }

  public BaseKeyframeAnimation getEndOpacity() {
    return endOpacity;
  }

  /**
   * Every step is a pre-operation, so each later call acts on points before the earlier ones. A
   * point is first moved by minus the anchor, then scaled, skewed and rotated, and finally
   * translated by position. Example: with anchor (10,10), scale 2 and position (50,50), the point
   * (10,10) becomes (0,0), stays (0,0) after scaling, then lands at (50,50), while (11,10) becomes
   * (1,0), then (2,0), then (52,50).
   */
  public Matrix getMatrix() {
    matrix.reset();

    if (position != null) {
      PointF position = (PointF) this.position.getValue();
      // Zero offsets are skipped as no-ops, and so is a null value from the animation.
      if (position != null && (position.x != 0 || position.y != 0)) {
        matrix.preTranslate(position.x, position.y);
      }
    }
    if (rotation != null) {
      float rotation;
      // A callback-driven rotation yields a boxed Float; otherwise the scalar animation's float is
      // read directly.
      if (this.rotation instanceof StaticKeyframeAnimation) {
        rotation = ((Float) this.rotation.getValue()).floatValue();
      } else {
        rotation = ((ScalarKeyframeAnimation)this.rotation).getFloatValue();
      }
      if (rotation != 0f) {
        matrix.preRotate(rotation);
      }
    }
    if (skew != null) {
      // Uses the angle 90 minus skewAngle, so cosAngle and sinAngle equal the sine and cosine of
      // the skew angle; with no skewAngle they are 0 and 1, as for an angle of 0.
      float cosAngle = skewAngle == null ? 0 : (float) Math.cos(Math.toRadians(-skewAngle.getFloatValue() + 90));
      float sinAngle = skewAngle == null ? 1 : (float) Math.sin(Math.toRadians(-skewAngle.getFloatValue() + 90));
      float tanSkew = (float) Math.tan(Math.toRadians(skew.getFloatValue()));

      // Rotation values.
      resetSkewValues();
      // setValues reads nine entries row by row, so indices 0, 1, 3 and 4 form the 2x2 linear part
      // and index 8 is the homogeneous 1.
      skewValues[0] = cosAngle;
      skewValues[1] = sinAngle;
      skewValues[3] = -sinAngle;
      skewValues[4] = cosAngle;
      skewValues[8] = 1f;
      rotationMatrix.setValues(skewValues);

      // Skew values.
      resetSkewValues();
      skewValues[0] = 1f;
      // Index 3 is the second row's first entry, so this is a vertical shear by tan(skew); a skew
      // of 45 gives tanSkew 1.
      skewValues[3] = tanSkew;
      skewValues[4] = 1f;
      skewValues[8] = 1f;
      skewMatrixForSkew.setValues(skewValues);

      // Rotation values.
      resetSkewValues();
      skewValues[0] = cosAngle;
      // This matrix is the transpose, and so the inverse, of rotationMatrix.
      skewValues[1] = -sinAngle;
      skewValues[3] = sinAngle;
      skewValues[4] = cosAngle;
      skewValues[8] = 1f;
      skewMatrixForRotation.setValues(skewValues);

      // Apply them in order
      skewMatrixForSkew.preConcat(rotationMatrix);
      // Together these give inverse rotation times shear times rotation: points are rotated into
      // the skew-angle frame, sheared, and rotated back, and that product is then folded into
      // matrix.
      skewMatrixForRotation.preConcat(skewMatrixForSkew);

      matrix.preConcat(skewMatrixForRotation);
    }
    if (scale != null) {
      ScaleFactor scaleFactor = (ScaleFactor) scale.getValue();
      if (scaleFactor.getScaleX() != 1f || scaleFactor.getScaleY() != 1f) {
        matrix.preScale(scaleFactor.getScaleX(), scaleFactor.getScaleY());
      }
    }
    if (anchorPoint != null) {
      PointF anchorPoint = (PointF) this.anchorPoint.getValue();
      if (anchorPoint != null && (anchorPoint.x != 0 || anchorPoint.y != 0)) {
        matrix.preTranslate(-anchorPoint.x, -anchorPoint.y);
      }
    }

    return matrix;
  }

  /**
   * Builds the transform for a repeater copy at amount: translation grows linearly, scale grows by
   * powers, and rotation grows linearly about the anchor point. Example: position (10,0), scale
   * 1.5 and amount 2 give a shift of (20,0) and a scale of 2.25. Skew and the anchor offset are
   * not applied here, and the rotation value is read as a Float whatever the animation type.
   */
  public Matrix getMatrixForRepeater(float amount) {
    PointF position = this.position == null ? null : (PointF) this.position.getValue();
    ScaleFactor scale = this.scale == null ? null : (ScaleFactor) this.scale.getValue();
    matrix.reset();
    if (position != null) {
      matrix.preTranslate(position.x * amount, position.y * amount);
    }
    if (scale != null) {
      double pow = Math.pow(scale.getScaleX(), amount);
      double pow2 = Math.pow(scale.getScaleY(), amount);
      matrix.preScale((float) pow, (float) pow2);
    }
    if (rotation != null) {
      float rotation = (Float) this.rotation.getValue();
      PointF anchorPoint = this.anchorPoint == null ? null : (PointF) this.anchorPoint.getValue();
      matrix.preRotate(rotation * amount, anchorPoint == null ? 0 : anchorPoint.x, anchorPoint == null ? 0 : anchorPoint.y);
    }
    return matrix;
  }

  /**
   * Pushes the same progress to every existing animation; getMatrix and the opacity getters then
   * read values at that progress.
   */
  public void setProgress(float progress) {
    if (opacity != null) {
      opacity.setProgressValue(progress);
    }
    if (startOpacity != null) {
      startOpacity.setProgressValue(progress);
    }
    if (endOpacity != null) {
      endOpacity.setProgressValue(progress);
    }
    if (anchorPoint != null) {
      anchorPoint.setProgressValue(progress);
    }
    if (position != null) {
      position.setProgressValue(progress);
    }
    if (scale != null) {
      scale.setProgressValue(progress);
    }
    if (rotation != null) {
      rotation.setProgressValue(progress);
    }
    if (skew != null) {
      skew.setProgressValue(progress);
    }
    if (skewAngle != null) {
      skewAngle.setProgressValue(progress);
    }
  }

  private final Matrix rotationMatrix;
  private final Matrix skewMatrixForRotation;
  private final Matrix skewMatrixForSkew;
  private final float[] skewValues;

  /**
   * Clears all nine entries, so the translation and perspective slots stay 0 between fills.
   */
  private void resetSkewValues() {
    for (int i = 0; i < 9; i++) {
      skewValues[i] = 0;
    }
  }
}
