/*
 * Shows the feedback form for the review id carried by the route.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import com.galnodex.datamobilex.ui.presentation.main.other.feedback.FeedbackScreen

internal object MainGraphFeedbackEntry {
    /**
     * Both a missing Bundle and a missing key give review id 0, because getInt itself defaults to
     * 0.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val reviewId = backStackEntry.arguments?.getInt(MainDestinations.Other.Feedback.REVIEW_ID) ?: 0
        FeedbackScreen(reviewId)
    }
}
