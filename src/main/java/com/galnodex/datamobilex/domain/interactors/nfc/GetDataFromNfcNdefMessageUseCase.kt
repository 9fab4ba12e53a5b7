/*
 * Turns the NDEF messages handed in by the NFC layer into an NfcMessage holding the text of each
 * well-known Text record. Only the first message is read, and records of any other type are
 * dropped, so the result can be an empty NfcMessage. Any exception during parsing, such as an
 * empty array, a wrong element type or a short payload, becomes Failure.Nfc.ParseError instead of
 * being thrown.
 */
package com.galnodex.datamobilex.domain.interactors.nfc

import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.os.Parcelable

import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.NfcRecord
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class GetDataFromNfcNdefMessageUseCase : UseCase<NfcMessage, GetDataFromNfcNdefMessageUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, NfcMessage> {
        try {
            // Index 0 on an empty array, or an element that is not an NdefMessage, throws here and
            // lands in the catch block.
            val messages = (params.ndefMessages[0] as NdefMessage).records
            return messages.mapNotNull { p ->
                when (p.tnf) {
                    NdefRecord.TNF_WELL_KNOWN -> {
                        when {
                            p.type.contentEquals(NdefRecord.RTD_TEXT) -> {
                                // Status byte: bit 7 is the text encoding, low 6 bits the language code length
                                val textRecordBytes = p.payload
                                // 127.inv() keeps only bit 7 of the sign-extended byte, so the
                                // result is zero only when that bit is clear, which selects UTF-8;
                                // otherwise UTF-16 is used.
                                val textEncoding =
                                    if ((textRecordBytes[0].toInt() and 127.inv()).toByte().compareTo(0) == 0) "UTF-8" else "UTF-16"
                                val languageCodeLength = (textRecordBytes[0].toInt() and 63).toByte()
                                // For example, the payload 0x02 'e' 'n' 'H' 'i' has size 5 and
                                // language length 2, so 5 - 2 - 1 = 2 bytes of text are read from
                                // offset 3, giving "Hi".
                                val textLength = textRecordBytes.size - languageCodeLength - 1
                                val text = String(
                                    textRecordBytes,
                                    languageCodeLength + 1,
                                    textLength,
                                    charset(textEncoding)
                                )
                                NfcRecord(text)
                            }
                            else -> null
                        }
                    }
                    else -> null
                }
            }
                .let { NfcMessage(it).toRight() }
        } catch (ex: Exception) {
            ex.printStackTrace()
            return Failure.Nfc.ParseError.toLeft()
        }
    }

    class Params(val ndefMessages: Array<Parcelable>)
}
