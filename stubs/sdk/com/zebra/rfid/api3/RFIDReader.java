// Stand-in for the Zebra RFID API3 (com.zebra.rfid.api3), a device SDK no registry serves.
package com.zebra.rfid.api3;

/**
 * Abstract outline of the API3 reader, with its nested helpers reached through public fields; no
 * method has a body here, so a subclass must supply every behaviour.
 */
public abstract class RFIDReader {
    public static abstract class Events {
        public abstract void addEventsListener(RfidEventsListener listener) throws InvalidUsageException, OperationFailureException;
        public abstract void removeEventsListener(RfidEventsListener listener) throws InvalidUsageException, OperationFailureException;
        public abstract void setHandheldEvent(boolean enable);
        public abstract void setTagReadEvent(boolean enable);
        public abstract void setAttachTagDataWithReadEvent(boolean enable);
    }

    public static abstract class AntennaRfConfig {
        public abstract void setTransmitPowerIndex(int index);
        public abstract void setrfModeTableIndex(long index);
        public abstract void setTari(long tari);
    }

    public static abstract class SingulationControl {
        public static abstract class Action {
            public abstract void setInventoryState(INVENTORY_STATE state);
            public abstract void setSLFlag(SL_FLAG flag);
        }

        public Action Action;
        public abstract void setSession(SESSION session);
    }

    public static abstract class Antennas {
        public abstract AntennaRfConfig getAntennaRfConfig(int antenna) throws InvalidUsageException, OperationFailureException;
        public abstract void setAntennaRfConfig(int antenna, AntennaRfConfig config) throws InvalidUsageException, OperationFailureException;
        public abstract SingulationControl getSingulationControl(int antenna) throws InvalidUsageException, OperationFailureException;
        public abstract void setSingulationControl(int antenna, SingulationControl control) throws InvalidUsageException, OperationFailureException;
    }

    public static abstract class Config {
        public Antennas Antennas;
        public abstract void setTriggerMode(ENUM_TRIGGER_MODE mode, boolean enable) throws InvalidUsageException, OperationFailureException;
        public abstract void setStartTrigger(TriggerInfo.StartTrigger trigger) throws InvalidUsageException, OperationFailureException;
        public abstract void setStopTrigger(TriggerInfo.StopTrigger trigger) throws InvalidUsageException, OperationFailureException;
        public abstract void saveConfig() throws InvalidUsageException, OperationFailureException;
    }

    public static abstract class ReaderCapabilities {
        public abstract int[] getTransmitPowerLevelValues();
    }

    public static abstract class TagData {
        public abstract String getTagID();
        public abstract short getPeakRSSI();
    }

    public static abstract class TagDataArray {
        public abstract int getLength();
        public abstract TagData[] getTags();
    }

    public static abstract class Actions {
        public static abstract class PreFilters {
            public abstract void deleteAll() throws InvalidUsageException, OperationFailureException;
        }

        public static abstract class Inventory {
            public abstract void perform() throws InvalidUsageException, OperationFailureException;
            public abstract void stop() throws InvalidUsageException, OperationFailureException;
        }

        public static abstract class TagLocationing {
            public abstract void Stop() throws InvalidUsageException, OperationFailureException;
        }

        public PreFilters PreFilters;
        public Inventory Inventory;
        public TagLocationing TagLocationing;
        public abstract TagDataArray getReadTagsEx(int maxTags);
    }

    /**
     * None of these fields, nor Config.Antennas, the Actions fields or SingulationControl.Action,
     * is assigned in this stub, so each is null unless a subclass sets it, while an API3 reader
     * comes with them filled.
     */
    public Events Events;
    public Config Config;
    public Actions Actions;
    public ReaderCapabilities ReaderCapabilities;

    public abstract String getHostName();
    public abstract boolean isConnected();
    public abstract void connect() throws InvalidUsageException, OperationFailureException;
    public abstract void disconnect() throws InvalidUsageException, OperationFailureException;
}
