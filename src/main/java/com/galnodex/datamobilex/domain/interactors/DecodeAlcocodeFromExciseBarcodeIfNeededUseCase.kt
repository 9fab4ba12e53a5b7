/*
 * Chooses the result by the mark's length: 150 characters gives an empty string, 68 characters is
 * decoded into a 19-digit code, and any other length gives IncorrectBarcodeLengthFailure.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Преобразует строку марки акцизной алкогольной продукции в алкокод, если это нужно
 */
class DecodeAlcocodeFromExciseBarcodeIfNeededUseCase : UseCase<String, String>() {

    override suspend fun run(params: String): Either<Failure, String> {
        return try {
            if (params.length == 150) {  //Потребительская марка Алкопродукция
                Either.Right("")
            } else if (params.length == 68) {   //Транспортная марка
                val mid = params.substring(3, 8)
                var code: String
                var base = 36
                var degree: Int
                var alc: Long = 0
                // If the characters at indexes 3 to 7 are all zeros, the code is the 11 characters
                // from index 8; otherwise it is the 12 characters from index 7.
                val n = if (mid == "00000") {
                    code = params.substring(8, 19)
                    11
                } else {
                    code = params.substring(7, 19)
                    12
                }
                // Reads the code as a base-36 number, weighting character i by 36 to the power n -
                // i. For example, "000000000010" gives 36.
                for (i in 1..n) {
                    degree = n - i
                    var x: Long = 1
                    for (j in 1..degree) {
                        x *= base
                    }
                    val ch = code.substring(i - 1, i)
                    alc += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(ch) * x
                }
                Either.Right(convertTo19Chars(alc))
            } else {
                Either.Left(Failure.FeatureFailure.IncorrectBarcodeLengthFailure)
            }
        } catch (e: Exception) {
            Either.Left(Failure.FeatureFailure.BarcodeDuplicatesInPalletFailure)
        }
    }

    private fun convertTo19Chars(decryptedMark: Long): String {
        // %19s left-pads with spaces, and the spaces become zeros, so 36 turns into seventeen
        // zeros followed by "36".
        return String.format("%19s", decryptedMark).replace(' ', '0')
    }
}
