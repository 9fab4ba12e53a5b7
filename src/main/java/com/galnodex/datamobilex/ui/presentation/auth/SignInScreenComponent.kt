/*
 * Handles navigation and the app-update download for the sign-in screen, using the startActivity
 * and finishActivity calls inherited from ScreenComponent. Each navigation method starts the next
 * activity and then finishes the current one. The update download runs as unique WorkManager work
 * named APP_UPDATE_WORKER_NAME. downloadAppUpdate enqueues it only when isDownloadUpdateInProgress
 * finds no unfinished entry under that name, and onSignedIn hands that same check to the view
 * model as a lambda.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.await
import com.galnodex.datamobilex.data.update.DownloadUpdateWorker
import com.galnodex.datamobilex.ui.base.ScreenComponent
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.camera.scanner.MlKitCameraActivity
import com.galnodex.datamobilex.ui.presentation.main.MainActivity
import com.galnodex.datamobilex.ui.presentation.splash.SplashActivity
import kotlinx.coroutines.runBlocking

class SignInScreenComponent(
    context: Context,
    soundManager: SoundManager,
    private val incomeIntent: Intent?
) : ScreenComponent(context, soundManager) {

    fun openMainScreen(
        isNeedOpenLicense: Boolean,
        isHasNewData: Boolean
    ) {
        val intent = Intent(context, MainActivity::class.java)
        // The "call method" extra is forwarded only when the incoming intent has it. It is then
        // removed from the incoming intent, so a later call on the same intent will not forward it
        // again.
        if (incomeIntent?.hasExtra("call method") == true) {
           intent.putExtra(
               "call method",
               incomeIntent.getStringExtra("call method")
           )
        }
        intent.putExtra("isNeedOpenLicense", isNeedOpenLicense)
        intent.putExtra("isHasNewData", isHasNewData)
        incomeIntent?.removeExtra("call method")
        startActivity(intent)
        this.finishActivity()
    }

    /**
     * Requires context to be an Activity; any other Context makes the cast throw
     * ClassCastException.
     */
    fun openPhotoScanner() = MlKitCameraActivity.open(context as Activity)

    fun downloadAppUpdate() {
        val workName = APP_UPDATE_WORKER_NAME
        val updateWorkRequest = OneTimeWorkRequestBuilder<DownloadUpdateWorker>().build()

        // Skips enqueueing while a download is running. ExistingWorkPolicy.KEEP would also keep
        // any unfinished work already queued under the same name.
        if (!isDownloadUpdateInProgress()) {
            WorkManager.getInstance(context)
                .beginUniqueWork(
                    workName,
                    ExistingWorkPolicy.KEEP,
                    updateWorkRequest
                )
                .enqueue()
        }
    }

    // In progress only when the unique work exists and none of its entries has finished.
    fun isDownloadUpdateInProgress() = runBlocking {
        // runBlocking blocks the calling thread until WorkManager returns the work infos.
        WorkManager.getInstance(context).getWorkInfosForUniqueWork(APP_UPDATE_WORKER_NAME).await()
    }.let { statuses -> statuses.isNotEmpty() && statuses.none { it.state.isFinished } }

    /**
     * Runs when the sign-in init steps reach the update request: asks the view model to check for
     * an app update, unless a download is already running (the check reads that itself).
     */
    fun onSignedIn(viewModel: SignInViewModel) {
        viewModel.checkForUpdates(isDownloadUpdateInProgress = { isDownloadUpdateInProgress() })
    }

    fun restartAfterChangeProfile() {
        val intent = Intent(context, SplashActivity::class.java)
        startActivity(intent)
        finishActivity()
    }

    companion object {

        /**
         * Both the enqueue and the progress query use this unique work name, so they must stay the
         * same string.
         */
        const val APP_UPDATE_WORKER_NAME = "AppUpdateWorker"
    }
}
