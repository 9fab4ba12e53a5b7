/*
 * Connects the data-loading screen to the background checks for new docs and books, their
 * notifications and the activity's power-saving state. Pause and resume send a "PAUSE" action with
 * an "is_paused" flag, and only to each service whose isRunning check passes. The two power-saving
 * methods form a pair: setupPowerSavingMode may switch the activity to no-sleep, and
 * restorePowerSavingMode reapplies the mode chosen in settings.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import android.content.Context
import android.content.Intent

import com.galnodex.datamobilex.common.helpers.checkNewData.CheckNewBooksService
import com.galnodex.datamobilex.common.helpers.checkNewData.CheckNewDocsService
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.ui.base.BaseActivity
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.auth.SignInActivity

/**
 * Компонент для работы с сервисом проверки новых данных.
 */
class LoadDataComponent(
    context: Context,
    soundManager: SoundManager,
    private val activity: BaseActivity,
    private val settingsManager: SettingsManager,
    private val notificationHelper: NotificationHelper
) : ScreenComponent(context, soundManager) {

    /**
     * Запускает процесс авторизации.
     */
    fun openSignInActivity() {
        // Sign-in is started before this screen is finished.
        startActivity(Intent(context, SignInActivity::class.java))
        finishActivity()
    }

    /**
     * Приостанавливает сервис проверки новых данных.
     */
    fun muteCheckNewDataService() {
        // Each service is checked on its own, so either one, both or neither may get the intent.
        if (CheckNewDocsService.isRunning(context)) {
            Intent(context, CheckNewDocsService::class.java).apply {
                // Pause and resume use the same action, and only the is_paused extra (true here)
                // tells the service which one is meant.
                action = "PAUSE"
                putExtra("is_paused", true)
                startService(this)
            }
        }
        if (CheckNewBooksService.isRunning(context)) {
            Intent(context, CheckNewBooksService::class.java).apply {
                action = "PAUSE"
                putExtra("is_paused", true)
                startService(this)
            }
        }
    }

    /** Удаляет сообщения о новых данных из системы нотификаций */
    fun removePushNotifications() {
        // Both kinds of new-data notification are cleared, whichever services are running.
        notificationHelper.hideNewDocs()
        notificationHelper.hideNewBooks()
    }

    /**
     * Возобновляет сервис проверки новых данных.
     */
    fun resumeCheckNewDataService() {
        if (CheckNewDocsService.isRunning(context)) {
            Intent(context, CheckNewDocsService::class.java).apply {
                action = "PAUSE"
                // false here asks the running service to resume, with the same action that
                // muteCheckNewDataService sends.
                putExtra("is_paused", false)
                startService(this)
            }
        }

        if (CheckNewBooksService.isRunning(context)) {
            Intent(context, CheckNewBooksService::class.java).apply {
                action = "PAUSE"
                putExtra("is_paused", false)
                startService(this)
            }
        }
    }

    fun setupPowerSavingMode() {
        // Only NO_SLEEP_ON_LOAD changes anything here, and every other mode leaves the activity's
        // power state as it is.
        settingsManager.general().powerSavingMode.let {
            if (it == PowerSavingMode.NO_SLEEP_ON_LOAD) activity.setNoSleepPowerSavingMode()
        }
    }

    fun restorePowerSavingMode() {
        // Returns the choice to the activity's settings-based setup, which setupPowerSavingMode
        // bypasses for NO_SLEEP_ON_LOAD.
        activity.setupPowerSavingModeBySettings()
    }
}
