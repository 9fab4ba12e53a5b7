/*
 * Action that switches the password sheet's data state to ERROR with the localized
 * incorrect-password message, so the sheet reading that state shows the failure.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState

private class IncorrectPasswordErrorAction(
    private val passwordBottomSheetDataState: MutableState<BottomSheetData>,
    private val resourcesProvider: ResourcesProvider
) : (() -> Unit)
{
    override fun invoke()
    {
        // Assigning a new value to the MutableState is what notifies its Compose readers.
        passwordBottomSheetDataState.value = BottomSheetData(
            state = BottomSheetDataState.ERROR,
            errorMessage = resourcesProvider.getString(R.string.error_sign_in_password_incorrect)
        )
    }
}
