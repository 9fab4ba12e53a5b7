/*
 * Runs one WorkManager check for new reference data and turns the outcome into a notification and
 * a work result. doWork awaits the use case's Either. A Left becomes a failure carrying the
 * error's stack trace. A Right becomes a success carrying a single flag that is true if any data
 * kind is new. The old new-books notification is always cleared first and shown again only when
 * something new exists. Its tap opens the app's launcher activity. Both dependencies are resolved
 * lazily from Koin.
 */
package com.galnodex.datamobilex.common.helpers.checkNewData

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.load.GetIsNewDataUseCase
import org.koin.java.KoinJavaComponent

class CheckNewBooksWorker(
    private val context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {


    /**
     * Injected lazily through Koin, so each one is first resolved when it is used.
     */
    private val notificationHelper by KoinJavaComponent.inject<NotificationHelper>(
        NotificationHelper::class.java
    )
    private val getIsNewDataUseCase by KoinJavaComponent.inject<GetIsNewDataUseCase>(
        GetIsNewDataUseCase::class.java
    )

    override suspend fun doWork(): Result {
        var result = Result.success()
        val checkResult = checkBooks()
        // The exception may be null, and then the failure key holds a null string.
        if (checkResult is Either.Left) {
            result = Result.failure(
                Data.Builder()
                    .putString(FAILURE_RESULT_ARG, checkResult.a.exception?.stackTraceToString())
                    .build()
            )
        }
        if (checkResult is Either.Right) {
            val isNewData = checkResult.b
            // The result is true when at least one of these thirteen flags is true. For example,
            // only hasNewUnits being true is enough.
            val hasNewBooks = arrayOf(
                isNewData.hasNewArts,
                isNewData.hasNewCells,
                isNewData.hasNewUsers,
                isNewData.hasNewTemplates,
                isNewData.hasNewClients,
                isNewData.hasNewWarehouses,
                isNewData.hasNewUnits,
                isNewData.hasNewEgaisArts,
                isNewData.hasNewEgaisMarks,
                isNewData.hasNewDocForms,
                isNewData.hasNewArtMarks,
                isNewData.hasNewBarcodeTemplates,
                isNewData.hasNewSNTypes,
            ).any { it }
            // Hiding first removes a stale notification when nothing new remains and refreshes its
            // content when something does.
            notificationHelper.hideNewBooks()
            if (hasNewBooks) {
                notificationHelper.showNewBooks(isNewData, pendingIntent)
            }
            result = Result.success(
                Data.Builder()
                    .putBoolean(HAS_NEW_BOOKS_RESULT_ARG, hasNewBooks)
                    .build()
            )
        }
        return result
    }

    private suspend fun checkBooks() = getIsNewDataUseCase.run()

    private fun isNotificationVisible(): Boolean {
        return notificationHelper.isNotificationVisible(3)
    }

    /**
     * Rebuilt on each access. getLaunchIntentForPackage can return null, and the null-safe calls
     * then pass that null on.
     */
    private val pendingIntent: PendingIntent
        get()  {
            val notificationIntent = context.packageManager.getLaunchIntentForPackage(
                context.packageName
            )
                ?.setPackage(null)
                ?.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                )
            // FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT
            // alone. Request code 0 with UPDATE_CURRENT reuses and updates one shared
            // PendingIntent.
            return PendingIntent.getActivity(context, 0, notificationIntent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            } else {
                PendingIntent.FLAG_UPDATE_CURRENT
            })
        }


    companion object {
        const val FAILURE_RESULT_ARG = "failure"
        const val HAS_NEW_BOOKS_RESULT_ARG = "has_new_books"

        /**
         * The service uses this value both as the unique work name and as the tag it cancels by.
         */
        val TAG = CheckNewBooksWorker::class.java.name
    }
}
