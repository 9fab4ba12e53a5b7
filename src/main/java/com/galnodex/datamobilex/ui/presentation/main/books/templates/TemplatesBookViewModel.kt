/*
 * Declares what the templates book screen needs from its view model: a nullable paged stream of
 * templates to display, and a selection entry point whose outcome arrives later as an Event.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.templates

import androidx.paging.PagingData

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.TemplateEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

import kotlinx.coroutines.flow.Flow

abstract class TemplatesBookViewModel : BaseViewModel<TemplatesBookViewModel.Event>() {

    /**
     * Each event is either the chosen template or the rights failure that blocked the choice; the
     * screen state's handleEvent consumes them.
     */
    sealed class Event : VMEvent {
        data class NoRights(val failure: Failure) : Event()
        data class SelectTemplate(val template: TemplateEntity) : Event()
    }

    /**
     * Шаблоны
     */
    abstract val templatesPagerFlow: Flow<PagingData<TemplateEntity>>?

    abstract fun onSelectTemplate(template: TemplateEntity)

}
