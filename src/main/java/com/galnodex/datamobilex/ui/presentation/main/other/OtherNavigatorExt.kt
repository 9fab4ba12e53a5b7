package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

/**
 * Opens the licence screen of the Other tab.
 */
fun Navigator.navigateToLicense() {
    navigate(MainDestinations.Other.License.data())
}

/**
 * Opens the data-loading screen of the Other tab; the load waits for the user to start it.
 */
fun Navigator.navigateToLoadData() {
    navigate(MainDestinations.Other.LoadData.data())
}

/**
 * Opens the feedback form for the review [reviewId] of the cloud config.
 */
fun Navigator.navigateToFeedback(reviewId: Int) {
    navigate(MainDestinations.Other.Feedback.data(reviewId))
}
