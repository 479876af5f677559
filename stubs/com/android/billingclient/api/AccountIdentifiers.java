/** Stand-in for Google Play Billing's AccountIdentifiers (not rebuilt here; it answers unpaid). */
package com.android.billingclient.api;

/** The account id the game attached to a purchase. */
public final class AccountIdentifiers {
    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}
