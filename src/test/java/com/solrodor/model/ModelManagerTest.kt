package com.solrodor.model

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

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
        ModelManager.reset()
    }
}
