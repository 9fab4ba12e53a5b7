/*
 * Builds the body of the filter bottom sheet: a list of completion statuses, an animated section
 * of additional statuses, and a full-width outlined button that applies the filter. The two
 * MutableState holders go both to the pickers and to the click action. Reading
 * completionStatusState.value during composition makes the sheet recompose when the completion
 * status changes, and that recomposition shows or hides the additional section.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

import kotlinx.coroutines.CoroutineScope

/**
 * Every collaborator comes in through the constructor, and both status views get the same
 * scrollState and docCountByStatusesMap.
 */
internal class SelectFilterSheetContent(
    private val resourcesProvider: ResourcesProvider,
    private val scrollState: LazyGridState,
    private val docCountByStatusesMap: Map<DocState, Int>,
    private val completionStatusState: MutableState<DocState.DocCompletionStatus>,
    private val additionalStatusState: MutableState<DocState.DocStatus?>,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val onEditClick: (DocState.DocCompletionStatus, DocState.DocStatus?) -> Unit,
    private val isFilterHasData: Boolean
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Gets the completion state holder itself, not its value, and the visibility condition
            // below reads that same holder.
            CompletionStatusesView(
                resourcesProvider = resourcesProvider,
                scrollState = scrollState,
                docCountByStatusesMap = docCountByStatusesMap,
                selectedCompletionStatusState = completionStatusState
            )
            // Additional statuses are only offered for documents in work
            AnimatedVisibility(visible = completionStatusState.value == DocState.DocCompletionStatus.IN_WORK) {
                // with(...) { invoke() } simply calls the AdditionalSettingsContent instance.
                // Hiding the section leaves additionalStatusState untouched, so its last value is
                // still passed to the click action.
                with(
                    AdditionalSettingsContent(
                        resourcesProvider = resourcesProvider,
                        scrollState = scrollState,
                        docCountByStatusesMap = docCountByStatusesMap,
                        additionalStatusState = additionalStatusState
                    )
                ) { invoke() }
            }
            Spacer(Modifier.height(20.dp))

            // Computed once and used for both the button and its leading filter icon, so the
            // icon's colours and size follow the button style.
            val style = outlinedButtonStyle()
            // onClick gets an EditFilterClickAction built with the state holders rather than their
            // current values. leadingContent shows the filter icon, with a dot when
            // isFilterHasData is true.
            AppButton(
                modifier = Modifier.fillMaxWidth(),
                text = resourcesProvider.getString(R.string.title_filter_settings_setup),
                onClick = EditFilterClickAction(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    onEditClick = onEditClick,
                    completionStatusState = completionStatusState,
                    additionalStatusState = additionalStatusState
                ),
                leadingContent = {
                    SelectFilterContent(
                        isFilterHasData = isFilterHasData,
                        buttonStyle = style
                    )()
                },
                style = style,
            )
            Spacer(Modifier.height(4.dp))
        }
    }
}
