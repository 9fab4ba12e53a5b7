/*
 * Holds one entry's navigation route and data with integer icon and description values; equality
 * compares all four.
 */
package com.galnodex.datamobilex.ui.presentation.main

import com.galnodex.datamobilex.navigation.NavigationData
import com.galnodex.datamobilex.navigation.NavigationRoute

internal data class BottomItem(
    val navigationRoute: NavigationRoute,
    val navigationData: NavigationData,
    val icon: Int,
    val description: Int
)
