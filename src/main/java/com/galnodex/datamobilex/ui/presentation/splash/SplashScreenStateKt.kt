/*
 * Splash-state helpers: a title lookup for runtime permissions and a composable that creates the
 * state implementation once.
 */
@file:JvmName("SplashScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.splash

import android.Manifest

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.google.accompanist.permissions.PermissionState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider

/**
 * Maps a permission to its title through the resources provider. Each of the six handled
 * permissions has its own string, and any other permission gives null, which callers must handle.
 */
fun PermissionState.stringValue(resourcesProvider: ResourcesProvider): String? {
    return when (this.permission) {
        Manifest.permission.READ_EXTERNAL_STORAGE -> {
            resourcesProvider.getString(R.string.title_runtime_permissions_read_storage)
        }

        Manifest.permission.WRITE_EXTERNAL_STORAGE -> {
            resourcesProvider.getString(R.string.title_runtime_permissions_write_storage)
        }

        Manifest.permission.CAMERA -> {
            resourcesProvider.getString(R.string.title_runtime_permissions_camera)
        }

        Manifest.permission.READ_PHONE_STATE -> {
            resourcesProvider.getString(R.string.title_runtime_permissions_phone_state)
        }

        Manifest.permission.POST_NOTIFICATIONS -> {
            resourcesProvider.getString(R.string.title_runtime_permissions_post_notifications)
        }

        Manifest.permission.BLUETOOTH_CONNECT -> {
            resourcesProvider.getString(R.string.title_runtime_permissions_bluetooth_connect)
        }

        else -> null
    }
}

/**
 * remember has no keys, so the state is built on the first composition only. Later changes to
 * resourcesProvider or showStateMessage do not recreate it.
 */
@Composable
fun rememberSplashScreenState(
    resourcesProvider: ResourcesProvider,
    showStateMessage: Boolean = true
): SplashScreenState = remember {
    SplashStateImpl(
        resourcesProvider = resourcesProvider,
        initialIsShowStateMessage = showStateMessage
    )
}
