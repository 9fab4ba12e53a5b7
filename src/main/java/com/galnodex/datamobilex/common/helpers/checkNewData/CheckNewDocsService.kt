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

/**
 * Runs a periodic new-docs check while the new-docs notification setting is on, and hands each
 * check to CheckNewDocsWorker.
 */
class CheckNewDocsService : CheckNewDataService() {
    override val wakeLockTag: String = CheckNewDocsService::class.java.name
    override val notificationId: Int = 1
    override val permanentContentText: String =
        resourcesProvider.getString(R.string.notification_dm_run_in_background)

    companion object {
        fun isRunning(context: Context): Boolean {
            val serviceClass: Class<*> = CheckNewDocsService::class.java
            return isServiceRunning(context, serviceClass.name)
        }
    }

    override fun startCheck() {
        coroutineScope.launch {
            // The setting is re-read on every pass, so turning it off ends the loop after the
            // current delay.
            while (settingsManager.general().pushNotificationsSettings.isNewDocsEnabled) {
                if (!isPaused) checkNewDocs()

                val interval = TimeUnit.SECONDS.toMillis(
                    settingsManager.general().pushNotificationsSettings.newDocsIntervalSeconds.toLong()
                )
                delay(interval)
            }
        }
    }

    private fun checkNewDocs() {
        val checkNewDocsRequest = OneTimeWorkRequest
            .Builder(CheckNewDocsWorker::class.java)
            .addTag(CheckNewDocsWorker.TAG)
            .setInputData(
                Data.Builder().build()
            ).build()

        WorkManager.getInstance(applicationContext).enqueueUniqueWork(
            CheckNewDocsWorker.TAG, ExistingWorkPolicy.REPLACE, checkNewDocsRequest
        )
    }

    override fun stopCheck() {
        job.cancel()
        WorkManager.getInstance(applicationContext)
            .cancelAllWorkByTag(CheckNewDocsWorker.TAG)
    }

    override fun getStopIntent(): Intent {
        return Intent(applicationContext, CheckNewDocsService::class.java)
    }
}
