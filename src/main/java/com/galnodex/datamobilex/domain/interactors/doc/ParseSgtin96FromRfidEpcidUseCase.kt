/*
 * Decodes a hex RFID EPC in the SGTIN-96 layout into a GTIN-14 with a computed check digit and a
 * decimal serial number. The hex becomes a bit string and the 8-bit header is checked. The 3-bit
 * partition then picks from partitionMap how the next 44 bits split between company prefix and
 * item reference, and how many decimal digits each gets. Input that does not fit yields NotSgtin96
 * as a Right; a thrown exception, such as on non-hex input, yields a ParseSgtin96 failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import java.math.BigInteger

class ParseSgtin96FromRfidEpcidUseCase : UseCase<ParseSgtin96FromRfidEpcidUseCase.Result, ParseSgtin96FromRfidEpcidUseCase.Params>() {

    /**
     * Keys are partition values 0 to 6, and in every row the bit counts sum to 44 and the digit
     * counts to 13. Value 7 has no entry, so getPartitionData returns null and the tag is
     * NotSgtin96.
     */
    private val partitionMap = mapOf(
        0 to PartitionData(40, 12, 4, 1),
        1 to PartitionData(37, 11, 7, 2),
        2 to PartitionData(34, 10, 10, 3),
        3 to PartitionData(30, 9, 14, 4),
        4 to PartitionData(27, 8, 17, 5),
        5 to PartitionData(24, 7, 20, 6),
        6 to PartitionData(20, 6, 24, 7),
    )


    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val epcidBinStr = params.epcid.toBinStr()
            // Fewer than 96 bits means fewer than 24 hex chars; longer input passes, and bits past
            // 96 are ignored.
            if (epcidBinStr.length < 96) {
                return Result.NotSgtin96.toRight()
            }

            val signBinStr = epcidBinStr.substring(0, 8)
            return if (isSigned(signBinStr)) {
                val partitionBinStr = epcidBinStr.substring(11, 14)
                val companyAndItemRefBinStr = epcidBinStr.substring(14, 58)
                val serialBinStr = epcidBinStr.substring(58, 96)

                val partitionData =
                    getPartitionData(partitionBinStr.toInt(2)) ?: return Result.NotSgtin96.toRight()
                val companyPrefixBin = companyAndItemRefBinStr.substring(0, partitionData.companyPrefixBits)
                val itemReferenceBin = companyAndItemRefBinStr.substring(partitionData.companyPrefixBits, partitionData.companyPrefixBits + partitionData.itemReferenceBits)

                // Padding keeps leading zeros: a prefix value of 4600 with 7 digits becomes
                // 0004600.
                val companyPrefixDec = companyPrefixBin.toDecStr(partitionData.companyPrefixDigits)
                val itemReferenceDec = itemReferenceBin.toDecStr(partitionData.itemReferenceDigits)

                // The item reference's first digit moves to the front, giving 1 + company digits +
                // remaining item digits = 13 digits before the check digit.
                val unverifiedGtin = itemReferenceDec.first() + companyPrefixDec + itemReferenceDec.substring(1)
                val unverifiedGtinReversed = unverifiedGtin.reversed()
                val unverifiedGtinReversedMultiplied = unverifiedGtinReversed.mapIndexed { index: Int, c: Char ->
                    val n = c.digitToInt()
                    if (index % 2 == 0) n * 3 else n
                }

                // Reversing gives the rightmost digit weight 3, and only the last digit of the sum
                // is used: a sum of 57 gives 7 and check digit 3, while 60 gives 0 and, through
                // the modulo, check digit 0.
                val nearestTen = (unverifiedGtinReversedMultiplied.sum()).toString().last().digitToInt()
                val checkDigit = (10 - nearestTen) % 10

                val gtin = "$unverifiedGtin$checkDigit"

                val sn = serialBinStr.toDecStr()
                Result.Success(
                    gtin = gtin,
                    sn = sn
                ).toRight()
            } else {
                Result.NotSgtin96.toRight()
            }
        } catch (e: Exception) {
            return Failure.FeatureFailure.ParseSgtin96(e).toLeft()
        }
    }

    private fun getPartitionData(partitionValue: Int): PartitionData? {
        return partitionMap.get(partitionValue)
    }

    private fun isSigned(signBinStr: String): Boolean {
        return signBinStr == "00110000"
    }

    /**
     * BigInteger drops leading zeros, so padding to 4 bits per hex char restores them: "30" gives
     * 110000, padded to 00110000.
     */
    private fun String.toBinStr(
        bits: Int = length*4
    ): String  {
        return BigInteger(this, 16)
            .toString(2)
            .appendZerosLeft(bits)
    }

    private fun String.toDecStr(
        digits: Int = 0
    ): String {
        return BigInteger(this, 2)
            .toString()
            .appendZerosLeft(digits)
    }

    /**
     * When the string is already len long or longer, the loop runs zero times and the string comes
     * back unchanged, so toDecStr's default of 0 never pads.
     */
    private fun String.appendZerosLeft(
        len: Int,
    ): String {
        val sb = StringBuilder()
        for (i in 0 until (len - length)) {
            sb.append('0');
        }
        sb.append(this);
        return sb.toString();
    }

    data class Params(
        val epcid: String
    )

    sealed class Result {
        data class Success(
            val gtin: String,
            val sn: String
        ) : Result()
        object NotSgtin96 : Result()
    }

    data class PartitionData(
        val companyPrefixBits: Int,
        val companyPrefixDigits: Int,
        val itemReferenceBits: Int,
        val itemReferenceDigits: Int,
    )

}
