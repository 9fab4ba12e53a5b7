/*
 * Zero-argument action that opens the password bottom sheet and, once a password is submitted,
 * hides the software keyboard and signs in the current user with it. The sheet's data state is
 * reset to SUCCESS before each showing. The same mutable state object is then handed to the sheet,
 * which lets the sheet's displayed state be changed after it opens.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import kotlinx.coroutines.CoroutineScope

/**
 * Действие для ввода пароля.
 */
internal class EnterPasswordAction(
    private val passwordBottomSheetDataState: MutableState<BottomSheetData>,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val signInButtonStyle: ButtonStyle,
    private val keyboardController: SoftwareKeyboardController?,
    private val screenState: SignInScreenState,
    private val viewModel: SignInViewModel
) : () -> Unit {
    
    override fun invoke() {
        // Reset on every invocation so the sheet does not open still showing a state left by an
        // earlier attempt.
        passwordBottomSheetDataState.value = BottomSheetData(BottomSheetDataState.SUCCESS)
        showEnterPasswordBottomSheet(
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            signInButtonStyle = signInButtonStyle,
            dataState = passwordBottomSheetDataState
        ) { password ->
            keyboardController?.hide()
            // The user is read when the password is submitted, not when the sheet opens.
            val user = screenState.user
            // With no current user, the password is dropped and no sign-in starts, though the
            // keyboard has already been hidden.
            if (user != null) {
                viewModel.signIn(userName = user.userName, password = password)
            }
        }
    }
}
