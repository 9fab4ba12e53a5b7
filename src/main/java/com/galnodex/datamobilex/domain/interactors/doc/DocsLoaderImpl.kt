/*
 * Loads document data from the exchange source picked in settings (online document heads, local
 * files, FTP or Yandex Disk) and reports each step as a State on a shared flow. A load starts
 * either once through startLoad or on each tick of a daemon java.util.Timer whose period is the
 * docs polling interval. Both paths end in loadDocs, which holds a Mutex, so only one load runs at
 * a time and a timer tick that finds it locked is skipped. Listeners handed to the use cases keep
 * an AtomicBoolean saving flag and emit SaveStarted when document saving begins. Errors thrown
 * inside launched loads reach the exception handler, which turns them into Failed states.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.LoadDataType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.NoNetworkException
import com.galnodex.datamobilex.domain.interactors.DeleteUnloadDocsParams
import com.galnodex.datamobilex.domain.interactors.DeleteUnloadDocsUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFilesUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFtpUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromYandexDiskUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.timer
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DocsLoaderImpl(
    private val deleteUnloadDocsUseCase: DeleteUnloadDocsUseCase,
    private val getDocHeadsUseCase: GetDocHeadsUseCase,
    private val loadDataFromFilesUseCase: LoadDataFromFilesUseCase,
    private val loadDataFromFtpUseCase: LoadDataFromFtpUseCase,
    private val loadDataFromYandexDiskUseCase: LoadDataFromYandexDiskUseCase,
    private val settingsManager: SettingsManager
) : DocsLoader() {

    /**
     * Built with no replay and no buffer, so emit suspends until every current collector takes the
     * value, and values emitted while nobody collects are lost.
     */
    override val state = MutableSharedFlow<State>()
    override fun startLoad(params: Params) {
        loadJob = coroutineScope.launch(exceptionHandler) {
            // There are three cases. With no timer, the load runs directly. With a timer but a
            // free mutex, the timer is cancelled so its tick can't take the lock first, the load
            // runs, and the timer is restarted. With a timer and a held mutex, the call does
            // nothing.
            if (timer == null) { //Если таймер не запущен не запущен.
                loadDocs(params)
            } else if (!mutex.isLocked) { // Если таймер запущен и попытка изменения не выполняется.
                // Это позволит взять нас приоритет попытку перехвати загрузку из таймера.
                cancelTimer()
                loadDocs(params)
                // The restart reuses the timerParams saved by startTimer, not this call's params.
                // The delay is one full interval (30 s gives 30000 ms), so the next tick comes an
                // interval after this load. If stopTimer was called, the timer stays cancelled.
                if (isAllowWorkWithTimer) startTimer(timerParams, TimeUnit.SECONDS.toMillis(settingsManager.general().pollingIntervalDocsSec.toLong()))
            }
        }
    }

    /**
     * The default delay of 0 makes the first tick fire at once.
     */
    override fun startLoadWithTimer(params: Params) = startTimer(params)

    override fun stopTimer() {
        // Only the flag is cleared here; the running timer cancels itself on its next tick.
        isAllowWorkWithTimer = false
    }

    override val isSavingInProcess: Boolean get() = isSavingInProgress.get()

    // Нужен что бы гарантировать что при многопоточном запуске одновременно будет исполнятся только одно изменение данных.
    private val mutex = Mutex()
    private var loadJob: Job? = null
    private var isAllowWorkWithTimer = false
    private var loadTimerJob: Job? = null
    private var timer: Timer? = null
    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later loads and the
     * handler's launches still run.
     */
    private var coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private var isSavingInProgress = AtomicBoolean(false)

    /**
     * Assigned only in startTimer. startLoad reads it only when a timer exists, which means
     * startTimer already ran.
     */
    private lateinit var timerParams: Params

    private val exceptionHandler =
        CoroutineExceptionHandler { _, error ->
            error.printStackTrace()
            // A new coroutine is launched because emit suspends and the handler does not. Both
            // remote failures are tagged GET_DOC_HEADS whatever source was used.
            coroutineScope.launch {
                when (error) {
                    is NoNetworkException -> {
                        notifyFailure(
                            Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(
                                ExchangeFunction.GET_DOC_HEADS,
                                error,
                            )
                        )
                    }
                    is HandledRemoteException -> {
                        notifyFailure(
                            Failure.MainFailure.RemoteFailure.HandledError(
                                ExchangeFunction.GET_DOC_HEADS,
                                error
                            )
                        )
                    }
                    else -> {
                        notifyFailure(Failure.MainFailure.UnknownFailure(error))
                    }
                }
            }
        }

    private fun startTimer(params: Params, delay: Long = 0L) {
        // The flag is set before the checks below, so it stays true even when no timer is created.
        isAllowWorkWithTimer = true
        val interval = TimeUnit.SECONDS.toMillis(settingsManager.general().pollingIntervalDocsSec.toLong())
        // For example, pollingIntervalDocsSec = 0 gives interval 0 and no timer. A negative
        // interval or delay is also refused, since Timer.schedule rejects a negative delay and a
        // period that is not positive.
        if (interval <= 0 || delay < 0) { // Если интервал равен нулю, то запускать таймер не нужно.
            return // Так же проверяем что бы задержка была положительной или равной 0.
        }
        // While a load holds the lock, the existing timer and its saved params are kept and the
        // new params are ignored.
        if (timer != null && mutex.isLocked) return // Если таймер уже запущен и попытка загрузки уже выполняться, то не миминуть ее.
        cancelTimer() // Отменяем предыдущий таймер во всех остальных случаях. Что бы запустить новый таймер с учетом флага задержки.

        timerParams = params // Сохраняем обновленные параметры

        // The daemon thread does not keep the process alive. The task runs on the timer thread and
        // only launches work into coroutineScope.
        timer = Timer(DocsLoader::class.java.name, true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (isAllowWorkWithTimer) {
                        // A tick that finds a load in progress is dropped, not queued; the next
                        // try comes one interval later.
                        if (!mutex.isLocked) {
                            loadTimerJob = coroutineScope.launch(exceptionHandler) { loadDocs(params) }
                        }
                    } else cancelTimer()
                }
            }, delay, interval)
        }
    }

    private fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * The order is delete old docs, LoadDocsStarted, load, LoadDocsCompleted, then Failed, NewDocs
     * or DocsDeleted. All of it runs under the lock, so states from two loads never interleave.
     */
    private suspend fun loadDocs(params: Params) {
        mutex.withLock {
            val accountingExchangeType = settingsManager.exchange().accounting.type

            /** Выполнение задач синхронно */
            // Удаляем выгруженные давно документы.
            if (params.isDeleteUnloadedDocs) { // Удаляем, если необходимо.
                withContext(Dispatchers.IO) {
                    // The first argument is true only for the ONLINE type outside offline mode.
                    deleteUnloadDocsUseCase.run(
                        DeleteUnloadDocsParams(
                            accountingExchangeType == AccountingExchangeType.ONLINE
                                    && !settingsManager.app().isOfflineMode,
                            settingsManager.general().hoursToDeleteUnloadedDocs
                        )
                    )
                }
            }
            // Оповещаем слушателей о запуске загрузки данных.
            notifyStart()

            // The result is null for ONLINE in offline mode or for any type not listed. Then
            // LoadDocsCompleted(false) is the only state emitted after LoadDocsStarted.
            val getDocHeadsResult: Either<Failure, IsNewData>? = when (accountingExchangeType) {
                AccountingExchangeType.ONLINE -> if (!settingsManager.app().isOfflineMode) loadDocsFromRemote() else null
                AccountingExchangeType.LOCAL -> loadDocsFromLocal()
                AccountingExchangeType.FTP -> loadDocsFromFtp()
                AccountingExchangeType.YA_DISK -> loadDocsFromYandexDisk()
                else -> null
            }

            // A failure counts as no new data for the completion state; the failure itself is
            // reported after it, in handleResultLoadDocs.
            val newData = when (getDocHeadsResult) {
                null -> null
                is Either.Left -> null
                is Either.Right -> getDocHeadsResult.b
            }
            // Оповещаем слушателей о окончании загрузки данных.
            notifyCompletion(newData)
            handleResultLoadDocs(getDocHeadsResult)
        }
    }

    private suspend fun loadDocsFromRemote(): Either<Failure, IsNewData> = withContext(Dispatchers.IO) {
        // No first parameter is passed, and only the newData part of the use case result is kept.
        return@withContext when (val result = getDocHeadsUseCase.run(GetDocHeadsUseCase.Params(null, getDocHeadsUseCaseListener))) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(result.b.newData)
        }
    }

    private suspend fun loadDocsFromLocal(): Either<Failure, IsNewData> = withContext(Dispatchers.IO) {
        return@withContext when (val result = loadDataFromFilesUseCase.run(LoadDataFromFilesUseCase.Params(loadDataListener, getDataTypes()))) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(result.b.isDocsWasLoaded.toNewData())
        }
    }

    private suspend fun loadDocsFromFtp(): Either<Failure, IsNewData> = withContext(Dispatchers.IO) {
        return@withContext when (val result = loadDataFromFtpUseCase.run(LoadDataFromFtpUseCase.Params(false, loadDataListener, getDataTypes()))) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(result.b.isDocsWasLoaded.toNewData())
        }
    }

    private suspend fun loadDocsFromYandexDisk(): Either<Failure, IsNewData> = withContext(Dispatchers.IO) {
        return@withContext when (val result = loadDataFromYandexDiskUseCase.run(LoadDataFromYandexDiskUseCase.Params(loadDataListener, getDataTypes()))) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(result.b.isDocsWasLoaded.toNewData())
        }
    }

    /**
     * All three file-based sources request the same four data types.
     */
    private fun getDataTypes() = listOf(
        LoadDataType.DOCS,
        LoadDataType.ARTS_DOC,
        LoadDataType.BARCODES_DOC,
        LoadDataType.CRPT_KEY
    )

    /**
     * File-based sources tell only whether docs were loaded: that counts as added and updated, so
     * a load that found no docs announces no NewDocs.
     */
    private fun Boolean.toNewData() = IsNewData(
        wasAddedDocs = this,
        wasUpdatedDocs = this
    )

    /**
     * Only a book of type Docs.Saving sets the saving flag. Any other book, any error and any
     * status change clear it.
     */
    private val loadDataListener = object : LoadDataListener {
        override fun onError(failure: Failure) = handleSaving(false)
        override fun onStatusChanged(status: LoadDataListener.Event) = handleSaving(false)

        override fun onBookLoaded(book: LoadDataListener.Book) {
            handleSaving(book is LoadDataListener.Book.Docs.Saving)
        }

        override fun onBookLoadError(book: LoadDataListener.Book, failure: Failure, qtyLoaded: Int?) {
            handleSaving(book is LoadDataListener.Book.Docs.Saving)
        }

        override fun onBookProgressChanged(book: LoadDataListener.Book, qtyLoaded: Int) {
            handleSaving(book is LoadDataListener.Book.Docs.Saving)
        }
    }

    private val getDocHeadsUseCaseListener = object : GetDocHeadsUseCaseListener {
        // A document saved or failed from the remote source ends the saving phase; only progress
        // on a Docs.Saving book starts it.
        override fun onLoadDocSuccess(doc: Doc, result: SaveDocFromRemoteUseCase.Result) {
            handleSaving(false)
        }

        override fun onLoadDocError(failure: Failure) {
            handleSaving(false)
        }

        override fun onProgressChanged(book: LoadDataListener.Book.Docs) {
            handleSaving(book is LoadDataListener.Book.Docs.Saving)
        }
    }

    /**
     * Left emits Failed and stops. Right can emit both NewDocs and DocsDeleted: added false,
     * updated true and deleted true emit NewDocs(hasImportant) and then DocsDeleted.
     */
    private suspend fun handleResultLoadDocs(getDocHeadsResult: Either<Failure, IsNewData>?) {
        if (getDocHeadsResult == null) return
        if (getDocHeadsResult is Either.Left) notifyFailure(getDocHeadsResult.a)
        if (getDocHeadsResult !is Either.Right) return

        val data = getDocHeadsResult.b

        if (data.wasAddedDocs || data.wasUpdatedDocs) notifyNewDocs(data.hasImportant)
        if (data.wasDeletedDocs) notifyDeletedDocs()
    }

    /**
     * Only a change of value does anything. SaveStarted is emitted on false to true; going back to
     * false emits nothing. This is called from IO threads, which is why the flag is atomic.
     */
    private fun handleSaving(isSaving: Boolean) {
        if (isSaving == isSavingInProgress.get()) return
        isSavingInProgress.set(isSaving)
        coroutineScope.launch {
            if (isSaving) notifySavingStart()
        }
    }

    private suspend fun notifyFailure(failure: Failure) {
        state.emit(State.Failed(failure))
    }

    private suspend fun notifyNewDocs(hasImportant: Boolean) {
        state.emit(State.NewDocs(hasImportant))
    }

    private suspend fun notifyDeletedDocs() {
        state.emit(State.DocsDeleted)
    }

    private suspend fun notifyStart() {
        state.emit(State.LoadDocsStarted)
    }

    /**
     * Any of added, updated or deleted makes it true. For example, only deleted gives
     * LoadDocsCompleted(true), and null gives false.
     */
    private suspend fun notifyCompletion(isNewData: IsNewData?) {
        state.emit(
            State.LoadDocsCompleted(isNewData?.let { it.wasAddedDocs  || it.wasDeletedDocs || it.wasUpdatedDocs } ?: false)
        )
    }

    private suspend fun notifySavingStart() {
        state.emit(State.SaveStarted)
    }
}
