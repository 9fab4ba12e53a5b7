/*
 * Wraps a completion-status callback so that invoking it first forwards the new completion status
 * and optional additional status to that callback, then navigates to the template documents filter
 * destination for this template name.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

internal class CompletionStatusChangedHandler(
    private val onCompletionStatusChanged: (DocState.DocCompletionStatus, DocState.DocStatus?) -> Unit,
    private val navigator: Navigator,
    private val templateName: String,
    private val screenState: DocumentsScreenState
) : Function2<DocState.DocCompletionStatus, DocState.DocStatus?, Unit> {
    override fun invoke(
        newCompletionStatus: DocState.DocCompletionStatus,
        status: DocState.DocStatus?
    ) {
        onCompletionStatusChanged(newCompletionStatus, status)
        // The filter item is read from screenState at this point, after the callback has run, not
        // when the handler was built.
        navigator.navigate(
            MainDestinations.Templates.Documents.Filter
                .data(templateName, screenState.templateFilterItem)
        )
    }
}
