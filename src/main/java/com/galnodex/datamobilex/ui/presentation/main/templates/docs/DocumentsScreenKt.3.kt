package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocState.DocCompletionStatus
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.FinishedMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.content
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.negativeOutlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Buttons shown under the document context menu: the optional delete item,
// "continue" for completed/unloaded documents and "unload" for documents in work or completed.
@Composable
private fun MenuButtons(
  coroutineScope: CoroutineScope,
  bottomSheetState: AppBottomSheetState,
  onItemClick: (DocumentsMenuItem) -> Unit,
  deleteItem: DocumentsMenuItem?,
  resourcesProvider: ResourcesProvider,
  docCompletionStatus: DocCompletionStatus,
) {
  Column(
    modifier = Modifier,
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    // The delete button appears only when the caller passes an item. Its value is passed back
    // unchanged, so one button serves the in-work, finished and completed delete items.
    if (deleteItem != null) {
      AppButton(
        text = deleteItem.getTitle(resourcesProvider),
        style = negativeOutlinedButtonStyle(),
        modifier = Modifier
          .fillMaxWidth()
          .padding(AppPadding.content),
        onClick = {
          coroutineScope.launch {
            // The sheet is fully hidden before the callback runs. A callback that shows new
            // content on the same sheet state, such as the continue choice, is therefore not
            // closed by this hide.
            bottomSheetState.hide()
            onItemClick(deleteItem)
          }
        }
      )
    }
    // A COMPLETED document gets both "continue" and "unload". UNLOADED gets only "continue",
    // IN_WORK only "unload", and any other status neither.
    if (docCompletionStatus == DocCompletionStatus.COMPLETED ||
      docCompletionStatus == DocCompletionStatus.UNLOADED
    ) {
      AppButton(
        text = FinishedMenuItem.CONTINUE.getTitle(resourcesProvider),
        style = outlinedButtonStyle(),
        modifier = Modifier
          .fillMaxWidth()
          .padding(AppPadding.content),
        onClick = {
          coroutineScope.launch {
            bottomSheetState.hide()
            onItemClick(FinishedMenuItem.CONTINUE)
          }
        }
      )
    }
    if (docCompletionStatus == DocCompletionStatus.IN_WORK ||
      docCompletionStatus == DocCompletionStatus.COMPLETED
    ) {
      AppButton(
        text = InWorkMenuItem.UNLOAD.getTitle(resourcesProvider),
        style = positiveFilledButtonStyle(),
        modifier = Modifier
          .fillMaxWidth()
          .padding(AppPadding.content),
        onClick = {
          coroutineScope.launch {
            bottomSheetState.hide()
            onItemClick(InWorkMenuItem.UNLOAD)
          }
        }
      )
    }
  }
}

/**
 * Maps a context-menu item to the matching view-model action for the document. Items from all
 * three menus share one handler.
 */
private fun handleMenuClick(
  doc: Doc,
  menuItem: DocumentsMenuItem,
  viewModel: DocumentsViewModel,
  bottomSheetState: AppBottomSheetState,
  resourcesProvider: ResourcesProvider,
  coroutineScope: CoroutineScope
) {
  when (menuItem) {
    is InWorkMenuItem -> {
      // InWorkMenuItem values not listed below fall into the else branch and do nothing.
      when (menuItem) {
        InWorkMenuItem.SET_LOCAL -> viewModel.setDocLocal(doc)
        InWorkMenuItem.SYNCHRONIZE -> viewModel.synchronizeDoc(doc)
        // The confirmation message is skipped here, as it is for delete and unload.
        InWorkMenuItem.CLEAR -> viewModel.clearDoc(doc, isConfirmed = false)
        InWorkMenuItem.PRINT_DOC -> viewModel.printDoc(doc)
        InWorkMenuItem.UNLOAD -> viewModel.unloadDoc(
          doc,
          isUnloadToFrontol = false,
          isIgnoreForms = false,
          isIgnorePack = false,
          isIgnoreIncorrect = false,
          isIgnoreTaskDifferences = false
        )

        // This matches UNLOAD except that saveToPrivateDirOnly is true.
        InWorkMenuItem.UNLOAD_TO_FRONTOL -> viewModel.unloadDoc(
          doc,
          isUnloadToFrontol = true,
          isIgnoreForms = false,
          isIgnorePack = false,
          isIgnoreIncorrect = false,
          isIgnoreTaskDifferences = false
        )

        InWorkMenuItem.DELETE -> viewModel.deleteDoc(doc, isConfirmed = false)
        InWorkMenuItem.TAKE_TO_WORK -> viewModel.takeDocToWork(doc, false)
        InWorkMenuItem.TEMPLATE -> viewModel.openTemplate(doc)
        InWorkMenuItem.DOC_BARCODE -> viewModel.createBarcodeImage(doc.barcode)
        else -> {}
      }
    }

    is FinishedMenuItem -> {
      when (menuItem) {
        FinishedMenuItem.DELETE -> viewModel.deleteDoc(doc, isConfirmed = false)
        FinishedMenuItem.PRINT_DOC -> viewModel.printDoc(doc)
        FinishedMenuItem.DOC_BARCODE -> viewModel.createBarcodeImage(doc.barcode)
        // "Continue" does not act at once. It opens a second sheet, and continueDoc runs only
        // after the user picks the onlyTSD option there.
        FinishedMenuItem.CONTINUE -> showContinueBottomSheet(
          bottomSheetState,
          resourcesProvider,
          coroutineScope
        ) { onlyTSD ->
          viewModel.continueDoc(doc, onlyTSD)
        }
      }
    }

    is CompletedMenuItem -> {
      when (menuItem) {
        CompletedMenuItem.DELETE -> viewModel.deleteDoc(doc, isConfirmed = false)
        CompletedMenuItem.PRINT_DOC -> viewModel.printDoc(doc)
        CompletedMenuItem.UNLOAD -> viewModel.unloadDoc(
          doc,
          isUnloadToFrontol = false,
          isIgnoreForms = false,
          isIgnorePack = false,
          isIgnoreIncorrect = false,
          isIgnoreTaskDifferences = false
        )

        CompletedMenuItem.DOC_BARCODE -> viewModel.createBarcodeImage(doc.barcode)
        CompletedMenuItem.CONTINUE ->
          showContinueBottomSheet(
            bottomSheetState,
            resourcesProvider,
            coroutineScope
          ) { onlyTSD ->
            viewModel.continueDoc(doc, onlyTSD)
          }
      }
    }
  }
}

// Show bottom sheet with continue buttons
private fun showContinueBottomSheet(
  bottomSheetState: AppBottomSheetState,
  resourcesProvider: ResourcesProvider,
  coroutineScope: CoroutineScope,
  onItemClick: (onlyTSD: Boolean) -> Unit
) {
  // show runs in a launched coroutine, so this function returns before the sheet appears.
  coroutineScope.launch {
    bottomSheetState.show(
      AppBottomSheetState.Content.Usual(
        isOwnerScroll = true,
        title = { ContinueBottomSheetTitle(resourcesProvider) },
        body = {
          ContinueBottomSheetBody(
            resourcesProvider,
            coroutineScope,
            bottomSheetState,
            onItemClick = onItemClick
          )
        },
        actions = { ContinueBottomSheetActions(resourcesProvider) },
      )
    )
  }
}
