/*
 * Builds a SignInStateImpl from the given dependencies and starting values and keeps it across
 * recompositions; the JvmName annotation sets the Java class name to SignInStateKt.
 */
@file:JvmName("SignInStateKt")

package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.interactors.FailureHandler

@Composable
fun rememberSignInState(
    resourcesProvider: ResourcesProvider,
    failureHandler: FailureHandler,
    userName: String = "",
    password: String = "",
    users: List<UserEntity> = emptyList(),
    canInstallAppUpdate: Boolean = false
): SignInState {
    // Recreated only when the initial user name changes
    return remember(userName) {
        // Other arguments are read only at creation: new values for password, users, the update
        // flag or either dependency have no effect until userName changes.
        SignInStateImpl(
            resourcesProvider = resourcesProvider,
            failureHandler = failureHandler,
            userName = userName,
            password = password,
            users = users,
            canInstallAppUpdate = canInstallAppUpdate
        )
    }
}
