/*
 * Maps each Marking.Type to the masks a marking code of that type is checked against, and returns
 * them as an array of MarkingMask, or null for GS1. Each mask is built from private regex
 * fragments: a KIZ part, a CRYPTO part and an expected length that equals the sum of the
 * fixed-width fields in the pattern. Most types go through getMarkMaskByConditions. There the
 * verifyKmByMask flag chooses between a fixed-length MarkMask and a MarkMaskMinMaxLimit that uses
 * the length only as a lower bound. Beer, tobacco and group 76 always build their mask class
 * directly, and the two alcohol types use AlcoholMask with only a length.
 */
package com.galnodex.datamobilex.common.marking

import androidx.compose.runtime.Stable

@Stable
object MarkingMaskProvider {

    /**
     * The result is usually a single mask, but FUR and TOBACCO_UNIT return several alternatives
     * and GS1 returns null.
     */
    fun getMasks(type: Marking.Type, verifyKmByMask: Boolean): Array<MarkingMask>? {
        // The when is an expression with no else branch, so a new constant in Marking.Type fails
        // to compile until a branch is added here.
        return when (type) {
            Marking.Type.SHOES_OLD -> arrayOf(
                getMarkMaskByConditions(
                    MASK_SHOES_OLD_KIZ, MASK_SHOES_OLD_CRYPTO, MASK_SHOES_OLD_LENGTH, verifyKmByMask, MarkingMask.Type.SHOES_OLD
                )
            )
            Marking.Type.SHOES_NEW -> arrayOf(
                getMarkMaskByConditions(
                    MASK_SHOES_NEW_KIZ, MASK_SHOES_NEW_CRYPTO, MASK_SHOES_NEW_LENGTH, verifyKmByMask, MarkingMask.Type.SHOES_NEW
                )
            )
            Marking.Type.PHOTO -> arrayOf(
                getMarkMaskByConditions(
                    MASK_PHOTO_KIZ, MASK_PHOTO_CRYPTO, MASK_PHOTO_LENGTH, verifyKmByMask, MarkingMask.Type.PHOTO
                )
            )
            Marking.Type.MILK_WEIGHT -> arrayOf(
                getMarkMaskByConditions(
                    MASK_WEIGHT_MILK_KIZ, MASK_WEIGHT_MILK_CRYPTO, MASK_WEIGHT_MILK_LENGTH, verifyKmByMask, MarkingMask.Type.WEIGHT_MILK
                )
            )
            Marking.Type.COMMON_30 -> arrayOf(
                getMarkMaskByConditions(
                    MASK_COMMON_GROUP_30_KIZ, MASK_COMMON_GROUP_30_CRYPTO, MASK_COMMON_GROUP_30_LENGTH, verifyKmByMask, MarkingMask.Type.COMMON_30
                )
            )
            Marking.Type.MILK_BY -> arrayOf(
                getMarkMaskByConditions(
                    MASK_MILK_BY_KIZ, MASK_MILK_BY_CRYPTO, MASK_MILK_BY_LENGTH, verifyKmByMask, MarkingMask.Type.MILK_BY
                )
            )
            Marking.Type.COMMON_83 -> arrayOf(
                getMarkMaskByConditions(
                    MASK_COMMON_GROUP_83_KIZ, MASK_COMMON_GROUP_83_CRYPTO, MASK_COMMON_GROUP_83_LENGTH, verifyKmByMask, MarkingMask.Type.COMMON_83
                )
            )
            Marking.Type.WATER_PACK -> arrayOf(
                getMarkMaskByConditions(
                    MASK_WATER_PACK_KIZ, MASK_WATER_PACK_CRYPTO, MASK_WATER_PACK_LENGTH, verifyKmByMask, MarkingMask.Type.WATER_PACK
                )
            )
            Marking.Type.NON_ALCOHOLIC_DRINK -> arrayOf(
                getMarkMaskByConditions(
                    MASK_NON_ALCOHOLIC_DRINK_KIZ, MASK_NON_ALCOHOLIC_DRINK_CRYPTO, MASK_NON_ALCOHOLIC_DRINK_LENGTH, verifyKmByMask, MarkingMask.Type.NON_ALCOHOLIC_DRINK
                )
            )
            // FUR accepts three forms of the same code, in this order: behind an 18-character web
            // prefix (38 chars), the bare code (20 chars), and behind a 32-character web prefix
            // (52 chars). All three end in the same pattern.
            Marking.Type.FUR -> arrayOf(
                getMarkMaskByConditions(
                    MASK_FUR_QR_KIZ, MASK_FUR_QR_CRYPTO, MASK_FUR_QR_LENGTH, verifyKmByMask, MarkingMask.Type.FUR_QR
                ),
                getMarkMaskByConditions(
                    MASK_FUR_KIZ, MASK_FUR_CRYPTO, MASK_FUR_LENGTH, verifyKmByMask, MarkingMask.Type.FUR
                ),
                getMarkMaskByConditions(
                    MASK_FUR_QR_CRPT_KIZ, MASK_FUR_QR_CRPT_CRYPTO, MASK_FUR_QR_CRPT_LENGTH, verifyKmByMask, MarkingMask.Type.FUR_QR_CRPT
                )
            )
            // Beer bypasses getMarkMaskByConditions, so it stays a fixed-length MarkMask even when
            // verifyKmByMask is false. It is also the only call that fills MarkMask's fifth
            // argument, with the volume pattern.
            Marking.Type.BEER -> arrayOf(
                MarkMask(
                    MASK_BEER_KIZ, MASK_BEER_CRYPTO, MASK_BEER_LENGTH, verifyKmByMask, MASK_BEER_VOLUME, MarkingMask.Type.BEER
                )
            )
            // Tobacco blocks always get a minimum of 35 and a null maximum, whatever the flag
            // says.
            Marking.Type.TOBACCO_BLOCK -> arrayOf(
                MarkMaskMinMaxLimit(
                    MASK_TOBACCO_BLOCK_KIZ, MASK_TOBACCO_BLOCK_CRYPTO, verifyKmByMask, MASK_TOBACCO_BLOCK_MIN_LENGTH, null, MarkingMask.Type.TOBACCO_BLOCK
                )
            )
            // There are two alternatives for single packs: a 29-char form with no literal prefixes
            // and a 31-char form whose first KIZ group itself starts with 01.
            Marking.Type.TOBACCO_UNIT -> arrayOf(
                MarkMask(
                    MASK_TOBACCO_UNIT_KIZ, MASK_TOBACCO_UNIT_CRYPTO, MASK_TOBACCO_UNIT_LENGTH, verifyKmByMask, type = MarkingMask.Type.TOBACCO_UNIT_USUAL
                ),
                MarkMask(
                    MASK_TOBACCO_UNIT_ALTERNATIVE_KIZ, MASK_TOBACCO_UNIT_ALTERNATIVE_CRYPTO, MASK_TOBACCO_UNIT_ALTERNATIVE_LENGTH, verifyKmByMask, type = MarkingMask.Type.TOBACCO_UNIT_ALTERNATIVE
                )
            )
            Marking.Type.COMMON_76 -> arrayOf(
                MarkMask(
                    MASK_COMMON_GROUP_76_KIZ, MASK_COMMON_GROUP_76_CRYPTO, MASK_COMMON_GROUP_76_LENGTH, verifyKmByMask, type = MarkingMask.Type.COMMON_76
                )
            )
            // Alcohol masks get only a length and a type, and verifyKmByMask is not passed to
            // them.
            Marking.Type.ALCOHOL_68 -> arrayOf(
                AlcoholMask(
                    ALCOHOL_68_LENGTH, type = MarkingMask.Type.ALCOHOL_68
                )
            )
            Marking.Type.ALCOHOL_150 -> arrayOf(
                AlcoholMask(
                    ALCOHOL_150_LENGTH, type = MarkingMask.Type.ALCOHOL_150
                )
            )
            // GS1 has no mask here, and this null is the only result that is not an array.
            Marking.Type.GS1 -> null
        }
    }

