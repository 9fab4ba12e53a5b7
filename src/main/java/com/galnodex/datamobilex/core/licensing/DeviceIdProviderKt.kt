/*
 * Defines the DEFAULT_ID constant, which Java code sees on the DeviceIdProviderKt class.
 */
@file:JvmName("DeviceIdProviderKt")

package com.galnodex.datamobilex.core.licensing

const val DEFAULT_ID = "DEFAULT_ID"
