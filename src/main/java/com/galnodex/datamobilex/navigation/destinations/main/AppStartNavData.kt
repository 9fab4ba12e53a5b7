/*
 * Maps the launch start form to the main route that navigation opens first.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.navigation.NavigationData

class AppStartNavData(forms: OpenOnRunAppForms) : NavigationData() {
    override val destination: String = when (forms) {
        // Template and docs start forms both open Templates; the when has no else branch, so each
        // new enum constant must be mapped here before it compiles.
        OpenOnRunAppForms.TEMPLATE_FORM, OpenOnRunAppForms.DOCS_FORM -> MainDestinations.Templates.route
        OpenOnRunAppForms.DASHBOARD_FORM -> MainDestinations.Dashboard.route
        OpenOnRunAppForms.OPERATION_FORM -> MainDestinations.Operations.route
    }
}
