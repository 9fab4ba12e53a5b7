/*
 * Opens the filter menu bottom sheet for one document detail and sends the chosen menu item to the
 * shared detail menu handler. Each selection starts a new coroutine in the given scope that runs
 * handleDocDetailsMenuItemClicked, so the callback itself does not wait for the handling to
 * finish. The second callback argument is ignored. The item type, together with the document, its
 * info and the detail passed in here, decides what happens.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.filter.handleDocDetailsMenuItemClicked
import com.galnodex.datamobilex.ui.presentation.doc.filter.showDocDetailFilterMenuBottomSheet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun itemMoreClickedMenu(
    viewModel: DocDetailListViewModel,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    docDetail: DocDetails,
    bottomSheetState: AppBottomSheetState,
    deleteByDocButtonStyle: ButtonStyle,
    deleteByCellButtonStyle: ButtonStyle,
    doc: Doc,
    docInfo: DocInfo,
    settingsManager: SettingsManager,
    notificationBus: NotificationBus
) {
    // The same bottom sheet state goes to the menu and to the handler, so both work on one sheet.
    showDocDetailFilterMenuBottomSheet(
        viewModel, coroutineScope, resourcesProvider, docDetail,
        bottomSheetState,
        { itemType, _ ->
            coroutineScope.launch {
                handleDocDetailsMenuItemClicked(
                    resourcesProvider,
                    bottomSheetState,
                    itemType,
                    viewModel,
                    coroutineScope,
                    deleteByDocButtonStyle,
                    deleteByCellButtonStyle,
                    docDetail,
                    doc,
                    docInfo,
                    settingsManager,
                    notificationBus,
                )
            }
        })
}
