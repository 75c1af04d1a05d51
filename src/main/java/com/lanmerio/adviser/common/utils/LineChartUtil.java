/*
 * Builds and shows a line chart from integer values and x-axis labels. getLineData turns value i
 * into an Entry at x = i inside one styled Bezier data set. showMainChart resets a chart, hides
 * its y axes, legend and description, and maps each x back to the label at that index in xValue.
 * It then attaches the data and scrolls to the last label, so label i names value i only when both
 * lists share the same order.
 */
package com.lanmerio.adviser.common.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.lanmerio.adviser.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LineChartUtil {

    /**
     * 生成折线图数据
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static LineData getLineData(Context context, List<Integer> lineDatas) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        ArrayList<Entry> entries = new ArrayList<>();
        // For [5, 8, 3] this gives (0,5), (1,8) and (2,3); these indices are what showMainChart's
        // formatter turns back into labels.
        for (int i = 0; i < lineDatas.size(); i++) {
            entries.add(new Entry(i, lineDatas.get(i)));
        }
        //线的颜色和圆点
        LineDataSet dataSet = new LineDataSet(entries, "趋势图");
        dataSet.setDrawCircles(true);
        // Circle radii and line width go through AutoUtils.getPercentWidthSize, so they scale with
        // the screen width instead of being fixed sizes.
        dataSet.setCircleRadius(AutoUtils.getPercentWidthSize(3));
        dataSet.setCircleHoleRadius(AutoUtils.getPercentWidthSize(1));
        dataSet.setCircleColorHole(Color.WHITE);
        dataSet.setLineWidth(AutoUtils.getPercentWidthSize(2));
        dataSet.setColor(contextWeakReference.get().getResources().getColor(R.color.color_origin_yellow));
        dataSet.setCircleColor(contextWeakReference.get().getResources().getColor(R.color.color_origin_yellow));
        //去掉十字线和底下几条线
        dataSet.setHighlightEnabled(false);
        dataSet.setDrawFilled(false);
        //线上点上的数字
        dataSet.setDrawValues(true);
        // 24 px is first converted with DensityUtil.px2sp because the value text size is given in
        // scale-independent units, not raw pixels.
        dataSet.setValueTextSize(DensityUtil.px2sp(contextWeakReference.get(), 24));
        dataSet.setValueTextColor(contextWeakReference.get().getResources().getColor(R.color.color_middle_light_black));
        //曲线
        dataSet.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        // 设置渐变颜色
        if (Utils.getSDKInt() >= 18) {
            dataSet.setFillDrawable(contextWeakReference.get().getResources().getDrawable(R.drawable.fade_orange));
        } else {
            dataSet.setFillColor(Color.BLACK);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        // The returned data holds exactly one data set, dataSet.
        return new LineData(dataSets);
    }

    /**
     * Applies a fixed style to lineChart, attaches data and shows six x units at a time. The size
     * of xValue also sets the scroll target: with five labels the view moves to x = 4, the last
     * point.
     */
    public static void showMainChart(Context context, LineChart lineChart, LineData data, final List<String> xValue) {
        WeakReference<Context> contextWeakReference = new WeakReference<>(context);
        //清空
        lineChart.clear();
        // A single space keeps an empty chart blank instead of showing the library's default
        // no-data message.
        lineChart.setNoDataText(" ");
        lineChart.setDrawBorders(false);
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawGridLines(false);

        //X轴设置显示位置在底部
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setAxisLineColor(contextWeakReference.get().getResources().getColor(R.color.color_light_black));
        lineChart.getXAxis().setTextColor(contextWeakReference.get().getResources().getColor(R.color.color_middle_light_black));
        lineChart.getXAxis().setTextSize(DensityUtil.px2sp(contextWeakReference.get(), 10));
        // With an empty xValue the axis keeps its default numeric labels. Otherwise each axis
        // value is cast to an int and used as an index; an x with no label in xValue (the axis
        // widens its range around a single point, for example) is left blank.
        if (xValue.size() > 0) {
            lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    int index = (int) value;
                    return index >= 0 && index < xValue.size() ? xValue.get(index) : "";
                }

                @Override
                public int getDecimalDigits() {
                    return 0;
                }
            });
        }
        // With both y axes off, values appear only as the point labels drawn by the data set.
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(false);
        //设置描述
        lineChart.getDescription().setText("");
        //是否绘制背景颜色。
        //如果mGridBackgroundPaint为透明，即使这里设置为true也不会有任何效果。
        lineChart.setDrawGridBackground(true);
        //网格背景颜色
        lineChart.setGridBackgroundColor(contextWeakReference.get().getResources().getColor(R.color.color_light_white));
        lineChart.getXAxis().setDrawGridLines(false);//X轴的网络
        lineChart.getXAxis().setGridLineWidth(AutoUtils.getPercentWidthSize(2));
        lineChart.getXAxis().setGridColor(contextWeakReference.get().getResources().getColor(R.color.white));
        //是否可以触摸
        lineChart.setTouchEnabled(true);

        //是否可以拖拽
        lineChart.setHorizontalScrollBarEnabled(true);
        lineChart.setDragEnabled(true);

        //是否可以缩放
        lineChart.setScaleEnabled(false);

        lineChart.setPinchZoom(false);
        // setData comes before the viewport calls below, which work on the x range of the attached
        // data.
        lineChart.setData(data);
        // At most six x units fit on screen; with twelve points the rest are reached by dragging,
        // since scaling is off.
        lineChart.setVisibleXRangeMaximum(6);
        lineChart.moveViewToX(xValue.size() - 1);

        //折线图例 标签 设置
        Legend mLegend = lineChart.getLegend();
        mLegend.setEnabled(false);
        // Redraws now; animateX then reveals the line from left to right over 500 ms.
        lineChart.invalidate();
        //动画
        lineChart.animateX(500);
    }
}
