package com.amazon.device.ads;

/** Stand-in for an APS bid: the slot it is for. */
public class DTBAdResponse {
    private final String slotId;

    DTBAdResponse(String slotId) {
        this.slotId = slotId;
    }

    public String getSlotId() {
        return slotId;
    }

    @Override
    public String toString() {
        return "bid for " + slotId;
    }
}
