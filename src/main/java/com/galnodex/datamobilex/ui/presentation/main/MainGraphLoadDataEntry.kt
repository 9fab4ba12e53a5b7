package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.presentation.main.operations.loadData.LoadDataScreen

internal object MainGraphLoadDataEntry {
    /**
     * The delay is written only when one was given, so its absence is checked with containsKey;
     * getLong alone would turn a missing delay into 0.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val arguments = backStackEntry.arguments
        val isNeedLoadImmediately =
            arguments?.getBoolean(MainDestinations.Other.LoadData.IS_NEED_LOAD_DATA_IMMEDIATELY) ?: false
        val doBackAfterFinishInMillis = arguments
            ?.takeIf { it.containsKey(MainDestinations.Other.LoadData.DO_BACK_AFTER_FINISH_IN_MILLIS) }
            ?.getLong(MainDestinations.Other.LoadData.DO_BACK_AFTER_FINISH_IN_MILLIS)
        LoadDataScreen(isNeedLoadImmediately, doBackAfterFinishInMillis)
    }
}
