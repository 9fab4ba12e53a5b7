/*
 * Opens the template documents screen for a template and the parent document it belongs to.
 */
package com.galnodex.datamobilex.ui.widgets.doc.last

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

import kotlin.Unit

internal class LastDocsNavigateToTemplate(
    private val navigator: Navigator
) : (Template, String) -> Unit {
    override fun invoke(template: Template, parentDocOutId: String) {
        // The route carries the template's id, name, create-on-device flag and multi-doc flag,
        // plus parentDocOutId.
        val route = MainDestinations.Templates.Documents.data(
            template.id, template.name, template.isAllowCreateOnDevice, parentDocOutId, template.isMultiDoc
        )
        // With single-top off, a route equal to the current top one still adds a new back-stack
        // entry.
        navigator.navigate(route, LastDocsSingleTopOff)
    }
}
