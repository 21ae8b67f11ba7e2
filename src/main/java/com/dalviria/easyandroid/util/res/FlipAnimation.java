/*
 * Animates a view turning about the vertical axis through a fixed pivot, using a Camera to rotate
 * it and to push it away along Z, furthest at the midpoint. The framework calls initialize, which
 * creates the Camera, before applyTransformation builds each frame's matrix. An optional listener
 * is told each frame's progress first, and the reverse flag picks the direction of the turn.
 */
package com.dalviria.easyandroid.util.res;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flips a view around its Y axis about the given pivot, moving it away along Z in the middle of the flip.
 */
public class FlipAnimation extends Animation {
    public static final boolean FLAG_ROTATE_X = false;
    public static final boolean FLAG_ROTATE_Y = true;
    public static final boolean FLAG_ROTATE_Z = false;
    // 翻转中点时沿Z轴的最大位移
    public static final float DEPTH_SCALE = 310;

    /**
     * pivotX and pivotY are in the view's own coordinates; applyTransformation shifts the matrix
     * so the turn happens about this point.
     */
    private final boolean reverse;
    private final float pivotX;
    private final float pivotY;
    // 定义翻转实例
    private Camera camera;

    private FlipListener listener;

    public static final long DEFAULT_DURATION = 800;

    public FlipAnimation(float pivotX, float pivotY, boolean reverse) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.reverse = reverse;
        setDuration(DEFAULT_DURATION);
    }

    public void setListener(FlipListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (listener != null) {
            listener.onProgress(interpolatedTime);
        }
        // With reverse the sweep runs from 0 to 180 degrees; otherwise it runs from 360 down to
        // 180, turning the other way.
        float rotateYAngleStart, rotateYangleEnd;
        if (reverse) {
            rotateYAngleStart = 0f;
            rotateYangleEnd = 180f;
        } else {
            if (reverse) {
                rotateYAngleStart = 0f;
                rotateYangleEnd = 0f;

            } else {
                rotateYAngleStart = 360f;
                rotateYangleEnd = 180f;
            }
        }
        float rotateY = rotateYAngleStart + (rotateYangleEnd - rotateYAngleStart) * interpolatedTime;
        // Past the midpoint the angle drops by 180 so the front faces the camera again: reverse at
        // 0.75 gives 135, then -45.
        boolean isGone = interpolatedTime > 0.5f;
        if (isGone) {
            rotateY -= 180;
        }
        // 根据interpolatedTime进行deptZ变化，是位移方向的变化
        float deptZ = (0.5f - Math.abs(interpolatedTime - 0.5f)) * DEPTH_SCALE;
        Matrix matrix = t.getMatrix();
        // save and restore wrap the translate and rotate so they do not build up across frames;
        // the Z shift is 0 at both ends and 155 at the midpoint, half of DEPTH_SCALE.
        camera.save();
        // 沿Z轴进行位移
        camera.translate(0.0f, 0.0f, deptZ);
        // 这里很特殊的只用了y
        camera.rotateY(rotateY);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before the camera transform and back afterwards makes the
        // view turn about the pivot rather than its top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // applyTransformation relies on this Camera, so initialize has to run before it.
        camera = new Camera();
    }

    /**
     * 翻转动画侦听器
     */
    public interface FlipListener {
        /**
         * 该方法将被调用在动画进行中
         *
         * @param interpolatedTime interpolatedTime is being used in
         *                         {@see android.view.animation.Animation#applyTransformation(float, android.view.animation.Transformation)}
         *                         为Key-Frame的0.0到1.0变换速度
         */
        void onProgress(float interpolatedTime);
    }

}
