package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.SavedStateHandle
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private fun handleHotkeyEvent(
    event: AppEvent.Hotkey,
    viewModel: DocumentsViewModel,
    screenState: DocumentsScreenState,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Only documents still IN_WORK get the full hotkey set. Every other completion status goes to
    // the restricted handler, so adding a status changes which hotkeys it accepts.
    if (screenState.completionStatus == DocState.DocCompletionStatus.IN_WORK) {
        handleHotkeyForInWorkDocStatus(event, viewModel)
    } else {
        handleHotkeyForCompleteAndUnloadedDocStatus(
            event = event,
            viewModel = viewModel,
            coroutineScope = coroutineScope,
            notificationBus = notificationBus,
            resourcesProvider = resourcesProvider
        )
    }
}

private fun handleHotkeyForInWorkDocStatus(event: AppEvent.Hotkey, viewModel: DocumentsViewModel) {
    when (event) {
        is AppEvent.Hotkey.PinDoc -> {
            // Pinning is a toggle: the new value is the inverse of the document's current pinned
            // flag.
            viewModel.setPinned(event.doc, !event.doc.isPinned)
        }

        is AppEvent.Hotkey.PrintDoc -> {
            viewModel.printDoc(event.doc)
        }

        is AppEvent.Hotkey.UnloadDoc -> {
            // A hotkey unload is always sent unconfirmed and with every filter-switched-off flag
            // false.
            viewModel.unloadDoc(
                event.doc,
                isConfirmed = false,
                isDeviceFilterSwitchedOff = false,
                isAppFilterSwitchedOff = false,
                isAppSearchFilterSwitchedOff = false,
                isAppCompanyFilterSwitchedOff = false
            )
        }

        is AppEvent.Hotkey.ClearDoc -> {
            viewModel.clearDoc(event.doc)
        }

        is AppEvent.Hotkey.DeleteDoc -> {
            viewModel.deleteDoc(event.doc)
        }
    }
}

private fun handleHotkeyForCompleteAndUnloadedDocStatus(
    event: AppEvent.Hotkey,
    viewModel: DocumentsViewModel,
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // Only delete and print are allowed once a document has left IN_WORK. Pin, unload, clear and
    // any other hotkey fall to the else branch and show an error snackbar instead.
    when (event) {
        is AppEvent.Hotkey.DeleteDoc -> {
            viewModel.deleteDoc(event.doc)
        }

        is AppEvent.Hotkey.PrintDoc -> {
            viewModel.printDoc(event.doc)
        }

        else -> {
            showErrorQuickAction(coroutineScope, notificationBus, resourcesProvider)
        }
    }
}

private fun showErrorQuickAction(
    coroutineScope: CoroutineScope,
    notificationBus: NotificationBus,
    resourcesProvider: ResourcesProvider
) {
    // The notification is sent in a coroutine on the caller's scope, because these hotkey handlers
    // are plain functions that cannot suspend.
    coroutineScope.launch {
        notificationBus.showError(
            FailureResult(
                message = resourcesProvider.getString(R.string.error_doc_quick_action_change_qty_action_unavailable),
                displayType = DisplayType.SNACKBAR
            )
        )
    }
}

private fun handleCreatedDocResultState(
    savedState: SavedStateHandle?,
    createdDocResult: NavigatorResult.CreatedDoc,
    viewModel: DocumentsViewModel
) {
    // Consume the result so it is not handled again
    savedState?.remove<NavigatorResult.CreatedDoc>("created_doc")
    // The created document is loaded only after its "created_doc" entry has been removed from the
    // saved state.
    viewModel.loadCreatedDoc(createdDocResult.docOutId)
}

@Composable
private fun BottomBarTopContent(
    unloadCompletedDocs: () -> Unit
) {
    val resources = LocalResources.current
    // Top White Panel
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .wrapContentHeight(),
        contentAlignment = Alignment.Center
    ) {
        AppButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppPadding.content),
            text = resources.getString(R.string.action_documents_unload_all),
            onClick = unloadCompletedDocs,
            style = positiveFilledButtonStyle()
        )
    }
}
