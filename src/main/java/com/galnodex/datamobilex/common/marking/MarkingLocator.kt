/*
 * Turns a scanned marking code into a Marking object. Candidate types are tried in a
 * settings-dependent order, and each is checked against its masks or, for a GS1 type with no
 * masks, by a GS1 validity check. The first match picks which Marking subclass is built. The
 * general setting verifyKmByMask decides whether only strict masks are tried or loose masks follow
 * as a fallback, and it is also passed to most constructors. A companion helper recognises pallet
 * marks by comparing raw and full barcodes.
 */
package com.galnodex.datamobilex.common.marking

import com.galnodex.datamobilex.common.enums.BarcodeTypes
import com.galnodex.datamobilex.core.manager.SettingsManager

@Suppress("unused")
class MarkingLocator(val settingsManager: SettingsManager) {
    /**
     * Outcome of testing one type; mask holds the first mask that matched and stays null when the
     * GS1 check decided or nothing matched.
     */
    data class MarkingMatchResult(
        val type: Marking.Type,
        val isMatch: Boolean,
        val mask: MarkingMask? = null
    )

    /**
     * Tries loose masks only, without a GS1 string, and builds the instance with mask verification
     * off whatever the settings say.
     */
    fun getMarkingInstanceFromKiz(
        barcode: String
    ): Marking? {
        val result = getMatchedFromTypes(barcode, false)

        return if (result != null) {
            getMarkingInstanceForType(result.type, barcode, null, false, result.mask)
        } else null
    }

    fun getMarkingInstanceByBarcode(
        barcode: String,
        barcodeType: BarcodeTypes = BarcodeTypes.UNKNOWN
    ): Marking? {
        return getMarkingInstanceByBarcode(barcode, null, barcodeType)
    }

    /**
     * A barcodeType of GS1 skips matching entirely and requires a non-null gs1Barcode, otherwise
     * the !! throws.
     */
    fun getMarkingInstanceByBarcode(
        barcode: String,
        gs1Barcode: String? = null,
        barcodeType: BarcodeTypes = BarcodeTypes.UNKNOWN
    ): Marking? {

        if (barcodeType == BarcodeTypes.GS1) {
            return Gs1Marking(barcode, gs1Barcode!!)
        }

        val generalSettings = settingsManager.general()
        val verifyKmByMask = generalSettings.verifyKmByMask

        // The strict pass gets the GS1 string only when verification is on, so with it off a GS1
        // type cannot pass the non-mask GS1 check before the loose pass below.
        var result = getMatchedFromTypes(barcode, true, if (verifyKmByMask) gs1Barcode else null)

        // Without strict mask verification, fall back to the loose masks
        if (result == null && !verifyKmByMask) {
            result = getMatchedFromTypes(barcode, false, gs1Barcode)
        }

        // With verification on and no strict match, this returns null without a loose retry.
        return if (result != null) {
            getMarkingInstanceForType(
                result.type,
                barcode,
                gs1Barcode,
                verifyKmByMask,
                result.mask
            )
        } else null
    }

