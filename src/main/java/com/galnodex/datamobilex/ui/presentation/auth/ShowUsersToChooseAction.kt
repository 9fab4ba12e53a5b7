/*
 * Zero-argument action that calls showUsersToChoose with the sign-in state, resources provider,
 * coroutine scope and bottom sheet state captured at construction. A click handler can therefore
 * trigger it without holding those four values itself.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**** Action lambda ****/
internal class ShowUsersToChooseAction(
    private val signInState: SignInState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    override fun invoke() {
        showUsersToChoose(
            signInState,
            resourcesProvider,
            coroutineScope,
            bottomSheetState
        )
    }
}
