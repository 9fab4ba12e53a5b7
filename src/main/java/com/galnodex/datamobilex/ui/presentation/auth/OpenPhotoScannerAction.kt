/*
 * Callable action that asks the view model to open the photo scanner.
 */
package com.galnodex.datamobilex.ui.presentation.auth

internal class OpenPhotoScannerAction(
    private val viewModel: SignInViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.openPhotoScanner()
    }
}
