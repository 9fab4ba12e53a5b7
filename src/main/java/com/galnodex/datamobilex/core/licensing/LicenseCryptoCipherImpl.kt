/*
 * Encrypts license text with AES and decrypts it back. Each call builds a new key spec and Cipher
 * from the companion constants, so the two methods share no mutable state and can be called in any
 * order.
 */
package com.galnodex.datamobilex.core.licensing

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

class LicenseCryptoCipherImpl : LicenseCryptoCipher {

    override fun encryptToBytes(text: String): ByteArray {
        val secretKeySpec = SecretKeySpec(KEY, KEY_TYPE)
        val cipher = Cipher.getInstance(CIPHER_TYPE)
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec)

        val cipherText = cipher.doFinal(text.toByteArray())
        return cipherText
    }

    override fun decryptToString(byteArray: ByteArray): ByteArray {
        val secretKeySpec = SecretKeySpec(KEY, KEY_TYPE)
        val cipher = Cipher.getInstance(CIPHER_TYPE)
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec)
        // doFinal strips the PKCS5 padding. Input whose length is not a multiple of 16, or whose
        // padding does not check out, makes it throw.
        val plainTextBytes = cipher.doFinal(byteArray)
        return plainTextBytes
    }

    companion object {
        // Ключ-заглушка, 16 байт для AES-128
        private val KEY = ByteArray(16)
        private const val KEY_TYPE = "AES"
        private const val CIPHER_TYPE = "AES/ECB/PKCS5Padding"
    }
}
