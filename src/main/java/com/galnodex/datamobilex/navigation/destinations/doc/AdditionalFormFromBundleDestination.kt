package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран добавления доп формы с готовым набором аргументов
 */
class AdditionalFormFromBundleDestination(bundle: Bundle) : NavigationData() {
    /**
     * Same route as AdditionalFormWithDataDestination.
     */
    override val destination =
        buildPath(
            DocDestinations.Document.AdditionalForm.path
        )

    /**
     * The caller's Bundle is passed on as it is, so its keys must be the ones the screen reads.
     */
    override var bundle: Bundle? = bundle
}
