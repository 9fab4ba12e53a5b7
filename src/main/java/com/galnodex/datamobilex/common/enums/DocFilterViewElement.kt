/*
 * Two ways of showing filter results, a list and a card, with no codes or captions attached.
 */
package com.galnodex.datamobilex.common.enums

enum class DocFilterViewElement {
    LIST,
    CARD
}
