/*
 * Bundles the accounting, system data and app update exchange settings and moves them through a
 * Parcel by hand, with each part writing and reading its own fields.
 */
package com.galnodex.datamobilex.domain.entities.settings.exchange

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.system.SystemDataExchangeSettings
import com.galnodex.datamobilex.domain.entities.settings.exchange.update.AppUpdateExchangeSettings

data class ExchangeSettingsEntity(
    var accounting: AccountingExchangeSettings,
    var systemData: SystemDataExchangeSettings,
    var appUpdate: AppUpdateExchangeSettings
) : Parcelable {
    /**
     * Reports no special contents such as file descriptors, so the flags are zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three parts back to back with no markers, so createFromParcel must read them in
     * this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        accounting.writeToParcel(parcel, flags)
        systemData.writeToParcel(parcel, flags)
        appUpdate.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<ExchangeSettingsEntity> {
        /**
         * Reads the parts in the order writeToParcel wrote them, and looks up the update part's
         * creator with parcelableCreator instead of a named CREATOR.
         */
        override fun createFromParcel(parcel: Parcel): ExchangeSettingsEntity {
            return ExchangeSettingsEntity(
                AccountingExchangeSettings.CREATOR.createFromParcel(parcel),
                SystemDataExchangeSettings.CREATOR.createFromParcel(parcel),
                parcelableCreator<AppUpdateExchangeSettings>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ExchangeSettingsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
