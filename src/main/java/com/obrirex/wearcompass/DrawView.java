/*
 * Draws a compass dial whose ticks, numbers and N/W/S/E letters turn with the heading (azimuth
 * plus declination plus correction), under fixed red pointers, with a green marker at the target
 * bearing and a red arc from pointer to marker. Setters store values that onDraw reads, along with
 * CompassData's hand flag. Mode 0 puts the circle's centre below the view; mode 1 puts it beside
 * the view, left or right by handedness, and turns pointers and text 90 degrees.
 */
package com.obrirex.wearcompass;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DrawView extends View {
	private Path northPointer;
	private Path bearingPointer;
	private float mcx;
	private float mcy;
	/**
	 * Float offsets from the centre, x1, y1, x2, y2 per tick; computeLayout adds a tick every 2
	 * degrees, giving 720 entries.
	 */
	private ArrayList tickPoints;
	private float radius;
	private float azimuth = 0;
	private float declination = 0;
	private float bearing = 0;
	private float totalRotation = 0;
	/**
	 * Set initially and by setHand; while it is set, onDraw recomputes centre and radius from the
	 * canvas and rebuilds the pointer paths and arc bounds.
	 */
	private boolean needsLayout = true;
	/**
	 * Shared by every drawing step; each step first sets the colour, style, width and size it
	 * needs.
	 */
	Paint paint = new Paint();
	private RectF mRectF;
	private float arcSweep;
	private float correction = 0;
	private int mode = 0;
	Context context;
	private boolean leftHanded;
	private int spareCounter = 0;
	private long lastUpdateTime = 0;
	private String distanceText = "";

	public DrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}

	public DrawView(Context pContext, AttributeSet pAttrs) {
		super(pContext, pAttrs);
		this.context = pContext;
		initialize();
	}

	public DrawView(Context pContext) {
		super(pContext);
		this.context = pContext;
		initialize();
	}

	private void initialize() {
		paint.setAntiAlias(true);
		paint.setTextSize(35);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
		if (isInEditMode()) {
			return;
		}
		// see if handedness is set. - if not, get from shared prefs
		if (CompassData.getHand() == 0) { // none set yet
			// Hand 0 means none chosen; the stored "hand" preference, default 1, is copied to
			// CompassData, and 1 is read as left-handed.
			SharedPreferences prefs = context.getSharedPreferences("CompassPrefs", Context.MODE_MULTI_PROCESS);
			CompassData.hand = prefs.getInt("hand", 1);
			leftHanded = (CompassData.hand == 1);
		}
	}

	private void computeLayout(int pWidth, int pHeight) {
		if (mode == 0) {
			// The circle's top lands a third of the way down: height 320 gives radius 320, centre
			// y 426.7 and top 106.7.
			radius = pHeight; // radius = height
			mcx = pWidth / 2.0f;
			mcy = (radius + (radius / 3.0f));
		} else if (mode == 1) {
			// The centre lies a third of the width outside the view, left for left-handed and
			// right otherwise, so only the side of the circle facing into the view shows.
			if (leftHanded) {
				radius = pWidth;
				mcx = -(radius / 3.0f);
				mcy = radius / 2.0f;
			} else {
				radius = pWidth;
				mcx = pWidth + (radius / 3.0f);
				mcy = radius / 2.0f;
			}
		}
		tickPoints = new ArrayList(); // pre-compute points for tick marks
		float points = 2;
		float distanceFromOuter = 75;
		float tickLength01 = 10;
		// Ticks span from 75 to 65 px inside the edge: radius 320 gives segments from 245 to 255
		// px out from the centre.
		float _radius = radius - distanceFromOuter;
		float _radius02 = radius - distanceFromOuter + tickLength01;
		for (int i = 0; i < 360; i += points) {
			float x1 = (float) Math.cos(Math.toRadians(i)) * _radius;
			float y1 = (float) Math.sin(Math.toRadians(i)) * _radius;
			float x2 = (float) Math.cos(Math.toRadians(i)) * _radius02;
			float y2 = (float) Math.sin(Math.toRadians(i)) * _radius02;
			tickPoints.add(x1);
			tickPoints.add(y1);
			tickPoints.add(x2);
			tickPoints.add(y2);
		}
	}

	public int getMode() {
		return mode;
	}

	@Override
	public void onDraw(Canvas pCanvas) {
		totalRotation = azimuth + declination;
		leftHanded = CompassData.getHand() == 1;

		if (needsLayout) {
			needsLayout = false;
			if (mode == 0) {
				radius = pCanvas.getHeight(); // radius = height
				mcx = pCanvas.getWidth() / 2.0f;
				mcy = (radius + (radius / 3.0f));
			} else if (mode == 1) {
				if (leftHanded) {
					radius = pCanvas.getWidth();
					mcx = -pCanvas.getWidth() / 3.0f;
					mcy = radius / 2.0f;
				} else {
					radius = pCanvas.getWidth();
					mcx = pCanvas.getWidth() + (pCanvas.getWidth() / 3.0f);
					mcy = radius / 2.0f;
				}
			}
			northPointer = new Path();
			// Triangle 20 px wide with its tip on the top of the circle and its base 10 px outside
			// it.
			northPointer.moveTo(mcx, mcy - radius);
			northPointer.lineTo(mcx + 10, mcy - radius - 10);
			northPointer.lineTo(mcx - 10, mcy - radius - 10);
			northPointer.lineTo(mcx, mcy - radius);
			northPointer.close();

			bearingPointer = new Path();
			// Tip 45 px inside the top of the circle, base from 75 to 85 px inside.
			bearingPointer.moveTo(mcx, (mcy - radius) + 75 - 30); // 30 = pointer height
			bearingPointer.lineTo(mcx - 10, (mcy - radius) + 75); // 10 = half width
			bearingPointer.lineTo(mcx - 10 + 2.5f, (mcy - radius) + 75 + 10);
			bearingPointer.lineTo(mcx + 10 - 2.5f, (mcy - radius) + 75 + 10);
			bearingPointer.lineTo(mcx + 10, (mcy - radius) + 75);
			bearingPointer.moveTo(mcx, (mcy - radius) + 75 - 30); // 30 = pointer height
			bearingPointer.close();

			float leftOffset = mcx - radius;
			float topOffset = mcy - radius;
			float sidePadding = 5;
			// Arc bounds are the circle's bounding square shrunk by 80 px per side, so the arc
			// lies just inside the tick ring.
			mRectF = new RectF(leftOffset + 75 + sidePadding, topOffset + 75 + sidePadding, mcx + radius - 75 - sidePadding, mcy + radius - 75 - sidePadding);
		}
		// global rotation
		pCanvas.save();
		// These two rotations cancel, so everything up to the matching restore draws upright. The
		// ring drawn after that keeps the first rotation and turns with the heading.
		pCanvas.rotate(-totalRotation - correction, mcx, mcy);
		pCanvas.save();
		pCanvas.rotate(totalRotation + correction, mcx, mcy);

		// red bearing line
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);
		// Canvas angles run clockwise from 3 o'clock, so each arc starts at the pointers: 270 in
		// mode 0, and 180 or 0 in mode 1, where the pointers are turned to the left or right
		// point; the ±90 in the sweep is that same turn.
		if (mode == 1) {
			if (leftHanded) {
				arcSweep = -90 - totalRotation - correction + bearing;
				if (arcSweep > 180) {
					pCanvas.drawArc(mRectF, 0, arcSweep - 360, false, paint);
				} else if (arcSweep < -180) {
					pCanvas.drawArc(mRectF, 0, arcSweep + 360, false, paint);
				} else {
					pCanvas.drawArc(mRectF, 0, arcSweep, false, paint);
				}
			} else { // right handed
				arcSweep = 90 - totalRotation - correction + bearing;
				if (arcSweep > 180) { // then go shorter way (greater than 180 counter-clockwise)
					pCanvas.drawArc(mRectF, 180, arcSweep - 360, false, paint);
				} else if (arcSweep < -180) { // then go shorter way (smaller than -180 clockwise)
					pCanvas.drawArc(mRectF, 180, arcSweep + 360, false, paint);
				} else { // normal
					pCanvas.drawArc(mRectF, 180, arcSweep, false, paint);
				}
			}
		} else {
			// Bearing 350 against heading plus correction of 10 gives a sweep of 340, which the
			// next branch draws as -20, a short counter-clockwise arc.
			arcSweep = -totalRotation - correction + bearing;
			if (arcSweep > 180) { // then go shorter way (greater than 180 counter-clockwise)
				pCanvas.drawArc(mRectF, 270, arcSweep - 360, false, paint);
			} else if (arcSweep < -180) { // then go shorter way (smaller than -180 clockwise)
				pCanvas.drawArc(mRectF, 270, arcSweep + 360, false, paint);
			} else { // normal
				pCanvas.drawArc(mRectF, 270, arcSweep, false, paint);
			}
		}

		// azimuth in degrees
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(1);
		paint.setTextSize(50);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		// The shown heading leaves out declination and is wrapped once, so azimuth -15 with no
		// correction shows 345.
		float azi = azimuth + correction;
		if (mode == 0) {
			if (azi < 0) {
				azi = azi + 360;
			} else if (azi > 360) {
				azi = azi - 360;
			}
			paint.setTextSize(50);
			pCanvas.drawText(String.format("%.0f%s", (azi), (char) 0x00B0), (int) mcx, (int) radius - 40, paint);

			paint.setTextSize(25);
			pCanvas.drawText(distanceText, (int) radius / 2.0f, 50, paint);
		} else if (mode == 1) {
			// left hand
			if (leftHanded) {
				// The text is turned to read along the side layout, and the number shifts by the
				// same 90 degrees that the pointers are turned.
				pCanvas.save();
				pCanvas.rotate(90, 40, radius / 2);
				azi += 90;
				if (azi < 0) {
					azi = azi + 360;
				} else if (azi > 360) {
					azi = azi - 360;
				}
				paint.setTextSize(50);
				pCanvas.drawText(String.format("%.0f%s", (azi), (char) 0x00B0), 40, (int) radius / 2.0f, paint);
				paint.setTextSize(25);
				pCanvas.drawText(distanceText, 40, (int) -radius / 3.0f + 40, paint);
				pCanvas.restore();
				// right handed
			} else {
				pCanvas.save();
				pCanvas.rotate(-90, radius - 40, radius / 2);
				azi -= 90;
				// Azimuth 30 with no correction gives -60 here, shown as 300.
				if (azi < 0) {
					azi = azi + 360;
				} else if (azi > 360) {
					azi = azi - 360;
				} else if (azi > 720) {
					azi = azi - 720;
				}
				paint.setTextSize(50);
				pCanvas.drawText(String.format("%.0f%s", (azi), (char) 0x00B0), (int) radius - 40, (int) radius / 2.0f, paint);
				paint.setTextSize(25);
				pCanvas.drawText(distanceText, (int) radius - 40, (int) -radius / 3.0f + 40, paint);

				pCanvas.restore();
			}
		}
		// north-pointer
		paint.setColor(Color.RED);
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.FILL);
		// The paths were built at the circle's top; turning them 90 degrees about the centre moves
		// them to the point facing into the view, the right point for left-handed and the left
		// otherwise.
		if (mode == 1) {
			if (leftHanded) {
				pCanvas.save();
				pCanvas.rotate(90, mcx, mcy);
				pCanvas.drawPath(northPointer, paint);
				pCanvas.drawPath(bearingPointer, paint);
				pCanvas.restore();
			} else { // right handed
				pCanvas.save();
				pCanvas.rotate(-90, mcx, mcy);
				pCanvas.drawPath(northPointer, paint);
				pCanvas.drawPath(bearingPointer, paint);
				pCanvas.restore();
			}
		} else {
			pCanvas.drawPath(northPointer, paint);
			pCanvas.drawPath(bearingPointer, paint);
		}
		// Leaves the dial's turn in place, so the ticks, marker and labels drawn next rotate with
		// the heading.
		pCanvas.restore();

		// line-circle
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(2);

		paint.setStyle(Paint.Style.STROKE);
		// Needs tickPoints from computeLayout in onSizeChanged; each cached point gets the current
		// centre added, and each pair of points becomes one drawLines segment.
		if (tickPoints.size() > 2) {
			float[] _tickPoints = new float[tickPoints.size()];
			for (int i = 0, l = tickPoints.size(); i < l - 1; i = i + 2) {
				_tickPoints[i] = mcx + (Float) tickPoints.get(i);
				_tickPoints[i + 1] = mcy + (Float) tickPoints.get(i + 1);
			}
			pCanvas.drawLines(_tickPoints, paint);
		}

		// bearing marker
		paint.setColor(Color.GREEN);
		// Strokes run from bearing - 6 to bearing + 5 degrees, each 30 - 6|i| px long; only |i| up
		// to 4 passes the length test, giving nine strokes of 30 down to 6 px.
		for (int i = -6; i < 6; i++) {
			pCanvas.save();
			pCanvas.rotate(bearing + i, mcx, mcy);
			float tickLength = 30;
			tickLength -= 6 * Math.abs(i);
			if (tickLength > 5) {
				pCanvas.drawLine(mcx, mcy - radius, mcx, (mcy - radius) + tickLength, paint);
			}
			pCanvas.restore();
		}

		// compass-ring - every tick (0-360, 0=north=red)
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(4);
		paint.setTextSize(20);
		// Every 10 degrees: a 15 px tick at the edge, a tick from 60 to 75 px in, and a number 45
		// px in, except at 0, 90, 180 and 270, where the letters go.
		for (int i = 0; i < 36; i++) {
			pCanvas.save();
			paint.setStyle(Paint.Style.STROKE);
			pCanvas.rotate((i * 10), mcx, mcy);
			pCanvas.drawLine(mcx, mcy - radius, mcx, mcy - radius + 15, paint); // y1-line
			pCanvas.drawLine(mcx, (mcy - radius) + 75, mcx, (mcy - radius) + 60, paint); // line under text
			if (i != 0 && i != 9 && i != 18 && i != 27) {
				paint.setStyle(Paint.Style.FILL);
				pCanvas.drawText(String.format("%d", i * 10), mcx, (mcy - radius) + 45, paint); // y1-text
			}
			pCanvas.restore();
		}
		// ring - north
		// The order N, W, S, E matches the -90 step per index: W lands on the left.
		String[] nsew = {context.getString(R.string.north), context.getString(R.string.west),
				context.getString(R.string.south), context.getString(R.string.east)};
		// compass-ring N S E W
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);
		paint.setTextSize(25);
		for (int i = 0; i < 4; i++) {
			pCanvas.save();
			pCanvas.rotate(-(i * 90), mcx, mcy);
			if (i == 0) {
				paint.setColor(Color.RED);

			} else {
				paint.setColor(Color.WHITE);
			}
			pCanvas.drawText(nsew[i], mcx, (mcy - radius) + 45, paint); // y1-text
			pCanvas.restore();
		}
		// Matches the first save, undoing the dial's turn before onDraw returns.
		pCanvas.restore();
	}

	@Override
	protected void onSizeChanged(int pNewWidth, int pNewHeight, int pOldWidth, int pOldHeight) {
		super.onSizeChanged(pNewWidth, pNewHeight, pOldWidth, pOldHeight);
		// definitions that need view-dimensions to be available
		computeLayout(pNewWidth, pNewHeight);
	}

	// setters

	public void setAzimuth(float azimuth) {
		this.azimuth = azimuth;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public void setCorrection(float correction) {
		this.correction = correction;
	}

	public void setDeclination(float declination) {
		this.declination = declination;
	}

	public void setDistanceText(String distanceText) {
		this.distanceText = distanceText;
	}

	public void setHand(int hand) {
		// Also writes the shared CompassData.hand, which onDraw re-reads each frame, and flags
		// needsLayout so the pointer paths and arc bounds follow the new side.
		CompassData.hand = hand;
		leftHanded = (hand == 1);
		this.needsLayout = true;
	}

	public void setMode(int mode) {
		// Only stores the mode; paths and arc bounds are rebuilt only when needsLayout is set, and
		// tick offsets only on a size change.
		this.mode = mode;
	}

}
