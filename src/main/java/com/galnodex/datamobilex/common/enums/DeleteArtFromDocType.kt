/*
 * Names four delete scopes for a document. The constants carry no data or behavior.
 */
package com.galnodex.datamobilex.common.enums

enum class DeleteArtFromDocType {
    BY_PACK,
    EMPTY_PACK,
    BY_CELL,
    BY_DOC
}
