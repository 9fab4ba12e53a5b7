package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.FailureHandler

/**
 * Creates the cloud account state and keeps it across recompositions. Every field defaults to
 * empty input, and the page starts at the Profile stage.
 */
@Composable
fun rememberRegisterCloudAccountState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    initialIsShowActivation: Boolean,
    initialPage: Int = CloudAccountViewModel.RegistrationStage.Profile.id,
    initialMerchantId: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialName: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialEmail: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialCompany: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialPhone: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialPassword: CloudAccountState.InputData = CloudAccountState.InputData(""),
    initialPasswordConfirm: CloudAccountState.InputData = CloudAccountState.InputData(""),
): CloudAccountState {

    // remember has no keys, so the providers and initial values are read only on first
    // composition. Changing these arguments later has no effect on the remembered state.
    return remember {
        CloudAccountStateImpl(
            resourcesProvider = resourcesProvider,
            failureHandler = failureHandler,
            initialIsShowActivation = initialIsShowActivation,
            initialPage = initialPage,
            initialMerchantId = initialMerchantId,
            initialName = initialName,
            initialEmail = initialEmail,
            initialCompany = initialCompany,
            initialPhone = initialPhone,
            initialPassword = initialPassword,
            initialPasswordConfirm = initialPasswordConfirm,
        )
    }
}
