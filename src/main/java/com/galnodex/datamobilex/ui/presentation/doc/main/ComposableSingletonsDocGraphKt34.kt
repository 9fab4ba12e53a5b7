package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient.ChoiceClientScreen

internal object ComposableSingletonsDocGraphKt34 {
    /**
     * ChoiceClientScreen takes no navigation arguments, so the back stack entry is unused.
     */
    val lambda_4: @Composable (NavBackStackEntry) -> Unit =
        { _ ->
            ChoiceClientScreen()
            Unit
        }
}
