/*
 * Draws a ring centred in the view's bounds and one line of text centred inside it, both in the
 * colour read from layout attributes. setValue and setNowTextSize change the string or the text
 * paint and invalidate, so onDraw repaints with the new values.
 */
package com.example.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.example.pinglundi.R;

/**
 * 倒计时圆圈：一个圆环，中间显示setValue给的文字。文字颜色和大小取自布局属性 textColor、textSize。
 */
public class ViewCircle extends View
{
	private Paint mPaintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mValue = "";

	public ViewCircle(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Missing attributes fall back to red and 12 sp; the array is recycled once read.
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.viewcircle);
		int nColor = array.getColor(R.styleable.viewcircle_textColor, Color.RED);
		float fSize = array.getDimension(R.styleable.viewcircle_textSize, spToPx(12));
		array.recycle();

		mPaintText.setColor(nColor);
		mPaintText.setTextSize(fSize);
		mPaintText.setTextAlign(Paint.Align.CENTER);
		mPaintCircle.setColor(nColor);
		mPaintCircle.setStyle(Paint.Style.STROKE);
		// The ring's stroke is 2 sp, so it scales with the user's font setting just like the text.
		mPaintCircle.setStrokeWidth(spToPx(2));
	}

	/** 设置显示的文字，如 "2分05秒" */
	public void setValue(String strValue)
	{
		mValue = strValue;
		invalidate();
	}

	/** 设置文字大小(sp) */
	public void setNowTextSize(float fSize)
	{
		// Replaces the size from the layout attribute; the argument is in sp, not pixels.
		mPaintText.setTextSize(spToPx(fSize));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		float fCx = getWidth() / 2.0f;
		float fCy = getHeight() / 2.0f;
		// The radius is half the shorter side minus the stroke width, so the ring stays inside the
		// view: 100x80 px with a 4 px stroke gives radius 36 around (50, 40).
		canvas.drawCircle(fCx, fCy, Math.min(fCx, fCy) - mPaintCircle.getStrokeWidth(), mPaintCircle);
		Paint.FontMetrics fm = mPaintText.getFontMetrics();
		// Ascent is negative, so moving the baseline by minus half of ascent plus descent centres
		// the glyphs: ascent -30 and descent 8 put the baseline 11 px below the centre.
		canvas.drawText(mValue, fCx, fCy - (fm.ascent + fm.descent) / 2, mPaintText);
	}

	private float spToPx(float fSp)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, fSp, getResources().getDisplayMetrics());
	}
}
