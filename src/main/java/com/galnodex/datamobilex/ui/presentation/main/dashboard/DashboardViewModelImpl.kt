/*
 * Drives the dashboard screen by fetching the active dashboard blocks off the main thread,
 * removing document blocks when the user lacks document rights, and reporting progress, failure or
 * the final list as events. When constructed, it begins collecting the document loader's state and
 * forwards only failures and new-document notices as events. Dashboard hints are fetched only when
 * the license provider says they should be shown. Document loading starts according to the
 * configured load mode, can be refreshed on demand, and its timer is stopped through stopLoadDocs.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.hints.AppHintType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.interactors.dashboard.GetActiveDashboardBlocksSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocsLoader
import com.galnodex.datamobilex.domain.interactors.hints.GetHintsByScreenUseCase

class DashboardViewModelImpl(
    private val getActiveDashboardBlocksSortedByPositionIndexUseCase: GetActiveDashboardBlocksSortedByPositionIndexUseCase,
    private val settingsManager: SettingsManager,
    private val userRightsProvider: UserRightsProvider,
    private val docsLoader: DocsLoader,
    private val getHintsByScreenUseCase: GetHintsByScreenUseCase,
    private val licenseProvider: LicenseProvider
) : DashboardViewModel() {

    init {
        // This runs in init, so the loader's state is observed from construction onward, before
        // any public method starts a load.
        setupDocsLoader()
    }

    override fun initialize() {
        launchOnMain {
            if (licenseProvider.isNeedShowHints()) {
                loadHints()
            }
        }
    }

    private suspend fun loadHints() {
        val either = withIo {
            getHintsByScreenUseCase.run(
                GetHintsByScreenUseCase.Params(AppHintType.Screen.Dashboard)
            )
        }
        // A Left result is dropped without an event, and an empty hint list also sends nothing.
        if (either is Either.Right) {
            val hints = either.b
            if (hints.isNotEmpty()) {
                sendEvent(Event.Hints.Setup(hints))
            }
        }
    }

    private fun setupDocsLoader() {
        launchOnMain {
            // collect keeps suspending while the state emits, so it needs its own launched
            // coroutine.
            docsLoader.state.collect { state ->
                handleDocsLoaderState(state)
            }
        }
    }

    private suspend fun handleDocsLoaderState(state: DocsLoader.State) {
        when (state) {
            is DocsLoader.State.Failed -> {
                sendEvent(Event.LoadDocs.Failed(state.failure))
            }

            is DocsLoader.State.NewDocs -> {
                sendEvent(Event.LoadDocs.FoundNew(state.hasImportant))
            }

            // These states produce no dashboard event.
            DocsLoader.State.DocsDeleted,
            DocsLoader.State.LoadDocsStarted,
            DocsLoader.State.SaveStarted,
            is DocsLoader.State.LoadDocsCompleted -> {
            }
        }
    }

    override fun loadDashboard() {
        launchOnMain {
            // InProcess is sent before the IO work starts, so the screen learns a load is running
            // before a result arrives.
            sendEvent(Event.Load.InProcess)
            val either: Either<Failure, List<DashboardBlock>> = withIo {
                // A Left result is rewrapped unchanged, and the rights filter runs on the IO side
                // together with the query.
                when (val result = getActiveDashboardBlocksSortedByPositionIndexUseCase.run()) {
                    is Either.Left -> Either.Left(result.a)
                    // Document blocks are shown only to users allowed to work with documents
                    is Either.Right -> Either.Right(
                        result.b.filter { block ->
                            when (block.category) {
                                DashboardBlockCategory.DOCS -> {
                                    // For example, with document rights denied, blocks [DOCS,
                                    // other] become [other]. With rights granted, both stay in
                                    // their sorted order.
                                    userRightsProvider.isAllowDocs()
                                }

                                else -> {
                                    true
                                }
                            }
                        }
                    )
                }
            }
            when (either) {
                is Either.Left -> {
                    sendEvent(Event.Load.Fail(either.a))
                }

                is Either.Right -> {
                    sendEvent(Event.Load.Finished(either.b))
                }
            }
        }
    }

    override fun startLoadDocs() {
        // Modes other than AUTO and ON_OPEN start no load at all.
        val mode = settingsManager.general().loadDocsMode
        when (mode) {
            LoadDocsMode.AUTO -> {
                // AUTO starts a timed load through the loader, while ON_OPEN starts a single load.
                docsLoader.startLoadWithTimer(DocsLoader.Params(true))
            }

            LoadDocsMode.ON_OPEN -> {
                docsLoader.startLoad(DocsLoader.Params(true))
            }

            else -> {}
        }
    }

    override fun refreshDocs() {
        // This always starts a load, whatever the configured load mode.
        docsLoader.startLoad(DocsLoader.Params(true))
    }

    override fun stopLoadDocs() {
        // Only the loader's timer is stopped here, and its state is still collected.
        docsLoader.stopTimer()
    }

}
