/*
 * Packages navigation to the warehouse form as a () -> Unit callback, always passing
 * WarehouseType.TYPE_2. The type-one action is the same except for that argument.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class OpenWarehouseTypeTwoAction(
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator,
) : () -> Unit {
    override fun invoke() {
        openForm()
    }

    fun openForm() {
        // Launching in coroutineScope lets the callback return at once. The navigation then runs
        // in that scope and is tied to its lifetime.
        coroutineScope.launch {
            navigator.navigate(
                MainDestinations.Templates.Documents.CreateNewDocForm.Warehouse.data(WarehouseType.TYPE_2)
            )
        }
    }
}
