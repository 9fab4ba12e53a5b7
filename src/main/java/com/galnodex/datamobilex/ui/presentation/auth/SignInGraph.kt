/*
 * Builds the navigation graph for the sign-in activity, starting at the sign-in route. It
 * registers the sign-in and cloud-account screens, plus the "other" screens (license, load data,
 * feedback) that stay reachable before signing in. The launching intent is threaded down to the
 * sign-in screen.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import android.content.Intent
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.createGraph
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.ui.presentation.main.operations.licenses.LicenseScreen
import com.galnodex.datamobilex.ui.presentation.main.other.OtherScreen
import com.galnodex.datamobilex.ui.presentation.auth.cloud.account.CloudAccountScreen
import com.galnodex.datamobilex.navigation.destinations.auth.SignInDestinations
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

object SignInGraph {

    fun create(
        navHostController: NavHostController,
        incomeIntent: Intent?,
    ): NavGraph {
        // The start destination is SignIn, so any back navigation from the other routes ends at
        // the sign-in screen.
        return navHostController.createGraph(
            startDestination = SignInDestinations.SignIn.route
        ) {
            signInGraph(incomeIntent)
            otherGraph()
        }
    }

    /**
     * Load data and feedback reuse the entry lambdas held in SignInGraphComposables instead of
     * inline content.
     */
    private fun NavGraphBuilder.otherGraph() {
        composable(MainDestinations.Other) { OtherScreen() }
        composable(MainDestinations.Other.License) { LicenseScreen() }
        composable(MainDestinations.Other.LoadData, SignInGraphComposables.loadDataEntry)
        composable(MainDestinations.Other.Feedback, SignInGraphComposables.feedbackEntry)
    }

    private fun NavGraphBuilder.signInGraph(incomeIntent: Intent?) {
        composable(SignInDestinations.SignIn) {
            // A null launch intent becomes an empty Intent, so SignInScreen always gets a non-null
            // value with no extras.
            SignInScreen(intent = incomeIntent ?: Intent())
        }
        // Promo licence check -> cloud account registration / device activation.
        composable(SignInDestinations.CloudAccount) {
            CloudAccountScreen()
        }
    }

}
