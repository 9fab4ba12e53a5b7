/*
 * Action that opens the enter-password bottom sheet for creating an admin password during first
 * initialization. It resets the sheet's data state to SUCCESS and then passes that same state
 * object to showEnterPasswordBottomSheet. The commit callback hides the software keyboard and
 * forwards the entered password, with the screen's current user, to
 * createAdminPasswordAndCompleteFirstInitialize.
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

private class SignInScreenHandleViewModelEvent10Lambda3(
    private val passwordBottomSheetDataState: MutableState<BottomSheetData>,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val signInButtonStyle: ButtonStyle,
    private val keyboardController: SoftwareKeyboardController?,
    private val screenState: SignInScreenState,
    private val viewModel: SignInViewModel
) : (() -> Unit)
{
    override fun invoke()
    {
        // Done before showing the sheet so that an ERROR left in the state by an earlier attempt
        // is not displayed again.
        passwordBottomSheetDataState.value = BottomSheetData(state = BottomSheetDataState.SUCCESS)
        // screenState.user is read when the password is committed, not when the sheet opens; if it
        // is null then, the password is dropped, and a null keyboardController just skips hiding
        // the keyboard.
        showEnterPasswordBottomSheet(
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            signInButtonStyle = signInButtonStyle,
            dataState = passwordBottomSheetDataState,
            onCommit = {
                keyboardController?.hide()
                screenState.user?.let { user ->
                    viewModel.createAdminPasswordAndCompleteFirstInitialize(
                        password = it,
                        user = user
                    )
                }
            }
        )
    }
}
