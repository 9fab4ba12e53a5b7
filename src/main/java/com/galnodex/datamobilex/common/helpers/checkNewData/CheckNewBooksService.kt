/*
 * Repeatedly schedules a background check for new reference data for as long as the new-books
 * notification setting stays on. startCheck launches a coroutine loop that reads the settings on
 * every pass, enqueues one CheckNewBooksWorker request unless paused, and then sleeps for the
 * configured number of seconds. Turning the setting off ends the loop once the current sleep
 * finishes. stopCheck cancels the inherited job and every request carrying the worker's tag.
 */
package com.galnodex.datamobilex.common.helpers.checkNewData

import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.galnodex.datamobilex.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CheckNewBooksService : CheckNewDataService() {
    override val wakeLockTag: String = CheckNewBooksService::class.java.name
    override val notificationId: Int = 1
    override val permanentContentText: String =
        resourcesProvider.getString(R.string.notification_dm_run_in_background)

    companion object {
        fun isRunning(context: Context): Boolean {
            val serviceClass: Class<*> = CheckNewBooksService::class.java
            // The running check compares services by this fully-qualified class name.
            return isServiceRunning(context, serviceClass.name)
        }
    }

    override fun startCheck() {
        coroutineScope.launch {
            while (settingsManager.general().pushNotificationsSettings.isNewBooksEnabled) {
                // While paused the loop still sleeps and re-reads settings, so the check resumes
                // on a later pass without restarting the loop.
                if (!isPaused) checkNewBooks()

                // The interval is re-read every pass; for example, a setting of 300 seconds gives
                // 300000 ms.
                val interval = TimeUnit.SECONDS.toMillis(
                    settingsManager.general().pushNotificationsSettings.newBooksIntervalSeconds.toLong()
                )
                delay(interval)
            }
        }
    }

    /**
     * REPLACE under the worker's unique name cancels any queued or running earlier check, so at
     * most one check is active at a time.
     */
    private fun checkNewBooks() {
        // Create request to check new data
        val checkNewBooksRequest = OneTimeWorkRequest
            .Builder(CheckNewBooksWorker::class.java)
            .addTag(CheckNewBooksWorker.TAG)
            .setInputData(
                Data.Builder().build()
            ).build()

        // Start check new data work manager
        WorkManager.getInstance(applicationContext).enqueueUniqueWork(
            CheckNewBooksWorker.TAG, ExistingWorkPolicy.REPLACE, checkNewBooksRequest
        )
    }

    override fun stopCheck() {
        job.cancel()
        WorkManager.getInstance(applicationContext)
            .cancelAllWorkByTag(CheckNewBooksWorker.TAG)
    }

    override fun getStopIntent(): Intent {
        return Intent(applicationContext, CheckNewBooksService::class.java)
    }
}
