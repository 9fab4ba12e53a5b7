/*
 * Renders one titled group of the barcode template edit screen, with a header row on top and the
 * group's content below it while the group is shown. COMMON, PREFIX and BARCODE get a plain title
 * whose icon opens the hint sheet. Every other group gets a switch: tapping it opens the same
 * hint, and toggling it goes through EditBarcodeTemplateCardVisibilityToggle, which updates the
 * local visibility state and then reports to the caller. The visibility state is seeded once from
 * isContentVisible, so later changes to that parameter do not reach it.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.GroupType.Companion.stringHintValue
import com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit.GroupType.Companion.stringValue

import kotlinx.coroutines.CoroutineScope

@Composable
fun ColumnScope.EditBarcodeTemplateCardContent(
    groupType: GroupType,
    resourcesProvider: ResourcesProvider,
    templateType: BarcodeTemplateType?,
    onChangeEnabledState: ((Boolean) -> Unit)?,
    content: @Composable () -> Unit,
    isContentVisible: Boolean,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope
) {
    // Groups that can't be switched off always show their content
    val visibilityContentState = remember { mutableStateOf(onChangeEnabledState == null || isContentVisible) }
    // The title and hint depend on templateType as well as groupType. The hint may be null, and
    // then the hint action does nothing when tapped.
    val title = groupType.stringValue(resourcesProvider, templateType)
    val titleHint = groupType.stringHintValue(resourcesProvider, templateType)
    when (groupType) {
        GroupType.COMMON, GroupType.PREFIX, GroupType.BARCODE -> {
            TitleTextWithHint(
                text = title,
                onIconClick = EditBarcodeTemplateCardSwitchHintAction(
                    hint = titleHint,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    title = title
                )
            )
        } else -> {
            // When onChangeEnabledState is null, no toggle handler is passed, and the visibility
            // state stays true as seeded above.
            AppSwitch(
                title = title,
                checked = visibilityContentState.value,
                onCheckedChange = onChangeEnabledState?.let { onVisibleChange ->
                    remember(visibilityContentState, onVisibleChange) {
                        // Remembered with the state and callback as keys, so the same toggle
                        // instance is reused across recompositions until either one changes.
                        EditBarcodeTemplateCardVisibilityToggle(visibilityContentState, onVisibleChange)
                    }
                },
                contentPadding = PaddingValues(0.dp),
                onClick = EditBarcodeTemplateCardSwitchHintAction(
                    hint = titleHint,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    title = title
                )
            )
        }
    }
    // Reads the remembered state rather than isContentVisible, so a switch toggle hides or shows
    // the content at once.
    if (visibilityContentState.value) {
        Spacer(modifier = Modifier.height(8.dp))
        content()
    }
}
