/*
 * Runs the form-values use case for a document, article and optional row on a background
 * coroutine, then reports the outcome as events on the main thread.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.formvalues

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.additionalforms.GetFormValuesUseCase

class AdditionalFormValuesViewModelImpl(
    private val getFormValuesUseCase: GetFormValuesUseCase,
) : AdditionalFormValuesViewModel() {

    override fun loadFormValues(docId: String, artId: String, rowId: Int?) {
        launchOnIo {
            sendEvent(Event.InProcess)
            val result = getFormValuesUseCase.run(GetFormValuesUseCase.Params(docId, artId, rowId))
            // Left carries the failure passed on in Failed; Right carries the form values passed
            // on in FormsLoaded, which follows Finished.
            when (result) {
                is Either.Left -> withMain { sendEvent(Event.Failed(result.a)) }
                is Either.Right -> withMain {
                    sendEvent(Event.Finished)
                    sendEvent(Event.FormsLoaded(result.b))
                }
            }
        }
    }
}
