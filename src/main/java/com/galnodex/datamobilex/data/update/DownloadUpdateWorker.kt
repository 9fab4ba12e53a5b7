/*
 * Runs the online update download as a WorkManager job on the IO dispatcher, using a repository
 * supplied by Koin injection. On failure it clears the local updates folder, then closes the
 * repository service and reports failure. On success it only closes the service.
 */
package com.galnodex.datamobilex.data.update

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.galnodex.datamobilex.core.functional.Either

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DownloadUpdateWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams), KoinComponent {

    private val updatesRepository by inject<UpdatesRepository>()

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        when (updatesRepository.downloadOnlineUpdate()) {
            is Either.Left -> {
                updatesRepository.clearLocalUpdatesFolder()
                updatesRepository.closeService()
                Result.failure()
            }
            is Either.Right -> {
                updatesRepository.closeService()
                Result.success()
            }
        }
    }
}
