package com.galnodex.datamobilex.ui.presentation.splash

import android.Manifest
import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.galnodex.datamobilex.App
import com.galnodex.datamobilex.ui.presentation.welcome.WelcomePageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher, started through the real Application and Koin, runs its start flow to its first screen. */
@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    @Test
    fun launcherInitialisesAndOpensWelcomeOnFirstLaunch() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        assertTrue(App.isAppStarted())
        shadowOf(app).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS,
        )
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next = shadowOf(activity).nextStartedActivity
        for (i in 0 until 100) {
            if (next != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            next = shadowOf(activity).nextStartedActivity
        }
        assertNotNull("the splash opened no screen", next)
        assertEquals(WelcomePageActivity::class.java.name, next!!.component!!.className)
    }
}
