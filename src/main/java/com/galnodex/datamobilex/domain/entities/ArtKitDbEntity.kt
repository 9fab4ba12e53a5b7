/*
 * Parcelable entity pairing an artId with a parentArtId and a Float qty.
 */
package com.galnodex.datamobilex.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ArtKitDbEntity(
  val artId: String,
  val parentArtId: String,
  val qty: Float,

  ) : BaseEntity(), Parcelable
