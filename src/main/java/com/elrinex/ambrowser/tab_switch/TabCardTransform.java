/*
 * Holds the geometry of one tab card. setBounds stores the card rectangle, rebuilds a translate,
 * rotate, translate matrix and clips a visible rectangle to the container. Hit tests shift a touch
 * point by the origin, undo the rotation with the inverse matrix, and test it against the visible
 * or close rectangle. The rotation angle is the bounds' centre x divided by offsetY, read as
 * radians, so offsetY acts as the radius. setOffsetY does not rebuild the matrices, so call it
 * before setBounds. Alpha values are clamped to 0–255.
 */
package com.elrinex.ambrowser.tab_switch;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class TabCardTransform
{
	// 绘制矩形帮助类
  private RectF visibleRect = new RectF();
  private RectF transformedRect = new RectF();
  private RectF bounds = new RectF();
	// 转换矩阵
  private Matrix transform = new Matrix();
	// 逆转转换矩阵
  private Matrix inverseTransform = new Matrix();
  private boolean rotationEnabled = true;
  private int alpha = 255;
  private int shadowAlpha = 255;
  private RectF closeRect = new RectF();
  private RectF containerRect = new RectF();
	
	// y轴偏移
  private float offsetY = 0.0F;
  private float originX = 0.0F;
  private float originY = 0.0F;

  public TabCardTransform(Rect containerRect, Rect closeRect, float originX, float originY)
  {
    this.containerRect.set(containerRect);
    this.closeRect.set(closeRect);
    this.originX = originX;
    this.originY = originY;
  }

	/**
	 * 设置矩形参数
	 * @param bounds
	 */
  public void setBounds(RectF bounds) {
		// 基础边界RectF类对象
    this.bounds.set(bounds);
    updateMatrices();
    updateVisibleRect();
  }

	/**
	 * 获取可见矩形
	 * @return
	 */
  public final RectF getVisibleRect() {
    return visibleRect;
  }

  public final RectF getBounds() {
		// 基础边界RectF类对象
    return bounds;
  }

  public final Matrix getTransform() {
    return transform;
  }

	/**
	 * 启动转换
	 */
  public void setRotationEnabled(boolean rotationEnabled) {
    // Matrices are rebuilt only when the flag actually changes.
    if (this.rotationEnabled != rotationEnabled) {
      this.rotationEnabled = rotationEnabled;
      updateMatrices();
    }
  }

	/**
	 * y轴偏移
	 * @param offsetY
	 */
  public void setOffsetY(float offsetY) {
    this.offsetY = offsetY;
  }

	/**
	 * 设置透明度
	 * @param alpha
	 */
  public void setAlpha(int alpha) {
    // Clamped to 0–255: 300 becomes 255, -5 becomes 0.
    this.alpha = Math.min(Math.max(alpha, 0), 255);
  }

	/**
	 * 设置阴影透明度
	 * @param alpha
	 */
  public void setShadowAlpha(int alpha) {
    shadowAlpha = Math.min(Math.max(alpha, 0), 255);
  }

  public int getAlpha() {
    return alpha;
  }

  public int getShadowAlpha() {
    return shadowAlpha;
  }

	/**
	 * 点击测试事件
	 * @param x
	 * @param y
	 * @return
	 */
  public boolean hitTestTab(float x, float y) {
    float[] point = { x - originX, y - originY };
    inverseTransform.mapPoints(point);
    return visibleRect.contains(point[0], point[1]);
  }

  public boolean hitTestClose(float x, float y) {
    float[] point = { x - originX, y - originY };
    inverseTransform.mapPoints(point);
    return closeRect.contains(point[0], point[1]);
  }

	/**
	 * 获取角度
	 * @return
	 */
  public float getRotationAngle() {
    // Centre x 100 with offsetY 1000 gives 0.1 rad, about 5.73 degrees.
    float angle = (float)(bounds.centerX() / offsetY * 180.0F / 3.141592653589793D);
    if (!rotationEnabled) {
      angle = 0.0F;
    }
    return angle;
  }

  private void updateVisibleRect() {
		// 矩形关闭框偏移到bounds
    closeRect.offsetTo(bounds.right - closeRect.width(), bounds.top);
		// 设置矩形大小
    visibleRect.set(bounds);
    // A card with no overlap with this container band gets an empty visible rectangle, so
    // hitTestTab returns false for it.
    if (!visibleRect.intersect(-originX, -originY, containerRect.width() - originX, 0.0F)) {
      visibleRect.setEmpty();
    }
  }

	/**
	 * 更新矩阵
	 */
  private void updateMatrices() {
    float left = -bounds.width() / 2.0f;
    float top = bounds.top - offsetY;
    float right = bounds.width();
    float bottom = bounds.height();
    if (!rotationEnabled) {
      left = bounds.left;
      top = bounds.top - offsetY;
    }
    transformedRect.set(left, top, right + left, bottom + top);
    // Translate first, then rotate about the origin, then shift down by offsetY; the inverse
    // matrix undoes only the rotation.
    transform.setTranslate(left, top);
    transform.postRotate(getRotationAngle());
    transform.postTranslate(0.0F, offsetY);
    inverseTransform.setRotate(-getRotationAngle(), 0.0F, 0.0F);
  }
}
