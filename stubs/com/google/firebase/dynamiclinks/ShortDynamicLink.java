// Stand-in for ShortDynamicLink (com.google.firebase:firebase-dynamic-links).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

/**
 * Lacks the library's getPreviewLink and getWarnings.
 */
public interface ShortDynamicLink {
    Uri getShortLink();
}
