/*
 * Packages navigation to the client form as a () -> Unit, so it can be passed wherever a plain
 * callback is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenClientFormAction(
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator,
) : () -> Unit {
    override fun invoke() {
        openForm()
    }

    fun openForm() {
        // Launching in coroutineScope lets invoke return at once. The navigation then runs in that
        // scope and is tied to its lifetime.
        coroutineScope.launch {
            navigator.navigate(MainDestinations.Templates.Documents.CreateNewDocForm.Client.data())
        }
    }
}
