/*
 * Checks a cloud license on a repeating java.util.Timer and reports each outcome as a CloudEvent
 * on a shared flow. Each timer tick launches a coroutine on the main dispatcher. In normal mode
 * that coroutine runs check(); in offline mode it runs checkOffline(). A data-transmission failure
 * switches the timer into offline mode. There, a counter and OfflineCheckAttemptsMode decide
 * whether retries stop after cloudOfflineWorkMaxChecks failures or go on while the license's
 * offline period has not expired. An offline success resets the counter and restarts the timer in
 * normal mode, while a terminal failure emits an event, clears the counter and stops the timer.
 */
package com.galnodex.datamobilex.core.remote.cloud

import com.galnodex.datamobilex.common.extensions.orZero
import com.galnodex.datamobilex.core.AppBuildInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.licensing.OfflineExpireState
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.domain.interactors.license.CheckLicenseStateUseCase
import com.galnodex.datamobilex.domain.interactors.license.cloud.InitCloudLicenseUseCase
import java.util.Timer
import java.util.concurrent.CancellationException
import kotlin.concurrent.timer
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Менеджер для проверки лицензии облачным сервисом DmCloud.
 *
 * Проверка производится периодически с задаваемым интервалом по таймеру,
 * который запускается вызовом [start].
 *
 *
 * Если проверка вернула ошибку передачи данных, то проверка переходит в *offline mode*.
 * В режиме offline производится определенное кол-во попыток соединения с сервером
 * (параметр [AppBuildInfo.cloudOfflineWorkMaxChecks]).
 * Если все попытки оказались неуспешными, вызывается [setCloudFailedState].
 *
 * В режиме offline интервал между проверками задается в
 * [AppBuildInfo.cloudBetweenOfflineCheckTimeout].
 */

