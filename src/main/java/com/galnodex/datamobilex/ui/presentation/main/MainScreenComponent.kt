package com.galnodex.datamobilex.ui.presentation.main

import android.content.Context
import android.content.Intent
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.helpers.ConnectionServerStateService
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity
import com.galnodex.datamobilex.ui.presentation.splash.SplashActivity

/**
 * Main Screen Component
 * Handles navigation and service management for main screen
 */
class MainScreenComponent(
    context: Context,
    soundManager: SoundManager,
    private val resourcesProvider: ResourcesProvider,
) : ScreenComponent(context, soundManager) {

    /**
     * Restarts the application
     */
    fun restartApp() {
        val intent = Intent(context, SplashActivity::class.java)
        // CLEAR_TASK only takes effect together with NEW_TASK, so both are set to open the splash
        // screen as the sole activity of a fresh task, which is a full restart.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        // This runs after startActivity so the new screen is already launched before this activity
        // and those below it in the same affinity are closed. Back then cannot return to them.
        finishAffinity()
    }

    /**
     * Navigate to sign-in screen when user is unauthorized
     * Clears activities above it and shows notification
     */
    fun moveToSignInScreenCauseUnauthorized() {
        val intent = Intent(context, SignInActivity::class.java).apply {
            putExtra("NotificationIntent", resourcesProvider.getString(R.string.error_user_not_authorized))
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        startActivity(intent)
        finishAffinity()
    }

    /**
     * Navigate to sign-in screen
     */
    fun exitToSignInScreen() {
        val intent = Intent(context, SignInActivity::class.java)
        startActivity(intent)
        finishAffinity()
    }

    /**
     * Start server connection monitoring service
     */
    fun startConnectionServerService() {
        // Starting only when not running means an active service does not get its start command
        // delivered again.
        if (!ConnectionServerStateService.isRunning())
            context.startService(Intent(context, ConnectionServerStateService::class.java))
    }

    /**
     * Stop server connection monitoring service
     */
    fun stopConnectionServerService() {
        if (ConnectionServerStateService.isRunning())
            context.stopService(Intent(context, ConnectionServerStateService::class.java))
    }
}
