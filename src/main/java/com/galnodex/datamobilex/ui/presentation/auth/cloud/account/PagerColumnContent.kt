/*
 * Builds a composable ColumnScope lambda that holds a three-page horizontal pager driven by the
 * caller's PagerState. Each page shows the same registration title, then the input fields of the
 * one registration stage whose id equals that page index. The two text-change callbacks for a
 * stage go to that stage's composable. The bottom sheet state, coroutine scope, resources provider
 * and screen state pass to every stage unchanged.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.TitleText
import kotlinx.coroutines.CoroutineScope

/**
 * Calling this only creates the lambda, and nothing is composed until a caller runs it inside a
 * Column, so the pager sees the PagerState and callbacks captured here.
 */
private fun PagerColumnContent(
    pagerState: PagerState,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    screenState: CloudAccountState,
    onNameChanged: (String) -> Unit,
    onEmailChanged: (String) -> Unit,
    onCompanyChanged: (String) -> Unit,
    onPhoneChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onPasswordConfirmChanged: (String) -> Unit
): @Composable ColumnScope.() -> Unit = {
    HorizontalPager(
        count = 3,
        state = pagerState,
        verticalAlignment = Alignment.Top
    ) { page ->
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is inside each page, so it scrolls sideways with the page instead of
            // staying fixed above the pager.
            TitleText(resourcesProvider.getString(R.string.title_cloud_account_registration))
            // An empty Spacer with top padding acts as an 8dp vertical gap between the title and
            // the fields.
            Spacer(Modifier.padding(top = 8.dp))
            // Each pager page shows the fields of one registration stage
            when (page) {
                // Page indexes run from 0 to 2 because the count is 3. An index that matches no
                // stage id reaches the empty else branch and shows only the title and gap.
                CloudAccountViewModel.RegistrationStage.Profile.id -> {
                    ProfileRegistrationStageContent(
                        bottomSheetState,
                        coroutineScope,
                        resourcesProvider,
                        screenState,
                        onNameChanged,
                        onEmailChanged
                    )
                }
                // The company stage gets only the company and phone callbacks.
                CloudAccountViewModel.RegistrationStage.Company.id -> {
                    CompanyRegistrationStageContent(
                        bottomSheetState,
                        coroutineScope,
                        resourcesProvider,
                        screenState,
                        onCompanyChanged,
                        onPhoneChanged
                    )
                }
                // The passwords stage gets the password and confirmation callbacks.
                CloudAccountViewModel.RegistrationStage.Passwords.id -> {
                    PasswordsRegistrationStageContent(
                        bottomSheetState,
                        coroutineScope,
                        resourcesProvider,
                        screenState,
                        onPasswordChanged,
                        onPasswordConfirmChanged
                    )
                }
                else -> {
                }
            }
        }
    }
}
