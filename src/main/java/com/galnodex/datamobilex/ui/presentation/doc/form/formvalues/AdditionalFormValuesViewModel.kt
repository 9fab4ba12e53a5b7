/*
 * Abstract view model for additional form values. loadFormValues takes document and article ids
 * plus a nullable row id. Outcomes arrive as Event values, which
 * AdditionalFormValuesScreenStateImpl turns into screen state or notifications.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.formvalues

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocFormContentEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class AdditionalFormValuesViewModel : BaseViewModel<AdditionalFormValuesViewModel.Event>() {
    sealed class Event : VMEvent {
        object InProcess : Event()

        object Finished : Event()

        class Failed(val failure: Failure) : Event()

        class FormsLoaded(val docForms: List<DocFormContentEntity>) : Event()
    }

    abstract fun loadFormValues(
        docId: String,
        artId: String,
        rowId: Int?,
    )
}
