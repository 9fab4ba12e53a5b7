/*
 * Pairs a title with a value that may be null; equality compares both.
 */
package com.galnodex.datamobilex.domain.entities

data class TitledValue(val title: String, val value: String?)
