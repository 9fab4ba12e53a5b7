package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ContentWithBadge
import com.galnodex.datamobilex.ui.base.view.DocStateIcon
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

// Toolbar content of the tare document screen: the filter button, the add action
// button (hidden for read-only documents) and the document info block below them.
@Composable
private fun ToolbarAdditionalContent(
    state: DocEnterTareScreenState,
    lazyListState: LazyListState,
    provider: ResourcesProvider,
    doc: Doc,
    info: DocInfo,
    onFilterClicked: () -> Unit,
    onAddActionClicked: () -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = AppPadding.contentSide),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // weight(1f) gives the filter box all width the add button leaves, so the add button
            // sits at the row's end, and the filter fills the row when the add button is hidden.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.CenterStart,
            ) {
                val filterButtonSize = ButtonSize.SMALL
                // One style serves the button, the filter icon and the operation icon, so all
                // three share the SMALL size.
                val buttonStyle = outlinedButtonStyle(filterButtonSize)
                // Only OperationType.SELECT gets the in-process colors; every other operation type
                // gets the success colors. Their primary and secondary parts color the operation
                // icon.
                val statusColor = if (info.operationType == OperationType.SELECT)
                    MaterialTheme.colors.docDetailItemInProcess else MaterialTheme.colors.docDetailItemSuccess
                // The filter stays enabled even for read-only documents; only the add button
                // depends on isReadOnly.
                AppButton(
                    text = state.filter.stringValue(provider),
                    enabled = true,
                    onClick = onFilterClicked,
                    badgeContent = {
                        ContentWithBadge(
                            modifier = Modifier,
                            badge = { FilterBadge(state) },
                            content = { FilterIcon(buttonStyle) }
                        )
                    },
                    // The operation icon is shown only when both select and insert use operations
                    icon = if (doc.template.selectSettings.isUseOperation && doc.template.insertSettings.isUseOperation) {
                        {
                            DocStateIcon(
                                operationType = info.operationType,
                                primaryColor = statusColor.primary,
                                invertedColor = statusColor.secondary,
                                size = buttonStyle.size
                            )
                        }
                    } else null,
                    style = buttonStyle
                )
            }
            // For read-only documents the add button is left out of the row entirely rather than
            // disabled.
            if (!info.isReadOnly) AppButton(
                modifier = Modifier,
                text = LocalResources.current.getString(R.string.action_add),
                onClick = onAddActionClicked,
                style = outlinedButtonStyle(ButtonSize.SMALL),
                icon = R.drawable.icon_add
            )
        }
        // The info block gets the same state and list state as the toolbar, set 8dp below the
        // button row.
        ToolbarAdditionalDocInfoContent(
            modifier = Modifier.padding(top = 8.dp),
            state = state,
            lazyListState = lazyListState,
            provider = provider,
            doc = doc,
            info = info
        )
    }
}
