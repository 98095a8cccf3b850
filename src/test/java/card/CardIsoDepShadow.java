/*
 * Keeps the Tag passed to the IsoDep constructor, because transceive receives only the command
 * bytes and the card is looked up by that tag.
 */
package card;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;

/**
 * Routes IsoDep.transceive of a stand-in card's tag to that card ({@link TransitCard}).
 * Registered in robolectric.properties.
 */
@Implements(IsoDep.class)
public class CardIsoDepShadow extends ShadowIsoDep {

    private Tag tag;

    @Implementation
    @Override
    protected void __constructor__(Tag tag) {
        super.__constructor__(tag);
        this.tag = tag;
    }

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        TransitCard card = TransitCard.forTag(tag);
        // A tag with no TransitCard behind it falls back to ShadowIsoDep's own transceive.
        if (card == null) {
            return super.transceive(data);
        }
        return card.transceive(data);
    }
}
