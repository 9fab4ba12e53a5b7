// Stand-in for the Zebra RFID API3 (com.zebra.rfid.api3), a device SDK no registry serves.
package com.zebra.rfid.api3;

public class RfidStatusEvents {
    public static class HandheldTriggerEventData {
        public HANDHELD_TRIGGER_EVENT_TYPE getHandheldEvent() { return null; }
    }

    public static class StatusEventData {
        public final HandheldTriggerEventData HandheldTriggerEventData = new HandheldTriggerEventData();
        public STATUS_EVENT_TYPE getStatusEventType() { return null; }
    }

    public final StatusEventData StatusEventData = new StatusEventData();
}
