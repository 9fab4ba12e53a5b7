/*
 * Maps a new page index to a single step: above the current page calls next, below calls previous,
 * and the same page does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.account

private fun RegistrationPageChange(
    screenState: CloudAccountState,
    onRegistrationNextStageClicked: () -> Unit,
    onRegistrationPreviousStageClicked: () -> Unit
): (Int) -> Unit = {
    if (it > screenState.currentRegistrationPage) {
        onRegistrationNextStageClicked()
    } else if (it < screenState.currentRegistrationPage) {
        onRegistrationPreviousStageClicked()
    }
}
