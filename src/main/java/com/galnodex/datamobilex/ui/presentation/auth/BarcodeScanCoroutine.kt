/*
 * Forwards the scanned barcode and the view model's users to the sign-in barcode handler,
 * returning its result or Failure without changing it.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.signIn.SignInBarcodeScanHandler

internal suspend fun SignInViewModelImpl.barcodeScanCoroutine(
    barcodeArgs: BarcodeArgs
): Either<Failure, SignInBarcodeScanHandler.Result> {
    return signInBarcodeScanHandler.run(barcodeArgs, users)
}
