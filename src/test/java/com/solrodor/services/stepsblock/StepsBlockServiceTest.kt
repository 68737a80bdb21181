/*
 * Tests StepsBlockService on the local model only, resetting the model before and after each test.
 * The helpers build an attendance whose event starts at a chosen moment, and dates at an hour of a
 * day relative to today. The cases cover splitting of first-day steps above the cap, an allowed
 * zero block, boost blocks kept out of daily counts, and daily sums filled with zero days up to
 * today.
 */
package com.solrodor.services.stepsblock

import android.app.Application
import com.solrodor.helpers.DateHelpers
import com.solrodor.model.Attendance
import com.solrodor.model.Event
import com.solrodor.model.ModelManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StepsBlockServiceTest {
    private val service = StepsBlockService(RuntimeEnvironment.getApplication())

    private fun attendanceWithEventAt(start: Date) =
        Attendance().apply { event = Event().apply { eventStart = start } }

    /**
     * Adds the hours to DateHelpers.startOfDay(Date(), day). The tests use day 0 for today and
     * negative days for earlier days.
     */
    private fun at(day: Int, hour: Int) = Date(DateHelpers.startOfDay(Date(), day).time + hour * 3600_000L)

    /**
     * Runs both before and after, so no test sees rows left by another test.
     */
    @Before
    @After
    fun resetModel() = ModelManager.reset()

    @Test
    fun firstDayStepsAboveTheCapGoIntoABlockJustBeforeTheEventStart() {
        val eventStart = at(0, 8)
        val start = Date(eventStart.time + 10 * 60_000L) // 10 minutes in: at most 3500 steps
        service.persistStepsBlockFairly(start, 5000, 600, false, attendanceWithEventAt(eventStart))

        val fair = service.findStepsBlockByStart(start)!!
        // The 5000 steps over 600 s are split in proportion. The kept 3500 get 600 × 3500 / 5000 =
        // 420 s.
        assertEquals(3500, fair.count)
        assertEquals(420, fair.duration)
        // The excess goes into a block one second before the event start: 1500 steps with 600 ×
        // 1500 / 5000 = 180 s.
        val excess = service.findStepsBlockByStart(Date(eventStart.time - 1000))!!
        assertEquals(1500, excess.count)
        assertEquals(180, excess.duration)
        assertEquals(2L, service.countStepsBlocks())
    }

    @Test
    fun anAllowedZeroBlockOnTheFirstDayIsStored() {
        val eventStart = at(0, 8)
        val start = Date(eventStart.time + 10 * 60_000L)
        // A count of 0 with the last flag true is stored as a block, and no excess block is added.
        service.persistStepsBlockFairly(start, 0, 600, true, attendanceWithEventAt(eventStart))

        assertEquals(0, service.findStepsBlockByStart(start)!!.count)
        assertEquals(1L, service.countStepsBlocks())
    }

    @Test
    fun boostIsAnUnsyncedBlockThatDailyCountsSkip() {
        service.createBoostStepsBlock(250, "code-1")

        val boost = service.findMostRecentStepsBlockFor(null)!!
        assertEquals(250, boost.count)
        // A boost has duration -1 and id 0, and it is found by findMostRecentStepsBlockFor(null).
        assertEquals(-1, boost.duration)
        assertEquals(0, boost.id)
        assertEquals("code-1", boost.sourceRef)
        assertTrue(boost.isBoost)
        // countSteps(false, true) includes the boost's 250 steps.
        assertEquals(250L, service.countSteps(false, true))
        // The day count one second after the boost's start is 0, so boosts are skipped.
        assertEquals(0, service.countStepsForDayUpTo(Date(boost.start!!.time + 1000), false))
    }

    @Test
    fun dailySumsAreNormalizedUpToToday() {
        val attendance = attendanceWithEventAt(at(-30, 8))
        // The event started 30 days ago, so none of these blocks fall on the first day and none is
        // capped.
        service.persistStepsBlockFairly(at(-3, 10), 1000, 600, false, attendance)
        service.persistStepsBlockFairly(at(-3, 11), 500, 600, false, attendance)
        service.persistStepsBlockFairly(at(0, 9), 200, 600, false, attendance)

        val sums = service.getStepSumsByDay()!!.normalize()!!
        assertEquals(4, sums.size)
        assertEquals(LocalDate(at(-3, 0)), sums.getDateAtIndex(0))
        // Day -3 sums to 1000 + 500 = 1500, days -2 and -1 have no blocks and are filled with 0,
        // and today has 200, giving four entries.
        assertEquals(listOf(1500, 0, 0, 200), (0 until sums.size).map { sums[sums.getDateAtIndex(it)] })
        // The normalized range ends on today.
        assertTrue(sums.getDateAtIndex(3).isToday)
    }
}
