/*
 * Function object that opens the documents destination under Templates for a given template. It
 * copies the template's id, name, create-on-device flag and multi-doc flag into the navigation
 * data, together with the parent doc out id it is given.
 */
package com.galnodex.datamobilex.ui.widgets.doc.pinned

import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

internal class NavigateToDocumentLambda(
    private val navigator: Navigator
) : (Template, String) -> Unit {
    override fun invoke(template: Template, parentDocOutId: String) {
        // Passes NavigateOptionsLambda as the builder, so single-top stays off and every call
        // stacks a new documents screen.
        navigator.navigate(
            navigationData = MainDestinations.Templates.Documents.data(
                templateId = template.id,
                templateName = template.name,
                isAllowCreateNewDoc = template.isAllowCreateOnDevice,
                parentDocOutId = parentDocOutId,
                isMultiDoc = template.isMultiDoc
            ),
            builder = NavigateOptionsLambda
        )
    }
}
