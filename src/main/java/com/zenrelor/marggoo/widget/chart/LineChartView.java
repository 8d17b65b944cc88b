/*
 * Draws a 24-hour chart of red, green, blue and white light levels (0 to 100) from the steps of an
 * AutoModeInfo, with a vertical marker line at a chosen time, and turns touches on the chart back
 * into "HH:MM" times. onDraw calls drawAxes, which works out the plot area's left edge, width,
 * height and bottom, stores them in fields, and then draws the data lines. timeToX, valueToY,
 * xToTime and onTouchEvent all read those fields, so any conversion made before the first draw
 * uses the field defaults. findDataPoint interpolates the four levels at any time and wraps from
 * the last step to the first across midnight, as the drawn curve does.
 */
package com.zenrelor.marggoo.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.zenrelor.marggoo.R;
import com.zenrelor.marggoo.ble.mode.AutoModeInfo;
import com.zenrelor.marggoo.ble.mode.ModeStep;

import app.kit.common.time.TimeFormatter;

import java.util.List;

/**
 * RGB曲线图
 */

public class LineChartView extends View {

	private static final String TAG = "LineChartView";
	private Context mContext;

	private Paint mTextPaint = new Paint();       //文字画笔
	private Paint mAxisPaint = new Paint();       //坐标轴画笔
	private Paint mDataDotPaintRed = new Paint(); //红色数据点画笔
	private Paint mDataDotPaintGreen = new Paint();//绿色数据点画笔
	private Paint mDataDotPaintBlue = new Paint();//蓝色数据点画笔
	private Paint mDataDotPaintWhite = new Paint();//白色数据点画笔

	/**
	 * Y of the lower end of the Y axis, 10 px below the 0 gridline. It is 0 until drawAxes runs,
	 * and valueToY and the marker line both depend on it.
	 */
	private float mAxisBottom;
	private int mAxisColor;

	/**
	 * Left edge of the plot area in view pixels. drawAxes resets it to paddingStart + 70 on each
	 * draw, so 60 and the width of 300 only apply to conversions made before the first draw, such
	 * as the constructor's setCurrentTime.
	 */
	private float mChartLeft = 60; //图表左边距
	private float mChartWidth = 300;  //图表宽度
	/**
	 * Height between the 100 and 0 gridlines; it stays 0 until drawAxes runs.
	 */
	private float mChartHeight;  //图表高度

	/**
	 * Holds a pixel position, not a time, so a value set before layout keeps the pixel worked out
	 * from the default chart size until a touch or another setter replaces it.
	 */
	private float mTouchX;       // 触控点x坐标
	private AutoModeInfo mAutoInfo;
	private OnTouchUpListener mTouchUpListener;

