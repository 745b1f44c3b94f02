// Stand-in for GoogleSignInClient of Google sign-in (com.google.android.gms:play-services-auth).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /**
     * The sign-in screen's intent, answered by whoever plays that screen. It carries the options as
     * the extras "server_client_id" and "request_email"; the answer is read by
     * GoogleSignIn.getSignedInAccountFromIntent.
     */
    public Intent getSignInIntent() {
        // The library's intent opens Play services' own sign-in activity; this one names only an
        // action.
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("server_client_id", options.serverClientId)
                .putExtra("request_email", options.requestEmail);
    }
}
