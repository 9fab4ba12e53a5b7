/*
 * Routes to the additional form type selection screen, wrapping one DocFormNavigationData in a new
 * Bundle built at construction instead of taking a ready-made Bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран выбора типа доп формы с данными
 */
class AdditionalFormGroupSelectionWithDataDestination(data: DocFormNavigationData) :
    NavigationData() {
    override val destination =
        buildPath(
            DocDestinations.Document.AdditionalFormGroupSelection.path
        )

    override var bundle: Bundle? = Bundle().apply {
        // The receiving screen has to read the "navigation_data_arg" key as a Parcelable.
        putParcelable("navigation_data_arg", data)
    }
}
