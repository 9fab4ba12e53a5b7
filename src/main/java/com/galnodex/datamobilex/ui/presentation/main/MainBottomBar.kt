/*
 * Draws the main screen's bottom navigation bar from the current navigation destination and three
 * feature flags. Each composition builds a fresh list of tabs: Dashboard and Templates appear only
 * when their flags are set, and Books, Operations and Other are always added. A tab counts as
 * selected when a route in the current destination's hierarchy starts with the tab's route.
 * Selection is drawn as a coloured line above the icon, and tapping a tab navigates to that tab's
 * data through the navigator from composition locals.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationDefaults
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.LocalNavigator
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.backgroundSecondary
import com.galnodex.datamobilex.theme.elementPrimary
import com.galnodex.datamobilex.theme.gray

/**
 * hasDashboard and hasDocs decide whether those two tabs exist, and hasTopContent only changes the
 * bar's elevation.
 */
@Composable
fun MainBottomBar(
    modifier: Modifier,
    currentDestination: NavDestination?,
    hasDashboard: Boolean,
    hasDocs: Boolean,
    hasTopContent: Boolean,
) {
    // Both values come from composition locals, so a caller must provide LocalNavigator and
    // LocalResources above this composable.
    val navigator = LocalNavigator.current
    val provider = LocalResources.current

    val colorPrimary = MaterialTheme.colors.elementPrimary
    val colorUnselected = MaterialTheme.colors.gray

    // With content laid over the bar, elevation drops to 0 dp; otherwise the default bottom
    // navigation elevation applies.
    BottomNavigation(
        modifier = modifier,
        backgroundColor = MaterialTheme.colors.backgroundSecondary,
        elevation = if (hasTopContent) 0.dp else BottomNavigationDefaults.Elevation,
    ) {
        // The list is rebuilt on every recomposition, and its insertion order is the left-to-right
        // tab order. For example, hasDashboard = false and hasDocs = true gives four tabs:
        // Templates, Books, Operations, Other.
        val items = mutableListOf<BottomItem>()

        if (hasDashboard) {
            items.add(
                BottomItem(
                    navigationRoute = MainDestinations.Dashboard,
                    navigationData = MainDestinations.Dashboard.data(),
                    icon = R.drawable.icon_tab_dashboard,
                    description = R.string.title_menu_dashboard,
                )
            )
        }

        if (hasDocs) {
            items.add(
                BottomItem(
                    navigationRoute = MainDestinations.Templates,
                    navigationData = MainDestinations.Templates.data(),
                    icon = R.drawable.icon_tab_documents,
                    description = R.string.title_menu_docs,
                )
            )
        }

        // The last three tabs are unconditional, so the bar always has at least three items and at
        // most five.
        items.add(
            BottomItem(
                navigationRoute = MainDestinations.Books,
                navigationData = MainDestinations.Books.data(),
                icon = R.drawable.icon_tab_books,
                description = R.string.title_menu_dirs,
            )
        )
        items.add(
            BottomItem(
                navigationRoute = MainDestinations.Operations,
                navigationData = MainDestinations.Operations.data(),
                icon = R.drawable.icon_tab_operations,
                description = R.string.title_menu_operations,
            )
        )
        items.add(
            BottomItem(
                navigationRoute = MainDestinations.Other,
                navigationData = MainDestinations.Other.data(),
                icon = R.drawable.icon_tab_other,
                description = R.string.title_menu_other,
            )
        )

        items.forEach { item ->
            // An item is selected when any destination in the current hierarchy starts with its route
            val selected = currentDestination?.hierarchy?.any { navDest ->
                val route = navDest.route ?: return@any false
                // Matching is by prefix, not equality, so any route that begins with the tab's
                // route string also highlights that tab.
                route.startsWith(item.navigationRoute.route)
            } ?: false

            BottomNavigationItem(
                selected = selected,
                onClick = {
                    navigator.navigate(item.navigationData) {
                        // launchSingleTop avoids stacking a second copy when the destination is
                        // already on top, and restoreState brings back previously saved state for
                        // it.
                        launchSingleTop = true
                        restoreState = true

                        popUpTo(0) {
                            inclusive = true
                        }
                    }
                },
                icon = {
                    ConstraintLayout(modifier = Modifier.fillMaxHeight()) {
                        // Two references are used: one for the selection line and one for the icon
                        // it sits above.
                        val (topLine, iconView) = createRefs()

                        // The line is pinned to the top of the layout and stretched between the
                        // icon's start and end edges, so it matches the icon's width.
                        val selectionLineModifier = Modifier.constrainAs(topLine) {
                            top.linkTo(parent.top)
                            start.linkTo(iconView.start)
                            end.linkTo(iconView.end)
                            width = Dimension.fillToConstraints
                            height = Dimension.wrapContent
                        }

                        // Both branches apply the same constrained modifier, so the topLine
                        // reference is bound whether or not a line is drawn.
                        if (selected) {
                            Divider(
                                modifier = selectionLineModifier,
                                color = colorPrimary,
                                thickness = 3.dp
                            )
                        } else {
                            Spacer(modifier = selectionLineModifier)
                        }

                        // The 26 dp icon is centred vertically by linking to both the parent top
                        // and bottom. Its content description is resolved through the resource
                        // provider from the item's string id.
                        Icon(
                            modifier = Modifier
                                .size(26.dp)
                                .constrainAs(iconView) {
                                    top.linkTo(parent.top)
                                    bottom.linkTo(parent.bottom)
                                    start.linkTo(iconView.start)
                                    end.linkTo(iconView.end)
                                    width = Dimension.wrapContent
                                    height = Dimension.wrapContent
                                },
                            painter = painterResource(item.icon),
                            contentDescription = provider.getString(item.description),
                        )
                    }
                },
                label = null,
                modifier = Modifier,
                enabled = true,
                alwaysShowLabel = true,
                selectedContentColor = colorPrimary,
                unselectedContentColor = colorUnselected,
            )
        }
    }
}

/**
 * The preview wraps empty content in the preview theme, so it renders only the themed background
 * and no bar.
 */
@Preview(showBackground = true)
@Composable
private fun MainBottomBarPreview() {
    AppThemePreview {

    }
}
