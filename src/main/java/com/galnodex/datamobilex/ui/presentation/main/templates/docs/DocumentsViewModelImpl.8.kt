package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.arts.UnloadUpdatedArtsUseCase
import kotlinx.coroutines.Job

/**
 * View model that unloads a document and turns the result into UI events. Updated articles are
 * also pushed afterwards when accounting exchange is not ONLINE.
 */
class DocumentsViewModelImpl(
    internal val settingsManager: SettingsManager,
    private val unloadUpdatedArtsUseCase: UnloadUpdatedArtsUseCase,
) : DocumentsViewModel() {




    // ----------- Variables -------------------------------------------------------------------




    private var unloadDocJob: Job? = null




    // ----------- Actions -----------------------------------------------------------------




    override fun unloadDoc(
        doc: Doc,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        // True when accounting exchange is ONLINE while the app is set to offline mode. In that
        // case no unload is started and the AppIsInOfflineMode failure is reported at once,
        // carrying all the caller's flags.
        val isTryUnloadInOnlineMode = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE && settingsManager.app().isOfflineMode
        if (isTryUnloadInOnlineMode) {
            launchOnMain {
                sendEvent(Event.UnloadDoc.FailWithCommitComplete(
                    failure = Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode,
                    isUnloadToFrontol = isUnloadToFrontol,
                    doc = doc,
                    isIgnoreForms = isIgnoreForms,
                    isIgnorePack = isIgnorePack,
                    isIgnoreIncorrect = isIgnoreIncorrect,
                    isIgnoreTaskDifferences = isIgnoreTaskDifferences
                ))
            }
        } else {
            startUnloadDoc(
                doc,
                isUnloadToFrontol,
                isIgnoreForms,
                isIgnorePack,
                isIgnoreIncorrect,
                isIgnoreTaskDifferences
            )
        }
    }

    /**
     * Запускает выгрузку документа и сохраняет ссылку на её задание (Job).
     */
    private fun startUnloadDoc(
        doc: Doc,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        // The unload runs on the IO dispatcher. Its result is handled back on main, so every
        // sendEvent below runs on main.
        unloadDocJob = launchOnMain {
            val result = withIo {
                unloadDocAction(
                    doc,
                    isUnloadToFrontol,
                    isIgnoreForms,
                    isIgnorePack,
                    isIgnoreIncorrect,
                    isIgnoreTaskDifferences,
                    this@DocumentsViewModelImpl
                )
            }
            result.either({
                handleUnloadDocFailure(
                    it,
                    isUnloadToFrontol,
                    doc,
                    isIgnoreForms,
                    isIgnorePack,
                    isIgnoreIncorrect,
                    isIgnoreTaskDifferences
                )
            }) {
                // Unloaded is always sent first, and the cloud system data check runs whatever the
                // result value is.
                sendEvent(Event.UnloadDoc.Unloaded(doc, it))
                // Для системных данных: проверка необходимости обновления и автоматическая выгрузка при обновлении.
                checkCloudSystemDataAndUnloadIfNeed()
                // Для обновления изменённых артикулов и штрих-кодов на сервере.
                if (it) {
                    // Only a true result triggers this. unloadUpdatedArts suspends until its
                    // exchange finishes, so refresh always runs after it, even when that exchange
                    // failed.
                    unloadUpdatedArts()
                    refresh()
                }
            }
        }
    }

    private suspend fun unloadUpdatedArts() {
        // Updated articles are unloaded only for non-ONLINE accounting exchange. In ONLINE mode
        // this returns without any event.
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE)
            return;

        val result = withIo {
            unloadUpdatedArtsUseCase.run()
        }
        result.either(
            onFail = {
                when (it) {
                    is Failure.MainFailure.RemoteFailure -> {
                        // Only UPDATE_ART and UPDATE_BARCODE remote failures are shown. Their
                        // retry action relaunches the whole unloadUpdatedArts on main, not just
                        // the failed step.
                        when (it.function) {
                            ExchangeFunction.UPDATE_ART -> sendEvent(
                                Event.Failed(
                                    Failure.FeatureFailure.Retry.UpdateArt(
                                        it.exception
                                    ) { launchOnMain { unloadUpdatedArts() } }
                                )
                            )

                            ExchangeFunction.UPDATE_BARCODE -> sendEvent(
                                Event.Failed(
                                    Failure.FeatureFailure.Retry.UpdateBarcode(
                                        it.exception
                                    ) { launchOnMain { unloadUpdatedArts() } }
                                )
                            )

                            else -> {
                                // Other exchange functions are not reported
                            }
                        }
                    }

                    else -> sendEvent(
                        Event.Failed(
                            it
                        )
                    )
                }
            },
            onSuccess = {
                // Do nothing
            }
        )
    }

    /**
     * Maps an unload failure to at most one UI event. AppIsInOfflineMode and unlisted Bpo failures
     * emit nothing.
     */
    private suspend fun handleUnloadDocFailure(
        failure: Failure,
        isUnloadToFrontol: Boolean,
        doc: Doc,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean
    ) {
        when (failure) {
            is Failure.FeatureFailure.UnloadDoc -> when (failure) {
                Failure.FeatureFailure.UnloadDoc.RequiredDocFormsNotFilled -> {
                    sendEvent(Event.UnloadDoc.RequiredDocFormsNotFilled)
                }

                Failure.FeatureFailure.UnloadDoc.PackNotFilled -> {
                    sendEvent(Event.UnloadDoc.Warning.PackNotFilled(doc))
                }

                Failure.FeatureFailure.UnloadDoc.PackFillRequired -> {
                    sendEvent(Event.UnloadDoc.Warning.PackFillRequired(doc, isUnloadToFrontol))
                }

                is Failure.FeatureFailure.UnloadDoc.DocIncorrect -> {
                    sendEvent(Event.UnloadDoc.Warning.DocIncorrect(failure.operationTypes))
                }

                is Failure.FeatureFailure.UnloadDoc.DocCorrectRequired -> {
                    sendEvent(
                        Event.UnloadDoc.Warning.DocCorrectRequired(
                            doc,
                            isUnloadToFrontol,
                            failure.operationTypes
                        )
                    )
                }

                // Events that carry doc and isUnloadToFrontol give the receiver enough to repeat
                // the unload for this document.
                Failure.FeatureFailure.UnloadDoc.TaskDifference -> {
                    sendEvent(Event.UnloadDoc.Warning.TaskDifference(doc, isUnloadToFrontol))
                }

                // No event is sent here, because unloadDoc reports this case itself before any
                // unload job starts.
                Failure.FeatureFailure.UnloadDoc.AppIsInOfflineMode -> {}
            }

            is Failure.Exchange.Bpo -> when (failure) {
                is Failure.Exchange.Bpo.StopServer -> {
                    sendEvent(Event.UnloadDoc.Warning.BpoStopped)
                }

                is Failure.Exchange.Bpo.TimeoutExpired -> {
                    sendEvent(Event.UnloadDoc.Warning.BpoTimeout)
                }

                else -> {}
            }

            is Failure.License -> sendEvent(Event.UnloadDoc.Warning.License(failure))
            is Failure.MainFailure.RemoteFailure.HandledError -> sendEvent(Event.UnloadDoc.Failed(failure))
            else -> {
                // For a COMPLETED document, only Failed is sent. Any other status gets
                // FailWithCommitComplete with the original ignore flags.
                when (doc.status) {
                    DocState.DocStatus.COMPLETED -> sendEvent(Event.UnloadDoc.Failed(failure))
                    else -> sendEvent(
                        Event.UnloadDoc.FailWithCommitComplete(
                            failure,
                            isUnloadToFrontol,
                            doc,
                            isIgnoreForms,
                            isIgnorePack,
                            isIgnoreIncorrect,
                            isIgnoreTaskDifferences
                        )
                    )
                }
            }
        }
    }


}
