/*
 * Names two progress operations, each carrying a fixed integer id.
 */
package com.galnodex.datamobilex.common.enums

enum class ProgressOperation(val id: Int) {
    LOAD_DOCS(0),
    OPEN_DOC(1),
}
