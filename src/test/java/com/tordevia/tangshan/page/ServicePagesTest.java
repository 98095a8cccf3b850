/*
 * Opens the service list screens, the place map, the consume detail and the card number dialog.
 * openAndAnswer builds a screen, waits for its single backend call to come back as the
 * unknown-service message and checks that no dialog is left, so each list test only has to assert
 * that its list stayed empty. The map test feeds locations through the shadow LocationManager,
 * then draws the map into a canvas to find the user's dot.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import app.config.PayService;
import app.util.AppConfig;
import app.util.PageNavigator;

import com.baidu.mapapi.map.MapView;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.ScreenRun;
import com.tordevia.tangshan.StaticsRule;
import com.tordevia.tangshan.bean.Consume;
import com.tordevia.tangshan.view.InputCardNoDialog;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import server.StubServers;

/**
 * The service screens. Every backend service name is a hidden blank, so the backend answers each call as an
 * unknown service and the screens show its message: the paths stop there.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicePagesTest {

	/**
	 * The rule is given AppConfig because setUp writes its user, device and city fields.
	 */
	@Rule
	public final StaticsRule statics = new StaticsRule(AppConfig.class);

	@Before
	public void setUp() {
		StubServers.start();
		// what the main menu's login leaves behind
		AppConfig.userId = "u1";
		AppConfig.imei = "860000000000001";
		AppConfig.cityNo = "0315";
	}

	/**
	 * The call count is read before the screen is built, so exactly one service call per open is
	 * checked. The messages must be exactly the unknown-service text, so any second toast fails
	 * the check.
	 */
	private static <T extends Activity> T openAndAnswer(Class<T> page) throws InterruptedException {
		int calls = StubServers.app.serviceCalls.get();
		T activity = Robolectric.buildActivity(page).setup().get();
		ScreenRun.run(10000, 0, () -> !ScreenRun.messages().isEmpty());
		assertEquals(calls + 1, StubServers.app.serviceCalls.get());
		assertEquals(Collections.singletonList(TopUpTest.UNKNOWN_SERVICE), ScreenRun.messages());
		assertEquals(0, ScreenRun.dialogs().size());
		return activity;
	}

	@Test
	public void servicePlacesThenTheMapOnTheUsersLocation() throws Exception {
		// Because the call failed, the list never gets an adapter.
		FillPlaceActivity list = openAndAnswer(FillPlaceActivity.class);
		assertNull(list.listView.getAdapter());

		list.mapButton.performClick();
		// The intent fired by the map button becomes the map screen's start intent.
		Intent toMap = shadowOf(list).getNextStartedActivity();
		ActivityController<FillPlaceMap> mapPage = Robolectric.buildActivity(FillPlaceMap.class, toMap).setup();
		FillPlaceMap map = mapPage.get();
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.63);
		here.setLongitude(118.18);
		// A GPS fix is simulated and the main looper is idled so the listener runs and copies the
		// latitude and longitude into the screen's fields.
		shadowOf(lm).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.63, map.latitude, 1e-9);
		assertEquals(118.18, map.longitude, 1e-9);

		// back from another app, the locate button centres the map on the user's dot
		mapPage.pause().resume();
		map.locateButton.performClick();
		MapView mapView = map.mapView;
		// The map view is drawn into a bitmap of its own size, and the last circle drawn is taken
		// as the user's dot. After the locate click, its centre must lie within half a pixel of
		// the view's centre; for example, a 480 by 800 view puts it at 240, 400.
		Canvas canvas = new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888));
		mapView.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		ShadowCanvas.CirclePaintHistoryEvent dot = drawn.getDrawnCircle(drawn.getCirclePaintHistoryCount() - 1);
		assertEquals(mapView.getWidth() / 2f, dot.centerX, 0.5f);
		assertEquals(mapView.getHeight() / 2f, dot.centerY, 0.5f);

		// the page left, its location updates stop
		mapPage.pause().stop().destroy();
		Location later = new Location(here);
		later.setLatitude(40.0);
		// The later fix is far enough past the first that only a removed listener, not the update
		// interval, keeps the latitude at 39.63 after destroy.
		later.setElapsedRealtimeNanos(here.getElapsedRealtimeNanos() + 11_000_000_000L); // the next 10 s fix
		shadowOf(lm).simulateLocation(later);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(39.63, map.latitude, 1e-9);
	}

	@Test
	public void savedCards() throws Exception {
		CollectActivity page = openAndAnswer(CollectActivity.class);
		assertNull(page.adapter);
	}

	@Test
	public void commonQuestions() throws Exception {
		CommonQuestionActivity page = openAndAnswer(CommonQuestionActivity.class);
		assertNull(page.listView.getAdapter());
	}

	/** The call gets no answer (an empty reply): each list says so and closes its loading dialog. */
	@Test
	public void unreachableBackendClosesTheLoadingDialog() throws Exception {
		// The URL is saved and restored in finally, so later tests still reach the stub.
		String url = PayService.serviceUrl;
		// No server is expected on local port 1, so each call fails. Each screen must then show
		// the timeout toast as its only new message, with no dialog left open.
		PayService.serviceUrl = "http://127.0.0.1:1/";
		try {
			for (Class<? extends Activity> page : Arrays.asList(FillPlaceActivity.class, CollectActivity.class, CommonQuestionActivity.class)) {
				int shown = ScreenRun.messages().size();
				Robolectric.buildActivity(page).setup();
				ScreenRun.run(10000, 0, () -> ScreenRun.messages().size() > shown);
				assertEquals(page.getSimpleName(), Collections.singletonList("toast: 连接服务器超时，请稍后再试"),
						ScreenRun.messages().subList(shown, ScreenRun.messages().size()));
				assertEquals(0, ScreenRun.dialogs().size());
			}
		} finally {
			PayService.serviceUrl = url;
		}
	}

	@Test
	public void consumeDetailReadsItsExtraUnderAHiddenKey() {
		Activity records = Robolectric.buildActivity(Activity.class).setup().get();
		Consume consume = new Consume();
		consume.setTransMoney("2.00");
		PageNavigator.startConsumeDetail(records, consume);
		Intent toDetail = shadowOf(records).getNextStartedActivity();
		// the sender puts the record under "consume"; the page reads the key "", gets null and fails on open
		assertThrows(NullPointerException.class, () -> Robolectric.buildActivity(ConsumeDetail.class, toDetail).setup());
	}

	@Test
	public void inputCardNoDialogHandsTheNumberToItsListener() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		InputCardNoDialog dialog = new InputCardNoDialog(host);
		String[] entered = new String[1];
		dialog.setOnClickBottomListener(new InputCardNoDialog.OnClickBottomListener() {
			public void onNegativeClick() {
				dialog.dismiss();
			}

			public void onPositiveClick() {
				entered[0] = dialog.getCardNo();
				dialog.dismiss();
			}
		});
		dialog.show();
		((EditText) dialog.findViewById(R.id.et_cardNo)).setText("31000000123");
		// The positive button runs the listener, which copies getCardNo into the one-element array
		// and dismisses the dialog.
		dialog.findViewById(R.id.positive).performClick();
		assertEquals("31000000123", entered[0]);
		assertFalse(dialog.isShowing());
	}
}