    /**
     * Maps the matched type to its constructor; the when is an expression with no else, so every
     * Marking.Type needs a branch. TOBACCO_UNIT, TOBACCO_BLOCK and FUR read mask!!.type, so they
     * need a match that came from a mask, and GS1 needs a non-null gs1Barcode.
     */
    private fun getMarkingInstanceForType(
        type: Marking.Type,
        barcode: String,
        gs1Barcode: String?,
        verifyKmByMask: Boolean,
        mask: MarkingMask?
    ): Marking {

        return when (type) {
            Marking.Type.TOBACCO_UNIT -> {
                TobaccoUnitMarking(
                    barcode,
                    verifyKmByMask,
                    maskType = mask!!.type
                )
            }

            // SHOES_OLD is always built with verification off, whatever the setting.
            Marking.Type.SHOES_OLD -> {
                ShoesOldMarking(
                    barcode,
                    false
                )
            }

            Marking.Type.SHOES_NEW -> {
                ShoesNewMarking(
                    barcode,
                    verifyKmByMask
                )
            }

            Marking.Type.PHOTO -> {
                PhotoMarking(
                    barcode,
                    verifyKmByMask
                )
            }

            Marking.Type.COMMON_30 -> {
                CommonGroup30Marking(
                    barcode,
                    verifyKmByMask
                )
            }

            Marking.Type.MILK_WEIGHT, Marking.Type.MILK_BY -> {
                MilkMarking(
                    barcode,
                    verifyKmByMask,
                )
            }

            Marking.Type.WATER_PACK -> {
                WaterPackMarking(
                    barcode,
                    verifyKmByMask
                )
            }

            Marking.Type.COMMON_83 -> {
                CommonGroup83Marking(
                    barcode,
                    verifyKmByMask
                )
            }

            Marking.Type.TOBACCO_BLOCK -> {
                TobaccoBlockMarking(
                    barcode,
                    verifyKmByMask,
                    mask!!.type,
                )
            }

            Marking.Type.ALCOHOL_68 -> {
                AlcoholMarking(
                    barcode,
                    verifyKmByMask,
                    AlcoholMarking.AlcoholMarkType.TYPE_68,
                )
            }

            Marking.Type.ALCOHOL_150 -> {
                AlcoholMarking(
                    barcode,
                    verifyKmByMask,
                    AlcoholMarking.AlcoholMarkType.TYPE_150,
                )
            }

            Marking.Type.GS1 -> {
                Gs1Marking(barcode, gs1Barcode!!)
            }

            Marking.Type.BEER -> {
                BeerMarking(
                    barcode,
                    verifyKmByMask
                )
            }

            Marking.Type.FUR -> {
                FurMarking(barcode, verifyKmByMask, mask!!.type)
            }

            Marking.Type.NON_ALCOHOLIC_DRINK -> {
                NonAlcoholicDrinkMarking(
                    barcode,
                    verifyKmByMask
                )
            }

            Marking.Type.COMMON_76 -> {
                CommonGroup76Marking(
                    barcode,
                    verifyKmByMask
                )
            }
        }
    }

    /**
     * Returns the first type in getSorted order that matches, so when several masks accept the
     * same barcode the order decides; returns null if none matches.
     */
    private fun getMatchedFromTypes(
        barcode: String,
        verifyKmByMask: Boolean,
        gs1Barcode: String? = null,
    ): MarkingMatchResult? {
        val sorted = Marking.Type.getSorted(verifyKmByMask)

        for (type in sorted) {
            val result = isMatchBarcodeForType(type, barcode, verifyKmByMask, gs1Barcode)
            if (result.isMatch) return result
        }

        return null
    }

    private fun isMatchBarcodeForType(
        type: Marking.Type,
        barcode: String,
        verifyKmByMask: Boolean,
        gs1Barcode: String? = null
    ): MarkingMatchResult {

        // A non-null mask list decides alone, even when it is empty (then there is no match); only
        // types with no masks reach the fallback below.
        val masks = MarkingMaskProvider.getMasks(type, verifyKmByMask)

        if (masks != null) {
            val matchedMask = masks.firstOrNull { mask -> mask.isMatch(barcode) }
            return MarkingMatchResult(type, (matchedMask != null), matchedMask)
        }

        return when (type) {
            Marking.Type.GS1 -> {
                if (gs1Barcode != null) {
                    MarkingMatchResult(
                        type,
                        Gs1Marking.isValidBarcodeForType(barcode, gs1Barcode.isNotBlank())
                    )
                } else {
                    MarkingMatchResult(type, false)
                }
            }

            else -> {
                MarkingMatchResult(type, false)
            }
        }
    }

    companion object {
        /**
         * True when boxPack has non-blank text and the raw and full barcodes are equal, including
         * when both are null; e.g. boxPack "12", raw "A1", full "A1" gives true, while boxPack " "
         * gives false.
         */
        fun isPalletMark(
            boxPack: String?,
            barcodeRaw: String?,
            barcodeFull: String?
        ): Boolean = !boxPack.isNullOrBlank() && barcodeRaw == barcodeFull
    }
}
