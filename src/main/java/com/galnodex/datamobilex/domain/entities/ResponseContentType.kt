package com.galnodex.datamobilex.domain.entities

/**
 * Reordering entries changes their ordinal() values.
 */
enum class ResponseContentType() {
    /** Текст. */
    TEXT,

    /** Html страница. */
    HTML,

    /** Адрес html страницы. */
    URL,

    /** Json объект. */
    JSON
}
