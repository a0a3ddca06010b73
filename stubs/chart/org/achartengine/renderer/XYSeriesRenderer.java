// Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer: how one series is drawn.
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable
{
	private int mColor;
	private PointStyle mPointStyle;

	public int getColor() { return mColor; }
	public void setColor(int color) { mColor = color; }
	public void setPointStyle(PointStyle style) { mPointStyle = style; }
}
