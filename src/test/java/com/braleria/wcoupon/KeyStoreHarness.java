package com.braleria.wcoupon;

import java.security.Provider;
import java.security.Security;

import org.wcstub.keystore.AndroidKeyStoreProvider;

import app.ui2.PrefsHolder;

/**
 * Test harness: Robolectric has no Android Keystore, so tests that reach MasterKey /
 * EncryptedSharedPreferences call install() first. It puts the in-memory AndroidKeyStore stand-in
 * (stubs/org/wcstub/keystore) into the JCA providers of this sandbox and forgets the encrypted
 * prefs that an earlier test opened.
 */
public final class KeyStoreHarness {
    private KeyStoreHarness() {
    }

    public static synchronized void install() {
        Provider p = Security.getProvider(AndroidKeyStoreProvider.NAME);
        // A provider from another Robolectric sandbox has classes of another class loader.
        if (p != null && p.getClass() != AndroidKeyStoreProvider.class) {
            Security.removeProvider(AndroidKeyStoreProvider.NAME);
            p = null;
        }
        if (p == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        PrefsHolder.prefs = null;
    }
}
