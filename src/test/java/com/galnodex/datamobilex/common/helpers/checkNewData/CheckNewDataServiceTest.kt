/*
 * Starts CheckNewDocsService with new-document checks enabled. It is observed through its shadow,
 * the latest wake lock and the WorkManager work tagged CheckNewDocsWorker.TAG. The first start
 * command brings the service to the foreground and queues a check. A second command carrying
 * ACTION_STOP makes it stop itself. Destroying it then must release the wake lock and leave every
 * tagged work finished.
 */
package com.galnodex.datamobilex.common.helpers.checkNewData

import android.app.Application
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager

/** The new-documents check runs as a foreground service that queues its checks until it is stopped. */
@RunWith(RobolectricTestRunner::class)
class CheckNewDataServiceTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun newDocsCheckRunsInTheForegroundUntilStopped() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        // as the system does before the app runs: the manifest's content providers, WorkManager's start-up among them
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.filterNot { it.name.startsWith("com.google.mlkit") }?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // Saved before the service starts, so it reads checks enabled and an interval of 3600
        // seconds.
        val settings = GlobalContext.get().get<SettingsManager>()
        settings.saveGeneral(settings.general().apply {
            pushNotificationsSettings.isNewDocsEnabled = true
            pushNotificationsSettings.newDocsIntervalSeconds = 3600
        })
        val work = WorkManager.getInstance(app)

        // Start id 1; the stop command below uses start id 2.
        val controller = Robolectric.buildService(CheckNewDocsService::class.java).create().startCommand(0, 1)
        val service = shadowOf(controller.get())
        // the permanent notification with its stop button, the wake lock, the first check queued
        assertEquals(1, service.lastForegroundNotificationId)
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        // The check is queued asynchronously, so this polls WorkManager for up to 10 s; get()
        // blocks on the returned future.
        val end = System.currentTimeMillis() + 10_000
        while (work.getWorkInfosByTag(CheckNewDocsWorker.TAG).get().isEmpty()) {
            check(System.currentTimeMillis() < end) { "no check queued" }
            Thread.sleep(20)
        }

        // the notification's stop button
        controller.withIntent(Intent(app, CheckNewDocsService::class.java).setAction(CheckNewDataService.ACTION_STOP))
            .startCommand(0, 2)
        // The stop action made the service stop itself, but Robolectric destroys it only when the
        // controller is told to.
        assertTrue(service.isStoppedBySelf)
        controller.destroy()
        assertFalse(wakeLock.isHeld)
        assertTrue(service.isForegroundStopped)
        // The earlier wait ensures the list is not empty, so all() cannot pass on no work.
        assertTrue(work.getWorkInfosByTag(CheckNewDocsWorker.TAG).get().all { it.state.isFinished })
    }
}
