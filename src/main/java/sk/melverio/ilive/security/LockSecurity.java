/*
 * Reports whether the device keyguard is secured, turning the KeyguardManager result into an
 * integer level.
 */
package sk.melverio.ilive.security;

import android.app.KeyguardManager;
import android.content.Context;

public class LockSecurity {

    public static int getLockSecurityLevel(Context context) {
        KeyguardManager mgr = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // isKeyguardSecure is true when a PIN, pattern or password protects the keyguard; that
        // case gives level 0, any other gives -1.
        if (mgr.isKeyguardSecure()) {
            return 0;
        } else {
            return -1;
        }
    }

}
