package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран выбора типа доп формы с готовым набором аргументов
 */
class AdditionalFormGroupSelectionFromBundleDestination(bundle: Bundle) : NavigationData() {
    override val destination =
        buildPath(
            DocDestinations.Document.AdditionalFormGroupSelection.path
        )

    override var bundle: Bundle? = bundle
}
