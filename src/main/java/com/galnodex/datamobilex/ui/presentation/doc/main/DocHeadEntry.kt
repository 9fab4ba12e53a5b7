/*
 * Registers the document head destination and passes only the back stack entry's saved state
 * handle to DocHeadScreen; no navigation arguments are read.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.ui.presentation.doc.head.DocHeadScreen

fun NavGraphBuilder.docHeadEntry(navHostController: NavHostController) {
    composable(DocDestinations.Document.Head) { navBackStackEntry ->

        val savedInstance = navBackStackEntry.savedStateHandle

        DocHeadScreen(
            handle = savedInstance,
        )
    }
}
