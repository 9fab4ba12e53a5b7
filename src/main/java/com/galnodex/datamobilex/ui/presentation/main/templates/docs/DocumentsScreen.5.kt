package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.positiveButtonText
import com.galnodex.datamobilex.theme.positiveChipBackground
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.theme.success
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.RevealSwipe
import com.galnodex.datamobilex.ui.base.view.RevealSwipeItem
import com.galnodex.datamobilex.ui.base.view.rememberRevealSwipeState
import kotlinx.coroutines.launch

// Swipeable document item: builds the left and right swipe actions (pin, menu items) and the
// card body; the overflow action opens the menu sheet through showDocumentMenuItems.
@Composable
private fun DocumentItemView(
    modifier: Modifier,
    doc: Doc,
    isSelected: Boolean,
    isClickable: Boolean,
    availableMenuItems: List<DocumentsMenuItem>,
    onMenuClick: (item: DocumentsMenuItem) -> Unit,
    onClick: (doc: Doc) -> Unit,
    onCommentDetailsClick: (String) -> Unit,
    onPinClick: () -> Unit,
    completionStatus: DocState.DocCompletionStatus,
    onAlarmMessageDetailsClick: (String) -> Unit
) {
    val resources = LocalResources.current
    val menuSheetState = LocalBottomSheetState.current
    val settingsManager = LocalSettingsManager.current
    // This scope is tied to the item's composition. Swipe animations launched from it are
    // cancelled when the item leaves the screen.
    val scope = rememberCoroutineScope()
    val swipeState = rememberRevealSwipeState()

    // Only in-work documents get the pin action. For any other status the left side stays empty.
    val leftItems = mutableListOf<RevealSwipeItem>().apply {
        if (completionStatus == DocState.DocCompletionStatus.IN_WORK) {
            add(
                RevealSwipeItem(
                    iconResId = if (doc.isPinned) R.drawable.icon_doc_pinned else R.drawable.icon_doc_unpinned,
                    background = MaterialTheme.colors.reliefVariant,
                    tint = Color.Unspecified,
                    onClick = {
                        scope.launch { swipeState.resetToNatural() }
                        onPinClick()
                    }
                )
            )
        }
    }
    // Both action lists are rebuilt on every recomposition, so they follow the current doc, items
    // and theme colours.
    val rightItems = mutableListOf<RevealSwipeItem>().apply {
        if (availableMenuItems.isNotEmpty()) {
            // all() on this non-empty list is true only when every item is an InWorkMenuItem or a
            // CompletedMenuItem. A single item of another type switches to the second palette.
            val isWorkOrStartScreenGroup: () -> Boolean = { availableMenuItems.all { it is InWorkMenuItem || it is CompletedMenuItem } }
            val visibleActionsStylePairs: List<ColorPair> = if (isWorkOrStartScreenGroup()) {
                listOf(
                    ColorPair(MaterialTheme.colors.primary, MaterialTheme.colors.secondaryVariant),
                    ColorPair(MaterialTheme.colors.positiveButtonText, MaterialTheme.colors.primary),
                    ColorPair(MaterialTheme.colors.success, MaterialTheme.colors.positiveChipBackground)
                )
            } else {
                listOf(
                    ColorPair(MaterialTheme.colors.primary, MaterialTheme.colors.secondaryVariant),
                    ColorPair(MaterialTheme.colors.primary, MaterialTheme.colors.secondary),
                    ColorPair(MaterialTheme.colors.positiveButtonText, MaterialTheme.colors.primary)
                )
            }
            // Colours are taken from the style list in reverse: the first item uses pair 2, the
            // second uses pair 1 and the overflow button uses pair 0. For the in-work/completed
            // group, this makes the first action success on positiveChipBackground.
            add(
                RevealSwipeItem(
                    iconResId = availableMenuItems[0].icon,
                    background = visibleActionsStylePairs[2].secondary,
                    tint = visibleActionsStylePairs[2].primary,
                    onClick = {
                        scope.launch { swipeState.closeAfterMenuItem() }
                        onMenuClick(availableMenuItems[0])
                    }
                )
            )
            // The second item is read whenever the list is not empty, so callers are expected to
            // pass either no items or at least two.
            add(
                RevealSwipeItem(
                    iconResId = availableMenuItems[1].icon,
                    background = visibleActionsStylePairs[1].secondary,
                    tint = visibleActionsStylePairs[1].primary,
                    onClick = {
                        scope.launch { swipeState.closeAfterMenuItem() }
                        onMenuClick(availableMenuItems[1])
                    }
                )
            )
            // The overflow button appears only with three or more items. The sheet gets the whole
            // list, including the two already shown as swipe actions.
            if (availableMenuItems.size > 2) {
                add(
                    RevealSwipeItem(
                        iconResId = R.drawable.icon_menu,
                        background = visibleActionsStylePairs.first().secondary,
                        tint = visibleActionsStylePairs.first().primary,
                        onClick = {
                            menuSheetState.showDocumentMenuItems(
                                resources = resources,
                                scope = scope,
                                isPinned = doc.isPinned,
                                docCompletionStatus = completionStatus,
                                items = availableMenuItems,
                                offlineMode = doc.isOfflineMode,
                                isMultiDoc = doc.template.isMultiDoc,
                                docStatus = doc.status,
                                offlineModeActivationType = settingsManager.exchange().accounting.online.offlineModeActivationType,
                                onPinClick = {
                                    scope.launch { swipeState.resetToNatural() }
                                    onPinClick()
                                },
                                onMenuItemClick = { item ->
                                    scope.launch { swipeState.closeAfterMenuItem() }
                                    onMenuClick(item)
                                }
                            )
                        }
                    )
                )
            }
        }
    }

    // Pin and card clicks return the row to its natural position, while menu actions use
    // closeAfterMenuItem. The animation is launched first and the callback runs straight after,
    // without waiting for it.
    RevealSwipe(
        revealState = swipeState,
        modifier = modifier,
        leftItems = leftItems,
        rightItems = rightItems,
        content = {
        AppCard(
            modifier = Modifier
                .fillMaxWidth()
                .selected(isSelected = isSelected),
            onClick = {
                scope.launch { swipeState.resetToNatural() }
                onClick(doc)
            },
            clickEnable = isClickable
        ) {
            documentItemBody(
                doc = doc,
                status = completionStatus,
                onCommentDetailsClick = onCommentDetailsClick,
                onAlarmMessageDetailsClick = onAlarmMessageDetailsClick
            )
        }
    })
}
