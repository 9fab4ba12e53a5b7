/*
 * Declares a two-way cipher for license data: encryptToBytes turns a string into bytes, and
 * decryptToString takes bytes back.
 */
package com.galnodex.datamobilex.core.licensing

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

interface LicenseCryptoCipher {
    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun encryptToBytes(text: String): ByteArray

    @Throws(
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class,
    )
    fun decryptToString(byteArray: ByteArray): ByteArray
}
