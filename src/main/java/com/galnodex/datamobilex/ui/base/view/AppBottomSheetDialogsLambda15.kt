package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

internal val `AppBottomSheetDialogsLambda$15` =
    @Composable {
        // Places the commit dialog inside the shared bottom sheet container.
        AppBottomSheetContent(
            content = `AppBottomSheetDialogsLambda$14`
        )
    }
