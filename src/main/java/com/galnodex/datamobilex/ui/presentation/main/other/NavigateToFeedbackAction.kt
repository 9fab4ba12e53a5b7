/*
 * Callback that navigates to the feedback screen for the given review.
 */
package com.galnodex.datamobilex.ui.presentation.main.other

import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

class NavigateToFeedbackAction(private val navigator: Navigator, private val reviewId: Int?) : () -> Unit {
    override fun invoke() {
        // A null reviewId is passed on as 0.
        navigator.navigate(MainDestinations.Other.Feedback.data(reviewId ?: 0))
    }
}
