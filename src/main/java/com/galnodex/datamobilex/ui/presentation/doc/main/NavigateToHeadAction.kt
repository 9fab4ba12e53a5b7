/*
 * A no-argument callback that navigates to the document head destination through the shared
 * navigator.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations

internal class NavigateToHeadAction(
    private val navigator: Navigator
) : () -> Unit {
    override fun invoke() {
        navigator.navigate(DocDestinations.Document.Head.data())
    }
}
