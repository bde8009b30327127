/*
 * A Gallery that pushes each child back along the Z axis in proportion to its horizontal distance
 * from the gallery centre, so items shrink as they move away from the middle.
 * getChildStaticTransformation builds that depth matrix for every child. onDraw invalidates the
 * children first on Jelly Bean and later. onFling halves the fling speed.
 */
package com.welvavik.mobile.livetv.activities.infohub;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class CustomGallery extends Gallery {
    private int mDirection = 0;

    public CustomGallery(Context context) {
        this(context, null);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomGallery(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // With zero spacing the items touch edge to edge, and only the depth transform separates
        // them visually.
        this.setSpacing(0);
    }

    // Z-Axis 조작을 위한 인스턴스 생성.
    private final Camera mCamera = new Camera();

    /**
     * Worked example: width 1000 with no padding gives a centre of 500; a child at left 600 and
     * width 200 has its centre at 700, so fScale = (500 - 700) / 200 = -1 and the camera moves it
     * 200 units deep. A centred child gets fScale 0 and no translation. Returning true tells the
     * Gallery to apply the matrix.
     */
    @Override
    protected boolean getChildStaticTransformation(View child,
            Transformation transformation) {

        // 중앙의 좌표를 가져옴
        int nCenterPosX = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();

        // 아이템의 중앙 좌표를 가져옴
        int nLeftX = child.getLeft() + (child.getWidth() / 2);

        // 아이템의 넓이
        int nOrgWidth = child.getWidth();

        // Resets the transformation to identity before the new matrix is written into it.
        transformation.clear();
        transformation.setTransformationType(Transformation.TYPE_MATRIX);

        // 중앙지점에서의 거리에 따라 넓이를 다르게 책정함.
        float fScale = ((float) (nCenterPosX - nLeftX))
                / ((float) (nOrgWidth));

        final int maxZoom = 200;

        // Zoom In Out
        //실제 이미지의 늘이기는 여기서 하는것
        mCamera.save();
        final Matrix matrix = transformation.getMatrix();
        // Positive Z moves the item away from the viewer, which makes it look smaller; abs makes
        // the left and right sides shrink alike.
        mCamera.translate(0, 0, maxZoom * Math.abs(fScale));
        mCamera.getMatrix(matrix);
        // save and restore keep the camera's translation from building up across children, so each
        // child starts from zero depth.
        mCamera.restore();
        // Moves the scaling pivot from the child's top-left corner to the point (nOrgWidth/2,
        // nOrgWidth/2).
        matrix.preTranslate(-nOrgWidth / 2, -nOrgWidth / 2);
        matrix.postTranslate(nOrgWidth / 2, nOrgWidth / 2);

        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // Halves both velocities before passing them to the Gallery, so a fling travels about half
        // as far.
        return super.onFling(e1, e2, (float) (velocityX / 2.0),
                velocityY / 2.0f);
    }

    public int getmDirection() {
        return mDirection;
    }

    public void setmDirection(int mDirection) {
        this.mDirection = mDirection;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        return e2.getX() < e1.getX();
    }

    private boolean isScrollingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // On API 16 and later, every child is marked dirty before each gallery draw, so each child
        // redraws on every pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            for (int nCount = 0; nCount < getChildCount(); nCount++) {
                View child = getChildAt(nCount);
                child.invalidate();
            }
        }
        super.onDraw(canvas);
    }


}
