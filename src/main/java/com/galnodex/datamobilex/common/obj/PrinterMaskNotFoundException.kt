/*
 * Exception holding an optional mask name and detail text; its base message stays null.
 */
package com.galnodex.datamobilex.common.obj

class PrinterMaskNotFoundException(
    val maskName: String?,
    val detailsMessage: String?,
) : Exception()
