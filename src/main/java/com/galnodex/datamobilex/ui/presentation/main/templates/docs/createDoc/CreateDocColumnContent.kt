/*
 * Builds the body of the document-creation form as a composable column lambda. It shows the
 * document number, then the creation timestamp formatted through toDate and toMaskString. Below
 * these come labelled buttons for the client, the primary warehouse, an optional secondary
 * warehouse and the comment. Each time the lambda runs, all displayed text is read from
 * screenState, and null values show as an empty string. The client and warehouse buttons get
 * navigation handlers built from coroutineScope and navigator. The comment button opens the bottom
 * sheet through ShowCommentSheetAction, which also receives screenState and resourcesProvider.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.extensions.toDate
import com.galnodex.datamobilex.common.extensions.toMaskString
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.gray
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.HintSmallText
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * The PascalCase name belongs to a plain, non-composable function that returns composable content,
 * so the naming inspection is suppressed. The click handlers are built anew each time the returned
 * lambda runs.
 */
@Suppress("FunctionName")
internal fun CreateDocColumnContent(
    screenState: CreateDocScreenState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    navigator: Navigator,
    bottomSheetState: AppBottomSheetState
): @Composable ColumnScope.() -> Unit = {
    // Doc number
    TitleText(text = screenState.docNumber?.toString() ?: "")
    // Doc date-time
    HintSmallText(
        text = screenState.creationTimestamp?.toDate()
            ?.toMaskString("dd MMMM yyyy HH:mm:ss") ?: "",
        color = MaterialTheme.colors.gray
    )
    // Client
    HintText(
        modifier = Modifier.padding(vertical = 8.dp),
        text = resourcesProvider.getString(R.string.title_doc_client)
    )
    OutlinedEditListButton(
        text = screenState.client?.name ?: "",
        placeholder = resourcesProvider.getString(R.string.placeholder_doc_client_not_selected),
        size = ButtonSize.SMALL,
        onClick = OpenClientFormAction(coroutineScope, navigator)
    )
    // First warehouse
    HintText(
        modifier = Modifier.padding(vertical = 8.dp),
        text = resourcesProvider.getString(R.string.title_doc_warehouse)
    )
    OutlinedEditListButton(
        text = screenState.warehousePrimary?.name ?: "",
        placeholder = resourcesProvider
            .getString(R.string.placeholder_doc_warehouse_first_not_selected),
        size = ButtonSize.SMALL,
        onClick = OpenWarehouseTypeOneAction(coroutineScope, navigator)
    )
    // Second warehouse
    if (screenState.isUseSecondaryWarehouse) {
        // When isUseSecondaryWarehouse is false, both the destination label and its button are
        // left out, so the form shows only one warehouse.
        HintText(
            modifier = Modifier.padding(vertical = 8.dp),
            text = resourcesProvider.getString(R.string.title_doc_warehouse_destination)
        )
        // An unset secondary warehouse shows as an empty name, and the second-warehouse
        // placeholder is passed alongside it.
        OutlinedEditListButton(
            text = screenState.warehouseSecondary?.name ?: "",
            placeholder = resourcesProvider
                .getString(R.string.placeholder_doc_warehouse_second_not_selected),
            size = ButtonSize.SMALL,
            onClick = OpenWarehouseTypeTwoAction(coroutineScope, navigator)
        )
    }
    // Comment
    HintText(
        modifier = Modifier.padding(vertical = 8.dp),
        text = resourcesProvider.getString(R.string.title_doc_comment)
    )
    OutlinedEditValueButton(
        text = screenState.comment ?: "",
        placeholder = resourcesProvider.getString(R.string.hint_doc_enter_comment),
        size = ButtonSize.SMALL,
        onClick = ShowCommentSheetAction(
            coroutineScope, bottomSheetState, resourcesProvider, screenState
        )
    )
}
