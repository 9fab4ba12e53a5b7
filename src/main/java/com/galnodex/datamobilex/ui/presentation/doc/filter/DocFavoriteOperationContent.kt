/*
 * Builds the panel shown for a favourite operation picked in the document filter.
 * getFavoriteOperationContent wraps the operation in a composable lambda, and the composable
 * creates its own toolbar state with the back button hidden. That state is provided through
 * LocalToolbarState to a header (a centred title above AppTopBar) and to the operation screen
 * chosen below it. Each operation screen runs in SUBFORM view type.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.enums.ScreenViewType
import com.galnodex.datamobilex.common.enums.TypeFastAccess
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.LocalToolbarState
import com.galnodex.datamobilex.ui.base.view.AppTopBar
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.base.view.rememberAppToolbarState
import com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.CheckKiScreen
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessScreen
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingScreen

/**
 * Returns a lambda instead of drawing directly, so a caller can hold the captured operation's
 * content and invoke it later inside a composition.
 */
fun getFavoriteOperationContent(operation: DocFavoriteOperation): @Composable () -> Unit {
    return {
        FavoriteOperationContent(operation)
    }
}

@Composable
private fun FavoriteOperationContent(operation: DocFavoriteOperation) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The toolbar state is remembered within this content's composition. The same object is
        // passed to AppTopBar and provided to the nested screen, so both read and change one
        // toolbar.
        val toolbarState = rememberAppToolbarState(
            isBackVisible = false,
        )
        val resProvider = LocalResources.current
        CompositionLocalProvider(LocalToolbarState provides toolbarState) {
            Column(
                modifier = Modifier.background(MaterialTheme.colors.surface),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top,
                ) {
                    // stringValue can yield null, and the title then renders as an empty string.
                    TitleText(text = operation.stringValue(resProvider) ?: "")
                }

                Spacer(modifier = Modifier.height(8.dp))

                AppTopBar(modifier = Modifier, state = toolbarState)
            }

            // This branch sits inside CompositionLocalProvider, so the chosen screen sees
            // LocalToolbarState as toolbarState. NOT_SELECTED, and any value not listed, shows
            // only the header with nothing beneath it.
            when (operation) {
                DocFavoriteOperation.NOT_SELECTED -> {
                }

                DocFavoriteOperation.FAST_ACCESS -> FastAccessScreen(
                    screenViewType = ScreenViewType.SUBFORM,
                    typeFastAccess = TypeFastAccess.DOC,
                )

                DocFavoriteOperation.CHECK_KI -> CheckKiScreen(
                    screenViewType = ScreenViewType.SUBFORM
                )

                DocFavoriteOperation.PRINT_TICKETS -> PrintingScreen(
                    type = ScreenViewType.SUBFORM
                )

                else -> {
                }
            }
        }
    }
}

/**
 * Renders the FAST_ACCESS case inside AppThemePreview, which gives a themed sample of the header
 * plus FastAccessScreen.
 */
@Suppress("UNUSED")
@Composable
private fun FavoriteOperationContentComposable() {
    AppThemePreview {
        FavoriteOperationContent(DocFavoriteOperation.FAST_ACCESS)
    }
}
