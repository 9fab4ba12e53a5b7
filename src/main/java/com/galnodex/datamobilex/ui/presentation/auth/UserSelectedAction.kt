package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action called when a user is selected from the bottom sheet.
 *
 * @property coroutineScope The coroutine scope used for launching asynchronous operations.
 * @property bottomSheetState The state of the bottom sheet, used to control its visibility.
 * @property signInScreenState The sign-in screen state, used to update the selected user.
 */
internal class UserSelectedAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val signInScreenState: SignInScreenState
) : (Int, UserEntity?) -> Unit {

    /**
     * Called when a user is selected from the list.
     *
     * @param leadingIndex The index of the selected user in the list.
     * @param item The selected user entity.
     */
    override fun invoke(leadingIndex: Int, item: UserEntity?) {
        coroutineScope.launch {
            // The sheet is hidden for every call, including a null item.
            bottomSheetState.hide()
            // A null item closes the sheet but leaves the previously selected user unchanged; only
            // a non-null user replaces it.
            item?.let { user ->
                signInScreenState.setSelectedUser(user)
                bottomSheetState.hide()
            }
        }
    }
}
