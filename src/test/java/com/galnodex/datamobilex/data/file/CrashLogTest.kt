package com.galnodex.datamobilex.data.file

import androidx.test.core.app.ApplicationProvider
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A crash before the start flow has made the profile's folders still reaches the error log. */
@RunWith(RobolectricTestRunner::class)
class CrashLogTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun crashIsWrittenWhenTheLogFolderIsMissing() {
        ApplicationProvider.getApplicationContext<android.app.Application>()
        val log = File(GlobalContext.get().get<LocalStorageRepository>().errorLogFilePath())
        assertFalse(log.parentFile!!.exists())

        // a thread dies: the app's crash handler, installed at start, takes it
        Thread { throw IllegalStateException("scanner thread died") }.apply { start(); join() }

        assertTrue(log.exists())
        assertTrue(log.readText(), log.readText().contains("scanner thread died"))
    }
}
