/*
 * Pairs each search scope with an Int id, and the ids jump from 3 to 9.
 */
package com.galnodex.datamobilex.common.enums

enum class FindArtsByKiz(val id: Int) {
    IN_TASK(0),
    IN_MARKS(1),
    IN_BARCODES(2),
    IN_LOG(3),
    IN_ALL_EXCEPT_LOG(9),
}
