/*
 * Checks a cloud token locally and returns it unchanged when it matches this device and merchant.
 * The token is split on dots and its second part is Base64-decoded into a JSON payload. The salt
 * field is read from that payload and compared with the MD5 hex of the trimmed merchantId followed
 * by the trimmed deviceId. Each stage feeds the next through Either. A failure at any stage, or a
 * null or blank token, yields InvalidToken.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import android.util.Base64
import com.google.gson.Gson
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import java.math.BigInteger
import java.security.MessageDigest

/**
 * UseCase для проверки валидности токена
 */
class CheckCloudTokenUseCase() : UseCase<String, CheckCloudTokenUseCase.Params>() {

    class Params(
        val token: String?,
        val deviceId: String,
        val merchantId: String,
    )

    override suspend fun run(params: Params): Either<Failure, String> {
        val token = params.token
        if (token.isNullOrBlank()) {
            return Failure.License.Cloud.InvalidToken.toLeft()
        }

        val saltResult = when (val payloadResult = getPayloadFromToken(token)) {
            is Either.Left -> Either.Left(payloadResult.a)
            is Either.Right -> getSaltFromPayload(payloadResult.b)
        }

        val compareResult = when (saltResult) {
            is Either.Left -> Either.Left(saltResult.a)
            is Either.Right -> compareSalt(saltResult.b, params.deviceId, params.merchantId)
        }

        return when (compareResult) {
            is Either.Left -> Either.Left(compareResult.a)
            is Either.Right -> Either.Right(token)
        }
    }

    private fun getPayloadFromToken(token: String): Either<Failure, String> {
        val parts = token.split(".")
        // A token with fewer than three dot-separated parts is rejected. Extra parts are allowed,
        // and only parts[1] is decoded, so for "x.y.z" the payload comes from "y".
        if (parts.size < 3) {
            return Failure.License.Cloud.InvalidToken.toLeft()
        }

        val payload = try {
            String(Base64.decode(parts[1], Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        return if (payload == null) {
            Failure.License.Cloud.InvalidToken.toLeft()
        } else {
            payload.toRight()
        }
    }

    private fun getSaltFromPayload(payload: String): Either<Failure, String> {
        // Input that is not a JSON object makes Gson throw, and empty input gives null; both end
        // as InvalidToken.
        val map = try {
            Gson().fromJson(payload, HashMap::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }

        return if (map == null) {
            Failure.License.Cloud.InvalidToken.toLeft()
        } else {
            if (map.containsKey("salt")) {
                // The value is turned into text with toString, so a JSON null salt becomes the
                // text "null" and can never match a 32-character hash.
                map["salt"].toString().toRight()
            } else {
                Failure.License.Cloud.InvalidToken.toLeft()
            }
        }
    }

    private fun compareSalt(
        salt: String,
        deviceId: String,
        merchantId: String,
    ): Either<Failure, UseCase.None> {
        // Соль — MD5 от merchantId и deviceId
        return if (getMD5(merchantId.trim() + deviceId.trim()) == salt) {
            UseCase.None.toRight()
        } else {
            Failure.License.Cloud.InvalidToken.toLeft()
        }
    }

    private fun getMD5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        // BigInteger.toString(16) drops leading zero digits, so padStart restores the full 32
        // lowercase hex characters. Because of that, a salt written in uppercase hex would not
        // compare equal.
        return BigInteger(1, md.digest(input.toByteArray(Charsets.UTF_8))).toString(16).padStart(32, '0')
    }
}
