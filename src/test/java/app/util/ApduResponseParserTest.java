/*
 * Feeds JSON replies of a card-write step to ApduResponseParser and checks the CpuRechargeBean
 * from parseCpuRecharge and the YuePiaoRechargeBean from parseYuePiaoRecharge.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card-write step replies ChipRecharge and YearlyWriteCardActivity act on. */
@RunWith(RobolectricTestRunner.class)
public class ApduResponseParserTest {

    /** Commands of OUTAPDU in order, absent fields as "", an empty RETMSG as null, OUTAPDU null or "null" as none. */
    @Test
    public void parsesStepReplies() throws Exception {
        // QMONEY is missing here, and the second APDU entry carries only APDUDATA, so both read
        // back as the empty-string default.
        CpuRechargeBean cpu = ApduResponseParser.parseCpuRecharge("{\"RETCODE\":\"9000\",\"RETMSG\":\"\",\"STEP\":\"2\",\"SERNO\":\"S1\","
                + "\"OUTAPDU\":{\"LASTAPDU\":\"01\",\"APDU\":[{\"APDUDATA\":\"805C000204\",\"DATAFLAG\":\"01\",\"RETSW\":\"9000\"},{\"APDUDATA\":\"00B0950A0A\"}]}}");
        assertNull(cpu.getRETMSG());
        assertEquals("2", cpu.getSTEP());
        assertEquals("", cpu.getQMONEY());
        assertEquals("01", cpu.getOUTAPDU().getLASTAPDU());
        assertEquals(2, cpu.getOUTAPDU().getAPDU().size());
        assertEquals("805C000204", cpu.getOUTAPDU().getAPDU().get(0).getAPDUDATA());
        assertEquals("", cpu.getOUTAPDU().getAPDU().get(1).getRETSW());
        // A JSON null for OUTAPDU leaves the bean's OUTAPDU null rather than an empty object.
        assertNull(ApduResponseParser.parseCpuRecharge("{\"RETCODE\":\"9703\",\"OUTAPDU\":null}").getOUTAPDU());

        // Here OUTAPDU is the string "null", treated like JSON null, and the non-ASCII RETMSG must
        // come back unchanged.
        YuePiaoRechargeBean yearly = ApduResponseParser.parseYuePiaoRecharge("{\"RETCODE\":\"9703\",\"RETMSG\":\"订单已完成\",\"OUTAPDU\":\"null\"}");
        assertEquals("订单已完成", yearly.getRETMSG());
        assertEquals("", yearly.getNEXTCHECKYEARDATE());
        assertNull(yearly.getOUTAPDU());
    }
}
