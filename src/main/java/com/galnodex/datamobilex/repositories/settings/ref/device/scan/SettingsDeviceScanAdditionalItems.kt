/*
 * Builds the rows of the additional scan settings section from three settings groups held by
 * SettingsManager: device, general and docs. Each row shows a value read when the list is built
 * and carries a save lambda that writes the user's change back to its group. Device rows all share
 * one device settings object read at the start of get(). General and docs rows read their group
 * again inside each save lambda. The SGTIN rows are appended only when the license allows RFID,
 * the RFID scanner is switched on and the stored vendor is a known enum value.
 */
package com.galnodex.datamobilex.repositories.settings.ref.device.scan

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.terminals.vendors.RfidVendors
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.IntRangeValidator
import com.galnodex.datamobilex.repositories.settings.ref.DataSettingsItem
import com.galnodex.datamobilex.repositories.settings.ref.SettingsItemConst
import com.galnodex.datamobilex.ui.presentation.settings.SettingsItem

/**
 * Needs no setup beyond its constructor arguments: each get() call builds a new list from the
 * settings as they are at that moment, and nothing is kept between calls.
 */
class SettingsDeviceScanAdditionalItems(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider,
    val settingsManager: SettingsManager
) : DataSettingsItem {

    /**
     * Section identifier taken from SettingsItemConst.Device.Scan.Additional; it is public so code
     * outside get() can read it.
     */
    val idConst = SettingsItemConst.Device.Scan.Additional

    /**
     * Returns five top-level rows in a fixed order, plus a sixth RFID row at the end when
     * rfidActually is true; nested sub-items are shown under their parent row.
     */
    override fun get(): List<SettingsItem> {

        // This device settings object is captured by every device row's save lambda, and each of
        // those lambdas saves the whole object. A change made through one device row therefore
        // stays in the object when another device row saves it later.
        val settings = settingsManager.device()
        val useRfidScanner = settings.useRfidScanner
        val rfidScannerVendor = settings.rfidScannerVendor
        // The candidate list starts with null and then holds every RfidVendors.Vendor value, so a
        // stored vendor of null still finds a matching entry.
        var rfidScannerVendorsRulesVendor: RfidVendors.Vendor? = null
        val rfidScannerVendorsRulesSample = mutableListOf<RfidVendors.Vendor?>()
        rfidScannerVendorsRulesSample.add(rfidScannerVendorsRulesVendor)
        rfidScannerVendorsRulesSample.addAll(RfidVendors.Vendor.values())
        var containsVendor = false
        // Finds the first candidate equal to the stored vendor. For example, a stored null matches
        // the leading null entry and leaves containsVendor false. A stored enum value matches its
        // own entry and sets containsVendor to true. If nothing matches, containsVendor keeps its
        // initial false.
        for (vendor in rfidScannerVendorsRulesSample) {
            if (vendor == rfidScannerVendor) {
                rfidScannerVendorsRulesVendor = vendor
                // A missing vendor (null entry) does not count as a supported one
                containsVendor = vendor != null
                break
            }
        }
        // All three conditions must hold: if the license allows RFID and the scanner flag is on
        // but no vendor is set, containsVendor is false and the RFID rows are left out.
        val rfidActually =
            licenseProvider.isAllowWorkWithRfid() && useRfidScanner && containsVendor


        // The rows are added in the order they appear on screen, and this same list is returned.
        var list = mutableListOf<SettingsItem>()

        // The inclusive range 0..5000 is used in three places: the validator's error text
        // (formatted as "0" and "5000"), the validator check itself, and the picker rule that
        // moves in steps of 5. Changing the range here updates all three.
        val ignoreDoubleOfBarcodeIntervalRange = 0..5000
        list.add(
            SettingsItem.Detail.BooleanItem(
                id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_SCAN_IGNORE_DOUBLE_OF_BARCODE",
                isChecked = settings.ignoreDoubleOfBarcode,
                title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_ignore_double_of_barcode),
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_ignore_double_of_barcode),
                subItems = listOf(
                    SettingsItem.Detail.IntItem(
                        id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_SCAN_IGNORE_DOUBLE_OF_BARCODE_INTERVAL",
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_ignore_double_of_barcode_interval),
                        data = settings.ignoreDoubleOfBarcodeInterval,
                        valueTitle = String.format(
                            resourcesProvider.getString(R.string.subtitle_settings_device_scan_ignore_double_of_barcode_interval),
                            settings.ignoreDoubleOfBarcodeInterval.toString()
                        ),
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_ignore_double_of_barcode_interval),
                        validators = listOf(
                            IntRangeValidator(
                                messageOnFail = resourcesProvider.getString(R.string.error_int_range_validator_value_not_in_range,
                                    ignoreDoubleOfBarcodeIntervalRange.first.toString(),
                                    ignoreDoubleOfBarcodeIntervalRange.last.toString()
                                ),
                                range = ignoreDoubleOfBarcodeIntervalRange
                            )
                        ),
                        rule = SettingsItem.SelectableRule.IntRule(
                            step = 5,
                            range = ignoreDoubleOfBarcodeIntervalRange
                        ),
                        save = { _, v ->
                            v?.let { interval ->
                                settings.ignoreDoubleOfBarcodeInterval = interval
                                // A null interval skips the save, so the stored interval stays as
                                // it was. The boolean save on the parent row below writes false
                                // instead when it receives null.
                                settingsManager.saveDevice(settings)
                            }
                        }
                    )
                ),
                save = { _, v ->
                    settings.ignoreDoubleOfBarcode = v ?: false
                    settingsManager.saveDevice(settings)
                }
            )
        )

        // This block is built the same way as the duplicate-barcode block above and has its own
        // inclusive range of 0..5000 with a step of 5.
        val ignoreBarcodeMinIntervalRange = 0..5000
        list.add(
            SettingsItem.Detail.BooleanItem(
                id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_IS_IGNORE_BARCODE_WITH_MIN_INTERVAL",
                isChecked = settings.isIgnoreBarcodeWithMinInterval,
                title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_need_ignore_barcode_with_min_interval),
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_need_ignore_barcode_with_min_interval),
                subItems = listOf(
                    SettingsItem.Detail.IntItem(
                        id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_IGNORE_BARCODE_MIN_INTERVAL",
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_ignore_barcode_with_min_interval),
                        data = settings.ignoreBarcodeMinInterval,
                        valueTitle = String.format(
                            resourcesProvider.getString(R.string.subtitle_settings_device_scan_ignore_of_barcode_min_interval),
                            settings.ignoreBarcodeMinInterval.toString()
                        ),
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_ignore_barcode_with_min_interval),
                        validators = listOf(
                            IntRangeValidator(
                                messageOnFail = resourcesProvider.getString(R.string.error_int_range_validator_value_not_in_range,
                                    ignoreBarcodeMinIntervalRange.first.toString(),
                                    ignoreBarcodeMinIntervalRange.last.toString()
                                ),
                                range = ignoreBarcodeMinIntervalRange
                            )
                        ),
                        rule = SettingsItem.SelectableRule.IntRule(
                            step = 5,
                            range = ignoreBarcodeMinIntervalRange
                        ),
                        save = { _, v ->
                            v?.let { interval ->
                                settings.ignoreBarcodeMinInterval = interval
                                // Saves the shared device object that was read at the top of
                                // get(), not a newly read copy.
                                settingsManager.saveDevice(settings)
                            }
                        }
                    )
                ),
                save = { _, v ->
                    settings.isIgnoreBarcodeWithMinInterval = v ?: false
                    settingsManager.saveDevice(settings)
                }
            )
        )

        // Both the parent flag and its format-check sub-item are stored in the general group.
        // isChecked reads general() while the list is being built, and each save lambda reads
        // general() again before changing one field and saving it.
        list.add(
            SettingsItem.Detail.BooleanItem(
                id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_VERIFY_KM_BY_MASK",
                isChecked = settingsManager.general().verifyKmByMask,
                title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_verify_km_by_mask),
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_verify_km_by_mask),
                subItems = listOf(
                    SettingsItem.Detail.BooleanItem(
                        id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_VERIFY_KM_FORMAT",
                        isChecked = settingsManager.general().isNeedVerifyKmBarcodeFormat,
                        title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_verify_km_format),
                        hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_verify_km_format),
                        save = { _, v ->
                            val generalSetting = settingsManager.general()
                            generalSetting.isNeedVerifyKmBarcodeFormat = v ?: false
                            settingsManager.saveGeneral(generalSetting)
                        }
                    )
                ),
                save = { _, v ->
                    val generalSetting = settingsManager.general()
                    generalSetting.verifyKmByMask = v ?: false
                    settingsManager.saveGeneral(generalSetting)
                }
            )
        )

        // Inside this save lambda, the local name settings hides the outer device settings and
        // refers to the docs group that was just read.
        list.add(
            SettingsItem.Detail.BooleanItem(
                id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_USE_QUEUE_SCAN",
                isChecked = settingsManager.docs().useSequenceScan,
                title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_use_queue_scan),
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_use_queue_scan),
                save = { _, v ->
                    val settings = settingsManager.docs()
                    settings.useSequenceScan = v ?: false
                    settingsManager.saveDocs(settings)
                }
            )
        )

        // This is the one flag in the device group that has no sub-items, and it saves through the
        // same captured device object as the interval rows.
        list.add(
            SettingsItem.Detail.BooleanItem(
                id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_IS_BARCODE_TYPE_AUTO_CONVERT_ENABLED",
                isChecked = settings.isBarcodeTypeAutoConvertEnabled,
                title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_is_barcode_type_auto_convert_enabled),
                hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_is_barcode_type_auto_convert_enabled),
                save = { _, v ->
                    settings.isBarcodeTypeAutoConvertEnabled = v ?: false
                    settingsManager.saveDevice(settings)
                }
            )
        )

        // When rfidActually is false, no SGTIN parsing rows are added, so neither the parse-SGTIN
        // flag nor its serial-number sub-item appears.
        if (rfidActually) {
            list.add(
                SettingsItem.Detail.BooleanItem(
                    id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_PARSE_SGTIN_FROM_RFID",
                    isChecked = settingsManager.docs().isParseSgtinFromRfid,
                    title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_parse_sgtin_from_rfid),
                    hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_parse_sgtin_from_rfid),
                    subItems = listOf(
                        SettingsItem.Detail.BooleanItem(
                            id = "DEVICE_SCAN_GROUP_ADDITIONAL_GROUP_USE_SN_FROM_SGTIN",
                            isChecked = settingsManager.docs().useSnFromSgtin,
                            title = resourcesProvider.getString(R.string.title_settings_device_scan_additional_use_sn_from_sgtin),
                            hint = resourcesProvider.getString(R.string.hint_settings_device_scan_additional_use_sn_from_sgtin),
                            save = { _, v ->
                                val docsSettings = settingsManager.docs()
                                docsSettings.useSnFromSgtin = v ?: false
                                settingsManager.saveDocs(docsSettings)
                            }
                        ),
                    ),
                    save = { _, v ->
                        val settings = settingsManager.docs()
                        settings.isParseSgtinFromRfid = v ?: false
                        settingsManager.saveDocs(settings)
                    }
                )
            )
        }

        // The list that is returned is mutable; the save lambdas inside it run only when the UI
        // calls them, after get() has already returned.
        return list

    }

}
