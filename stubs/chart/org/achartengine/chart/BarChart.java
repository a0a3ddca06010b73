// Stand-in for AChartEngine's org.achartengine.chart.BarChart: a View drawing one bar per x value.
package org.achartengine.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * A View here; in AChartEngine, BarChart is not a View and is drawn by GraphicalView.
 */
public class BarChart extends View
{
	/**
	 * Only DEFAULT exists, unlike AChartEngine, which also has STACKED.
	 */
	public enum Type { DEFAULT }

	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BarChart(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer)
	{
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	private static String format(double v)
	{
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.US, "%.1f", v);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		XYMultipleSeriesRenderer r = mRenderer;
		float text = 12 * getResources().getDisplayMetrics().density;
		float left = 4 * text, top = 3 * text, right = getWidth() - text, bottom = getHeight() - 3 * text;
		canvas.drawColor(Color.BLACK);
		mPaint.setTextSize(text);
		mPaint.setColor(r.getLabelsColor());
		mPaint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText(r.getChartTitle(), getWidth() / 2f, 1.5f * text, mPaint);
		canvas.drawText(r.getXTitle(), (left + right) / 2, getHeight() - text / 2, mPaint);
		canvas.save();
		canvas.rotate(-90, text, (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), text, (top + bottom) / 2, mPaint);
		canvas.restore();

		// One slot per whole x value from the axis minimum to its maximum.
		double xMin = r.getXAxisMin(), yMin = r.getYAxisMin();
		float slot = (float) ((right - left) / (r.getXAxisMax() - xMin + 1));
		double ySpan = r.getYAxisMax() > yMin ? r.getYAxisMax() - yMin : 1;
		mPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= r.getYLabels(); i++)
		{
			float y = bottom - (bottom - top) * i / r.getYLabels();
			canvas.drawText(format(yMin + ySpan * i / r.getYLabels()), left - text / 3, y + text / 3, mPaint);
		}

		int seriesCount = mDataset.getSeriesCount();
		float barWidth = slot * 0.8f / seriesCount;
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Every step-th x value is labelled, so that the labels do not overlap.
		int step = Math.max(1, (int) Math.ceil(1.2f * mPaint.measureText(format(r.getXAxisMax())) / slot));
		for (int s = 0; s < seriesCount; s++)
		{
			XYSeries series = mDataset.getSeriesAt(s);
			int colour = r.getSeriesRendererAt(s).getColor();
			for (int k = 0; k < series.getItemCount(); k++)
			{
				double x = series.getX(k), count = series.getY(k);
				if (x < xMin || x > r.getXAxisMax())
					continue;
				float slotLeft = left + (float) (x - xMin) * slot;
				float barLeft = slotLeft + slot * 0.1f + s * barWidth;
				float barTop = Math.min(bottom, (float) (bottom - (count - yMin) * (bottom - top) / ySpan));
				mPaint.setColor(colour);
				canvas.drawRect(barLeft, barTop, barLeft + barWidth, bottom, mPaint);
				mPaint.setColor(r.getLabelsColor());
				canvas.drawText(format(count), barLeft + barWidth / 2, barTop - text / 4, mPaint);
				if ((long) (x - xMin) % step == 0)
					canvas.drawText(format(x), slotLeft + slot / 2, bottom + 1.2f * text, mPaint);
			}
		}
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
	}
}
