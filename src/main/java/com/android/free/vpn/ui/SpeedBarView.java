/*
 * Draws a round progress gauge: a background arc spanning totalAngle, with a progress arc over it.
 * ArcAnimation grows the progress arc from zero toward the share currentValue/maxValue of that
 * span. setValue stores the new value and starts the animation. Each frame recomputes sweepAngle,
 * lets an optional OnAnimationListener set the text of a linked TextView and restyle the progress
 * paint, and requests a redraw. The view is measured square, with the arc inset by half the stroke
 * width.
 */
package com.android.free.vpn.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import app.config.ResourceIds;

public class SpeedBarView extends View {

  public float currentValue;
  public float maxValue;
  public float totalAngle;
  public float startAngle;

  public int progressColor;
  public int backgroundColor;
  public float strokeWidth;

  /**
   * Fallback side length, 100dp in whole pixels, used when the parent does not fix the size.
   */
  public int defaultSize;

  public RectF arcRect;

  public Paint progressPaint;
  public Paint backgroundPaint;
  public float sweepAngle;

  public OnAnimationListener animationListener;

  public TextView valueTextView;


  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	int height = measureSize(defaultSize, heightMeasureSpec);
	int width = measureSize(defaultSize, widthMeasureSpec);
	// Taking the smaller side keeps the view square; with density 2, an AT_MOST width of 300 and
	// an unspecified height, both sides come out as 200.
	int min = Math.min(width, height);
	setMeasuredDimension(min, min);

	// The rect is inset by half the stroke so the stroke stays inside the view: a side of 200 and
	// a stroke of 20 give 10,10 to 190,190; if the side is under two strokes, the rect keeps its
	// earlier bounds.
	if (min >= strokeWidth * 2) {
	  arcRect.set(strokeWidth / 2, strokeWidth / 2, min - strokeWidth / 2, min - strokeWidth / 2);
	}
  }

  public final int measureSize(final int defaultSize, final int measureSpec) {
	int result = defaultSize;

	final int specMode = MeasureSpec.getMode(measureSpec);
	final int specSize = MeasureSpec.getSize(measureSpec);

	// EXACTLY takes the parent's size, AT_MOST caps the default at the parent's size, and
	// UNSPECIFIED keeps the default.
	if (specMode == MeasureSpec.EXACTLY) {
	  result = specSize;
	} else if (specMode == MeasureSpec.AT_MOST) {
	  result = Math.min(defaultSize, specSize);
	}

	return result;
  }

  @Override
  public void onDraw(Canvas canvas) {
	super.onDraw(canvas);
	// Angles are in degrees, measured clockwise from the three o'clock position, so the progress
	// arc starts where the background arc starts.
	canvas.drawArc(arcRect, startAngle, totalAngle, false, backgroundPaint);
	canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);
  }

  public SpeedBarView(Context context, AttributeSet attributeSet) {
	super(context, attributeSet);

	// attribute indices follow the order of the styleable array
	TypedArray typedArray = context.obtainStyledAttributes(attributeSet, ResourceIds.speedBarViewAttrs);
	progressColor = typedArray.getColor(2, Color.GREEN);
	backgroundColor = typedArray.getColor(1, Color.GRAY);
	startAngle = typedArray.getFloat(3, 0);
	totalAngle = typedArray.getFloat(4, 360);
	// The fallback stroke is 10dp rounded to whole pixels.
	strokeWidth = typedArray.getDimension(0, (int) (context.getResources().getDisplayMetrics().density * 10 + 0.5f));
	typedArray.recycle();

	currentValue = 50;
	maxValue = 100;

	defaultSize = (int) (context.getResources().getDisplayMetrics().density * 100 + 0.5f);

	arcRect = new RectF();

	progressPaint = new Paint();
	progressPaint.setStyle(Paint.Style.STROKE);
	progressPaint.setColor(progressColor);
	progressPaint.setAntiAlias(true);
	progressPaint.setStrokeWidth(strokeWidth);
	progressPaint.setStrokeCap(Paint.Cap.ROUND);

	backgroundPaint = new Paint();
	backgroundPaint.setStyle(Paint.Style.STROKE);
	backgroundPaint.setColor(backgroundColor);
	backgroundPaint.setAntiAlias(true);
	backgroundPaint.setStrokeWidth(strokeWidth);
	backgroundPaint.setStrokeCap(Paint.Cap.ROUND);

	new ArcAnimation();
  }

  public void setTextView(final TextView textView) {
	valueTextView = textView;
  }

  public void setMaxNum(float maxNum) {
	maxValue = maxNum;
  }

  /**
   * Sets the value shown and runs ArcAnimation, which grows the progress arc up to it over
   * durationMs.
   */
  public void setValue(float value, long durationMs) {
	currentValue = value;
	ArcAnimation animation = new ArcAnimation();
	animation.setDuration(durationMs);
	startAnimation(animation);
  }

  public void setOnAnimationListener(OnAnimationListener animationListener) {
	this.animationListener = animationListener;
  }

  public class ArcAnimation extends Animation {

	@Override
	public void applyTransformation(float interpolatedTime, Transformation t) {
	  super.applyTransformation(interpolatedTime, t);
	  // Example: totalAngle 270, currentValue 50, maxValue 100 and interpolatedTime 0.5 give a
	  // sweep of 67.5 degrees.
	  sweepAngle = totalAngle * interpolatedTime * currentValue / maxValue;

	  // formatText is used only when a TextView is linked; drawFrame runs every frame and may
	  // change progressPaint before the redraw.
	  if (animationListener != null) {
		if (valueTextView != null) {
		  valueTextView.setText(animationListener.formatText(interpolatedTime, currentValue, maxValue));
		}
		animationListener.drawFrame(progressPaint, interpolatedTime, currentValue, maxValue);
	  }
	  // postInvalidate schedules onDraw so the new sweep gets painted.
	  postInvalidate();
	}
  }

  public interface OnAnimationListener {
	String formatText(float interpolatedTime, float currentValue, float maxValue);

	void drawFrame(Paint progressPaint, float interpolatedTime, float currentValue, float maxValue);
  }
}
