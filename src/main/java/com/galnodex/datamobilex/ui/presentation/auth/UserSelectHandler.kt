/*
 * Handles picking a user: in the given coroutine scope it hides the bottom sheet, then passes the
 * chosen userName to SignInState.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UserSelectHandler(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val signInState: SignInState
) : Function2<Int?, UserEntity, Unit> {
    /**
     * The index is ignored, and invoke returns before the launched work runs.
     */
    override fun invoke(i: Int?, user: UserEntity) {
        coroutineScope.launch {
            bottomSheetState.hide()
            signInState.onUserNameChanged(user.userName)
            bottomSheetState.hide()
        }

    }
}