    // Strict mask when verification is on, otherwise a mask that only checks the minimal length
    private fun getMarkMaskByConditions(
        kiz: String,
        crypto: String,
        length: Int?,
        verifyKmByMask: Boolean,
        type: MarkingMask.Type
    ): MarkMask = if (verifyKmByMask)
        /**
         * The flag is always true in this branch and always false in the else branch. For example,
         * COMMON_30 with the flag on gets MarkMask with length 30; with the flag off it gets
         * MarkMaskMinMaxLimit with minimum 30 and maximum null.
         */
        MarkMask(kiz, crypto, length, verifyKmByMask, type = type)
    else
        MarkMaskMinMaxLimit(kiz, crypto, verifyKmByMask, length, null, type)

    /**
     * Each length below is the sum of literal prefixes and field widths. For beer:
     * 2+14+2+7+2+4+3+7 = 41.
     */
    private const val MASK_BEER_FULL: String = "(01(\\d{14})21(.{7})93(.{4})335(.{7}))"
    private const val MASK_BEER_KIZ: String = "01(\\d{14})21(.{7})"
    private const val MASK_BEER_VOLUME: String = "335(.{7})"
    private const val MASK_BEER_CRYPTO: String = "93(.{4})"
    private const val MASK_BEER_LENGTH: Int = 41

