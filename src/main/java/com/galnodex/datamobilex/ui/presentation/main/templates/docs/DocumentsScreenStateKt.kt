/*
 * Creates the documents screen state once per composition. Because remember has no keys,
 * recompositions with different arguments keep the first instance. By default the screen shows
 * in-work documents with no status or number filter, sorts descending and adds no extra menu
 * items.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler

@Composable
fun rememberDocumentsScreenState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    completionStatus: DocState.DocCompletionStatus = DocState.DocCompletionStatus.IN_WORK,
    docStatus: DocState.DocStatus? = null,
    number: Int? = null,
    templateFilterItem: TemplateFilterItem,
    isPinDocumentFilterEnabled: Boolean = false,
    isSortAscending: Boolean = false,
    appendItems: List<DocumentsMenuItem> = emptyList(),
    isFormsRelatedUser: Boolean = false,
): DocumentsScreenState = remember {
    // The arguments are passed by position, so their order must match the DocumentsScreenStateImpl
    // constructor.
    DocumentsScreenStateImpl(
        resourcesProvider,
        failureHandler,
        completionStatus,
        docStatus,
        number,
        templateFilterItem,
        isPinDocumentFilterEnabled,
        isSortAscending,
        appendItems,
        isFormsRelatedUser,
    )
}
