/** Stand-in for Google Play services' GoogleSignInOptions (not rebuilt here): named options. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN =
            new GoogleSignInOptions("DEFAULT_GAMES_SIGN_IN");

    private final String name;

    private GoogleSignInOptions(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** Builds options that copy the given ones. */
    public static final class Builder {
        private final String name;

        public Builder(GoogleSignInOptions options) {
            this.name = options.name;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(name);
        }
    }
}
