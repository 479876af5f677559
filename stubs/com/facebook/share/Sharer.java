/** Stand-in for the Facebook SDK's Sharer (not rebuilt here): only its Result, handed to a share callback's onSuccess. */
package com.facebook.share;

public interface Sharer {
    final class Result {
        public Result() {
        }
    }
}
