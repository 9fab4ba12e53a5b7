/*
 * Implements Navigator so navigate and navigateUp return at once and nothing is emitted for
 * collectors of navigationFlow.
 */
package com.galnodex.datamobilex.theme

import androidx.navigation.NavOptionsBuilder

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.core.manager.navigation.NavigatorEvent
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.navigation.NavigationData

import kotlinx.coroutines.flow.SharedFlow

class PreviewNavigator : Navigator {

    override val navigationFlow: SharedFlow<NavigatorEvent>
        get() = throw Exception("Not yet implemented")

    /**
     * The builder lambda is never invoked, so options set inside it have no effect.
     */
    override fun navigate(navigationData: NavigationData, builder: NavOptionsBuilder.() -> Unit) {}

    override fun navigateUp(result: NavigatorResult?) {}

}