	public LineChartView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		// initAxisColor must run before initPaints, which copies mAxisColor into the axis and text
		// paints.
		initAxisColor();
		initPaints();
		setCurrentTime(TimeFormatter.formatHourMinute(System.currentTimeMillis()));   // 默认当前时间
	}

	/**
	 * 绘制坐标轴
	 */
	private void drawAxes(Canvas canvas, float width, int paddingTop, float height, int paddingStart) {

		float leftMargin = 60;  // 左侧Y轴0-100的距离
		float rightMargin = 50; // 右侧边距
		float topMargin = 10;   // 上边距
		float bottomMargin = 45; // 下边距

		// 图表区域尺寸
		mChartWidth = width - leftMargin - topMargin - rightMargin;
		// The plot width above is the drawable width less 120 (60 + 10 + 50), and the height is
		// the drawable height less 55. A 720 by 400 px area gives a 600 by 345 plot.
		mChartHeight = height - bottomMargin - topMargin;

		// 纵坐标刻度位置及文字
		float[] ySpans = new float[6];
		String[] valStrings = new String[6];
		// Five equal bands give six gridlines, labelled 100, 80, 60, 40, 20 and 0 from top to
		// bottom. Index 5 is the baseline at paddingTop + 10 + mChartHeight.
		float ystep = mChartHeight / 5;
		for (int i = 0; i < 6; i++) {
			ySpans[i] = paddingTop + topMargin + ystep * i;
			valStrings[i] = (100 - i * 100 / 5) + "";
		}

		// 文字垂直居中偏移
		Paint.FontMetrics fm = mTextPaint.getFontMetrics();
		// Distance from the text's vertical centre to its baseline. Adding it to each label's y
		// centres the label on its gridline.
		float textOffset = (fm.bottom - fm.top) / 2 - fm.bottom;

		// 绘制纵坐标
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < 6; i++) {
			int yOffset = 0;
			// The 0 line doubles as the X axis, so it is drawn thicker, in the main axis colour,
			// and 10 px further to the right.
			if ( i == 5 ) {
				mAxisPaint.setStrokeWidth(3);
				mAxisPaint.setColor(getResources().getColor(R.color.chart_axis));
				yOffset = 10;
				canvas.drawLine(paddingStart + leftMargin, ySpans[i], paddingStart + width - rightMargin+yOffset, ySpans[i], mAxisPaint);

			} else {
				mAxisPaint.setColor(getResources().getColor(R.color.chart_axis_y));
				mAxisPaint.setStrokeWidth(1);
				canvas.drawLine(paddingStart + leftMargin, ySpans[i], paddingStart + width - rightMargin, ySpans[i], mAxisPaint);
			}
			canvas.drawText(valStrings[i], paddingStart + leftMargin - 5, ySpans[i] + textOffset, mTextPaint);
		}

		// Y轴
		int yOffset = 10;
		// The stroke stays 3 px wide from here on, so the X ticks below and the marker line in
		// onDraw are also 3 px.
		mAxisPaint.setStrokeWidth(3);
		// valueToY takes these 10 px back off, so a level of 0 lands on the baseline.
		mAxisBottom = ySpans[5] + yOffset;
		// The Y axis sits 10 px right of where the gridlines start, at the same x as mChartLeft,
		// and runs from the top of the view down to mAxisBottom.
		canvas.drawLine(paddingStart + leftMargin+topMargin, 0, paddingStart + leftMargin+topMargin, mAxisBottom, mAxisPaint);

		// 绘制横坐标
		int lineOffest = 10;
		float[] xSpans = new float[7];
		String[] txtStrings = new String[7];
		// Six four-hour intervals are labelled 00:00, 04:00 … 20:00, and the right-edge tick is
		// labelled 00:00 again for the following midnight.
		float xstep = mChartWidth / 6;
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// The X origin sits on the Y axis, paddingStart + leftMargin + topMargin. The width above
		// subtracts the same 10, so mChartLeft + mChartWidth always equals paddingStart + width -
		// rightMargin.
		mChartLeft = paddingStart + leftMargin + topMargin;
		for (int i = 0; i < 7; i++) {
			xSpans[i] = mChartLeft + xstep * i;

			if ( i == 6 ) {
				txtStrings[i] = "00:00";
			} else {
				int hour = 24 * i / 6;
				txtStrings[i] = hour > 9 ? hour+":00" : "0"+hour+":00";
			}

			canvas.drawLine(xSpans[i], ySpans[5]-lineOffest, xSpans[i], ySpans[5], mAxisPaint);
			canvas.drawText(txtStrings[i], xSpans[i], ySpans[5]+30 + textOffset, mTextPaint);
		}

		// 绘制数据
		drawAutoInfo(canvas);
	}

	/**
	 * 绘制红绿蓝白光值曲线
	 */
	private void drawDataLines(Canvas canvas, AutoModeInfo autoInfo) {
		if ( null == autoInfo ) {
			Log.e(TAG, "drawColorLine: -----> mAutoInfo == null");
			return;
		}

		List<ModeStep> modeDataList = autoInfo.getModeSteps();

		mDataDotPaintRed.setColor(Color.RED);
		Log.i(TAG, "drawDataLineRed: -----> size = " + modeDataList.size());
		// An empty step list draws nothing. One step draws four flat lines across the whole day.
		// Longer lists join the steps in list order and close the curve across midnight.
		if ( modeDataList.size() < 1 ) return;
		for (int i = 0; i < modeDataList.size(); i++) {
			// 当前点数据
			ModeStep mCurrData = modeDataList.get(i);
			float currentPointX = timeToX(mCurrData.getTime());
			float currentPointRedY = valueToY(mCurrData.getRed());
			float currentPointGreenY = valueToY(mCurrData.getGreen());
			float currentPointBlueY = valueToY(mCurrData.getBlue());
			float currentPointWhiteY = valueToY(mCurrData.getWhite());

			if ( modeDataList.size() == 1 ) {
				// drawSegment skips any line whose end y is below 1. Only this one-step case goes
				// through it; the multi-step lines call canvas.drawLine directly.
				drawSegment(canvas, mChartLeft, currentPointRedY, mChartLeft+mChartWidth, currentPointRedY, mDataDotPaintRed);
				drawSegment(canvas, mChartLeft, currentPointGreenY, mChartLeft+mChartWidth, currentPointGreenY, mDataDotPaintGreen);
				drawSegment(canvas, mChartLeft, currentPointBlueY, mChartLeft+mChartWidth, currentPointBlueY, mDataDotPaintBlue);
				drawSegment(canvas, mChartLeft, currentPointWhiteY, mChartLeft+mChartWidth, currentPointWhiteY, mDataDotPaintWhite);
			}else { // 有一个以上数据点

				// 下一个点数据
				ModeStep mNextData = modeDataList.get(i + 1);
				float nextPointX = timeToX(mNextData.getTime());
				float nextPointRedY = valueToY(mNextData.getRed());
				float nextPointGreenY = valueToY(mNextData.getGreen());
				float nextPointBlueY = valueToY(mNextData.getBlue());
				float nextPointWhiteY = valueToY(mNextData.getWhite());
				// The loop breaks on the last pair, so get(i + 1) never reads past the end.
				int lastPairIndex = modeDataList.size() - 2;
				if ( i == lastPairIndex ) {
					canvas.drawLine(currentPointX, currentPointRedY, nextPointX, nextPointRedY, mDataDotPaintRed);
					canvas.drawLine(currentPointX, currentPointGreenY, nextPointX, nextPointGreenY, mDataDotPaintGreen);
					canvas.drawLine(currentPointX, currentPointBlueY, nextPointX, nextPointBlueY, mDataDotPaintBlue);
					canvas.drawLine(currentPointX, currentPointWhiteY, nextPointX, nextPointWhiteY, mDataDotPaintWhite);

					// 根据最后一个节点和第一个节点画到24点及从0点开始的连接线
					ModeStep mPointStart = modeDataList.get(0);
					float startPointX = timeToX(mPointStart.getTime());
					float startPointRedY = valueToY(mPointStart.getRed());
					float startPointGreenY = valueToY(mPointStart.getGreen());
					float startPointBlueY = valueToY(mPointStart.getBlue());
					float startPointWhiteY = valueToY(mPointStart.getWhite());
					float startTouchY, endTouchY;

					if ( nextPointRedY == startPointRedY ) {
						canvas.drawLine(nextPointX, nextPointRedY, mChartLeft+mChartWidth, startPointRedY, mDataDotPaintRed);
					}else {
						startTouchY = nextPointRedY;
						// This is linear interpolation at the right edge. Take mChartLeft 0 and
						// width 720, a last step at x 540 and y 100, and a first step at x 180 and
						// y 300. The fraction is (720 - 540) / (180 + 720 - 540) = 0.5, so
						// endTouchY is 200.
						endTouchY = ((startPointRedY - startTouchY) * (mChartLeft + mChartWidth - nextPointX) / (startPointX + mChartWidth - nextPointX)) + startTouchY;
						canvas.drawLine(nextPointX, nextPointRedY, mChartLeft+mChartWidth, endTouchY, mDataDotPaintRed);
						// Overwriting the end y lets the left-edge segment below start at the same
						// height where the right-edge segment stopped.
						nextPointRedY = endTouchY;
					}

					if (nextPointGreenY == startPointGreenY) {
						canvas.drawLine(nextPointX, nextPointGreenY, mChartLeft+mChartWidth, startPointGreenY, mDataDotPaintGreen);
					}else {
						startTouchY = nextPointGreenY;
						endTouchY = ((startPointGreenY - startTouchY) * (mChartLeft + mChartWidth - nextPointX) / (startPointX + mChartWidth - nextPointX)) + startTouchY;
						canvas.drawLine(nextPointX, nextPointGreenY, mChartLeft+mChartWidth, endTouchY, mDataDotPaintGreen);
						nextPointGreenY = endTouchY;
					}

					if (nextPointBlueY == startPointBlueY) {
						canvas.drawLine(nextPointX, nextPointBlueY, mChartLeft+mChartWidth, startPointBlueY, mDataDotPaintBlue);
					} else {
						startTouchY = nextPointBlueY;
						endTouchY = ((startPointBlueY - startTouchY) * (mChartLeft + mChartWidth - nextPointX) / (startPointX + mChartWidth - nextPointX)) + startTouchY;
						canvas.drawLine(nextPointX, nextPointBlueY, mChartLeft+mChartWidth, endTouchY, mDataDotPaintBlue);
						nextPointBlueY = endTouchY;
					}

					if (nextPointWhiteY == startPointWhiteY) {
						canvas.drawLine(nextPointX, nextPointWhiteY, mChartLeft+mChartWidth, startPointWhiteY, mDataDotPaintWhite);
					} else {
						startTouchY = nextPointWhiteY;
						endTouchY = ((startPointWhiteY - startTouchY) * (mChartLeft + mChartWidth - nextPointX) / (startPointX + mChartWidth - nextPointX)) + startTouchY;
						canvas.drawLine(nextPointX, nextPointWhiteY, mChartLeft+mChartWidth, endTouchY, mDataDotPaintWhite);
						nextPointWhiteY = endTouchY;
					}

					// These close the curve from the left edge (midnight) to the first step,
					// starting at the wrapped height.
					canvas.drawLine(mChartLeft, nextPointRedY, startPointX, startPointRedY, mDataDotPaintRed);
					canvas.drawLine(mChartLeft, nextPointGreenY, startPointX, startPointGreenY, mDataDotPaintGreen);
					canvas.drawLine(mChartLeft, nextPointBlueY, startPointX, startPointBlueY, mDataDotPaintBlue);
					canvas.drawLine(mChartLeft, nextPointWhiteY, startPointX, startPointWhiteY, mDataDotPaintWhite);
					break;
				} else {
					canvas.drawLine(currentPointX, currentPointRedY, nextPointX, nextPointRedY, mDataDotPaintRed);
					canvas.drawLine(currentPointX, currentPointGreenY, nextPointX, nextPointGreenY, mDataDotPaintGreen);
					canvas.drawLine(currentPointX, currentPointBlueY, nextPointX, nextPointBlueY, mDataDotPaintBlue);
					canvas.drawLine(currentPointX, currentPointWhiteY, nextPointX, nextPointWhiteY, mDataDotPaintWhite);
				}
			}
		}
	}

	/**
	 * 绘制选择模式中的数据点信息
	 */
	private void drawAutoInfo(Canvas canvas) {
		drawDataLines(canvas, mAutoInfo);
	}

	/**
	 * 绘制颜色线段
	 */
	private void drawSegment(Canvas canvas, float startX, float startY, float endX, float endY, Paint paint) {

		// Y grows downward, so an end y below 1 lies above the view's top pixel.
		if ( endY < 1 ) {
			Log.e(TAG, "drawLine: -----> nextPointRedY < 1");
			return;
		}

		canvas.drawLine(startX, startY, endX, endY, paint);
	}

	/**
	 * 根据光值得到图表的Y轴坐标
	 */
	private float valueToY(int val) {
		// Maps 0..100 onto the baseline..top gridline: a level of 100 gives paddingTop + 10, and
		// 50 gives the middle. Levels outside 0..100 land outside the grid.
		return mAxisBottom - mChartHeight * val / 100f - 10;
	}

	/**
	 * 获取时间对应的分钟
	 */
	private int timeToMinutes(String time) {
		// Expects "H:M" text, so "06:30" gives 390. Text with no colon throws
		// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String strHour = time.split(":")[0];
		String strMin = time.split(":")[1];
		int hour = Integer.parseInt(strHour);
		int min = Integer.parseInt(strMin);
		return hour * 60 + min;
	}

	/**
	 * 获取图表X坐标对应的字符串时间
	 */
	private String xToTime(float x) {
		// Only an x inside the plot area maps to a time; any other x gives null. Minutes are
		// truncated: with width 720, 390 px right of mChartLeft is 780 minutes, "13:00", and the
		// right edge itself gives "24:00".
		if ( x < mChartLeft || x > mChartLeft + mChartWidth ) return null;
		float totalMin = (x - mChartLeft) * 1440f / mChartWidth;
		int hour = (int)(totalMin / 60);
		int min = (int)(totalMin % 60);
		return (hour > 9 ? hour+"" : "0"+hour) + ":" + (min > 9 ? min+"" : "0"+min);
	}

	/**
	 * 获取图表轴线颜色
	 */
	private void initAxisColor() {
		mAxisColor = getResources().getColor(R.color.chart_axis);
	}

	/**
	 * 初始化绘图工具
	 */
	private void initPaints() {
		// 坐标轴画笔
		mAxisPaint.setStyle(Paint.Style.STROKE);
		mAxisPaint.setAntiAlias(true);
		mAxisPaint.setColor(mAxisColor);
		// This alpha lasts only until the next setColor on this paint, because setColor replaces
		// the whole ARGB value, and onDraw calls it on every draw.
		mAxisPaint.setAlpha(0x50);
		mAxisPaint.setStrokeWidth(1);

		// 文字画笔
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(mAxisColor);
		mTextPaint.setAlpha(0xe2);
		mTextPaint.setTextSize(28);
		mTextPaint.setTextAlign(Paint.Align.RIGHT);

		// 红色数据点画笔
		mDataDotPaintRed.setStyle(Paint.Style.STROKE);
		mDataDotPaintRed.setColor(Color.RED);
		mDataDotPaintRed.setAntiAlias(true);
		mDataDotPaintRed.setStrokeWidth(5);

		// 绿色数据点画笔
		mDataDotPaintGreen.setStyle(Paint.Style.STROKE);
		mDataDotPaintGreen.setColor(Color.GREEN);
		mDataDotPaintGreen.setAntiAlias(true);
		mDataDotPaintGreen.setStrokeWidth(5);

		// 蓝色数据点画笔
		mDataDotPaintBlue.setStyle(Paint.Style.STROKE);
		mDataDotPaintBlue.setColor(Color.BLUE);
		mDataDotPaintBlue.setAntiAlias(true);
		mDataDotPaintBlue.setStrokeWidth(5);

		mDataDotPaintWhite.setStyle(Paint.Style.STROKE);
		mDataDotPaintWhite.setColor(Color.BLACK); //BLACK
		mDataDotPaintWhite.setStrokeWidth(5);
	}

	/**
	 * 获取时间对应的图表X值
	 */
	private float timeToX(String time) {
		// Minutes scale linearly over 1440 per day, so "12:00" gives mChartLeft plus half the
		// width.
		float totalMinutes = timeToMinutes(time);
		float dx = mChartWidth * totalMinutes / 1440f;
		return mChartLeft + dx;
	}

	/**
	 * 根据用户选择的时间从模式结构体中找到对应的数据
	 */
	public ModeStep findDataPoint(String tagTime) {
		// Returns null for an empty time, no info, an empty list or a time no branch matches. A
		// single step is returned as it is, whatever the time.
		if ( TextUtils.isEmpty(tagTime) ) {
			Log.e(TAG, "getTimeColor: -----> tagTime isEmpty");
			return null;
		}

		if ( null == mAutoInfo ) {
			Log.e(TAG, "getTimeColor: -----> mAutoInfo == null");
			return null;
		}

		List<ModeStep> modeDataList = mAutoInfo.getModeSteps();
		if ( null == modeDataList || modeDataList.size() < 1 ) {
			Log.e(TAG, "getTimeColor: -----> modeDataList invalid, " + modeDataList);
			return null;
		}

		int totalMinute = timeToMinutes(tagTime);
		for (int i = 0; i < modeDataList.size(); i++) {

			ModeStep mPoint = modeDataList.get(i);
			if ( modeDataList.size() == 1 ) {
				Log.i(TAG, "getTimeColor: size() == 1 -----> " + mPoint.toString());
				return mPoint;
			}

			ModeStep mNextPoint = modeDataList.get(i + 1);
			float point1Min = timeToMinutes(mPoint.getTime());
			float point2Min = timeToMinutes(mNextPoint.getTime());

			// 相等
			if ( tagTime.equals(mPoint.getTime()) ) {
				Log.i(TAG, "getTimeColor: tagTime.equals -----> " + i + ", " + mPoint.toString());
				return mPoint;
			}

			if ( tagTime.equals(mNextPoint.getTime()) ) {
				Log.i(TAG, "getTimeColor: tagTime.equals next -----> i= " + i + ", " + mNextPoint.toString());
				return mNextPoint;
			}

			ModeStep mPointLastNode = modeDataList.get(modeDataList.size()-1);
			float pointLastNodeMin = timeToMinutes(mPointLastNode.getTime());
			ModeStep mPointFirstNode = modeDataList.get(0);
			float pointFirstNodeMin = timeToMinutes(mPointFirstNode.getTime());
			// Times before the first step or after the last fall in the midnight wrap. This test
			// does not depend on i, so such times are resolved on the first pass, with the first
			// and last steps taken as the day's bounds.
			if ( totalMinute < pointFirstNodeMin || totalMinute > pointLastNodeMin ) { // 0~1点节点；最后一节点到0节点

				float dRed = mPointFirstNode.getRed() - mPointLastNode.getRed();
				float dGreen = mPointFirstNode.getGreen() - mPointLastNode.getGreen();
				float dBlue = mPointFirstNode.getBlue() - mPointLastNode.getBlue();
				float dWhite = mPointFirstNode.getWhite() - mPointLastNode.getWhite();

				float dTime = pointFirstNodeMin + 1440f - pointLastNodeMin;
				// Times before the first step are moved one day forward. Example: last step 22:00
				// (1320) with red 80, first step 06:00 (360) with red 0, tag 02:00 (120). Then
				// dTime = 360 + 1440 - 1320 = 480, deltaTime = 1560 - 1320 = 240, and red =
				// (int)(-80 / 480 * 240) + 80 = 40.
				float deltaTime = (totalMinute < pointFirstNodeMin ? totalMinute+1440 : totalMinute) - pointLastNodeMin;

				// The cast truncates the change toward zero before the base level is added. Each
				// result is a new ModeStep, not a list entry.
				int currentRed = (int)(dRed / dTime * deltaTime) + mPointLastNode.getRed();
				int currentGreen = (int)(dGreen / dTime * deltaTime) + mPointLastNode.getGreen();
				int currentBlue = (int)(dBlue / dTime * deltaTime) + mPointLastNode.getBlue();
				int currentWhite = (int)(dWhite / dTime * deltaTime) + mPointLastNode.getWhite();

				ModeStep dataPoint = new ModeStep();
				dataPoint.setTime(tagTime);
				dataPoint.setRed(currentRed);
				dataPoint.setGreen(currentGreen);
				dataPoint.setBlue(currentBlue);
				dataPoint.setWhite(currentWhite);
				Log.i(TAG, "getTimeColor: 0~1节点；最后到24节点-----> i= " + i + ", " + dataPoint.toString());
				return dataPoint;

			} else if ( totalMinute>point1Min && totalMinute<point2Min ) {

				// For a time strictly between this pair, each level is interpolated linearly:
				// 08:00 at 0 and 12:00 at 100 give 50 at 10:00.
				float dRed = mNextPoint.getRed() - mPoint.getRed();
				float dGreen = mNextPoint.getGreen() - mPoint.getGreen();
				float dBlue = mNextPoint.getBlue() - mPoint.getBlue();
				float dWhite = mNextPoint.getWhite() - mPoint.getWhite();

				float dTime = point2Min - point1Min;
				float deltaTime = totalMinute - point1Min;

				int currentRed = (int)(dRed / dTime * deltaTime) + mPoint.getRed();
				int currentGreen = (int)(dGreen / dTime * deltaTime) + mPoint.getGreen();
				int currentBlue = (int)(dBlue / dTime * deltaTime) + mPoint.getBlue();
				int currentWhite = (int)(dWhite / dTime * deltaTime) + mPoint.getWhite();

				ModeStep dataPoint = new ModeStep();
				dataPoint.setTime(tagTime);
				dataPoint.setRed(currentRed);
				dataPoint.setGreen(currentGreen);
				dataPoint.setBlue(currentBlue);
				dataPoint.setWhite(currentWhite);
				Log.i(TAG, "getTimeColor: 2222----- i= " + i + ", " + dataPoint.toString());
				return dataPoint;
			}

			// Stopping after the last pair keeps get(i + 1) in range; leaving the loop returns
			// null.
			if (i == modeDataList.size() - 2) break;
		}

		return null;
	}

	/**
	 * 设置用户手指点击的时间坐标，并清除数据点
	 */
	public void setTouchTime(String tagTime) {
		// Clearing the info hides the data lines on the next draw, and findDataPoint returns null
		// until setAutoInfo is called again.
		mAutoInfo = null;
		mTouchX = timeToX(tagTime);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int paddingStart = getPaddingStart();
		int paddingEnd = getPaddingEnd();
		int paddingTop = getPaddingTop();
		int paddingBottom = getPaddingBottom();

		float width = getWidth() - paddingStart - paddingEnd;
		float height = getHeight() - paddingTop - paddingBottom;

		mAxisPaint.setColor(getResources().getColor(R.color.chart_axis));
		drawAxes(canvas, width, paddingTop, height, paddingStart);  //绘制坐标轴

		mAxisPaint.setColor(getResources().getColor(R.color.chart_touch_line));  //绘制触摸点线
		// The marker runs from y 10 down to the 0 gridline, drawn with the axis paint that
		// drawAxes left 3 px wide.
		canvas.drawLine(mTouchX, 10, mTouchX, mAxisBottom - 10, mAxisPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// Down and move only follow the finger inside the plot area, so the marker stays
				// within it.
				if (x >= mChartLeft && x <= mChartLeft + mChartWidth) {
					mTouchX = x;
					invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (x >= mChartLeft && x <= mChartLeft + mChartWidth) {
					mTouchX = x;
					invalidate();
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL: {
				// Up and cancel report the time at the finger's final x, not mTouchX, so lifting
				// outside the plot area sends null to the listener.
				String tagTime = xToTime(x);
				Log.i(TAG, "onTouchEvent: -----> time = " + tagTime);
				if (mTouchUpListener != null) {
					mTouchUpListener.onTouchUp(tagTime);
				}
				break;
			}
		}
		// Returning true for every event keeps the move and up events coming after the down.
		return true;
	}

	/**
	 * 设置需要绘制的数据点
	 */
	public void setAutoInfo(AutoModeInfo autoInfo) {
		mAutoInfo = autoInfo;
		invalidate();
	}

	/**
	 * 设置当前时间
	 */
	public void setCurrentTime(String currentTime) {
		// Moves the marker and keeps the data. currentTime must parse as timeToMinutes expects.
		mTouchX = timeToX(currentTime);
		Log.i(TAG, "setCurrentTime: -----> time =" + currentTime + ", mTouchX = " + mTouchX);
		invalidate();
	}

	/**
	 * 设置触摸回调
	 */
	public void setOnTouchUpListener(OnTouchUpListener onTouchUpListener) {
		this.mTouchUpListener = onTouchUpListener;
	}

	/**
	 * Receives the released time as "HH:MM", or null when the finger was released outside the plot
	 * area.
	 */
	public interface OnTouchUpListener {
		void onTouchUp(String tagTime);
	}
}
