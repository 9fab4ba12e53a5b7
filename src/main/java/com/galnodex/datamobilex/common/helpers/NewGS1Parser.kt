/*
 * This deprecated parser uses the AI entries of a GS1Tags(true) instance as its lookup table. It
 * splits parts as GS1FullParser does and cuts each into AII records, returned in scan order. Any
 * cut that goes out of range becomes a GS1ParsingException.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.core.exception.GS1ParsingException

@Deprecated("Use ParseGs1AiTagsUseCase")
class NewGS1Parser(private val barcode: String) {

    fun parse(): List<GS1FullParser.AII> {
        val separator = if (!barcode.contains(Char(0x1D))) "\r\n" else "\u001d"
        try {
            val gs1Tags = GS1Tags(true)
            val parseValuesEnd = mutableListOf<GS1FullParser.AII>()
            val parseValues = barcode.split(separator)

            //parse whole gs1
            parseValues.forEach { value ->
                var i = 1
                var start = 0
                var end = 0

                while (i < value.length) {
                    // The candidate runs from start to i, so it always has at least one character
                    // and grows until a table entry matches.
                    val code = value.substring(start, i)
                    val tag = gs1Tags.data.firstOrNull { it.code == code }
                    if (tag != null) {
                        // A 3-character asQty code takes in the next digit: '3103001250' with
                        // length 6 becomes code '3103' with data '001250'.
                        if (tag.asQty && tag.code.length == 3) {
                            tag.code = value.substring(start, i + 1)
                            i++
                        }
                        if (tag.length == 0) {
                            tag.data = value.substring(i)
                            end = value.length
                        } else {
                            // A value longer than what remains of the part throws here, and the
                            // exception is caught below.
                            tag.data = value.substring(i, i + tag.length)
                            end = i + tag.length
                        }
                        // After the i++ below, the next candidate starts at end and is one
                        // character long.
                        i = end
                        start = end
                        // The table entry itself is added after being changed in place, not a copy
                        // of it.
                        parseValuesEnd.add(tag)
                    }
                    i++
                }
            }

            return parseValuesEnd
        } catch (e: StringIndexOutOfBoundsException) {
            throw GS1ParsingException()
        }
    }
}
