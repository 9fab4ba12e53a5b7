package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.settings.AppProfile
import com.galnodex.datamobilex.domain.interactors.FailureHandler

/**
 * remember has no keys, so the arguments are read only on first composition; later changed values
 * are ignored until this call leaves the composition.
 */
@Composable
fun rememberSignInState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    contentState: SignInScreenState.ContentState,
    currentUser: UserEntity? = null,
    lastUserName: String? = null,
    users: List<UserEntity> = emptyList(),
    isVisibleRestartBtn: Boolean = false,
    currentLanguage: Language = Language.RU,
    selectedProfile: AppProfile? = null,
    isVisibleDbSettings: Boolean = false,
    isLicenseUpdated: Boolean = false
): SignInScreenState = remember {
    SignInScreenStateImpl(
        resourcesProvider,
        failureHandler,
        contentState,
        currentUser,
        lastUserName,
        users,
        isVisibleRestartBtn,
        currentLanguage,
        selectedProfile,
        isVisibleDbSettings,
        isLicenseUpdated
    )
}
