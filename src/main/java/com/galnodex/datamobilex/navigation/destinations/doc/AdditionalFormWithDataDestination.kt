/*
 * Routes to the additional form screen, packing the given DocFormNavigationData as a Parcelable
 * into a new Bundle when the object is constructed.
 */
package com.galnodex.datamobilex.navigation.destinations.doc

import android.os.Bundle

import com.galnodex.datamobilex.common.obj.docForm.DocFormNavigationData
import com.galnodex.datamobilex.navigation.NavigationData

/**
 * Навигация на экран добавления доп формы с данными
 */
class AdditionalFormWithDataDestination(data: DocFormNavigationData) : NavigationData() {
    override val destination =
        buildPath(
            DocDestinations.Document.AdditionalForm.path
        )

    override var bundle: Bundle? = Bundle().apply {
        // Uses the same key as AdditionalFormGroupSelectionWithDataDestination.
        putParcelable("navigation_data_arg", data)
    }
}
