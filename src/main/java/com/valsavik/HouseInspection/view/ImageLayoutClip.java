package com.valsavik.HouseInspection.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.valsavik.HouseInspection.util.Methord;

import uk.co.senab.photoview.PhotoView;

/**
 * Shows a picture that can be zoomed and moved under a centred square frame. clip() returns the
 * part of the picture inside the frame.
 */
public class ImageLayoutClip extends RelativeLayout {

	private PhotoView mZoomImageView;
	private Paint paintBorder, paintShade;
	/** Gap between the frame and the left and right edges, in pixels. */
	private int mHorizontalPadding;

	public ImageLayoutClip(Context context, AttributeSet attrs) {
		super(context, attrs);
		mZoomImageView = new PhotoView(context);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		paintBorder = new Paint();
		paintBorder.setColor(Color.WHITE);
		paintBorder.setStyle(Paint.Style.STROKE);
		paintBorder.setStrokeWidth(2);
		paintShade = new Paint();
		paintShade.setColor(0xaa000000);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without an exact height (wrap_content) the layout is a square as wide as it is.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
					MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Shows the picture at filePath, decoded to fit the screen.
	 */
	public void setmZoomImageView(String filePath) {
		mZoomImageView.setImageBitmap(Methord.setImageScale(filePath));
	}

	/**
	 * Draws the picture as it is shown now and cuts out the part inside the frame.
	 */
	public Bitmap clip() {
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		mZoomImageView.draw(canvas);
		Rect frame = getFrame();
		return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Rect frame = getFrame();
		// Shades the four areas around the frame, then draws its border.
		canvas.drawRect(0, 0, getWidth(), frame.top, paintShade);
		canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paintShade);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paintShade);
		canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paintShade);
		canvas.drawRect(frame, paintBorder);
	}

	/**
	 * The square frame, centred, as wide as the layout less the padding on both sides (or as
	 * high, when the layout is lower than it is wide).
	 */
	private Rect getFrame() {
		int size = Math.min(getWidth() - 2 * mHorizontalPadding, getHeight());
		int left = (getWidth() - size) / 2;
		int top = (getHeight() - size) / 2;
		return new Rect(left, top, left + size, top + size);
	}
}
