/*
 * Base for screens that receive NFC tags through foreground dispatch. onStart gets the adapter and
 * a pending intent back to this same activity, then onResume registers them. Calling order
 * matters: onStart always runs before onResume, so the fields are set when dispatch is enabled. A
 * second, NFC-specific loading dialog replaces the inherited one for showLoading and hideLoading.
 */
package com.tordevia.tangshan.base;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;

import app.util.StatusBarHelper;

import res.AppResources;

import dialog.LoadingDialog;

public class BaseNfcActivity extends BaseActivity {

    public NfcAdapter nfcAdapter;
    public PendingIntent pendingIntent;
    /**
     * Static, so the filters and tech lists are shared by every NFC activity instance and must be
     * set before onResume.
     */
    public static IntentFilter[] techFilters;
    public static String[][] techLists;
    public LoadingDialog nfcLoadingDialog;

    @Override
    public void showLoading() {
        if (nfcLoadingDialog != null) {
            nfcLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (nfcLoadingDialog != null) {
            nfcLoadingDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate. The base class still builds its own loadingDialog, but
        // the overrides here only touch this one.
        nfcLoadingDialog = new LoadingDialog(this, "等待中...");
        nfcLoadingDialog.setCancelable(false);
        StatusBarHelper.setColor(this, getResources().getColor(AppResources.ColorRes.title_background_1));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    @Override
    public void onResume() {
        try {
            // On devices without NFC, getDefaultAdapter returns null, so this call throws and the
            // catch leaves the screen running without tag dispatch.
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
        } catch (Exception e) {

        }
        super.onResume();
    }

    @Override
    public void onStart() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // SINGLE_TOP makes a tag go back to the running instance through onNewIntent instead of
        // starting a new one. FLAG_MUTABLE lets the system add the tag extras.
        pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        try {
            // Replays the launching intent, so a tag that started the activity goes through the
            // same path as tags that arrive later.
            onNewIntent(getIntent());
        } catch (Exception e) {

        }
        super.onStart();
    }

}
