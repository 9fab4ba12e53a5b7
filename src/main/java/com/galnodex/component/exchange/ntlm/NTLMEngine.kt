/*
 * Builds NTLM messages without keeping handshake state: each call stands alone, and the only
 * shared member is the random source. generateType1Msg writes a fixed 32-byte header followed by
 * the domain and host bytes. generateType3Msg first parses the server message with Type2Message to
 * get its flags, 8-byte challenge and target info. It then derives a key from MD4 and HMAC-MD5,
 * builds both responses and lays out six security buffers whose offsets point into the payload
 * that follows. The companion holds the little-endian readers and writers and the MD4 routine that
 * both methods rely on.
 */
package com.galnodex.component.exchange.ntlm

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.SecureRandom
import java.util.Locale
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Builds the NTLM handshake messages for HTTP authentication ("Authorization: NTLM ..."):
 * the type 1 (negotiate) message and, from the server's type 2 challenge, the type 3
 * (authenticate) message with NTLMv2 and LMv2 responses. Messages are Base64 encoded.
 */
class NTLMEngine {

    /**
     * Supplies the 8-byte client challenge; one instance serves every generateType3Msg call on
     * this engine.
     */
    private val random = SecureRandom()

    /**
     * @param domain The domain of the user, may be null (sent empty).
     * @param workstation The name of this host, may be null (sent empty).
     */
    fun generateType1Msg(domain: String?, workstation: String?): String {
        // Domain and host are upper-cased and always sent as ASCII in type 1, whatever charset the
        // server later picks.
        val domainBytes = (domain ?: "").uppercase(Locale.ROOT).toByteArray(Charsets.US_ASCII)
        val hostBytes = (workstation ?: "").uppercase(Locale.ROOT).toByteArray(Charsets.US_ASCII)
        // Each "supplied" flag is added only when its field is non-empty: a null domain with host
        // "pc1" adds only FLAG_WORKSTATION_SUPPLIED.
        var flags = TYPE1_FLAGS
        if (domainBytes.isNotEmpty()) flags = flags or FLAG_DOMAIN_SUPPLIED
        if (hostBytes.isNotEmpty()) flags = flags or FLAG_WORKSTATION_SUPPLIED

        // 32 = 8 signature + 4 type + 4 flags + two 8-byte security buffers, so the payload starts
        // right after them.
        val headerLength = 32
        val message = ByteArrayOutputStream()
        message.write(SIGNATURE)
        message.writeInt(1)
        message.writeInt(flags)
        // The domain payload sits at offset 32 and the host right after it: with domain "CORP" (4
        // bytes) the host offset is 36.
        message.writeSecurityBuffer(domainBytes.size, headerLength)
        message.writeSecurityBuffer(hostBytes.size, headerLength + domainBytes.size)
        message.write(domainBytes)
        message.write(hostBytes)
        // NO_WRAP keeps the Base64 on one line, which a single header value needs.
        return Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * @param challenge The Base64 type 2 message of the server (without the "NTLM " prefix).
     * @throws IllegalArgumentException when the challenge is not an NTLM type 2 message.
     */
    fun generateType3Msg(
        user: String,
        password: String,
        domain: String?,
        workstation: String?,
        challenge: String
    ): String {
        // Both Base64.decode and the Type2Message check throw IllegalArgumentException on bad
        // input.
        val type2 = Type2Message(Base64.decode(challenge.trim(), Base64.DEFAULT))
        // The server's Unicode flag decides the charset of the domain, user and host fields; the
        // hash input below is always UTF-16LE.
        val isUnicode = type2.flags and FLAG_UNICODE != 0
        val charset = if (isUnicode) Charsets.UTF_16LE else Charsets.US_ASCII

        // The key is HMAC-MD5 keyed with MD4 of the UTF-16LE password, over the upper-cased user
        // followed by the domain as given. Unlike the domain field of the message, this domain is
        // not upper-cased.
        val ntlmV2Hash = hmacMd5(
            md4(password.toByteArray(Charsets.UTF_16LE)),
            (user.uppercase(Locale.ROOT) + (domain ?: "")).toByteArray(Charsets.UTF_16LE)
        )
        // A fresh challenge on every call goes into both responses, so two calls with equal inputs
        // give different messages.
        val clientChallenge = ByteArray(8).also { random.nextBytes(it) }

        // LMv2: HMAC over the server and client challenges, followed by the client challenge.
        val lmResponse = hmacMd5(ntlmV2Hash, type2.challenge + clientChallenge) + clientChallenge

        // NTLMv2: HMAC over the server challenge and the blob, followed by the blob.
        val blob = ByteArrayOutputStream().apply {
            // Blob: 4 header bytes, 4 zero bytes, 8-byte timestamp, client challenge, 4 zero
            // bytes, target info, 4 zero bytes.
            write(byteArrayOf(0x01, 0x01, 0x00, 0x00))
            writeInt(0)
            writeLong(windowsTimestamp())
            write(clientChallenge)
            writeInt(0)
            write(type2.targetInfo)
            writeInt(0)
        }.toByteArray()
        // Length is 16 HMAC bytes plus the blob: with 100 bytes of target info the blob is
        // 4+4+8+8+4+100+4 = 132, giving 148 bytes.
        val ntResponse = hmacMd5(ntlmV2Hash, type2.challenge + blob) + blob

        val domainBytes = (domain ?: "").uppercase(Locale.ROOT).toByteArray(charset)
        val userBytes = user.toByteArray(charset)
        val hostBytes = (workstation ?: "").uppercase(Locale.ROOT).toByteArray(charset)
        // No session key is exchanged, so signing, sealing and key exchange are not asked for.
        val flags = (type2.flags and (FLAG_SIGN or FLAG_SEAL or FLAG_KEY_EXCHANGE).inv()) or
                (if (isUnicode) FLAG_UNICODE else FLAG_OEM)

        // 64 = 8 signature + 4 type + six 8-byte buffers (48) + 4 flags.
        val headerLength = 64
        var offset = headerLength
        val message = ByteArrayOutputStream()
        message.write(SIGNATURE)
        message.writeInt(3)
        // Each offset is the running sum of earlier payload lengths: the 24-byte LM response (16
        // HMAC + 8 challenge) sits at 64, so the NT response starts at 88.
        message.writeSecurityBuffer(lmResponse.size, offset); offset += lmResponse.size
        message.writeSecurityBuffer(ntResponse.size, offset); offset += ntResponse.size
        message.writeSecurityBuffer(domainBytes.size, offset); offset += domainBytes.size
        message.writeSecurityBuffer(userBytes.size, offset); offset += userBytes.size
        message.writeSecurityBuffer(hostBytes.size, offset); offset += hostBytes.size
        // The sixth buffer, for the session key, is empty and points at the end of the payload.
        message.writeSecurityBuffer(0, offset)
        message.writeInt(flags)
        // The payload order must match the order of the offsets written above, or the server reads
        // fields at the wrong positions.
        message.write(lmResponse)
        message.write(ntResponse)
        message.write(domainBytes)
        message.write(userBytes)
        message.write(hostBytes)
        return Base64.encodeToString(message.toByteArray(), Base64.NO_WRAP)
    }

    /** The parts of the server's type 2 message that the answer needs. */
    private class Type2Message(bytes: ByteArray) {
        val flags: Int
        val challenge: ByteArray
        val targetInfo: ByteArray

        init {
            // Rejects input shorter than 32 bytes, input with another signature, or a message type
            // other than 2.
            require(bytes.size >= 32 && bytes.copyOfRange(0, 8).contentEquals(SIGNATURE) && readInt(bytes, 8) == 2) {
                "Not an NTLM type 2 message"
            }
            // The flags are at 20 and the 8-byte server challenge at 24..31.
            flags = readInt(bytes, 20)
            challenge = bytes.copyOfRange(24, 32)
            // The target info descriptor at 40..47 is read only from messages of at least 48
            // bytes. A zero length, a negative offset or a buffer past the end yields an empty
            // array.
            targetInfo = if (bytes.size >= 48) {
                val length = readShort(bytes, 40)
                val offset = readInt(bytes, 44)
                if (length > 0 && offset >= 0 && offset + length <= bytes.size) {
                    bytes.copyOfRange(offset, offset + length)
                } else ByteArray(0)
            } else ByteArray(0)
        }
    }

    /**
     * Epoch milliseconds are shifted by the named offset and scaled by 10,000 into 100-nanosecond
     * units: 0 ms becomes 116,444,736,000,000,000.
     */
    private fun windowsTimestamp(): Long =
        (System.currentTimeMillis() + MILLISECONDS_1601_TO_1970) * 10_000L

    /**
     * A new Mac on each call, so no Mac state is shared between calls.
     */
    private fun hmacMd5(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacMD5").run {
            init(SecretKeySpec(key, "HmacMD5"))
            doFinal(data)
        }

    private companion object {
        /**
         * Every NTLM message starts with these eight bytes, the letters followed by a zero;
         * Type2Message compares the input against them.
         */
        val SIGNATURE = byteArrayOf(
            'N'.code.toByte(), 'T'.code.toByte(), 'L'.code.toByte(), 'M'.code.toByte(),
            'S'.code.toByte(), 'S'.code.toByte(), 'P'.code.toByte(), 0
        )

        const val FLAG_UNICODE = 0x00000001
        const val FLAG_OEM = 0x00000002
        const val FLAG_REQUEST_TARGET = 0x00000004
        const val FLAG_SIGN = 0x00000010
        const val FLAG_SEAL = 0x00000020
        const val FLAG_NTLM = 0x00000200
        const val FLAG_DOMAIN_SUPPLIED = 0x00001000
        const val FLAG_WORKSTATION_SUPPLIED = 0x00002000
        const val FLAG_ALWAYS_SIGN = 0x00008000
        const val FLAG_EXTENDED_SESSION_SECURITY = 0x00080000
        const val FLAG_128 = 0x20000000
        const val FLAG_KEY_EXCHANGE = 0x40000000
        /**
         * 0x80000000 exceeds Int.MAX_VALUE, so it becomes the negative Int with only the top bit
         * set.
         */
        const val FLAG_56 = 0x80000000.toInt()

        /**
         * These are the flags offered in type 1; the domain and workstation bits are added per
         * call.
         */
        const val TYPE1_FLAGS = FLAG_UNICODE or FLAG_OEM or FLAG_REQUEST_TARGET or FLAG_NTLM or
                FLAG_ALWAYS_SIGN or FLAG_EXTENDED_SESSION_SECURITY or FLAG_128 or FLAG_56

        const val MILLISECONDS_1601_TO_1970 = 11_644_473_600_000L

        /**
         * Little-endian: the byte at offset is the lowest, and masking with 0xff stops negative
         * bytes from sign-extending, so 02 00 00 00 reads as 2.
         */
        fun readInt(bytes: ByteArray, offset: Int): Int =
            (bytes[offset].toInt() and 0xff) or
                    ((bytes[offset + 1].toInt() and 0xff) shl 8) or
                    ((bytes[offset + 2].toInt() and 0xff) shl 16) or
                    ((bytes[offset + 3].toInt() and 0xff) shl 24)

        /**
         * Two little-endian bytes, giving 0..65535, so the result is never negative.
         */
        fun readShort(bytes: ByteArray, offset: Int): Int =
            (bytes[offset].toInt() and 0xff) or ((bytes[offset + 1].toInt() and 0xff) shl 8)

        /**
         * Low byte first, matching readShort; writeInt and writeLong below build on it the same
         * way, low half first.
         */
        fun ByteArrayOutputStream.writeShort(value: Int) {
            write(value and 0xff)
            write((value ushr 8) and 0xff)
        }

        fun ByteArrayOutputStream.writeInt(value: Int) {
            writeShort(value and 0xffff)
            writeShort((value ushr 16) and 0xffff)
        }

        fun ByteArrayOutputStream.writeLong(value: Long) {
            writeInt((value and 0xffffffffL).toInt())
            writeInt((value ushr 32).toInt())
        }

        /** Length, allocated length and offset of a field of the message. */
        fun ByteArrayOutputStream.writeSecurityBuffer(length: Int, offset: Int) {
            // Length is written twice, as length and allocated length, which are always equal
            // here.
            writeShort(length)
            writeShort(length)
            writeInt(offset)
        }

        /** MD4 (RFC 1320), which the JDK and Android do not provide. */
        fun md4(input: ByteArray): ByteArray {
            // Pads to a multiple of 64: 0x80, zeros, then the 64-bit bit length. A 10-byte input
            // gives (10+8)/64+1 = 1 block, while 56 bytes give 2 blocks, since the length no
            // longer fits after the 0x80.
            val bitLength = input.size.toLong() * 8
            val paddedLength = ((input.size + 8) / 64 + 1) * 64
            val message = input.copyOf(paddedLength)
            message[input.size] = 0x80.toByte()
            for (i in 0 until 8) message[paddedLength - 8 + i] = (bitLength ushr (8 * i)).toByte()

            var a = 0x67452301
            var b = 0xefcdab89.toInt()
            var c = 0x98badcfe.toInt()
            var d = 0x10325476
            val x = IntArray(16)
            // Each block is read as 16 little-endian words; aa..dd keep the state to add back
            // after the three rounds.
            for (block in 0 until paddedLength / 64) {
                for (i in 0 until 16) x[i] = readInt(message, block * 64 + i * 4)
                val aa = a; val bb = b; val cc = c; val dd = d

                fun f(x: Int, y: Int, z: Int) = (x and y) or (x.inv() and z)
                fun g(x: Int, y: Int, z: Int) = (x and y) or (x and z) or (y and z)
                fun h(x: Int, y: Int, z: Int) = x xor y xor z

                // Round one uses f over the words in order, with shifts 3, 7, 11 and 19.
                for (i in 0 until 16 step 4) {
                    a = Integer.rotateLeft(a + f(b, c, d) + x[i], 3)
                    d = Integer.rotateLeft(d + f(a, b, c) + x[i + 1], 7)
                    c = Integer.rotateLeft(c + f(d, a, b) + x[i + 2], 11)
                    b = Integer.rotateLeft(b + f(c, d, a) + x[i + 3], 19)
                }
                // Round two uses g over the words in column order i, i+4, i+8, i+12, plus a
                // constant.
                for (i in 0 until 4) {
                    a = Integer.rotateLeft(a + g(b, c, d) + x[i] + 0x5a827999, 3)
                    d = Integer.rotateLeft(d + g(a, b, c) + x[i + 4] + 0x5a827999, 5)
                    c = Integer.rotateLeft(c + g(d, a, b) + x[i + 8] + 0x5a827999, 9)
                    b = Integer.rotateLeft(b + g(c, d, a) + x[i + 12] + 0x5a827999, 13)
                }
                // Round three uses h, taking the groups in order 0, 2, 1, 3 with words i, i+8,
                // i+4, i+12.
                for (i in intArrayOf(0, 2, 1, 3)) {
                    a = Integer.rotateLeft(a + h(b, c, d) + x[i] + 0x6ed9eba1, 3)
                    d = Integer.rotateLeft(d + h(a, b, c) + x[i + 8] + 0x6ed9eba1, 9)
                    c = Integer.rotateLeft(c + h(d, a, b) + x[i + 4] + 0x6ed9eba1, 11)
                    b = Integer.rotateLeft(b + h(c, d, a) + x[i + 12] + 0x6ed9eba1, 15)
                }
                // Int overflow wraps, which gives the modulo 2^32 sum that the algorithm needs.
                a += aa; b += bb; c += cc; d += dd
            }
            // The 16-byte digest is the four state words, each written little-endian.
            return ByteArrayOutputStream(16).apply {
                writeInt(a); writeInt(b); writeInt(c); writeInt(d)
            }.toByteArray()
        }
    }
}
