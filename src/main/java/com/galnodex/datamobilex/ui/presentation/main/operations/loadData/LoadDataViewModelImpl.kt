/*
 * Runs a data load for the load screen and turns its progress into screen events. loadData sends a
 * loading event on the main thread, then starts runLoadData in an IO job that it keeps in
 * loadDataJob. Progress callbacks from the load, and BPO server events passed through the inner
 * listener, are each posted back to the main thread as events. Cancelling takes two calls: an
 * unconfirmed call only asks the screen to confirm, and a confirmed call stops the BPO server when
 * that exchange type is set, then cancels the job. handleBackPress uses the job state,
 * isNeedRestart and the close delay to pick an event, or lets the press through.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

import android.os.CountDownTimer
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.service.RemoteServiceSettings
import com.galnodex.datamobilex.data.bpo.BpoLoadArtsRepository
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromBpoUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFilesUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFtpUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromYandexDiskUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.Job

class LoadDataViewModelImpl(
    val loadDataFromFilesUseCase: LoadDataFromFilesUseCase,
    val loadDataFromFtpUseCase: LoadDataFromFtpUseCase,
    val loadDataFromYandexDiskUseCase: LoadDataFromYandexDiskUseCase,
    val loadDataFromRemoteUseCase: LoadDataFromRemoteUseCase,
    val loadDataFromBpoUseCase: LoadDataFromBpoUseCase,
    val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val licenseProvider: LicenseProvider,
) : LoadDataViewModel() {
    /**
     * Holds the IO job from loadData. It is null before the first load and after a confirmed
     * cancel.
     */
    private var loadDataJob: Job? = null
    internal var closeScreenTimer: CountDownTimer? = null
    /**
     * Read only by handleBackPress, where it turns a back press with no active load into a
     * NeedRestart event.
     */
    var isNeedRestart = false

    override fun initialize(doBackAfterFinishInMillis: Long?) {
        loadData(doBackAfterFinishInMillis)
    }

    override fun loadData(doBackAfterFinishInMillis: Long?) {
        launchOnMain {
            sendEvent(Event.Loading.InProcess)

            // The job is assigned inside the main-thread block. Until that block runs, loadDataJob
            // is still null, so a cancel or back press in that window sees no load.
            loadDataJob = launchOnIo {
                runLoadData(doBackAfterFinishInMillis)
            }
        }
    }

    override fun cancelLoadData(isConfirmed: Boolean) {
        if (isConfirmed) {
            try {
                // The settings read and the BPO stop are inside the try, so an exception from
                // either is printed and the job below is still cancelled. Canceled is sent only
                // for BPO accounting.
                val accountingType = settingsManager.exchange().accounting.type
                if (accountingType == AccountingExchangeType.BPO) {
                    stopLoadWithBpo()
                    launchOnMain {
                        sendEvent(Event.Loading.Canceled)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            loadDataJob?.cancel()
            loadDataJob = null
        } else {
            launchOnMain {
                sendEvent(Event.ConfirmCancelLoading)
            }
        }
    }

    // Returns false when the back press is not consumed by this screen.
    override fun handleBackPress(doBackAfterFinishInMillis: Long?): Boolean {
        // This is true when the job is null, completed or cancelled, so only a running load takes
        // the confirmation branch.
        val isCanceled = loadDataJob?.isActive != true
        when {
            !isCanceled -> launchOnMain {
                sendEvent(Event.ConfirmCancelLoadingAndNavigateBack)
            }

            // Example: with no load running, isNeedRestart false and a delay of 3000, this sends
            // CloseScreen.CancelLoading. With a null or 0 delay and no restart flag, the else
            // branch returns false.
            !isNeedRestart && doBackAfterFinishInMillis != null && doBackAfterFinishInMillis > 0L -> launchOnMain {
                sendEvent(Event.CloseScreen.CancelLoading)
            }

            isNeedRestart -> launchOnMain {
                sendEvent(Event.NeedRestart)
            }

            else -> return false
        }

        return true
    }

    override fun stopLoadWithBpo() {
        // Stops the BPO server through the repository held by the BPO use case.
        loadDataFromBpoUseCase.bpoLoadArtsRepository.stopBpoServer()
    }

    override fun onError(failure: Failure) {
        launchOnMain {
            sendEvent(Event.Loading.Process.Error(failure))
        }
    }

    override fun onBookLoaded(book: LoadDataListener.Book) {
        launchOnMain {
            sendEvent(Event.Loading.Process.BookLoaded(book))
        }
    }

    override fun onBookProgressChanged(book: LoadDataListener.Book, qtyLoaded: Int) {
        launchOnMain {
            sendEvent(Event.Loading.Process.BookProgressChanged(book, qtyLoaded))
        }
    }

    override fun onBookLoadError(book: LoadDataListener.Book, failure: Failure, qtyLoaded: Int?) {
        launchOnMain {
            sendEvent(Event.Loading.Process.BookLoadError(book, failure, qtyLoaded))
        }
    }

    override fun onStatusChanged(status: LoadDataListener.Event) {
        launchOnMain {
            sendEvent(Event.Loading.Process.StatusChanged(status))
        }
    }

    /**
     * Example: with the online license and settings loaded but accounting type BPO, this returns
     * false, because all three conditions must hold.
     */
    fun isNeedRebuildRemoteService(isSettingsWasLoaded: Boolean): Boolean {
        val isOnlineFeatureEnabled = licenseProvider.isAllowOnline()
        val currentAccountingType = settingsManager.exchange().accounting.type
        val isOnlineMode = currentAccountingType == AccountingExchangeType.ONLINE
        return isOnlineFeatureEnabled && isOnlineMode && isSettingsWasLoaded
    }

    fun rebuildRemoteService(): Either<Failure, UseCase.None> = with(settingsManager) {
        // buildWith receives the settings manager itself, which is the receiver of with, together
        // with its online accounting section. The Either from setupSettings is the method's
        // result.
        val settings = RemoteServiceSettings.buildWith(this, exchange().accounting.online)
        remoteExchangeProvider.setupSettings(remoteServiceSettings = settings)
    }

    fun startTimerToCloseScreen(doBackAfterFinishInMillis: Long) {
        // Each call makes a new CloseScreenTimer bound to this view model and overwrites the field
        // before starting it.
        closeScreenTimer = CloseScreenTimer(doBackAfterFinishInMillis, this)
        closeScreenTimer?.start()
    }

    companion object {
        private const val FINISH_TIMER_INTERVAL = 1000L
    }

    // Forwards BPO server events to the main thread.
    inner class BpoLoadEventListener : BpoLoadArtsRepository.EventListener {

        override fun onWaitingConnect() {
            launchOnMain {
                // The qualified this@ reaches the outer method of the same name. An unqualified
                // call would resolve to this listener's own override.
                this@LoadDataViewModelImpl.onWaitingConnect()
            }
        }

        override fun onClearDataBeforeLoad() {
            launchOnMain {
                this@LoadDataViewModelImpl.onClearDataBeforeLoad()
            }
        }

        override fun onLoadedDataIsEmpty() {
            launchOnMain {
                this@LoadDataViewModelImpl.onLoadedDataIsEmpty()
            }
        }

        override fun onDataProcessing() {
            launchOnMain {
                this@LoadDataViewModelImpl.onDataProcessing()
            }
        }

        override fun onFirstPacketProcessing() {
            launchOnMain {
                this@LoadDataViewModelImpl.onFirstPacketProcessing()
            }
        }

        override fun onRegularPacketProcessing(packetNum: Int) {
            launchOnMain {
                this@LoadDataViewModelImpl.onRegularPacketProcessing(packetNum)
            }
        }

        override fun onLoadedArts(count: Int) {
            launchOnMain {
                this@LoadDataViewModelImpl.onLoadedArts(count)
            }
        }

        override fun onError(message: String) {
            launchOnMain {
                // This calls the outer overload that takes a String message, not the
                // Failure-taking onError used by the load listener.
                this@LoadDataViewModelImpl.onError(message)
            }
        }

        override fun onClientAccepted(ipAddress: String) {
            launchOnMain {
                this@LoadDataViewModelImpl.onClientAccepted(ipAddress)
            }
        }
    }

}
