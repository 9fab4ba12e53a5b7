/*
 * Draws the name block of the create screen inside a Column: a title, then one button whose kind
 * depends on screenState.mode. In CREATE mode the button shows the typed name and opens a
 * name-entry bottom sheet through ShowEnterNameAction, whose commit writes back into
 * screenState.artName. In any other mode it shows the name of artToBind, and clicking it does
 * nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.foundation.layout.ColumnScope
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
 * #### Контент блока наименование товара.
 *
 * При создании товара - кнопка для ввода наименования.
 * При привязке к существующему товару - кнопка с его наименованием.
 *
 * */
@Composable
internal fun ColumnScope.KtArtNameContent(
    resourcesProvider: ResourcesProvider,
    screenState: DocCreateArtScreenState,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
) {
    // Заголовок
    screenState.apply {
        TitleText(text = resourcesProvider.getString(R.string.title_art_add_name))

        // Inside apply, mode, artName and artToBind resolve to screenState's properties. Every
        // mode other than CREATE takes the bind branch. A null artName, a null artToBind or a null
        // name all show as an empty label because of orEmpty().
        if (mode == DocCreateArtScreenState.Mode.CREATE) {
            // Кнопка с названием товара.
            OutlinedEditValueButton(
                text = artName.orEmpty(),
                size = ButtonSize.SMALL,
                onClick = ShowEnterNameAction(screenState, bottomSheetState, resourcesProvider, coroutineScope)
            )
        } else {
            // Кнопка с названием привязываемого товара.
            AppButton(
                modifier = Modifier.padding(top = 2.dp),
                style = outlinedButtonStyle(ButtonSize.SMALL),
                text = artToBind?.name.orEmpty(),
                onClick = EmptyArtBindClick,
            )
        }
    }
}
