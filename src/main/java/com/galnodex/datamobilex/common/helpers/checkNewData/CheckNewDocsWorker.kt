/*
 * Decides in the background whether the new-documents notification should be shown. doWork first
 * asks NotificationHelper whether notification 2 is on screen. If it is, GetIsNewDataUseCase is
 * not run and new documents are assumed; otherwise the use case gives the answer. A Left result
 * fails the job and stores the stack trace under FAILURE_RESULT_ARG. A Right result clears the
 * notification, shows it again only when new documents exist, and succeeds with the flag under
 * HAS_NEW_DOCS_RESULT_ARG.
 */
package com.galnodex.datamobilex.common.helpers.checkNewData

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.common.utils.NotificationHelper
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.load.GetIsNewDataUseCase
import org.koin.java.KoinJavaComponent.inject

/**
 * Worker для проверки новых данных.
 */
class CheckNewDocsWorker(
    private val context: Context,
    workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

    /**
     * Both dependencies are resolved lazily from Koin on first access, so the worker constructor
     * needs nothing beyond WorkManager's arguments.
     */
    private val notificationHelper: NotificationHelper by inject(NotificationHelper::class.java)
    private val getIsNewDataUseCase: GetIsNewDataUseCase by inject(GetIsNewDataUseCase::class.java)

    override suspend fun doWork(): Result {
        var result = Result.success()
        // A visible notification means the check is skipped (see checkDocs), so the notification
        // stays until the user acts on it.
        val isNeedCheck = !isNotificationVisible()
        when (val checkDocsResult = checkDocs(isNeedCheck)) {
            is Either.Left -> {
                // The failure's exception may be null, in which case the stored string is null
                // too.
                result = Result.failure(
                    Data.Builder()
                        .putString(
                            FAILURE_RESULT_ARG,
                            checkDocsResult.a.exception?.stackTraceToString()
                        )
                        .build()
                )
            }

            is Either.Right -> {
                val hasNeDocs = checkDocsResult.b
                // Hiding first means an old notification disappears when nothing new is found, and
                // is replaced by a fresh one when something is.
                notificationHelper.hideNewDocs()
                if(hasNeDocs) notificationHelper.showNewDocs(pendingIntent)
                result = Result.success(
                    Data.Builder()
                        .putBoolean(HAS_NEW_DOCS_RESULT_ARG, hasNeDocs)
                        .build()
                )
            }
        }

        return result
    }

    private suspend fun checkDocs(isNeedCheck: Boolean): Either<Failure, Boolean> {
        // Example: when isNeedCheck is false the result is Right(true) without any use case call,
        // so doWork hides and re-shows the notification.
        return when (val isNewDocsResult = if (!isNeedCheck) IsNewData(hasNewDocs = true)
        .toRight() else getIsNewDataUseCase.run()) {
            is Either.Left -> Either.Left(isNewDocsResult.a)
            is Either.Right -> Either.Right(isNewDocsResult.b.hasNewDocs)
        }
    }

    private fun isNotificationVisible(): Boolean {
        // 2 - id уведомления о новых документах
        return notificationHelper.isNotificationVisible(2)
    }

    private val pendingIntent: PendingIntent
        get() {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent for the app's
            // launch activity. FLAG_IMMUTABLE is added only from API 23, where it exists.
            return PendingIntent.getActivity(
                context,
                0,
                context.packageManager.getLaunchIntentForPackage(context.packageName)
                    ?.setPackage(null)?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED),
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

    companion object {
        val TAG: String = CheckNewDocsWorker::class.java.name

        /**
         * Результат выполнения задачи проверки новых, если успешно.
         */
        const val HAS_NEW_DOCS_RESULT_ARG = "has_new_docs"

        /**
         * Результат выполнения задачи проверки новых, если ошибка.
         */
        const val FAILURE_RESULT_ARG = "failure"
    }
}
