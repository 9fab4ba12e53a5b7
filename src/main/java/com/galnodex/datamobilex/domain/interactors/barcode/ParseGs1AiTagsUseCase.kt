/*
 * Splits a GS1 barcode string into application identifier entries by matching growing prefixes
 * against the GS1Tags catalog. The textual FNC1 markers are stripped first. The string is then
 * split on the group separator character if one is present, and on CRLF otherwise. Each segment is
 * scanned from left to right. Any exception returns a ParsingError failure instead of a partial
 * list.
 */
package com.galnodex.datamobilex.domain.interactors.barcode

import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

class ParseGs1AiTagsUseCase :
    UseCase<List<GS1FullParser.AII>, ParseGs1AiTagsUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, List<GS1FullParser.AII>> {
        return try {
            val barcodeValue = checkAndRemoveGs1Symbols(params.barcode)
            val separator = if ('\u001D' in barcodeValue) {
                '\u001D'.toString()
            } else {
                "\r\n"
            }
            // A fresh catalog is built for each call. Matched entries have their code and data
            // overwritten before they are added to the list.
            val gsTags = GS1Tags(isExpand = true)
            val importedGtinList = ArrayList<GS1FullParser.AII>()

            // Разбиваем всю строку на составные части
            for (line in barcodeValue.split(separator)) {
                // start marks where the candidate AI begins and i is its exclusive end. The
                // candidate grows one character at a time until it matches a catalog code.
                var i = 1
                var start = 0
                while (i < line.length) {
                    val aiCode = line.substring(start, i)

                    // Ищем код ИП в списке доступных
                    val gs1Ip = gsTags.data.firstOrNull { it.code == aiCode }

                    if (gs1Ip != null) {
                        // Если у найденного ИП asQty = true и код из 3 символов,
                        // то код ИП дополняется следующим символом строки.
                        if (gs1Ip.asQty && gs1Ip.code.length == 3) {
                            // For a 3-character asQty code, the next character is appended to the
                            // stored code, so the data starts one position later.
                            i++
                            gs1Ip.code = line.substring(start, i)
                        }
                        // Length 0 marks a variable-length field, which takes the rest of the
                        // segment, so no further AI is searched in it.
                        if (gs1Ip.length == 0) {// Переменная длина. Тогда читаем до конца
                            gs1Ip.data =
                                line.substring(i)// Область от i (после AI) и до конца вытаскиваем
                            start = line.length
                        } else {// Фиксированная длина, вырезаем по ней
                            // If the segment is shorter than the fixed length, substring throws
                            // and the catch returns ParsingError.
                            gs1Ip.data = line.substring(
                                startIndex = i,
                                endIndex = i + gs1Ip.length
                            )
                            start = i + gs1Ip.length
                        }
                        // The next candidate starts as the single character at the new start.
                        i = start + 1
                        importedGtinList.add(gs1Ip)
                        continue
                    }
                    // When no prefix matches before the segment ends, the remaining characters are
                    // skipped and nothing is added. A candidate that reaches the segment end is
                    // never tested, because the loop needs i < line.length.
                    ++i
                }
            }

            importedGtinList.toRight()
        } catch (ex: Exception) {
            Failure.FeatureFailure.Gs1Parsing.ParsingError(ex).toLeft()
        }
    }

    private fun checkAndRemoveGs1Symbols(barcode: String): String {
        // The replacements run only when one of these markers or a group separator is present. The
        // group separator itself is never removed here.
        return if ('\u001D' in barcode ||
            "<FNC1>" in barcode || "]C1" in barcode || "]d2" in barcode
        ) {
            barcode.replace("<FNC1>", "")
                .replace("]C1", "")
                .replace("]d2", "")

        } else {
            barcode
        }
    }

    data class Params(var barcode: String)
}
