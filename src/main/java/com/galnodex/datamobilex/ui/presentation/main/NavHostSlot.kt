/*
 * Hosts a navigation graph that is already built, under the given controller, filling all the
 * space it gets. The caller owns both and chooses the destinations.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost

@Composable
internal fun NavHostSlot(
    navController: NavHostController,
    graph: NavGraph,
) {
    NavHost(navController = navController, graph = graph, modifier = Modifier.fillMaxSize())
}
