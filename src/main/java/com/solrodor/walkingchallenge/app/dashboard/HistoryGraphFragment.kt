/*
 * Draws step sums as a line chart with one highlighted point, and passes taps and readiness to the
 * hosting activity, which must implement HistoryGraphFragmentDelegate. onAttach takes the activity
 * as delegate, onCreateView styles the chart, and onViewStateRestored calls ready so the activity
 * can push data with setStepSums and highlightAndShow. Each push rebuilds two data sets, one with
 * all points and one with only the highlighted point, and keeps seven x positions visible. chart
 * is lateinit and set only in onCreateView after an activity is found, so pushing data before then
 * throws.
 */
package com.solrodor.walkingchallenge.app.dashboard

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.solrodor.helpers.lifecycleActivity
import com.solrodor.services.stepsblock.StepSums
import com.solrodor.walkingchallenge.app.R
import com.solrodor.walkingchallenge.app.ThemeableFragment

class HistoryGraphFragment : ThemeableFragment() {
    companion object {
        private const val TAG = "HistoryGraphFragment"
    }

    /**
     * Last sums pushed by the activity; empty until setStepSums is called.
     */
    private var stepSums = StepSums()
    private var highlightColor = 0
    private var dataColor = 0
    private var axisColor = 0
    /**
     * Position within stepSums, not a chart x value; updateChartData shifts it when there are
     * fewer than seven sums.
     */
    private var highlightIndex = 0
    private lateinit var chart: LineChart

    private lateinit var rootView: View

    private var delegate: HistoryGraphFragmentDelegate? = null

    interface HistoryGraphFragmentDelegate {
        fun ready(fragment: HistoryGraphFragment)
        fun onTap(fragment: HistoryGraphFragment)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_history_graph, container, false)

        // Without an activity the bare layout is returned and chart stays uninitialized.
        lifecycleActivity ?: return rootView

        // Throws if no theme is available.
        highlightColor = getCurrentTheme()!!.secondaryColorId
        dataColor = resources.getColor(R.color.heka_darkgray_color)
        axisColor = resources.getColor(R.color.heka_lightgray_color)

        // Chart Style
        chart = rootView.findViewById<View>(R.id.chart) as LineChart

        chart.description = ""
        chart.setNoDataTextDescription("No step data")
        // A range of six x units shows seven consecutive points; updateChartData applies it again
        // after each data swap.
        chart.setVisibleXRange(6.0001f, 6.0001f)

        // Bottom X axis
        val xAxis = chart.xAxis
        xAxis.textSize = 12f
        xAxis.textColor = dataColor
        xAxis.setDrawGridLines(true)
        xAxis.gridColor = axisColor
        xAxis.axisLineColor = axisColor
        xAxis.setDrawAxisLine(true)
        xAxis.spaceBetweenLabels = 1
        xAxis.position = XAxis.XAxisPosition.BOTTOM

        // Left Y axis
        val leftAxis = chart.axisLeft
        leftAxis.textColor = axisColor
        leftAxis.setDrawAxisLine(true)
        leftAxis.axisLineColor = axisColor
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLabels(false)
        leftAxis.isEnabled = true

        // Right Y axis (turned off)
        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        // Hide legend
        val legend = chart.legend
        legend.isEnabled = false

        // Dragging scrolls through the history while X zoom stays off, so the seven-point window
        // keeps its width; Y may still be scaled.
        chart.isDragEnabled = true
        chart.setScaleXEnabled(false)
        chart.setScaleYEnabled(true)
        chart.setPinchZoom(false)
        chart.isDoubleTapToZoomEnabled = false
        chart.isHighlightFullBarEnabled = false
        chart.isHighlightPerDragEnabled = false


        chart.setOnChartGestureListener(object : OnChartGestureListener {
            override fun onChartGestureStart(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
            }

            override fun onChartGestureEnd(
                me: MotionEvent,
                lastPerformedGesture: ChartTouchListener.ChartGesture
            ) {
            }

            override fun onChartLongPressed(me: MotionEvent) {
            }

            override fun onChartDoubleTapped(me: MotionEvent) {
            }

            // A single tap is the only gesture passed on; all other callbacks do nothing.
            override fun onChartSingleTapped(me: MotionEvent) {
                delegate?.onTap(this@HistoryGraphFragment)
            }

            override fun onChartFling(
                me1: MotionEvent,
                me2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ) {
            }

            override fun onChartScale(me: MotionEvent, scaleX: Float, scaleY: Float) {
            }

            override fun onChartTranslate(me: MotionEvent, dX: Float, dY: Float) {
            }
        })

