/*
 * Builds a new empty confirm-mark screen state; JvmName sets the Java facade class name.
 */
@file:JvmName("DocConfirmMarkScreenStateKt")

package com.galnodex.datamobilex.ui.presentation.doc.marking.confirm_mark

internal fun createDocConfirmMarkScreenState(): DocConfirmMarkScreenState {
    return DocConfirmMarkScreenState()
}
