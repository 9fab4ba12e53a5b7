/*
 * Mutable record tying barcodeFull to artId and pack strings; coef defaults to 1.
 */
package com.galnodex.datamobilex.domain.entities

data class ArtMarkEntity(
  var barcodeFull: String = "",
  var artId: String = "",
  var pack: String = "",
  var boxPack: String = "",
  var coef: Float = 1f
) : BaseEntity()
