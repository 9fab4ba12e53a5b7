/*
 * Parses a GS1 barcode into GS1Tags by walking each part between separators one character at a
 * time, growing a candidate AI until it matches one configured in the repository's GS1 settings,
 * then cutting that AI's value by its configured length. Each accepted AI is copied with clone()
 * before its value is set, so the configured entry never holds scanned data. 3xxx measure AIs,
 * other than the configured quantity AI and 335, are held in a side list. After all parts are
 * read, one of them may be promoted to be the quantity. AII is the parcelable record that serves
 * both as the configured definition and as the parsed result.
 */
package com.galnodex.datamobilex.common.helpers

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.repositories.Repository

class GS1FullParser(private val barcode: String) {

    fun parse(): GS1Tags? {
        val settings = Repository.settings.general()
        val gs1Settings = Repository.settings.gs1()
        // Parts are split on the GS control character when it is present; otherwise each CR LF
        // separated line is one part.
        val separator = if (!barcode.contains(Char(0x1D))) "\r\n" else "\u001d"
        val tags = GS1Tags(false)
        val parseValuesEnd = barcode.split(separator)
        val qtyTags = mutableListOf<AII>()
        // shared by all parts; GTIN codes keep the value left by the previous AI
        var isValidAi = true

        //parse whole gs1
        parseValuesEnd.forEach { valuePart ->
            var i = 0
            var end: Int
            val tag = StringBuilder()
            while (i < valuePart.length) {
                tag.append(valuePart[i])
                // The candidate keeps growing until some prefix matches; characters in a part's
                // remainder that never match are dropped without output.
                val ai = gs1Settings.gs1AiSn.findUsedAiByCode(tag.toString())
                val ai2 = if (settings.useSecondarySN) {
                    gs1Settings.gs1AiSn2.findUsedAiByCode(tag.toString())
                } else null
                //check this tag in our settings
                if (ai != null) {
                    // Any other AI is accepted only if it is marked for serial use in either
                    // setting or is a 3xxx measure.
                    if (ai.code != "01" && ai.code != "02") {
                        isValidAi = ai.useAsSN || ai.code.startsWith("3") || (ai2 != null && ai2.useAsSN2)
                    }

                    // Example: '01' matched with i=1 and length 14 gives end 16, so the value is
                    // characters 2 to 15; length 0 means the value runs to the end of the part.
                    end = if (ai.length > 0) i + 1 + ai.length else valuePart.length
                    // 3xxx AIs carry one decimal-position digit after the code: for '3103001250'
                    // matched at i=2, i moves to 3, floatLength becomes 3 and end moves from 9 to
                    // 10, cutting '001250'; floatLength is set on the configured entry and reaches
                    // the result through the clone.
                    if (ai.code.startsWith("3") && ai.code.length >= 3) {
                        i++
                        end++
                        ai.floatLength = valuePart[i].toString().toInt()
                    }

                    //if tag 10 been scanned and settings devined length of tag10 - get tag by that exact length
                    if (ai.code == "10" && gs1Settings.tag10Length > 0 && valuePart.length > i + 1 + gs1Settings.tag10Length) {
                        // A configured tag-10 length replaces the AI length only when the part is
                        // longer than that length, and it forces the lot AI to be accepted.
                        end = i + 1 + gs1Settings.tag10Length
                        isValidAi = true
                    } else if (end > valuePart.length) {
                        // A value shorter than its declared length is cut at the end of the part
                        // instead of failing.
                        end = valuePart.length
                    }

                    //crop tag value
                    var cropped = valuePart.substring(i + 1, end)
                    //strip the leading 0 from a 14-digit gtin
                    if ((ai.code == "01" || ai.code == "02") && cropped.length == 14 && cropped.startsWith(
                            "0"
                        )
                    ) {
                        // This leaves the 13-digit form, e.g. '04601234567890' becomes
                        // '4601234567890'.
                        cropped = cropped.substring(1, cropped.length)
                    }
                    if (gs1Settings.additionalBarcodeAi != null && ai.code == gs1Settings.additionalBarcodeAi!!.code) isValidAi =
                        true

                    if (isValidAi) {
                        // The JSON round trip gives a separate object, so setting data does not
                        // change the settings entry that later scans reuse.
                        val aiClone = ai.clone()
                        aiClone.data = cropped
                        // Non-3xxx AIs, the configured quantity AI and 335 go straight into the
                        // result; any other 3xxx waits in qtyTags for the fallback below.
                        if (!aiClone.code.startsWith("3") || aiClone.code == gs1Settings.gs1AiQty.code || aiClone.code == "335") tags.data.add(
                            aiClone
                        ) else qtyTags.add(aiClone)
                    }
                    tag.setLength(0)
                    // Together with the i++ below, this resumes scanning at end, the first
                    // character after the value.
                    i = end - 1
                }
                i++
            }
        }

        //parse qty from other AI
        if (gs1Settings.qtyDefaultLogic && tags.data.none { it.code.startsWith("3") } && qtyTags.isNotEmpty()) {
            // The fallback runs only when no 3xxx reached the result: it prefers 31xx, then 30xx,
            // then 37xx, and takes the first in scan order.
            var qtyTag = qtyTags.filter { it.code.startsWith("31") }
            if (qtyTag.isEmpty()) qtyTag = qtyTags.filter { it.code.startsWith("30") }
            if (qtyTag.isEmpty()) qtyTag = qtyTags.filter { it.code.startsWith("37") }
            if (qtyTag.isNotEmpty()) {
                qtyTag[0].asQty = true
                tags.data.add(qtyTag[0])
            }
        }


        // An empty result becomes null rather than an empty GS1Tags.
        return if (tags.data.size > 0) tags else null
    }

    /**
     * useAsSN and useAsSN2 decide whether a scanned AI is accepted; length 0 means the value runs
     * to the end of the part; asQty marks the AI chosen as quantity.
     */
    class AII() : Parcelable {
        var asQty = false
        var asSN = false
        private var useAsQty = false
        var useAsSN: Boolean = false
        var useAsSN2: Boolean = false
        var code = ""
        var length = 0
        var data: String? = null
        var floatLength: Int = 0

        /**
         * Fields are read in exactly the order writeToParcel writes them; changing one order
         * without the other misreads every field after that point.
         */
        constructor(parcel: Parcel) : this() {
            asQty = parcel.readByte() != 0.toByte()
            asSN = parcel.readByte() != 0.toByte()
            useAsQty = parcel.readByte() != 0.toByte()
            useAsSN = parcel.readByte() != 0.toByte()
            useAsSN2 = parcel.readByte() != 0.toByte()
            code = parcel.readString()!!
            length = parcel.readInt()
            data = parcel.readString()
            floatLength = parcel.readInt()
        }

        fun clone(): AII {
            return Gson().fromJson(Gson().toJson(this), AII::class.java)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeByte(if (asQty) 1 else 0)
            parcel.writeByte(if (asSN) 1 else 0)
            parcel.writeByte(if (useAsQty) 1 else 0)
            parcel.writeByte(if (useAsSN) 1 else 0)
            parcel.writeByte(if (useAsSN2) 1 else 0)
            parcel.writeString(code)
            parcel.writeInt(length)
            parcel.writeString(data)
            parcel.writeInt(floatLength)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AII> {
            override fun createFromParcel(parcel: Parcel): AII {
                return AII(parcel)
            }

            override fun newArray(size: Int): Array<AII?> {
                return arrayOfNulls(size)
            }
        }
    }
}
