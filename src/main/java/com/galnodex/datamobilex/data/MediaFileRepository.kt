/*
 * Declares the contract for pulling QR code text out of an image URI.
 */
package com.galnodex.datamobilex.data

import android.net.Uri

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface MediaFileRepository {
    fun getDataFromQr(uri: Uri): Either<Failure, String>
}
