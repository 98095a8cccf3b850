/*
 * Shows the card-reading layout and passes its swipe-card image to ImageUtil for setup each time
 * the view is created.
 */
package com.tordevia.tangshan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ImageUtil;

import res.AppResources;

public class ReadCardFragment extends Fragment {

	public ImageView swipeCardImage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(AppResources.LayoutRes.fragment_readcard, container, false);
		// Public so the host activity can reach the image after the view is created.
		swipeCardImage = (ImageView) view.findViewById(AppResources.IdRes.iv_shuaka);
		// Runs on every view creation, so the field always refers to the configured image.
		ImageUtil.setupSwipeCard(swipeCardImage);
		return view;
	}

}
