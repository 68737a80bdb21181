// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting): a plain view that keeps the chart data and settings it is given and reports single taps.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.listener.OnChartGestureListener;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend legend = new Legend();
    private LineData data;
    private String description = "Description";
    private String noDataTextDescription;
    private float visibleXRangeMinimum;
    private float visibleXRangeMaximum;
    private float lowestVisibleX;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean highlightFullBarEnabled;
    private boolean highlightPerDragEnabled = true;
    private OnChartGestureListener gestureListener;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Only asks for a redraw, unlike the library, which first recomputes the axis ranges and the
     * legend from the current data.
     */
    public void notifyDataSetChanged() { invalidate(); }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public void setNoDataTextDescription(String text) { this.noDataTextDescription = text; }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        this.visibleXRangeMinimum = minXRange;
        this.visibleXRangeMaximum = maxXRange;
    }

    /** Scrolls so that xIndex is the left edge of the visible range. */
    public void moveViewToX(float xIndex) {
        // Only records the index and redraws, unlike the library, which moves the chart's visible
        // viewport so this index sits at the left edge.
        this.lowestVisibleX = xIndex;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }

    public void setScaleXEnabled(boolean enabled) { this.scaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { this.scaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { this.pinchZoom = enabled; }

    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { this.doubleTapToZoomEnabled = enabled; }

    public boolean isHighlightFullBarEnabled() { return highlightFullBarEnabled; }

    public void setHighlightFullBarEnabled(boolean enabled) { this.highlightFullBarEnabled = enabled; }

    public boolean isHighlightPerDragEnabled() { return highlightPerDragEnabled; }

    public void setHighlightPerDragEnabled(boolean enabled) { this.highlightPerDragEnabled = enabled; }

    public void setOnChartGestureListener(OnChartGestureListener listener) { this.gestureListener = listener; }

    /** A touch that goes down and up is reported as a single tap. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP counts as a single tap here, even one that ends a drag or pinch, and no
        // other gesture callback ever fires; the library tells taps apart from drags.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && gestureListener != null) {
            gestureListener.onChartSingleTapped(event);
        }
        return true;
    }
}
