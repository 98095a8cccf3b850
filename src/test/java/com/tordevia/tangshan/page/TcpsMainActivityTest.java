/*
 * Drives TcpsMainActivity under Robolectric against the servers StubServers starts, and checks the
 * two ways its launch can go. With a userId, the start-up chain downloads a certificate and gives
 * up after retries. Without one, the screen shows a dialog and downloads nothing. startServers
 * records the server counters before each test, and the assertions compare against those baselines
 * rather than absolute counts.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.ScreenRun;
import com.tordevia.tangshan.StaticsRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.config.CertDownloader;
import app.util.AppConfig;
import server.AppServer;
import server.StubServers;

@RunWith(RobolectricTestRunner.class)
public class TcpsMainActivityTest {

    private static final String CERT_FAILED = "证书下载失败，请退出重试";

    /**
     * Certificate request counter as it stood before the test; the first test expects the server
     * counter to sit exactly 10 above it.
     */
    private int downloads;
    /**
     * Backend service call counter before the test; the first test expects it unchanged, since the
     * chain fails before any service request.
     */
    private int serviceCalls;
    /** The screen sets imei, tokenId and phoneNum from its launch and the device; later tests sign requests with them. */
    @Rule
    public final StaticsRule statics = new StaticsRule(AppConfig.class);

    @Before
    public void startServers() {
        StubServers.start();
        // The baselines are read only after start(), so they come from the servers this test talks
        // to.
        downloads = StubServers.app.certDownloads.get();
        serviceCalls = StubServers.app.serviceCalls.get();
    }

    /**
     * Only tokenId and phoneNum are set here; each test decides whether to add userId, and that
     * decides whether the start-up chain runs.
     */
    private Intent launch() {
        return new Intent(RuntimeEnvironment.getApplication(), TcpsMainActivity.class)
                .putExtra("tokenId", "t").putExtra("phoneNum", "13800000000");
    }

    /** The chain downloads the certificate, cannot load it (hidden certificate type), retries 5 times and says so. */
    @Test
    public void startupChainStopsAtCertificate() throws Exception {
        // setup() takes the activity through create, start and resume, so with userId present the
        // chain starts during this call.
        TcpsMainActivity activity = Robolectric.buildActivity(TcpsMainActivity.class, launch().putExtra("userId", "1")).setup().get();
        // The chain's outcome arrives asynchronously, so this polls for up to 20000 ms until the
        // failure text shows before anything is asserted.
        ScreenRun.run(20000, 0, () -> ScreenRun.messages().toString().contains(CERT_FAILED));

        File cert = new File(CertDownloader.getCacheDirPath(activity) + "/download/" + CertDownloader.certFileName);
        // The file on disk matches the served bytes exactly, which shows the download worked and
        // the failure lies in loading the certificate.
        assertArrayEquals(AppServer.CERTIFICATE, Files.readAllBytes(cert.toPath()));
        // 5 tries; each requests the file twice (CertDownloader connects, then also calls url.openStream())
        assertEquals(5 * 2, StubServers.app.certDownloads.get() - downloads);
        assertTrue(ScreenRun.messages().toString(), ScreenRun.messages().toString().contains(CERT_FAILED));
        // Both flags stay false and the service counter is unchanged: a failed certificate leaves
        // the app uninitialised without reaching the backend.
        assertFalse(AppConfig.certReady);
        assertFalse(AppConfig.initialized);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals(serviceCalls, StubServers.app.serviceCalls.get());
    }

    /** Without userId the missing-parameters dialog shows, nothing is downloaded, and its button closes the screen. */
    @Test
    public void launchWithoutUserIdShowsMissingParameters() throws Exception {
        TcpsMainActivity activity = Robolectric.buildActivity(TcpsMainActivity.class, launch()).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A launch without userId is flagged at setup.
        assertTrue(activity.missingParams);
        assertEquals(0, StubServers.app.certDownloads.get() - downloads);
        // The dialog's confirm button must both dismiss the dialog and finish the activity.
        dialog.findViewById(R.id.btn_sure).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }
}
