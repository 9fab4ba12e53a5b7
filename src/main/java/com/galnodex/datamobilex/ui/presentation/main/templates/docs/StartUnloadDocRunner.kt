/*
 * Starts the unload of one document through the view model's unload use case and returns the use
 * case's Either result unchanged. The constructor's Frontol target and ignore flags are passed
 * into the use case as they are. While the unload runs, the use case reports its state through a
 * callback. Each state is handled inside viewModel.withMain and sent through viewModel.sendEvent
 * as the Event.UnloadDoc event of the same name. Nested Bpo states become the nested
 * Event.UnloadDoc.Bpo events.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.template.docs.UnloadDocUseCase
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel.Event

import kotlinx.coroutines.CoroutineScope

/**
 * The document and the five flags are fixed when the runner is built, so each runner starts one
 * unload with one set of options.
 */
class StartUnloadDocRunner(
    private val doc: Doc,
    private val isUnloadToFrontol: Boolean,
    private val isIgnoreForms: Boolean,
    private val isIgnorePack: Boolean,
    private val isIgnoreIncorrect: Boolean,
    private val isIgnoreTaskDifferences: Boolean,
    private val viewModel: DocumentsViewModelImpl
) {
    /**
     * A Failure or the Boolean that UnloadDocUseCase.run gives back is returned without any
     * change.
     */
    suspend operator fun invoke(scope: CoroutineScope): Either<Failure, Boolean> {
        // isOnlyQueryLocal is true only for a COMPLETED document, as on the document screen; no
        // docInfo is passed and the unload is not manual.
        return viewModel.unloadDocUseCase.run(
            UnloadDocUseCase.Params(
                doc = doc,
                isUnloadToFrontol = isUnloadToFrontol,
                isIgnoreForms = isIgnoreForms,
                isIgnorePack = isIgnorePack,
                isIgnoreIncorrect = isIgnoreIncorrect,
                isIgnoreTaskDifferences = isIgnoreTaskDifferences,
                isOnlyQueryLocal = doc.status == DocState.DocStatus.COMPLETED
            ) { state ->
                viewModel.withMain {
                    when (state) {
                        UnloadDocUseCase.UnloadingState.SimpleUnloading -> {
                            viewModel.sendEvent(Event.UnloadDoc.SimpleUnloading)
                        }
                        is UnloadDocUseCase.UnloadingState.PartialUnloading -> {
                            // Progress and max are forwarded raw, so PartialUnloading(30, 120)
                            // becomes the event PartialUnloading(30, 120), and no percentage is
                            // computed here.
                            viewModel.sendEvent(Event.UnloadDoc.PartialUnloading(state.progress, state.max))
                        }
                        is UnloadDocUseCase.UnloadingState.Bpo -> {
                            // Bpo states are matched in their own when, so that each subtype maps
                            // to its Bpo event. A new Bpo state gets no event unless a branch is
                            // added here.
                            when(state) {
                                UnloadDocUseCase.UnloadingState.Bpo.ClientAccepted -> {
                                    viewModel.sendEvent(Event.UnloadDoc.Bpo.ClientAccepted)
                                }
                                UnloadDocUseCase.UnloadingState.Bpo.DataProcessing -> {
                                    viewModel.sendEvent(Event.UnloadDoc.Bpo.DataProcessing)
                                }
                                is UnloadDocUseCase.UnloadingState.Bpo.Error -> {
                                    // Only the message text is carried over to the error event.
                                    viewModel.sendEvent(Event.UnloadDoc.Bpo.Error(state.message))
                                }
                                UnloadDocUseCase.UnloadingState.Bpo.LadedDataIsEmpty -> {
                                    viewModel.sendEvent(Event.UnloadDoc.Bpo.LadedDataIsEmpty)
                                }
                                UnloadDocUseCase.UnloadingState.Bpo.WaitingForConnection -> {
                                    viewModel.sendEvent(Event.UnloadDoc.Bpo.WaitingForConnection)
                                }
                            }
                        }
                        UnloadDocUseCase.UnloadingState.CheckingChangedData -> {
                            viewModel.sendEvent(Event.UnloadDoc.CheckingChangedData)
                        }
                        UnloadDocUseCase.UnloadingState.CountingPositions -> {
                            viewModel.sendEvent(Event.UnloadDoc.CountingPositions)
                        }
                    }

                }
            }
        )
    }
}
