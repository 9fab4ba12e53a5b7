/*
 * Handles a quick action on one document detail. It gives vibration feedback first, then passes
 * the action type and all its context to the shared quick action handler. The handler also
 * receives onItemMoreClicked, so it can call back into the caller with a detail.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.HardwareManager
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.filter.handleDocDetailQuickAction

import kotlinx.coroutines.CoroutineScope

suspend fun quickAction(
    hardwareManager: HardwareManager,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    quickActionType: QuickActionType,
    viewModel: DocDetailListViewModel,
    coroutineScope: CoroutineScope,
    docDetails: DocDetails,
    deleteByDocButtonStyle: ButtonStyle,
    deleteByCellButtonStyle: ButtonStyle,
    doc: Doc,
    docInfo: DocInfo,
    onItemMoreClicked: (DocDetails) -> Unit,
    settingsManager: SettingsManager,
    notificationBus: NotificationBus
) {
    // The vibration runs before the action is handled, so the feedback comes even when the handler
    // then opens a bottom sheet.
    vibrate(hardwareManager, 100L)
    // Only hardwareManager is used here, and every other parameter is forwarded unchanged.
    handleDocDetailQuickAction(
        resourcesProvider,
        bottomSheetState,
        quickActionType,
        viewModel,
        coroutineScope,
        docDetails,
        deleteByDocButtonStyle,
        deleteByCellButtonStyle,
        doc, docInfo,
        onItemMoreClicked,
        settingsManager,
        notificationBus
    )
}
