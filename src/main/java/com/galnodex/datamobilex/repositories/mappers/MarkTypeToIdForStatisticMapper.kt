/*
 * Maps a MarkType to a fixed statistics key string, where each listed type gets its own suffix
 * from 0 to 13.
 */
package com.galnodex.datamobilex.repositories.mappers

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class MarkTypeToIdForStatisticMapper : Mapper<MarkType, String?> {
    /**
     * Any MarkType not named below falls through to else and yields null, so callers must handle a
     * missing key. For example, MarkType.BEER gives "doc_scan_marking_type_10", and an unlisted
     * value gives null.
     */
    override fun map(from: MarkType): String? {
        return when (from) {
            MarkType.USUAL -> "doc_scan_marking_type_0"
            MarkType.CIGARETTE -> "doc_scan_marking_type_1"
            MarkType.SHOES -> "doc_scan_marking_type_2"
            MarkType.DRAG -> "doc_scan_marking_type_3"
            MarkType.PHOTO -> "doc_scan_marking_type_4"
            MarkType.MILK -> "doc_scan_marking_type_5"
            MarkType.PALLET -> "doc_scan_marking_type_6"
            MarkType.ALCOHOL -> "doc_scan_marking_type_7"
            MarkType.WATER -> "doc_scan_marking_type_8"
            MarkType.WITHOUT_KM -> "doc_scan_marking_type_9"
            MarkType.BEER -> "doc_scan_marking_type_10"
            MarkType.FUR -> "doc_scan_marking_type_11"
            MarkType.NON_ALCOHOLIC_DRINK -> "doc_scan_marking_type_12"
            MarkType.SEAFOOD -> "doc_scan_marking_type_13"
            else -> null
        }
    }
}
