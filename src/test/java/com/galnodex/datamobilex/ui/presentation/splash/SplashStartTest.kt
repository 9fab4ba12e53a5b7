package com.galnodex.datamobilex.ui.presentation.splash

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.ui.presentation.welcome.WelcomePageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/** The launcher initialises the app and hands over to the welcome pages on the first start. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    @After
    fun stopApp() = stopKoin()

    @Test
    fun firstStartOpensTheWelcomePages() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(app).grantPermissions(*RequirePermissions.permissions.toTypedArray())
        // what every device has and Robolectric leaves empty: the device id is made from it
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5a1e0c3b9d7f2e41")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component?.className)

        assertEquals(WelcomePageActivity::class.java.name, nextActivity(launch).component?.className)
    }

    /** Starts the activity of [intent] and waits until it starts the next one. */
    private fun nextActivity(intent: Intent): Intent {
        // frames come with the clock, as on a device, so the splash's endless progress animation can't
        // keep the looper busy for ever
        ShadowChoreographer.setPaused(true)
        val activity: Activity = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        error("the splash started nothing")
    }
}
