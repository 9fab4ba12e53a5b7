/*
 * Holds the composable bodies for several navigation destinations, each receiving the
 * NavBackStackEntry for its route. The other and license entries ignore the entry, while the
 * load-data and feedback entries read typed values from its arguments Bundle and hand them to
 * their screens.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseScreen
import com.galnodex.datamobilex.ui.presentation.main.operations.loadData.LoadDataScreen
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreen
import com.galnodex.datamobilex.ui.presentation.main.other.feedback.FeedbackScreen

internal object SignInGraphComposables {
    internal val otherEntry: @Composable (NavBackStackEntry) -> Unit = {
        OtherScreen()
      }

    internal val licenseEntry: @Composable (NavBackStackEntry) -> Unit = {
        LicenseScreen()
      }

    internal val loadDataEntry: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val isNeedLoadImmediately = backStackEntry.arguments?.getBoolean("is_need_load_data_immediately") ?: false
        val doBackAfterFinishInMillis = backStackEntry.arguments?.getLong("do_back_after_finish_in_millis")
        LoadDataScreen(isNeedLoadImmediately, doBackAfterFinishInMillis)
      }

    internal val feedbackEntry: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val reviewId = backStackEntry.arguments?.getInt("review_id") ?: 0
        FeedbackScreen(reviewId)
      }
}
