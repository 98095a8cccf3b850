/*
 * Drives Chip against a TransitCard through CardIsoDepShadow, so each command Chip sends is
 * answered by the card's own transceive. setUp builds a Chip on the card's tag and opens it, and
 * each test passes command lists and checks the maps Chip returns. In them "status" holds a status
 * word and the other keys hold response data.
 */
package com.tordevia.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import card.TransitCard;

/** Chip's APDU exchange with a card over IsoDep, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class ChipTest {
    /**
     * SELECT names the card's application by TransitCard.AID; SELECT_OTHER names one the card
     * lacks and is answered 6A82.
     */
    static final String SELECT = "00A4040009" + TransitCard.AID;
    static final String SELECT_OTHER = "00A4040009A00000000399999999";
    static final String BALANCE = "805C000204";

    /**
     * 1230 is 0x4CE, which BALANCE reads back as 000004CE; the 20-digit string is what 00B0950A0A
     * returns.
     */
    TransitCard card = new TransitCard("04A1B2C3", 0x20, "03100123412341234123", 1230);
    Chip chip;

    @SafeVarargs
    static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Before
    public void setUp() {
        chip = new Chip("", card.tag(), 5000);
        chip.NFC_Open();
    }

    /** Reads card number and balance (by index and by key), then passes server commands through. */
    @Test
    public void exchangesWithTheCard() {
        // Responses are keyed by list position, so the second and third commands land under "1"
        // and "2".
        HashMap<String, String> read = chip.getQueryRecords(list(SELECT, "00B0950A0A", BALANCE));
        assertEquals("9000", read.get("status"));
        assertEquals("03100123412341234123", read.get("1"));
        assertEquals("000004CE", read.get("2"));

        // The key array picks which Apdus to send, and each response is stored under its Apdus
        // key; "4" matches no command and adds no entry.
        HashMap<String, String> byKey = chip.getPermeation(list(new Apdus("2", BALANCE), new Apdus("1", "00B0950A0A"),
                new Apdus("3", SELECT)), new String[]{"3", "1", "4", "2"});
        assertEquals("9000", byKey.get("status"));
        assertEquals("03100123412341234123", byKey.get("1"));
        assertEquals("000004CE", byKey.get("2"));

        // getPermeationOUT returns one map per command, with the response data under "return".
        ArrayList<HashMap<String, String>> out = chip.getPermeationOUT(list(new ApdusForOut(SELECT, "00", "9000"),
                new ApdusForOut(BALANCE, "01", "")));
        assertEquals(2, out.size());
        assertEquals("9000", out.get(1).get("status"));
        assertEquals("000004CE", out.get(1).get("return"));
        chip.NFC_Close();
    }

    /** A status word other than 9000 ends the exchange with that word ("yy…" when selecting the application failed); a tag with no card behind it gives no answer; no tag, no Chip. */
    @Test
    public void stopsAtTheFirstFailure() {
        HashMap<String, String> other = chip.getQueryRecords(list(SELECT_OTHER, BALANCE));
        // Failure at the select step gets the "yy" prefix, and the map holds only status.
        assertEquals("yy6A82", other.get("status"));
        assertEquals(1, other.size());

        // The record read answers 6A83, and the map has just two entries, status and one more, so
        // nothing after the failing command was added.
        HashMap<String, String> records = chip.getQueryRecords(list(SELECT, "00B20BC417", BALANCE));
        assertEquals("6A83", records.get("status"));
        assertEquals(2, records.size());

        ArrayList<HashMap<String, String>> out = chip.getPermeationOUT(list(
                new ApdusForOut("00B20BC417", "01", ""), new ApdusForOut(BALANCE, "01", "")));
        // Only the failing command's map comes back.
        assertEquals(1, out.size());
        assertEquals("6A83", out.get(0).get("status"));

        // A mock ISO_DEP tag with no TransitCard behind it, so the shadow falls back and Chip
        // reports NO_ANSWER from both methods.
        Chip gone = new Chip("", Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle()}, 0), 5000);
        assertEquals(Chip.NO_ANSWER, gone.getQueryRecords(list(SELECT)).get("status"));
        assertEquals(Chip.NO_ANSWER, gone.getPermeationOUT(list(new ApdusForOut(BALANCE, "01", ""))).get(0).get("status"));
        // A null tag is rejected in the constructor.
        assertThrows(IllegalArgumentException.class, () -> new Chip("", null, 5000));
    }

    /** The one-key test passes when selecting, the purchase commands and those after the wait all answer 9000. */
    @Test
    public void oneKeyTest() {
        // The second argument lists purchase commands separated by commas, and each one here
        // answers 9000.
        assertEquals("9000", chip.AkeyTests(list(new AKeyApdus(SELECT, BALANCE + ",00B0950A0A", "10", BALANCE))));
        assertEquals("yy6A82", chip.AkeyTests(list(new AKeyApdus(SELECT_OTHER, BALANCE, "0", BALANCE))));
        // Only the command after the wait fails, and its word 6D00 comes back as is, without the
        // "yy" prefix.
        assertEquals("6D00", chip.AkeyTests(list(new AKeyApdus(SELECT, BALANCE, "0", "80CA000000"))));
    }
}
