// Stand-in for the TV remote client library's pairing call: the unnamed screen a pairing code
// belongs to, with its lounge token, or null for an unknown code.
package com.google.android.ytremote.backend.a;

import com.google.android.ytremote.backend.Lounge;
import com.google.android.ytremote.model.CloudScreen;
import com.google.android.ytremote.model.PairingCode;

public final class f {
    public CloudScreen a(PairingCode code) {
        return Lounge.pair(code);
    }
}
