/*
 * Custom Animation that rotates a view about its vertical centre line from fromDegrees to
 * toDegrees while moving it along the camera's Z axis. initialize fixes the centre point, then
 * applyTransformation builds the frame's matrix from the interpolated angle and depth.
 */
package com.mobile.app.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕视图中心的纵轴做 3D 旋转，同时沿 Z 轴推远（reverse 为 true）或拉近
 */
public class RotateAnimation3D extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float depthZ;
	private final boolean reverse;
	private final View view;
	private float centerX;
	private float centerY;
	private Camera camera;

	public RotateAnimation3D(float fromDegrees, float toDegrees, float depthZ, boolean reverse, View view) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.depthZ = depthZ;
		this.reverse = reverse;
		this.view = view;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// Uses the view's laid-out size when it is positive and falls back to the size passed in
		// otherwise, e.g. a view width of 0 uses the width argument.
		centerX = (view.getWidth() > 0 ? view.getWidth() : width) / 2.0f;
		centerY = (view.getHeight() > 0 ? view.getHeight() : height) / 2.0f;
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		camera.save();
		if (reverse) {
			// With depthZ 300 and reverse true the depth goes from 0 to 300 over the run, pushing
			// the view away; otherwise it goes from 300 to 0.
			camera.translate(0.0f, 0.0f, depthZ * interpolatedTime);
		} else {
			camera.translate(0.0f, 0.0f, depthZ * (1.0f - interpolatedTime));
		}
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the origin to the centre before the camera matrix and back after it makes the
		// rotation pivot on the centre instead of the top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