    /**
     * 2+14+2+7+4+6 = 35 is the shortest block code, and the trailing .* in the crypto pattern also
     * matches longer input.
     */
    private const val MASK_TOBACCO_BLOCK_FULL: String = "(01(\\d{14})21(.{7})8005(.{6})).*"
    private const val MASK_TOBACCO_BLOCK_KIZ: String = "01(\\d{14})21(.{7})"
    private const val MASK_TOBACCO_BLOCK_CRYPTO: String = "8005(.{6}).*"
    private const val MASK_TOBACCO_BLOCK_MIN_LENGTH: Int = 35

    /**
     * 14+7+4+4 = 29, because this form has no literal prefixes at all.
     */
    private const val MASK_TOBACCO_UNIT_FULL: String = "((\\d{14})(.{7})(.{4})(.{4}))"
    private const val MASK_TOBACCO_UNIT_KIZ: String = "(\\d{14})(.{7})"
    private const val MASK_TOBACCO_UNIT_CRYPTO: String = "(.{4})(.{4})"
    private const val MASK_TOBACCO_UNIT_LENGTH: Int = 29

    /**
     * Here the 01 sits inside the first KIZ group: 2+14+2+7+2+4 = 31.
     */
    private const val MASK_TOBACCO_UNIT_ALTERNATIVE_FULL: String = "((01\\d{14})21(.{7})93(.{4}))"
    private const val MASK_TOBACCO_UNIT_ALTERNATIVE_KIZ: String = "(01\\d{14})21(.{7})"
    private const val MASK_TOBACCO_UNIT_ALTERNATIVE_CRYPTO: String = "93(.{4})"
    private const val MASK_TOBACCO_UNIT_ALTERNATIVE_LENGTH: Int = 31

    /**
     * 2+14+2+6+2+4+2+44 = 76.
     */
    private const val MASK_COMMON_GROUP_76_FULL: String = "(01(\\d{14})21(.{6})91(.{4})92(.{44}))"
    private const val MASK_COMMON_GROUP_76_KIZ: String = "01(\\d{14})21(.{6})"
    private const val MASK_COMMON_GROUP_76_CRYPTO: String = "91(.{4})92(.{44})"
    private const val MASK_COMMON_GROUP_76_LENGTH: Int = 76

    /**
     * The crypto fields vary in width (4–5 and 87–88), so the pattern spans 126 to 128 characters;
     * the stored length is 127.
     */
    private const val MASK_SHOES_NEW_FULL: String = "(01(\\d{14})21(.{13})91(.{4,5})92(.{87,88}))"
    private const val MASK_SHOES_NEW_KIZ: String = "01(\\d{14})21(.{13})"
    private const val MASK_SHOES_NEW_CRYPTO: String = "91(.{4,5})92(.{87,88})"
    private const val MASK_SHOES_NEW_LENGTH: Int = 127

    /**
     * 2+14+2+13+3+4+2+4+2+88 = 134.
     */
    private const val MASK_SHOES_OLD_FULL: String = "(01(\\d{14})21(.{13})240(.{4})91(.{4})92(.{88}))"
    private const val MASK_SHOES_OLD_KIZ: String = "01(\\d{14})21(.{13})"
    private const val MASK_SHOES_OLD_CRYPTO: String = "240(.{4})91(.{4})92(.{88})"
    private const val MASK_SHOES_OLD_LENGTH: Int = 134

    /**
     * This is the group 76 layout with a 13-char serial: 2+14+2+13+2+4+2+44 = 83.
     */
    private const val MASK_COMMON_GROUP_83_FULL: String = "(01(\\d{14})21(.{13})91(.{4})92(.{44}))"
    private const val MASK_COMMON_GROUP_83_KIZ: String = "01(\\d{14})21(.{13})"
    private const val MASK_COMMON_GROUP_83_CRYPTO: String = "91(.{4})92(.{44})"
    private const val MASK_COMMON_GROUP_83_LENGTH: Int = 83

    /**
     * Non-alcoholic drinks and water packs share an identical pattern and length: 2+14+2+13+2+4 =
     * 37.
     */
    private const val MASK_NON_ALCOHOLIC_DRINK_FULL: String = "(01(\\d{14})21(.{13})93(.{4}))"
    private const val MASK_NON_ALCOHOLIC_DRINK_KIZ: String = "01(\\d{14})21(.{13})"
    private const val MASK_NON_ALCOHOLIC_DRINK_CRYPTO: String = "93(.{4})"
    private const val MASK_NON_ALCOHOLIC_DRINK_LENGTH: Int = 37

