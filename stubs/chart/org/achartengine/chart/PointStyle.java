// Stand-in for AChartEngine's org.achartengine.chart.PointStyle.
package org.achartengine.chart;

public enum PointStyle
{
	POINT
}
