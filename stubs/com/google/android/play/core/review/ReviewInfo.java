// Stand-in for ReviewInfo of Play in-app review (com.google.android.play:core).
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