    private const val MASK_WATER_PACK_FULL: String = "(01(\\d{14})21(.{13})93(.{4}))"
    private const val MASK_WATER_PACK_KIZ: String = "01(\\d{14})21(.{13})"
    private const val MASK_WATER_PACK_CRYPTO: String = "93(.{4})"
    private const val MASK_WATER_PACK_LENGTH: Int = 37

    /**
     * 2+14+2+20+2+4+2+44 = 90.
     */
    private const val MASK_PHOTO_FULL: String = "(01(\\d{14})21(.{20})91(.{4})92(.{44}))"
    private const val MASK_PHOTO_KIZ: String = "01(\\d{14})21(.{20})"
    private const val MASK_PHOTO_CRYPTO: String = "91(.{4})92(.{44})"
    private const val MASK_PHOTO_LENGTH: Int = 90

    /**
     * The CRYPTO pattern here also covers the 3103 field, so the length includes it:
     * 2+14+2+6+2+4+4+6 = 40.
     */
    private const val MASK_WEIGHT_MILK_FULL: String = "(01(\\d{14})21(.{6})93(.{4})3103(.{6}))"
    private const val MASK_WEIGHT_MILK_KIZ: String = "01(\\d{14})21(.{6})"
    private const val MASK_WEIGHT_MILK_WEIGHT_G: String = "3103(.{6})"
    private const val MASK_WEIGHT_MILK_CRYPTO: String = "93(.{4})3103(.{6})"
    private const val MASK_WEIGHT_MILK_LENGTH: Int = 40

    /**
     * 2+14+2+6+2+4 = 30.
     */
    private const val MASK_COMMON_GROUP_30_FULL: String = "(01(\\d{14})21(.{6})93(.{4}))"
    private const val MASK_COMMON_GROUP_30_KIZ: String = "01(\\d{14})21(.{6})"
    private const val MASK_COMMON_GROUP_30_CRYPTO: String = "93(.{4})"
    private const val MASK_COMMON_GROUP_30_LENGTH: Int = 30

    /**
     * This is group 30 with an 8-char serial: 2+14+2+8+2+4 = 32.
     */
    private const val MASK_MILK_BY_FULL = "(01(\\d{14})21(.{8})93(.{4}))"
    private const val MASK_MILK_BY_KIZ = "01(\\d{14})21(.{8})"
    private const val MASK_MILK_BY_CRYPTO: String = "93(.{4})"
    private const val MASK_MILK_BY_LENGTH: Int = 32

    /**
     * An 18-char literal prefix plus the 20-char bare code gives 38.
     */
    private const val MASK_FUR_QR_FULL: String = "www\\.nalog\\.ru/kiz/\\?RU-(\\d{6})-([A-Z]{3})(\\d{7})"
    private const val MASK_FUR_QR_KIZ: String = "www\\.nalog\\.ru/kiz/\\?RU-(\\d{6})-([A-Z]{3})(\\d{7})"
    private const val MASK_FUR_QR_CRYPTO: String = ""
    private const val MASK_FUR_QR_LENGTH: Int = 38

    /**
     * A 32-char literal prefix plus the 20-char bare code gives 52.
     */
    private const val MASK_FUR_QR_CRPT_FULL: String = "check\\.furs\\.mark\\.crpt\\.ru/kc/\\?kiz=RU-(\\d{6})-([A-Z]{3})(\\d{7})"
    private const val MASK_FUR_QR_CRPT_KIZ: String = "check\\.furs\\.mark\\.crpt\\.ru/kc/\\?kiz=RU-(\\d{6})-([A-Z]{3})(\\d{7})"
    private const val MASK_FUR_QR_CRPT_CRYPTO: String = ""
    private const val MASK_FUR_QR_CRPT_LENGTH: Int = 52

    /**
     * RU- (3) + 6 digits + hyphen (1) + 3 capitals + 7 digits = 20.
     */
    private const val MASK_FUR_FULL: String = "RU-(\\d{6})-([A-Z]{3})(\\d{7})"
    private const val MASK_FUR_KIZ: String = "RU-(\\d{6})-([A-Z]{3})(\\d{7})"
    private const val MASK_FUR_CRYPTO: String = ""
    private const val MASK_FUR_LENGTH: Int = 20

    /**
     * Alcohol codes are described by length alone, with no pattern.
     */
    private const val ALCOHOL_68_LENGTH = 68
    private const val ALCOHOL_150_LENGTH = 150
}
