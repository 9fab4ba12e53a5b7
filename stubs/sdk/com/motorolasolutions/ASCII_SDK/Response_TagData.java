// Stand-in for the Zebra RFD8500 ASCII protocol SDK (com.motorolasolutions.ASCII_SDK), a device SDK
// no registry serves.
package com.motorolasolutions.ASCII_SDK;

public class Response_TagData extends ResponseMsg {
    public static class TagAccessOperation {
        public String operationStatus;
        public String opration;
    }

    public String EPCId;
    public String Firstseentime;
    public String Lastseentime;
    public String PC;
    public String RSSI;
    public String Phase;
    public String ChannelIndex;
    public String TagSeenCount;
    public TagAccessOperation[] tagAcessOprations;

    @Override
    public RESPONSE_TYPE getResponseType() { return RESPONSE_TYPE.TAGDATA; }
}
