/*
 * Supplies the composable body of the certificate input bottom sheet. Invoking it renders
 * InputCertificateBottomSheet with the keyboard shown and with the caller's title, placeholder,
 * keyboard type and optional negative button, plus a localized apply button. The apply button is
 * an InputCertificateCommit, which forwards the entered value and then hides the sheet through the
 * given scope and state. The entered text is checked by a single license-certificate mask
 * validator whose error message is localized.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.validator.LicenseCertificateValueMaskValidator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import kotlinx.coroutines.CoroutineScope

internal class InputCertificateSheetContent(
    private val resourcesProvider: ResourcesProvider,
    private val dataState: MutableState<BottomSheetData>,
    private val valueState: MutableState<String>,
    private val title: String,
    private val placeholder: String?,
    private val keyboardType: KeyboardType,
    private val negative: Pair<String, () -> Unit>?,
    private val onCommit: (String) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        InputCertificateBottomSheet(
            state = dataState,
            isShowKeyboard = true,
            valueState = valueState,
            title = title,
            placeholder = placeholder,
            keyboardType = keyboardType,
            positive = Pair(
                resourcesProvider.getString(R.string.action_apply),
                InputCertificateCommit(onCommit, coroutineScope, bottomSheetState),
            ),
            negative = negative,
            negativeButtonStyle = outlinedButtonStyle(),
            validators = listOf(
                LicenseCertificateValueMaskValidator(
                    errorMessage = resourcesProvider.getString(
                        R.string.error_value_not_match_the_mask
                    ),
                )
            ),
        )
    }
}
