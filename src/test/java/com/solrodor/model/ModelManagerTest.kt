/*
 * Checks that ModelManager.reset discards the singleton and its stored data. After a reset,
 * getInstance returns a new instance whose user and steps tables are empty. Repeated get-and-reset
 * cycles also finish without throwing while another thread keeps querying.
 */
package com.solrodor.model

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.concurrent.atomic.AtomicBoolean

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModelManagerTest {
    @Test
    fun resetGivesAFreshEmptyModel() {
        val context = RuntimeEnvironment.getApplication()
        val before = ModelManager.getInstance(context)
        before.model.userDao.create(User().apply { email = "a@example.com" })
        before.model.stepsBlockDao.create(StepsBlock().apply { start = java.util.Date(); count = 10 })

        ModelManager.reset()

        val after = ModelManager.getInstance(context)
        assertNotSame(before, after)
        assertEquals(0L, after.model.userDao.countOf())
        assertEquals(0L, after.model.stepsBlockDao.countOf())
        // Resets again so the rows created here do not reach later tests.
        ModelManager.reset()
    }

    /** Log-out resets the model while the dashboard's workers may still be ending a query. */
    @Test
    fun resetSucceedsWhileAnotherThreadQueries() {
        val context = RuntimeEnvironment.getApplication()
        val stop = AtomicBoolean()
        val worker = Thread {
            // runCatching swallows failures from queries that hit a model being torn down. Only
            // the reset loop has to finish without throwing.
            while (!stop.get()) runCatching { ModelManager.getInstance(context).model.userDao.countOf() }
        }
        worker.start()
        try {
            // 300 cycles give the worker many chances to overlap a reset.
            repeat(300) { ModelManager.getInstance(context); ModelManager.reset() }
        } finally {
            stop.set(true)
            // Joins so the worker thread does not outlive the test.
            worker.join()
        }
    }
}
