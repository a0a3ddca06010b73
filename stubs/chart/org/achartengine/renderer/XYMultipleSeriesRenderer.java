// Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer: titles, axes range and colours of a chart.
package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesRenderer implements Serializable
{
	private final List<XYSeriesRenderer> mRenderers = new ArrayList<XYSeriesRenderer>();
	private String mChartTitle = "", mXTitle = "", mYTitle = "";
	private double mXMin, mXMax, mYMin, mYMax;
	/**
	 * Axes and label colours start at 0, fully transparent, unlike AChartEngine, where both
	 * default to light grey.
	 */
	private int mAxesColor, mLabelsColor, mYLabels = 5;

	public void addSeriesRenderer(XYSeriesRenderer renderer) { mRenderers.add(renderer); }
	public XYSeriesRenderer getSeriesRendererAt(int index) { return mRenderers.get(index); }
	public String getChartTitle() { return mChartTitle; }
	public void setChartTitle(String title) { mChartTitle = title; }
	public String getXTitle() { return mXTitle; }
	public void setXTitle(String title) { mXTitle = title; }
	public String getYTitle() { return mYTitle; }
	public void setYTitle(String title) { mYTitle = title; }
	public double getXAxisMin() { return mXMin; }
	public void setXAxisMin(double min) { mXMin = min; }
	public double getXAxisMax() { return mXMax; }
	public void setXAxisMax(double max) { mXMax = max; }
	public double getYAxisMin() { return mYMin; }
	public void setYAxisMin(double min) { mYMin = min; }
	public double getYAxisMax() { return mYMax; }
	public void setYAxisMax(double max) { mYMax = max; }
	public int getAxesColor() { return mAxesColor; }
	public void setAxesColor(int color) { mAxesColor = color; }
	public int getLabelsColor() { return mLabelsColor; }
	public void setLabelsColor(int color) { mLabelsColor = color; }
	public int getYLabels() { return mYLabels; }
	public void setYLabels(int labels) { mYLabels = labels; }
}
