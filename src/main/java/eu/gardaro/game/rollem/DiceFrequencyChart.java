/*
 * Turns an array of roll counts, indexed by dice total, into an Android intent that opens a bar
 * chart of how often each total came up. execute builds one series whose x values are the array
 * indices and whose y values are the counts, and takes the largest count as the top of the y
 * range. The series, a blue renderer and the axis settings are then handed to the chart library's
 * bar chart intent.
 */
package eu.gardaro.game.rollem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class DiceFrequencyChart extends AbstractChart 
{
	/**
	 * Counts indexed by total; the constructor keeps the caller's array reference, so later
	 * changes to it show up in the next chart.
	 */
	private int[] mFrequencies;
	
	DiceFrequencyChart(int[] frequencies)
	{
		mFrequencies = frequencies;
	}

	
	public Intent execute(Context context) 
	{
		  String[] titles = new String[] { "Total frequency" };
		  List<int[]> x = new ArrayList<int[]>();
		  List<int[]> values = new ArrayList<int[]>();
		  
		  
		  // Each x value equals its index, so count i is plotted at total i; for example {0,0,3,5}
		  // gives x values {0,1,2,3} and max 5.
		  int[] xAxis = new int[mFrequencies.length];
		  // Stays 0 when the array is empty or every count is zero.
		  int max = 0;
		  for(int i=0;i<xAxis.length;i++)
		  {
			  xAxis[i] = i;
			  if(mFrequencies[i]>max)
				  max = mFrequencies[i];
		  }
		  x.add(xAxis);
		  values.add(mFrequencies);
		  XYMultipleSeriesRenderer renderer = buildRenderer(new int[]{Color.BLUE}, new PointStyle[]{PointStyle.POINT});
		  setChartSettings(renderer, 
				  "Frequency", 
				  "Value", 
				  "Count", 
				  1, 
				  mFrequencies.length, 
				  0, 
				  max, 
				  Color.GRAY, 
				  Color.LTGRAY);
		  renderer.setYLabels(10);

		  return ChartFactory.getBarChartIntent(context, buildDateDataset(titles, values, x),
		      renderer, BarChart.Type.DEFAULT);
	}

	public String getDesc() 
	{
		return "Frequency since dice were selected";
	}

	public String getName() 
	{
		return "Frequency";
	}

}
