/*
 * Opens the Other Feedback route, passing the review id in a bundle.
 */
package com.galnodex.datamobilex.navigation.destinations.main

import android.os.Bundle

import com.galnodex.datamobilex.navigation.NavigationData

class OtherFeedbackNavData(reviewId: Int): NavigationData() {
    override val destination: String = MainDestinations.Other.Feedback.route

    override var bundle: Bundle? = Bundle().apply {
        // This key is lowercase, unlike the uppercase keys on Printing.
        putInt("review_id", reviewId)
    }
}