        return rootView
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Runs each time the view is created or restored, after the chart exists, so the delegate
        // can safely push data from ready.
        delegate?.ready(this)
    }

    fun setStepSums(stepSums: StepSums) {
        Log.v(TAG, "setStepsums ${stepSums.size}")
        this.stepSums = stepSums
        // By default the newest sum is highlighted. For an empty map this is -1, which matches no
        // point, so nothing is highlighted.
        highlightIndex = stepSums.size - 1
        updateChartData()
    }

    fun highlightAndShow(index: Int) {
        Log.i(TAG, "highlightAndShow $index")
        highlightIndex = index

        // Puts the left edge four positions before the highlight, so in the seven-point window it
        // is the fifth point; for index 10 the window spans x 6 to 12.
        val offsetIndex = index - 4
        updateChartData()
        chart.moveViewToX(offsetIndex.toFloat())
    }

    private fun updateChartData() {
        val count = stepSums.size
        // With fewer than seven sums the labels come from seven placeholder days, so the axis
        // always has seven slots.
        val labelSums =
            if (count > 6) {
                stepSums
            } else {
                StepSums.last7DaysPlaceholders()
            }
        val xValues = labelValues(labelSums)

        val values = ArrayList<Entry>()

        // highlight
        val highlightValues = ArrayList<Entry>()
        var index = 0
        if (count < 7) {
            // Fewer than seven points are pushed to the right end. With 3 sums, entries fall at x
            // 4, 5 and 6, and highlightIndex 2 becomes 6.
            index += (7 - count)
        }
        val highlightIndexOffset = highlightIndex + index

        // values
        for ((_, value) in stepSums) {
            // Only the point whose x matches is copied into the highlight set, so that set holds
            // at most one entry.
            if (index == highlightIndexOffset) {
                highlightValues.add(Entry(value.toFloat(), index))
            }

            values.add(Entry(value.toFloat(), index))

            index++
        }

        val dataSet = LineDataSet(values, "Step Counts")
        dataSet.axisDependency = YAxis.AxisDependency.LEFT
        dataSet.color = dataColor
        dataSet.setCircleColor(dataColor)
        dataSet.lineWidth = 2f
        dataSet.circleSize = 5f
        dataSet.fillColor = dataColor
        dataSet.setDrawCircleHole(false)

        val highlightDataSet = LineDataSet(highlightValues, "Step Count Highlight")
        highlightDataSet.axisDependency = YAxis.AxisDependency.LEFT
        highlightDataSet.color = highlightColor
        highlightDataSet.setCircleColor(highlightColor)
        // With a single point and zero line width the highlight shows only as a themed circle over
        // the gray one.
        highlightDataSet.lineWidth = 0f
        highlightDataSet.circleSize = 5f
        highlightDataSet.fillColor = highlightColor
        highlightDataSet.highLightColor = highlightColor
        highlightDataSet.setDrawCircleHole(false)

        val dataSets = ArrayList<LineDataSet>()
        dataSets.add(dataSet)
        dataSets.add(highlightDataSet)

        // The label list must cover every entry x. With more than six sums both lists come from
        // stepSums; otherwise the seven placeholders cover x values 7-count to 6.
        val lineData = LineData(xValues, dataSets)
        lineData.setDrawValues(false)

        Log.v(TAG, "updateChartData ${xValues.size}, ${values.size}, ${highlightValues.size}")

        chart.data = lineData
        // Applied again after the data is replaced, and notifyDataSetChanged makes the chart
        // recompute from the new data.
        chart.setVisibleXRange(6.0001f, 6.0001f)
        chart.notifyDataSetChanged()
    }

    private fun labelValues(sums: StepSums): ArrayList<String> {
        val labels = ArrayList<String>()
        // Keys are read in map order, the same order updateChartData uses for entries, so each
        // label sits over its own sum.
        for (day in sums.keys) {
            labels.add(day.day.toString())
        }
        return labels
    }

    override fun onAttach(context: Context) {
        super.onAttach(requireContext())

        val delegate: HistoryGraphFragmentDelegate?
        try {
            Log.d(TAG, "Attaching fragment")
            // A host that does not implement the delegate fails at attach time, not later on a
            // tap.
            delegate = lifecycleActivity as HistoryGraphFragmentDelegate?
        } catch (e: ClassCastException) {
            throw ClassCastException("$lifecycleActivity must implement OnFragmentInteractionListener")
        }

        this.delegate = delegate
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so taps or restores after detach reach no stale activity.
        delegate = null
    }
}
