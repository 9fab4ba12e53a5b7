/*
 * Builds the document header info column: a full-width block for the document, a spacing gap, then
 * rows for client, warehouse, optional second warehouse, comment and alarm message, each drawn by
 * DocHeadsInfoElement. Whether a row shows and whether it can be clicked depends on the doc
 * template flags, docInfo.isReadOnly and whether the value is empty. Click handlers are small
 * action objects built from the shared coroutine scope, navigator, bottom sheet state and view
 * model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

import kotlinx.coroutines.CoroutineScope

/**
 * Контент колонки с информацией шапки документа.
 */
@Composable
internal fun ColumnScope.DocHeadsInfo(
    docInfo: DocInfo, doc: Doc, client: String?, resourcesProvider: ResourcesProvider,
    warehouse: String?, secondWarehouse: String?, comment: String?,
    viewModel: DocHeadViewModel, coroutineScope: CoroutineScope, docNavigator: DocNavigator,
    bottomSheetState: AppBottomSheetState
) {
    ConstraintLayout(
        modifier = Modifier.fillMaxWidth(),
        content = {
            DocInfo(doc = doc, viewModel = viewModel)
        }
    )

    // A fixed 12 dp gap separates the document block from the header rows.
    androidx.compose.foundation.layout.Spacer(modifier = Modifier.height(12.dp))

    // Поле скрывается, если ручной выбор запрещён и значение не задано
    if (!(doc.template.isDisableManualChangeClient && client.isNullOrEmpty())) {
        // When the doc is editable, the placeholder says that no client is selected; when it is
        // read-only, a generic not-selected text is used instead. The row only accepts clicks when
        // the doc is editable and the template allows manual client changes, so a preset client
        // stays visible but does nothing when tapped.
        DocHeadsInfoElement(
            modifier = Modifier.fillMaxWidth(),
            text = client,
            placeholder = if (!docInfo.isReadOnly) resourcesProvider.getString(R.string.placeholder_doc_client_not_selected)
            else resourcesProvider.getString(R.string.placeholder_doc_header_value_not_selected),
            leadingIconId = R.drawable.icon_doc_head_client,
            trailingIconId = R.drawable.icon_list_indicator,
            onClick = ClientClickAction(coroutineScope, docNavigator),
            isClickable = !docInfo.isReadOnly && !doc.template.isDisableManualChangeClient,
        )
    }

    // This follows the client row's rule using the warehouse flag. For example, with manual change
    // disabled and a null warehouse the row is hidden, while with manual change disabled and a set
    // value it is shown but not clickable.
    if (!(doc.template.isDisableManualChangeWarehouse && warehouse.isNullOrEmpty())) {
        DocHeadsInfoElement(
            modifier = Modifier.fillMaxWidth(),
            text = warehouse,
            placeholder = if (!docInfo.isReadOnly) resourcesProvider.getString(R.string.placeholder_doc_warehouse_first_not_selected)
            else resourcesProvider.getString(R.string.placeholder_doc_header_value_not_selected),
            leadingIconId = R.drawable.icon_doc_head_warehouse,
            trailingIconId = R.drawable.icon_list_indicator,
            onClick = WarehouseClickAction(coroutineScope, docNavigator),
            isClickable = !docInfo.isReadOnly && !doc.template.isDisableManualChangeWarehouse,
        )
    }

    // The second warehouse uses the first warehouse's manual-change flag for both visibility and
    // clickability. It appears only when the template uses a second warehouse at all.
    if (!doc.template.isDisableManualChangeWarehouse || !secondWarehouse.isNullOrEmpty()) {
        if (doc.template.isUseSecondWarehouse) {
            DocHeadsInfoElement(
                modifier = Modifier.fillMaxWidth(),
                text = secondWarehouse,
                placeholder = if (!docInfo.isReadOnly) resourcesProvider.getString(R.string.placeholder_doc_warehouse_second_not_selected)
                else resourcesProvider.getString(R.string.placeholder_doc_header_value_not_selected),
                leadingIconId = R.drawable.icon_doc_head_warehouse_2,
                trailingIconId = R.drawable.icon_list_indicator,
                onClick = SecondWarehouseClickAction(coroutineScope, docNavigator),
                isClickable = !docInfo.isReadOnly && !doc.template.isDisableManualChangeWarehouse,
            )
        }
    }

    // The comment row is always shown, and its placeholder is the same in read-only mode. It can
    // be edited whenever the doc is not read-only, through a handler built from the bottom sheet
    // state, resources, scope, view model and doc.
    DocHeadsInfoElement(
        modifier = Modifier.fillMaxWidth(),
        text = comment,
        placeholder = resourcesProvider.getString(R.string.placeholder_doc_comment_is_empty),
        leadingIconId = R.drawable.icon_doc_head_comment,
        trailingIconId = R.drawable.icon_edit_pencil_indicator,
        onClick = CommentEditAction(
            bottomSheetState,
            resourcesProvider, coroutineScope, viewModel, doc
        ),
        isClickable = !docInfo.isReadOnly,
    )

    // Alarm text appears only when it is non-empty, as a display-only row with no placeholder, no
    // trailing icon and clicks disabled.
    if (!doc.alarmMessage.isNullOrEmpty()) {
        DocHeadsInfoElement(
            modifier = Modifier.fillMaxWidth(),
            text = doc.alarmMessage,
            placeholder = null,
            leadingIconId = R.drawable.icon_doc_head_alarm_message,
            trailingIconId = null,
            onClick = AlarmMessageAction,
            isClickable = false,
        )
    }
}
