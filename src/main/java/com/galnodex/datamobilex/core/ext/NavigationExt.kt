package com.galnodex.datamobilex.core.ext

import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavDeepLinkRequest
import androidx.navigation.NavDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.compose.composable
import com.galnodex.datamobilex.navigation.NavigationRoute

/**
 * Wraps a name in braces to form a route placeholder, e.g. "id" -> "{id}".
 */
fun String.toNavArg(): String = "{$this}"

fun NavGraphBuilder.composable(
    navigationRoute: NavigationRoute,
    content: @Composable (NavBackStackEntry) -> Unit
) {
    composable(
        route = navigationRoute.route,
        arguments = navigationRoute.arguments,
        content = { content(it) }
    )
}

fun NavController.navigateWithBundle(
    route: String,
    args: Bundle?,
    navOptions: NavOptions? = null,
    navigatorExtras: Navigator.Extras? = null
) {
    // Navigating by route string takes no Bundle, so the route is matched to a destination id
    // first.
    val deepLinkRequest = NavDeepLinkRequest.Builder
        .fromUri(Uri.parse(NavDestination.createRoute(route)))
        .build()

    // If no destination matches, navigation falls back to the route and args are not passed.
    // (Navigation 2.8 keeps a route's own deep link out of matchDeepLink, so the route is also looked up.)
    (graph.matchDeepLink(deepLinkRequest)?.destination ?: graph.findNode(route))?.let {
        navigate(it.id, args, navOptions, navigatorExtras)
    } ?: navigate(route, navOptions, navigatorExtras)
}
