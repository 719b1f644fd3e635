/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served): a pass-through message, its payload
 * and the client id it was sent to.
 */
package com.igexin.sdk.message;

/**
 * Keeps only the payload and the client id; the SDK's message also carries task and message ids.
 */
public class GTTransmitMessage {

    private final byte[] payload;
    private final String clientId;

    public GTTransmitMessage(byte[] payload, String clientId) {
        this.payload = payload;
        this.clientId = clientId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getClientId() {
        return clientId;
    }
}
