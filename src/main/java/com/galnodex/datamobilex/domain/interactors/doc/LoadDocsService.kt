/*
 * Runs as an Android started service that fetches document heads for the current exchange profile
 * and reports progress to the rest of the app through broadcasts. onStartCommand turns the intent
 * into Params, then either runs startSingleWork once or schedules it on a Timer. Each run may
 * first delete unloaded documents, then loads heads only when the profile is ONLINE and no other
 * load holds the shared companion flag. The result goes out as new-docs, deleted-docs, failure and
 * completion broadcasts. The exception handler resets the flag when a run throws.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.galnodex.datamobilex.common.enums.ExchangeProfileType
import com.galnodex.datamobilex.common.enums.LoadDocsStartServiceMode
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.NoNetworkException
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.interactors.DeleteUnloadDocsParams
import com.galnodex.datamobilex.domain.interactors.DeleteUnloadDocsUseCase
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.timer
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class LoadDocsService : Service(), CoroutineScope {

    /**
     * Coroutines launched by the service start on the IO pool, and startSingleWork then moves its
     * body onto singleThreadDispatcher.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.IO

    /**
     * ----------------------------------- Nested -----------------------------------
     */
    internal data class Params(
        val startMode: LoadDocsStartServiceMode,
        val isDeleteUnloadedDocs: Boolean // пора ли удалять выгруженные документы
    )

    /**
     * ----------------------------------- Construction -----------------------------------
     */
    companion object {
        /* Arguments */
        const val START_MODE_ARG = "start_mode"
        /**
         * Both argument keys are written by newInstance and read back by mapToParams, so they must
         * stay in step.
         */
        const val IS_DELETE_UNLOADED_DOCS_ARG = "is_delete_unloaded_docs"

        /* Extras */
        const val GET_DOC_HEADS_FAILURE_HANDLED_EXCEPTION_EXTRA = "get_doc_heads_failure_handled_exception"
        /**
         * Carries the failure message text, which may be null; a handled remote exception travels
         * under the key above instead.
         */
        const val GET_DOC_HEADS_FAILURE_TEXT_EXTRA = "get_doc_heads_failure_text"
        /**
         * Completion broadcast flag; it is true if anything was added, updated or deleted, and
         * false on failure.
         */
        const val GET_DOC_HEADS_IS_ANY_CHANGES = "get_doc_heads_any_changes"
        const val NEW_DATA_HAS_IMPORTANT = "new_data_has_important"

        /* Actions */
        const val GET_DOC_HEADS_STARTED_ACTION: String = "get_doc_heads_started"
        /**
         * Sent after every load attempt that got past the guard in startSingleWork, whether it
         * succeeded or failed.
         */
        const val GET_DOC_HEADS_COMPLETED_ACTION: String = "get_doc_heads_completed"
        const val GET_DOC_HEADS_NEW_DOCS_ACTION: String = "get_doc_heads_new_docs"
        const val GET_DOC_HEADS_DELETED_DOCS_ACTION: String = "get_doc_heads_deleted_docs"
        const val GET_DOC_HEADS_FAILURE_ACTION: String = "get_doc_heads_failure"

        //Флаг запущенной выгрузки, используется для разных мест
        private var isCanPerformGetDocHeads = true

        /**
         * Создание интента для запуска сервиса.
         * Параметры:
         * [startMode] - Режим запуска сервиса;
         */
        fun newInstance(
            context: Context,
            startMode: LoadDocsStartServiceMode,
            isDeleteUnloadedDocs: Boolean,
        ) = Intent(context, LoadDocsService::class.java).apply {
            putExtra(START_MODE_ARG, startMode)
            putExtra(IS_DELETE_UNLOADED_DOCS_ARG, isDeleteUnloadedDocs)
        }

        /**
         * Проверка, работает ли сервис.
         */
        fun isRunning(context: Context): Boolean =
            try {
                // Any exception here, including a failed cast, is logged and reported as not
                // running.
                val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                val serviceName = LoadDocsService::class.java.name

                // Matches by class name across all running services that the platform still
                // reports to the caller.
                manager.getRunningServices(Integer.MAX_VALUE)
                    .any { it.service.className == serviceName }

            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
    }

    /**
     * ----------------------------------- Constants -----------------------------------
     */
    private val singleThreadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * ----------------------------------- Fields -----------------------------------
     */
    private val settingsManager by inject<SettingsManager>()
    private val deleteUnloadDocsUseCase by inject<DeleteUnloadDocsUseCase>()
    private val profileManager by inject<ExchangeProfileManager>()
    private val getDocHeadsUseCase by inject<GetDocHeadsUseCase>()

    /**
     * Read once when the service is created, so the polling interval and deletion hours do not
     * change until the service is recreated.
     */
    private val generalSettings: GeneralSettingsEntity = settingsManager.general()

    //Обработчик исключений
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        if (!isCanPerformGetDocHeads) isCanPerformGetDocHeads = true

        // The flag above must be reset first, or a run that threw would block every later load.
        exception.printStackTrace()

        // Network and handled remote errors get their own broadcasts; anything else is wrapped as
        // UnknownFailure.
        when (exception) {
            is NoNetworkException -> notifyFailure(
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(exception = exception)
            )

            is HandledRemoteException -> notifyHandledException(exception)

            else -> notifyFailure(Failure.MainFailure.UnknownFailure(exception))
        }
    }

    //Таймер для периодическово режима
    private var timer: Timer? = null

    /**
     * ----------------------------------- Life cycle -----------------------------------
     */
    override fun onBind(intent: Intent?): IBinder? = null // NO BIND

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without a start mode, starts no work.
        intent?.let { mapToParams(it) }?.let { params ->
            when (params.startMode) {
                LoadDocsStartServiceMode.SINGLE_WORK -> {
                    launch(exceptionHandler) { startSingleWork(params) }
                }

                LoadDocsStartServiceMode.PERIODICALLY -> {
                    startPeriodicallyWork(params)
                }
            }
        }

        // Returns the base Service result, which is the platform's default sticky start mode.
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startPeriodicallyWork(params: Params) {
        val timerName = LoadDocsService::class.java.name
        // The interval setting is in seconds, so 300 becomes a delay of 300000 ms.
        val delay = generalSettings.pollingIntervalDocsSec.toLong().run(TimeUnit.SECONDS::toMillis)
        // Cancels the previous timer so that repeated PERIODICALLY starts do not stack schedules.
        timer?.cancel()
        // A daemon timer, so its thread does not keep the process alive on its own.
        timer = Timer(timerName, true).apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // The first tick fires immediately (delay 0). Each tick launches a new
                    // coroutine, and the flag check in startSingleWork skips ticks that arrive
                    // while a load is still running.
                    launch(exceptionHandler) { startSingleWork(params) }
                }
            }, 0, delay)
        }
    }

    override fun onDestroy() {
        timer?.cancel()
        // Closing the dispatcher shuts down its executor thread; the timer is cancelled first so
        // that no new tick can target it.
        singleThreadDispatcher.close()
        super.onDestroy()
    }

    /**
     * ----------------------------------- Load Doc Heads -----------------------------------
     */
    internal suspend fun startSingleWork(params: Params) {
        // Keeps the body on one thread, but other runs can still interleave at suspension points,
        // which is why the flag below is also needed.
        withContext(singleThreadDispatcher) {
            val profile = profileManager.getCurrentProfile()

            /* Удаление документов */
            if (params.isDeleteUnloadedDocs) {
                // On an ONLINE profile, completed and deleted documents are kept; for any other
                // profile type, or no profile, they are not.
                val isKeepCompletedAndDeleted = profile?.profileType == ExchangeProfileType.ONLINE
                deleteUnloadDocsUseCase.run(
                    params = DeleteUnloadDocsParams(
                        isKeepCompletedAndDeleted,
                        generalSettings.hoursToDeleteUnloadedDocs
                    )
                )
            }


            // Deletion has already run by now; only the head load is skipped, either because a
            // load is in progress or because the profile is missing or not ONLINE.
            if (!isCanPerformGetDocHeads || profile?.profileType != ExchangeProfileType.ONLINE) {
                return@withContext
            }

            // Set before any suspension so that a concurrent run sees the load as taken.
            isCanPerformGetDocHeads = false

            notifyStart()

            val result = performLoadDocs(params)

            handleResultLoadDocs(result)

            // A failure still sends a completion broadcast, with the changes flag set to false.
            when (result) {
                is Either.Left -> notifyCompletion(null)
                is Either.Right -> notifyCompletion(result.b)
            }

            // Reached only on normal completion; if the run throws, exceptionHandler does this
            // reset instead.
            isCanPerformGetDocHeads = true
        }
    }

    /**
     * Выгрузка заголовков документов
     */
    private suspend fun performLoadDocs(
        params: Params,
    ): Either<Failure, IsNewData> {
        // The use case is called with default Params; the service's own params are not passed on.
        val paramsUc = GetDocHeadsUseCase.Params()
        return when (val result = getDocHeadsUseCase.run(paramsUc)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> Either.Right(result.b.newData)
        }
    }

    /**
     * Обработка результатов выгрузки заголовков
     */
    private fun handleResultLoadDocs(getDocHeadsResult: Either<Failure, IsNewData>) =
        getDocHeadsResult.fold(
            ::notifyFailure,
            { isNewData ->
                if (isNewData.wasAddedDocs || isNewData.wasUpdatedDocs)
                    // Added and updated documents share one broadcast; a deletion sends its own
                    // broadcast, so both can fire in one run.
                    notifyNewDocs(isNewData.hasImportant)

                if (isNewData.wasDeletedDocs)
                    notifyDeletedDocs()
            }
        )

    /**
     * ----------------------------------- Utils -----------------------------------
     */
    private fun mapToParams(intent: Intent): Params? {
        return when {
            !intent.hasExtra(START_MODE_ARG) -> return null

            else -> {
                // The start mode is stored as a Serializable extra by newInstance, so the cast
                // expects that enum.
                val startMode = intent.getSerializableExtra(START_MODE_ARG) as LoadDocsStartServiceMode
                // A missing flag means no deletion.
                val isDeleteUnloadedDocs = intent.getBooleanExtra(IS_DELETE_UNLOADED_DOCS_ARG, false)

                return Params(startMode, isDeleteUnloadedDocs)
            }
        }
    }

    internal fun notifyFailure(failure: Failure) {
        // A failure that wraps a HandledRemoteException is sent in the handled-exception form
        // rather than as text.
        when (failure.exception) {
            is HandledRemoteException -> notifyHandledException(failure.exception as HandledRemoteException)
            else -> {
                val intent = Intent()
                intent.action = GET_DOC_HEADS_FAILURE_ACTION
                intent.putExtra(GET_DOC_HEADS_FAILURE_TEXT_EXTRA, failure.exception?.message)
                sendBroadcast(intent)
            }
        }
    }

    internal fun notifyHandledException(exception: HandledRemoteException) {
        val intent = Intent()
        intent.action = GET_DOC_HEADS_FAILURE_ACTION
        // Receivers get the exception object itself instead of its message.
        intent.putExtra(GET_DOC_HEADS_FAILURE_HANDLED_EXCEPTION_EXTRA, exception)
        sendBroadcast(intent)
    }

    private fun notifyNewDocs(hasImportant: Boolean) {
        Intent().run {
            action = GET_DOC_HEADS_NEW_DOCS_ACTION
            putExtra(NEW_DATA_HAS_IMPORTANT, hasImportant)
            sendBroadcast(this)
        }
    }

    private fun notifyDeletedDocs() {
        Intent().run {
            action = GET_DOC_HEADS_DELETED_DOCS_ACTION
            sendBroadcast(this)
        }
    }

    private fun notifyStart() {
        Intent().run {
            action = GET_DOC_HEADS_STARTED_ACTION
            sendBroadcast(this)
        }
    }

    private fun notifyCompletion(isNewData: IsNewData?) {
        // For example, wasAddedDocs=false, wasDeletedDocs=true and wasUpdatedDocs=false gives
        // true, while a null result gives false.
        val isAnyChanges = isNewData?.let {
            it.wasAddedDocs || it.wasDeletedDocs || it.wasUpdatedDocs
        } ?: false

        Intent().run {
            action = GET_DOC_HEADS_COMPLETED_ACTION
            putExtra(GET_DOC_HEADS_IS_ANY_CHANGES, isAnyChanges)
            sendBroadcast(this)
        }
    }
}
