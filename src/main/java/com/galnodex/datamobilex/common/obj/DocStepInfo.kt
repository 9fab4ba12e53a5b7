/*
 * Marker for step details; being Parcelable lets DocStep parcel them.
 */
package com.galnodex.datamobilex.common.obj

import android.os.Parcelable

interface DocStepInfo : Parcelable {
}
