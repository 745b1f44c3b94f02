// Stand-in for FirebaseDynamicLinks (com.google.firebase:firebase-dynamic-links).
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    /** The pending link is the intent's data; no data, no link (a null result). */
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent.getData();
        // The library resolves the link and returns its deep link; here the intent's data URI is
        // returned unchanged.
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(link));
    }
}
