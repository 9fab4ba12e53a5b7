/*
 * Holds one mutable local path; Serializable lets instances pass through Java serialization.
 */
package com.galnodex.datamobilex.domain.entities.settings

import java.io.Serializable

data class ExchangeLocalSettings(var localPath: String) : Serializable {}
