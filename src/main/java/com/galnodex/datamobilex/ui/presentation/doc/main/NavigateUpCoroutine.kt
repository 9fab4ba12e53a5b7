/*
 * Suspending call object that navigates up through the given navigator each time it is invoked.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.navigation.Navigator

private class NavigateUpCoroutine(
    private val navigator: Navigator,
) {

    suspend operator fun invoke() {
        navigator.navigateUp()
    }
}
