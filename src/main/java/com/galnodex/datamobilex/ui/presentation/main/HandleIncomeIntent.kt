/*
 * Acts on a launch Intent once a user is signed in, after first turning off back handling on the
 * nav controller. At most one branch runs per call. Its extra is removed first, so another call
 * with the same Intent object does not repeat the action.
 */
package com.galnodex.datamobilex.ui.presentation.main

import android.content.Intent

import androidx.navigation.NavHostController

import com.galnodex.datamobilex.core.manager.SessionProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations

internal suspend fun handleIncomeIntent(
    navController: NavHostController,
    sessionProvider: SessionProvider,
    incomeIntent: Intent?,
    navigator: Navigator,
    viewModel: MainViewModel,
) {
    // This runs before the session check, so back handling is off even when no user is signed in.
    navController.enableOnBackPressed(false)
    if (!sessionProvider.hasSignedUser()) return
    // Depending on income intent, do certain action
    when {
        // Order matters here. If an Intent carries both isNeedOpenLicense and isHasNewData, the
        // first call opens License and a second call reloads books.
        incomeIntent?.getBooleanExtra("isNeedOpenLicense", false) == true -> {
            incomeIntent.removeExtra("isNeedOpenLicense")
            navigator.navigate(MainDestinations.Other.License.data())
        }

        // Set by the new-data notification and handed on by Splash and SignIn
        incomeIntent?.getStringExtra("call method") == "showLoadDataFragment" -> {
            incomeIntent.removeExtra("call method")
            navigator.navigate(MainDestinations.Other.LoadData.data())
        }

        incomeIntent?.getBooleanExtra("isHasNewData", false) == true -> {
            incomeIntent.removeExtra("isHasNewData")
            viewModel.loadBooks()
        }
    }
}
