/*
 * Shows the card-reading layout as a plain, static view.
 */
package com.tordevia.tangshan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import res.AppResources;

public class ReadCardStopFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses the same layout as ReadCardFragment, but leaves the swipe-card image as inflated,
		// with no ImageUtil setup.
		return inflater.inflate(AppResources.LayoutRes.fragment_readcard, container, false);
	}

}
