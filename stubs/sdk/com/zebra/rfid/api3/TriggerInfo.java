// Stand-in for the Zebra RFID API3 (com.zebra.rfid.api3), a device SDK no registry serves.
package com.zebra.rfid.api3;

public class TriggerInfo {
    public static class StartTrigger {
        public void setTriggerType(START_TRIGGER_TYPE type) {}
    }

    public static class StopTrigger {
        public void setTriggerType(STOP_TRIGGER_TYPE type) {}
    }

    public final StartTrigger StartTrigger = new StartTrigger();
    public final StopTrigger StopTrigger = new StopTrigger();
}