class CloudLicenseManagerImpl(
    private val sessionProvider: SessionProvider,
    private val logger: Logger,
    private val appBuildInfo: AppBuildInfo,
    private val licenseProvider: LicenseProvider,
    private val initCloudLicenseUseCase: InitCloudLicenseUseCase,
    private val checkLicenseStateUseCase: CheckLicenseStateUseCase,
) : CloudLicenseManager {

    /**
     * Read and updated only in checkOfflineState, where it decides whether the failure counter can
     * end the retries.
     */
    private enum class OfflineCheckAttemptsMode {
        /** Проверки производятся до тех пор пока не достигнут попыток максимального числа [AppBuildInfo.cloudOfflineWorkMaxChecks] */
        UNTIL_MAX_CHECKS_NUMBER,

        /** Проверки производятся до тех пор пока не истечет время оффлайн работы Облака. Счетчик попыток держится активным */
        UNTIL_OFFLINE_TIME_NOT_EXPIRED,
    }

    /**
     * A non-null timer is what isTimerRunning reports as running. Each tick stores its newly
     * launched coroutine in checkCloudTimerJob, replacing the previous one, so only the latest job
     * can be cancelled.
     */
    private var checkCloudTimer: Timer? = null
    private var checkCloudTimerJob: Job? = null

    /** Флаг оффлайн проверки Cloud лицензии */
    private var isOfflineCheckingMode: Boolean = false

    /**
     * Номер попытки проверки, если не удалось соединиться с Cloud лицензией
     *
     * Как только проверка смогла пройти успешно, счетчик обнуляется.
     *
     * Количество проверок ограничено параметром [AppBuildInfo.cloudOfflineWorkMaxChecks]
     */
    private var offlineCheckAttempts: Int = 0

    private val coroutineScope: CoroutineScope =
        CoroutineScope(Dispatchers.Main)

    /** Режим считывания попыток реконнекта */
    private var offlineCheckAttemptsMode: OfflineCheckAttemptsMode =
        OfflineCheckAttemptsMode.UNTIL_MAX_CHECKS_NUMBER

    override val isTimerRunning: Boolean
        get() = checkCloudTimer != null


    /**
     * With no replay or buffer, emit suspends until current subscribers take the value, which is
     * why emitEvent wraps it in a launched coroutine.
     */
    private val _eventFlow: MutableSharedFlow<CloudEvent> = MutableSharedFlow()
    override val eventFlow: SharedFlow<CloudEvent> = _eventFlow.asSharedFlow()

    /**
     * Passed to every coroutine the timer launches. It reports throwables that escape the try
     * blocks of check() and checkOffline() as CloudEvent.ERROR.
     */
    private val exceptionHandler: CoroutineExceptionHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler.Key),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
                logInDebug(
                    message = "Необработанная ошибка проверки Cloud",
                    data = exception
                )
                exception.printStackTrace()

                emitEvent(CloudEvent.ERROR)
            }
        }

    override fun start() {
        // Restarts in whichever mode was last stored, so a manager stopped while offline resumes
        // offline checks unless resetState() ran in between.
        if (!isTimerRunning) {
            startCloudStateCheck(isOfflineCheckingMode = isOfflineCheckingMode)
        }
    }

    override fun stop() {
        stopCloudStateCheck()
    }

    /**
     * Does not stop a running timer. Clearing the stored timestamp makes the next timer wait a
     * full interval before its first check.
     */
    override fun resetState() {
        isOfflineCheckingMode = false
        offlineCheckAttempts = 0
        offlineCheckAttemptsMode = OfflineCheckAttemptsMode.UNTIL_MAX_CHECKS_NUMBER
        sessionProvider.cloudLastCheckTimestamp = null
    }

    /**
     * Перезапускает таймер проверки состояния облачной лицензии в обычном или offline режиме.
     *
     * Интервал между проверками задается в [AppBuildInfo.cloudBetweenCheckTimeout]
     * (в offline режиме - в [AppBuildInfo.cloudBetweenOfflineCheckTimeout]).
     */
    private fun startCloudStateCheck(isOfflineCheckingMode: Boolean) {
        // Required because startCheckTimer does nothing while a timer exists, so the mode could
        // not change without this.
        stopCloudStateCheck()
        this.isOfflineCheckingMode = isOfflineCheckingMode

        this.startCheckTimer(
            isOfflineCheckingMode = this.isOfflineCheckingMode
        )
    }

    private fun stopCloudStateCheck() {
        try {
            // Cancelling the timer stops future ticks, and cancelling the job stops a check still
            // in progress.
            checkCloudTimer?.cancel()
            checkCloudTimer = null
            checkCloudTimerJob?.cancel()
            checkCloudTimerJob = null
        } catch (e: CancellationException) {

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun emitEvent(event: CloudEvent) {
        // Launching lets non-suspending callers, such as the exception handler and the failure
        // paths, emit events.
        coroutineScope.launch {
            _eventFlow.emit(event)
        }
    }

    private fun setCloudFailedState(cloudState: CloudEvent) {
        // isOfflineCheckingMode is left unchanged here, so a later start() keeps the mode the
        // failure happened in.
        emitEvent(cloudState)
        resetOfflineCheckAttempts()
        stopCloudStateCheck()
    }

    private fun setCloudFailedState(failure: Failure) {
        // Only this overload clears the license. It runs only when offline retries are exhausted,
        // and it maps each transmission failure to its matching event.
        licenseProvider.setNoneLicense()

        when (failure) {
            is Failure.License.Cloud.NoInternet -> {
                setCloudFailedState(CloudEvent.NO_INTERNET)
            }

            is Failure.License.Cloud.ServerIsDown -> {
                setCloudFailedState(CloudEvent.SERVER_IS_DOWN)
            }

            is Failure.License.Cloud.RequestError -> {
                setCloudFailedState(CloudEvent.NETWORK_ERROR)
            }

            else -> {
                setCloudFailedState(CloudEvent.LICENSE_REJECTED)
            }
        }
    }

    private fun resetOfflineCheckAttempts() {
        offlineCheckAttempts = 0
        offlineCheckAttemptsMode = OfflineCheckAttemptsMode.UNTIL_MAX_CHECKS_NUMBER
    }

    /**
     * Обработка проверки облачного соединения с сервером DmCloud.
     *
     * Если не удалось соединиться, то включается offline режим.
     *
     * Если все попытки соединения израсходованы, то вызывается [setCloudFailedState].
     */

    private fun checkOfflineState(failure: Failure) {
        // Если лицензия оффлайн Облако и
        // не истек период работы без соединения, то
        // включается режим бесконечных попыток соединения
        val licence = licenseProvider.license()

        // A positive offlineExpiredAt means the license has an offline period. Without one,
        // retries are always limited by count.
        if ((licence.offlineExpiredAt.orZero() > 0)) {
            when (licence.offlineExpireState()) {
                // An UNKNOWN expiry state is treated like OK, so retries continue without a limit.
                OfflineExpireState.OK, OfflineExpireState.UNKNOWN -> {
                    this.offlineCheckAttemptsMode =
                        OfflineCheckAttemptsMode.UNTIL_OFFLINE_TIME_NOT_EXPIRED
                }
                OfflineExpireState.EXPIRED -> {
                    logInDebug(message = "Истек период offline работы Cloud лицензии, игнорирующий подсчет кол-ва ошибок проверки")
                    // Из режима бесконечных попыток переходим к ограниченному числу попыток
                    if (this.offlineCheckAttemptsMode == OfflineCheckAttemptsMode.UNTIL_OFFLINE_TIME_NOT_EXPIRED) {
                        offlineCheckAttempts = 0
                        this.offlineCheckAttemptsMode =
                            OfflineCheckAttemptsMode.UNTIL_MAX_CHECKS_NUMBER
                    }
                }
                else -> Unit
            }
        } else {
            this.offlineCheckAttemptsMode = OfflineCheckAttemptsMode.UNTIL_MAX_CHECKS_NUMBER
        }

        val message = buildString {
            append("Не удалось связаться с сервером DMCloud для проверки лицензии")

            // The very first failure gets no suffix. Only count-limited mode shows the attempt
            // number.
            if (offlineCheckAttempts > 0) {
                when (this@CloudLicenseManagerImpl.offlineCheckAttemptsMode) {
                    OfflineCheckAttemptsMode.UNTIL_OFFLINE_TIME_NOT_EXPIRED -> {
                        append(" (оффлайн попытка)")
                    }
                    OfflineCheckAttemptsMode.UNTIL_MAX_CHECKS_NUMBER -> {
                        append(" (оффлайн попытка $offlineCheckAttempts)")
                    }
                }
            }
        }

        logInDebug(message = message)

        // A counter of zero means this is the first failure, which switches the timer to the
        // offline interval. Example with cloudOfflineWorkMaxChecks = 3: a normal-tick failure at
        // counter 0 switches the timer, offline failures at counters 1 and 2 do nothing, and the
        // failure at counter 3 declares the failed state. In unlimited mode the counter keeps
        // rising but never triggers this branch.
        if (offlineCheckAttempts == 0) {
            startCloudStateCheck(isOfflineCheckingMode = true)
        } else if (
            (this.offlineCheckAttemptsMode == OfflineCheckAttemptsMode.UNTIL_MAX_CHECKS_NUMBER) &&
            (offlineCheckAttempts >= appBuildInfo.cloudOfflineWorkMaxChecks)
        ) {
            logInDebug(message = "Израсходованы все попытки (${appBuildInfo.cloudOfflineWorkMaxChecks}) связаться с сервером DMCloud для проверки лицензии")
            setCloudFailedState(failure = failure)
        }

        // Runs on every path, including right after setCloudFailedState has reset the counter.
        offlineCheckAttempts++
    }

    private fun handleCloudCheckFailure(failure: Failure) {
        // Флаг означает что ошибка есть в списке ошибок передачи данных
        val isDataTransmissionError by lazy {
            ((failure is Failure.License.Cloud.NoInternet)
                    || (failure is Failure.License.Cloud.ServerIsDown)
                    || (failure is Failure.License.Cloud.RequestError))
        }

        if (isDataTransmissionError) {
            checkOfflineState(failure = failure)
        } else {
            // Uses the event overload, so a rejection here emits LICENSE_REJECTED without clearing
            // the license.
            setCloudFailedState(cloudState = CloudEvent.LICENSE_REJECTED)
        }

    }

    /**
     * The in check compares by equality against the two listed failures. Any other failure from
     * the local file check counts as a rejection.
     */
    private fun handleCloudFileCheckFailure(failure: Failure) {
        when (failure) {
            in arrayOf(
                Failure.License.LicenseExpired, Failure.License.OfflineExpired
            ) -> {
                setCloudFailedState(CloudEvent.LICENSE_EXPIRED)
            }

            else -> {
                setCloudFailedState(CloudEvent.LICENSE_REJECTED)
            }
        }
    }

    private fun startCheckTimer(isOfflineCheckingMode: Boolean) {
        if (checkCloudTimer == null) {
            // The configured intervals are in seconds and are converted to milliseconds on the
            // next line.
            val checkDelayInMillis =
                if (isOfflineCheckingMode) appBuildInfo.cloudBetweenOfflineCheckTimeout else appBuildInfo.cloudBetweenCheckTimeout

            val checkDelayInMillis1 = checkDelayInMillis * 1000

            val remainingDelayInMillis = getRemainingDelayInMillis(
                betweenCheckDelayInMillis = checkDelayInMillis1
            )

            // Daemon timer: the first run comes after the remaining delay, then repeats every
            // checkDelayInMillis1. The mode is captured per timer, so changing mode needs a new
            // timer. Example: a 60-second interval gives a 60000 ms period, and if the last check
            // was 20 s ago the first tick fires after 40000 ms.
            checkCloudTimer =
                timer(CloudLicenseManager::class.java.name, true, remainingDelayInMillis, checkDelayInMillis1) {
                    checkCloudTimerJob = coroutineScope.launch(exceptionHandler) {
                        if (isOfflineCheckingMode) {
                            checkOffline()
                        } else {
                            check()
                        }
                    }
                }

            logInDebug("Таймер для проверки Cloud будет запущен через $remainingDelayInMillis мсек каждые $checkDelayInMillis сек")
        } else {
            logInDebug("Таймер для проверки Cloud уже запущен")
        }
    }

    /**
     * Возвращает оставшееся время до следующей проверки состояния облачного сервака с учетом
     * последней проверки.
     */
    private fun getRemainingDelayInMillis(betweenCheckDelayInMillis: Long): Long {
        // The stored timestamp is in seconds. This class only reads it and never writes it, apart
        // from resetState() clearing it.
        val cloudLastCheckTimestamp =
            sessionProvider.cloudLastCheckTimestamp?.let { it * 1000 } // (переводим в мсек)

        var remainingDelayInMillis = betweenCheckDelayInMillis
        if (cloudLastCheckTimestamp != null) {
            val timeFromLastCheckInMillis =
                System.currentTimeMillis() - cloudLastCheckTimestamp

            // A timestamp in the future (negative elapsed time), or an interval that has already
            // fully passed, makes the check run at once. A null timestamp keeps the full interval.
            if (timeFromLastCheckInMillis < 0 || timeFromLastCheckInMillis >= betweenCheckDelayInMillis) {
                remainingDelayInMillis = 0
            } else {
                remainingDelayInMillis -= timeFromLastCheckInMillis
            }
        }
        return remainingDelayInMillis
    }

    internal suspend fun check() {
        logInDebug("Запущена проверка Cloud после таймера")

        // CHECK is emitted before the request on every normal tick, whatever the result.
        emitEvent(CloudEvent.CHECK)

        try {
            val result = checkCloudState()
            if (result is Either.Left) {
                val failure: Failure = result.a
                // Если текущая лицензия Оффлайн Облако,
                // проверяем сохраненный файл лицензии на локальном устройстве
                val license = licenseProvider.license()
                // For an offline-cloud license, a failed cloud call never enters offline mode.
                // Only the stored license file is checked, and if that check passes nothing is
                // emitted and the normal timer keeps running.
                if (!license.isOfflineCloud()) {
                    handleCloudCheckFailure(failure = failure)
                } else {
                    val fileCheckResult = checkLicenseStateUseCase.run(
                        CheckLicenseStateUseCase.Params(
                            license
                        )
                    )
                    if (fileCheckResult is Either.Left) {
                        handleCloudFileCheckFailure(failure = fileCheckResult.a)
                    }
                }
            }
            // CHECK_SUCCESS is emitted only when the cloud request itself succeeded.
            if (result is Either.Right) {
                emitEvent(CloudEvent.CHECK_SUCCESS)
            }
        } catch (e: Exception) {
            logInDebug(
                message = "Ошибка проверки Cloud",
                data = e,
            )
            e.printStackTrace()
            emitEvent(CloudEvent.ERROR)
        }
    }

    internal suspend fun checkOffline() {
        logInDebug("Запущена проверка offline Cloud после таймера")
        emitEvent(CloudEvent.OFFLINE_CHECK)

        try {
            val result = checkCloudState()
            if (result is Either.Left) {
                // Unlike check(), this path has no fallback to the local file, so every failure
                // goes straight into the retry or rejection logic.
                handleCloudCheckFailure(failure = result.a)
            }
            if (result is Either.Right) {
                emitEvent(CloudEvent.CHECK_SUCCESS)
                // The counter is reset before the restart, so a later outage starts with a fresh
                // budget and switches the timer back to the offline interval again.
                resetOfflineCheckAttempts()
                startCloudStateCheck(
                    isOfflineCheckingMode = false
                )
            }
        } catch (e: Exception) {
            logInDebug(
                message = "Ошибка проверки offline Cloud",
                data = e,
            )
            e.printStackTrace()
            emitEvent(CloudEvent.ERROR)
        }
    }

    /**
     * Both check() and checkOffline() go through this single cloud request. A Right result carries
     * no data beyond success.
     */
    private suspend fun checkCloudState(): Either<Failure, UseCase.None> {
        return initCloudLicenseUseCase.run(InitCloudLicenseUseCase.Params)
    }

    internal fun logInDebug(message: String, data: Any? = null) {
    }
}
