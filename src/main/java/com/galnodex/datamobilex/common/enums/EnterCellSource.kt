/*
 * Two values telling a cell entered by scan from one entered by click.
 */
package com.galnodex.datamobilex.common.enums

enum class EnterCellSource {
    SCAN,
    CLICK,
}
