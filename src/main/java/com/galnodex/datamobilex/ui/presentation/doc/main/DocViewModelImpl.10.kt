package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.CheckCompleteDocUseCase
import com.galnodex.datamobilex.domain.interactors.doc.LoadGroupDocRowsUseCase
import java.util.Timer
import java.util.concurrent.TimeUnit
import kotlin.concurrent.timer
import kotlinx.coroutines.Job

class DocViewModelImpl(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val loadGroupDocRowsUseCase: LoadGroupDocRowsUseCase,
    private val docEventBus: DocEventBus,
    private val checkCompleteDocUseCase: CheckCompleteDocUseCase,
    private var docInfo: DocInfo,
) : DocViewModel() {

    private var multiDocTimer: Timer? = null
    private var multiDocJob: Job? = null
    private var syncDocRowsTimer: Timer? = null
    private var syncDocRowsJob: Job? = null

    lateinit var doc: Doc

    // A skipped serial-number step is kept in history only when the document expects many serial numbers.
    private fun isNeedAddToHistoryBreakedStep(nextDocStep: DocStep, scanInfo: ScanInfo?): Boolean {
        return nextDocStep.state == DocStepState.WAIT_SN &&
                scanInfo?.skipSnStep == true &&
                doc.getSettingsByType(docInfo.operationType).useSnMode == UseSN.MANY_SN
    }

    override suspend fun isInStep(): Boolean = stepManager.isInStep()

    /**
     * Any running timer is stopped first so repeated calls never leave two timers polling.
     */
    private fun checkMultiDocTimer() {
        stopMultiDocTimer()
        if (isDocLoaded()) {
            val isMultiDoc = doc.template.isMultiDoc
            val isAllowOnlineUpdateDocs = licenseProvider.isAllowOnlineUpdateDocs()
            // A zero timeout would give the timer a period of 0, which java.util.Timer rejects, so
            // polling needs a positive timeout.
            val isTimeoutSet = doc.template.multiDocTimeout > 0
            if (isMultiDoc && isAllowOnlineUpdateDocs && isTimeoutSet) {
                startMultiDocTimer()
            }
        }
    }

    /**
     * With the default delay of 0 the first load fires at once; later restarts pass one full
     * timeout, e.g. 30 s becomes a 30000 ms delay.
     */
    private fun startMultiDocTimer(delay: Long = 0) {
        val timeout = TimeUnit.SECONDS.toMillis(doc.template.multiDocTimeout)
        // The timer thread only schedules work; cancelling the previous job keeps at most one load
        // running on main.
        multiDocTimer = timer(name = "multiDocTimer", daemon = true, delay, timeout) {
            multiDocJob?.cancel()
            multiDocJob = launchOnMain {
                loadGroupDocRows()
            }
        }
    }

    //Остановка таймера мультидокументов:
    private fun stopMultiDocTimer() {
        multiDocTimer?.cancel()
        multiDocTimer = null
    }

    private fun checkSyncDocRowsTimer() {
        // Any running timer is stopped first so a settings change cannot leave two sync timers
        // running.
        stopSyncDocRowsTimer()

        val isAutoLoadMode = settingsManager.general().loadDocsMode == LoadDocsMode.AUTO
        val isIntervalSet = settingsManager.general().pollingIntervalDocsSec > 0
        if (isAutoLoadMode && isIntervalSet) {
            startSyncDocRowsTimer()
        }
    }

    /**
     * The first sync runs one second after start; the period is the polling setting, e.g. 15 s
     * becomes 15000 ms.
     */
    private fun startSyncDocRowsTimer(delay: Long = 1_000) {
        val timeout =
            TimeUnit.SECONDS.toMillis(settingsManager.general().pollingIntervalDocsSec)
        syncDocRowsTimer = timer(name = "syncDocRowsTimer", daemon = true, delay, timeout) {
            // Cancelling the previous job keeps at most one sync running at a time.
            syncDocRowsJob?.cancel()
            syncDocRowsJob = launchOnMain {
                syncDocRows()
            }
        }
    }

    private fun stopSyncDocRowsTimer() {
        syncDocRowsTimer?.cancel()
        syncDocRowsTimer = null
    }

    // Загрузка данных мультидокументов:
    private suspend fun loadGroupDocRows() {
        // Останавливаем таймер...
        stopMultiDocTimer()
        // The multi-doc timer stays stopped while the request runs, so a slow load never overlaps
        // the next poll.
        val loadGroupDocRowsResult = withIo {
            loadGroupDocRowsUseCase.run(
                LoadGroupDocRowsUseCase.Params(
                    doc = doc,
                    operationType = docInfo.operationType,
                    childDocList = docInfo.childDocList,
                    docOutIdList = docInfo.getDocOutIdListIfParent(doc)
                )
            )
        }
        // Если запросы выполнены - запускаем таймер снова...
        startMultiDocTimer(delay = TimeUnit.SECONDS.toMillis(doc.template.multiDocTimeout))
        // A failed load (Left) is ignored here; the timer has already been restarted above, so
        // polling continues.
        if (loadGroupDocRowsResult is Either.Right) {
            val isLoaded = loadGroupDocRowsResult.b
            if (isLoaded) {
                docEventBus.sendEvent(DocEvent.GroupRowsWasLoaded(doc.template.isPlayMultiDocSound))
                // Проверяем завершен ли документ и если да, то выгружаем его...
                checkCompleteDocAndUnloadIfNeed()
            }
        }
    }

    /**
     * A Left result is dropped silently; the next poll tries again.
     */
    private suspend fun checkCompleteDocAndUnloadIfNeed() {
        // Проверяем заполнены ли все строки документов и
        // выполняем выгрузку если да.
        val completeDocResult = withIo {
            checkCompleteDocUseCase.run(
                CheckCompleteDocUseCase.Params(
                    doc = doc,
                    operationType = docInfo.operationType,
                    childDocList = docInfo.childDocList,
                    docOutIdList = docInfo.getDocOutIdListIfParent(doc)
                )
            )
        }
        when (completeDocResult) {
            is Either.Right -> {
                val isComplete = completeDocResult.b
                if (isComplete) {
                    if (isNeedUnloadDoc()) {
                        // The timer is stopped before unloading so a poll cannot reload rows of a
                        // document that is being unloaded.
                        stopMultiDocTimer()
                        unloadDoc(doc, false)
                    } else {
                        sendEvent(Event.DocComplete)
                    }
                }
            }

            is Either.Left -> {}
        }
    }

    private fun isNeedUnloadDoc(): Boolean {
        val isUnloadCompletedDocEnabled = doc.template.isUnloadCompletedDoc
        val conditionsMatched = doc.isParent || !doc.isParent && doc.parentDocOutId.isNotEmpty() ||
                !doc.isParent && doc.parentDocOutId.isEmpty()
        return isUnloadCompletedDocEnabled && conditionsMatched
    }
}
