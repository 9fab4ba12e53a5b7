/*
 * The kinds of data a load can target. The entries carry no values and have no lookups.
 */
package com.galnodex.datamobilex.common.enums

import androidx.annotation.Keep

@Keep
enum class LoadDataType {
    DOCS,
    ARTS_DOC,
    BARCODES_DOC,
    CRPT_KEY
}
