/*
 * Lays out a column of three parts: a title, an outlined button showing the current pack, and,
 * when allowed, a button that asks for a new pack to be generated. A click on the pack button goes
 * to EnterPackViewEditClick, which opens the enter pack bottom sheet. The value confirmed there is
 * written to screenState by EnterPackViewConfirm, and the next recomposition shows it on the
 * button. All visible texts are resolved from resource ids through resourcesProvider at
 * composition time.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle

import kotlinx.coroutines.CoroutineScope

/**
 * Content of the enter pack card: title, pack value button and optional generate button
 */
@Composable
internal fun ColumnScope.EnterPackViewContent(
    resourcesProvider: ResourcesProvider,
    titleResId: Int,
    screenState: DocEnterPackScreenState,
    hintEnterResId: Int,
    isCanGenerate: Boolean,
    onGenerateNewPack: () -> Unit,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    titleEnterResId: Int
) {
    TitleText(
        text = resourcesProvider.getString(titleResId)
    )
    // hintEnterResId is used twice: here as the placeholder, and again by the bottom sheet.
    // titleEnterResId is passed only to the sheet. The click handler is rebuilt on every
    // recomposition with the current arguments.
    OutlinedEditValueButton(
        modifier = Modifier.padding(top = 8.dp),
        text = screenState.pack,
        size = ButtonSize.SMALL,
        placeholder = resourcesProvider.getString(hintEnterResId),
        onClick = EnterPackViewEditClick(
            coroutineScope,
            bottomSheetState,
            resourcesProvider,
            screenState,
            hintEnterResId,
            titleEnterResId
        )
    )
    // isCanGenerate only decides whether this button is composed. onGenerateNewPack is passed
    // through unchanged, so the generating itself happens in the caller's code.
    if (isCanGenerate) {
        AppButton(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            contentModifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.action_pack_generate),
            size = ButtonSize.SMALL,
            style = outlinedButtonStyle(
                size = ButtonSize.SMALL
            ),
            leadingIconId = R.drawable.icon_generate_pack,
            onClick = onGenerateNewPack
        )
    }
}
