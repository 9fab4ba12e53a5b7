/*
 * Wraps the first dialog lambda in the shared bottom sheet content container.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal val `AppBottomSheetDialogsLambda$12` =
    @Composable {
        AppBottomSheetContent(
            content = `AppBottomSheetDialogsLambda$1`
        )
    }
