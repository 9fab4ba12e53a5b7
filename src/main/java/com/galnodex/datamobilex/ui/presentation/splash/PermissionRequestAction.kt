/*
 * Click callback that asks for only the permissions it was given as denied.
 */
package com.galnodex.datamobilex.ui.presentation.splash

import androidx.activity.compose.ManagedActivityResultLauncher

import com.google.accompanist.permissions.PermissionState

/**
 * Действие запроса разрешений
 */
private class PermissionRequestAction(
    private val deniedPermissions: List<PermissionState>,
    private val multiplePermissionResultLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>
) : () -> Unit {
    override operator fun invoke() {
        // Permission names become the launcher's input array. The launcher is called even when the
        // list is empty.
        multiplePermissionResultLauncher.launch(
            deniedPermissions.map { it.permission }.toTypedArray()
        )
    }
}
