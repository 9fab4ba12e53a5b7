/*
 * Inverts the shared password-visibility state on each call, so two calls restore the original
 * value.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState

private class PasswordVisibilityToggle(private val isPasswordVisible: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        isPasswordVisible.value = !isPasswordVisible.value
    }
}
