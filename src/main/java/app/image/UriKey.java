package app.image;

import android.net.Uri;

import l.q0_2;

import n6.r_2;

public final class UriKey {

    public final Uri uri;

    public UriKey(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean equals(@q0_2 Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof UriKey)) {
            return false;
        }

        UriKey key = (UriKey) other;
        return r_2.b(key.uri, uri);
    }

    @Override
    public final int hashCode() {
        return r_2.c(uri);
    }
}
