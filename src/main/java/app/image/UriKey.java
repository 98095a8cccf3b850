/*
 * Wraps a Uri as a hash key whose equality and hash follow the Uri; a null Uri is allowed, and two
 * null-Uri keys are equal.
 */
package app.image;

import android.net.Uri;

import androidx.annotation.Nullable;

import java.util.Objects;

public final class UriKey {

    public final Uri uri;

    public UriKey(Uri uri) {
        this.uri = uri;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof UriKey)) {
            return false;
        }

        UriKey key = (UriKey) other;
        return Objects.equals(key.uri, uri);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(uri);
    }
}
