/*
 * Lists the kinds of media an item can have: unknown or an image.
 */
package com.galnodex.datamobilex.common.enums

/**
 * Тип медиа.
 */
enum class MediaType {
    UNKNOWN,
    IMAGE
}
