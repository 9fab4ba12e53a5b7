/*
 * Per-input flags for showing the keyboard; all four default to true.
 */
package com.galnodex.datamobilex.domain.entities.settings

data class ShowKeyboard(
    var isShowKeyboardOnQuantity: Boolean = true,
    var isShowKeyboardOnEnterSn: Boolean = true,
    var isShowKeyboardOnBarcode: Boolean = true,
    var isShowKeyboardOnAdditionalForm: Boolean = true
)
