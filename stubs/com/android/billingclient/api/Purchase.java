package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's purchase (outside code, not available here):
 * a() token, b() original json, c() purchase state (1 = purchased), e() signature.
 */
public class Purchase {
    private final String token;
    private final String json;
    private final int state;
    private final String signature;

    /**
     * The real Purchase parses the token and state from the json, while here they are passed
     * separately.
     */
    Purchase(String token, String json, int state, String signature) {
        this.token = token;
        this.json = json;
        this.state = state;
        this.signature = signature;
    }

    public String a() {
        return token;
    }

    public String b() {
        return json;
    }

    public int c() {
        return state;
    }

    public String e() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
