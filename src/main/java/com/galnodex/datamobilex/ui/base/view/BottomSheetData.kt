/*
 * Carries a bottom sheet's status with optional error details and per-button enabled flags.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.data.validator.ValidateErrorType

data class BottomSheetData(
    var state: BottomSheetDataState = BottomSheetDataState.SUCCESS,
    val errorMessage: String? = null,
    val errorType: ValidateErrorType? = null,
    val isPositiveEnabled: Boolean = true,
    val isNeutralEnabled: Boolean = true,
    val isNegativeEnabled: Boolean = true
)
