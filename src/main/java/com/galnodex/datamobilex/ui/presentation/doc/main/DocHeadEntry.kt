package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreen

fun NavGraphBuilder.docHeadEntry(navHostController: NavHostController) {
    composable(
        route = NavRoutes.DOC_HEAD_ROUTE
    ) { navBackStackEntry ->

        val savedInstance = navBackStackEntry.savedStateHandle

        // The handle is passed directly, not wrapped in remembered state as on the cell-entry
        // destination.
        DocHeadScreen(
            savedInstance = savedInstance,
        )
    }
}
