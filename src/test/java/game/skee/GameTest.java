/*
 * Drives MyActivity under Robolectric. Before each test the host is prepared, the promote server
 * serves stubs/promote/data and the game is launched. A test then plays the engine's calls on the
 * renderer, surface or activity and checks the lines the engine logged under JNIMain. Billing
 * answers reach the game through Runnables that ResponseHandler posts to the main looper, so tests
 * that buy call idle before reading the log. close puts the market back to unpaid and stops the
 * server, since both outlive a single test.
 */
package game.skee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.vending.billing.MarketBillingService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/* What the game does through MyActivity, with the engine's calls played by the test */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private HttpServer server;
	private ActivityController<MyActivity> controller;
	private MyActivity activity;
	private MySurfaceView surface;
	private MyRenderer renderer;

	/**
	 * prepare must come first so the accelerometer and the sound lengths exist when MyActivity
	 * starts, and serve must run before launch so the proxy settings already point at the server
	 * when promotions load.
	 */
	@Before
	public void launch() throws Exception {
		GameHost.prepare();
		server = GameHost.serve(new File("stubs/promote/data"));
		controller = GameHost.launch();
		activity = controller.get();
		// mGLView is private to MyActivity, so it is read by reflection.
		surface = (MySurfaceView) GameHost.field(activity, "mGLView");
		renderer = surface.mRenderer;
	}

	@After
	public void close() {
		// setPays is static: left on, it would make later tests' purchases pay.
		MarketBillingService.setPays(false);
		server.stop(0);
	}

	/**
	 * Messages only, in logged order; tests match whole lines such as nativeResize(800, 480).
	 */
	static List<String> engineLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JNIMain")) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Calls every declared MyRenderer method of that name, whatever its access, with the same
	 * args; args that don't fit a method's parameters make invoke throw.
	 */
	private void callEngineMethod(String name, Object... args) throws Exception {
		for (Method method : MyRenderer.class.getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				method.invoke(renderer, args);
			}
		}
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startInitsTheEngineAndAsksForBilling() {
		assertTrue(engineLog().contains("nativeInitActivity()"));
		assertTrue(engineLog().contains("nativeOnResume()"));
		// The market answers supported only for the type "inapp", so "supported: true" as the
		// first observer line shows the game asked about that type at start.
		assertEquals("supported: true", ShadowLog.getLogsForTag("PurchaseObserver").get(0).msg);
		assertTrue(activity.bBillSupport);
	}

	@Test
	public void surfaceCallsReachTheEngine() {
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		List<String> log = engineLog();
		assertTrue(log.contains("nativeInit(false, " + activity.getApplicationInfo().sourceDir + ")"));
		assertTrue(log.contains("nativeResize(800, 480)"));
		assertTrue(log.contains("nativeRender()"));
	}

	@Test
	public void touchesReachTheEngine() {
		// obtain takes down time, event time, action, x, y and meta state; the engine's lines show
		// the coordinates as whole numbers.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 30, 40, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 50, 60, 0));
		List<String> log = engineLog();
		assertTrue(log.contains("nativeOnTouchDown(10, 20)"));
		assertTrue(log.contains("nativeOnTouchMove(30, 40)"));
		assertTrue(log.contains("nativeOnTouchUp(50, 60)"));
	}

	@Test
	public void tiltReachesTheEngineOnlyWhileTheGameIsResumed() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The values are x, y and z; only x, 1.5, is expected in the engine's line.
		SensorEvent tilt = SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, 2f, 9.8f}).build();
		shadowOf(sensors).sendSensorEventToListeners(tilt);
		assertTrue(engineLog().contains("nativeSensorChange(1.5)"));

		controller.pause();
		// Cleared so the line from before the pause can't satisfy the check that follows.
		ShadowLog.clear();
		shadowOf(sensors).sendSensorEventToListeners(tilt);
		assertFalse(engineLog().contains("nativeSensorChange(1.5)"));
		controller.resume();
		shadowOf(sensors).sendSensorEventToListeners(tilt);
		assertTrue(engineLog().contains("nativeSensorChange(1.5)"));
	}

	@Test
	public void backKeyReturnsOnceAndLeavesRepeatsToTheActivity() {
		KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, press));
		// A repeat count of 1 marks the second press as an auto-repeat; the engine must still see
		// only one nativeOnReturn.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(press, 1, 1));
		assertEquals(1, engineLog().stream().filter("nativeOnReturn()"::equals).count());
	}

	@Test
	public void pauseHidesAndResumeShowsTheSurface() {
		// Cleared so the nativeOnResume logged at launch can't pass the check after resume.
		ShadowLog.clear();
		controller.pause();
		assertEquals(View.GONE, surface.getVisibility());
		assertTrue(engineLog().contains("nativeOnPause()"));
		controller.resume();
		assertEquals(View.VISIBLE, surface.getVisibility());
		assertTrue(engineLog().contains("nativeOnResume()"));
	}

	@Test
	public void engineShowsAndHidesTheBanner() {
		assertEquals(View.GONE, activity.adView.getVisibility());
		// The view only changes once the looper runs, hence idle before each check.
		renderer.ShowAd(true);
		idle();
		assertEquals(View.VISIBLE, activity.adView.getVisibility());
		assertTrue(activity.adView.isEnabled());
		renderer.ShowAd(false);
		idle();
		assertEquals(View.GONE, activity.adView.getVisibility());
		assertFalse(activity.adView.isEnabled());
	}

	@Test
	public void musicPlaysAndPausesAndSoundsPlayFromTheSoundPool() throws Exception {
		MediaPlayer music = (MediaPlayer) GameHost.field(renderer, "mediaPlayerBGMusic");
		renderer.playSound(0, true);
		assertTrue(music.isPlaying());
		renderer.stopSound(0);
		assertFalse(music.isPlaying());
		renderer.resumeSound(0);
		assertTrue(music.isPlaying());

		// Effects go through the SoundPool, not the music player: click is played and die is not.
		renderer.playSound(renderer.AD_CLICK, false);
		SoundPool pool = (SoundPool) GameHost.field(renderer, "mSoundPool");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.die));
	}

	@Test
	public void buyingCoinsAnswersTheEngine() {
		// The market answers unpaid by default, so item 0 fails; with paying on, item 3 succeeds
		// and the engine gets its index back.
		activity.OnOpenBuyCoinsUi(0);
		idle();
		assertTrue(engineLog().contains("nativeOnBuyFailUI()"));

		MarketBillingService.setPays(true);
		activity.OnOpenBuyCoinsUi(3);
		idle();
		assertTrue(engineLog().contains("nativeOnBuySuccess(3)"));
	}

	@Test
	public void noPurchaseIsAskedOutsideTheSixItemsOrWithoutBilling() {
		MarketBillingService.setPays(true);
		// Indexes 6 and -1 lie outside 0..5 and get no nativeOnBuy answer at all, not even a
		// failure.
		activity.OnOpenBuyCoinsUi(6);
		activity.OnOpenBuyCoinsUi(-1);
		idle();
		assertFalse(engineLog().stream().anyMatch(line -> line.startsWith("nativeOnBuy")));

		// Without billing support the buy fails even though the market would pay.
		activity.bBillSupport = false;
		activity.OnOpenBuyCoinsUi(2);
		idle();
		assertTrue(engineLog().contains("nativeOnBuyFailUI()"));
		assertFalse(engineLog().contains("nativeOnBuySuccess(2)"));
	}

	@Test
	public void marketAnswersAreDroppedOnceTheGameStops() {
		// After stop the purchase answer is expected to go nowhere, so no failure reaches the
		// engine.
		controller.pause().stop();
		activity.OnOpenBuyCoinsUi(0);
		idle();
		assertFalse(engineLog().contains("nativeOnBuyFailUI()"));
	}

	@Test
	public void ratingAndMarketLinksOpenTheirPages() throws Exception {
		callEngineMethod("OnRating");
		Intent rating = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rating.getAction());
		assertEquals("market://details?id=game.skee", rating.getDataString());

		callEngineMethod("OnGoToMarket", "market://details?id=game.racer");
		assertEquals("market://details?id=game.racer", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void moreGamesListsThePromotionsAndOpensATappedOne() throws Exception {
		callEngineMethod("OnMoreGames");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MoreGames.class.getName(), intent.getComponent().getClassName());

		// The loaded items are replaced by two whose view positions, the twelfth argument, are 4
		// and 2; MoreGames' swap then puts b first.
		PromoteLoader.promoteItems.clear();
		PromoteLoader.promoteItems.add(new PromoteItem("a", "", "", "market://details?id=a", "", "", "", 0, 0, 0, 0, 4, 1));
		PromoteLoader.promoteItems.add(new PromoteItem("b", "", "", "market://details?id=b", "", "", "", 0, 0, 0, 0, 2, 1));
		MoreGames moreGames = Robolectric.buildActivity(MoreGames.class, intent).setup().get();
		ListView list = (ListView) ((ViewGroup) moreGames.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, list.getCount());
		assertEquals("b market://details?id=b", list.getItemAtPosition(0).toString());
		// Tapping row 0 must open b's url, the one swap moved to the top.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(moreGames).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=b", opened.getDataString());
	}

	@Test
	public void fontIsCopiedWhereTheEngineReadsIt() throws Exception {
		File font = new File("/data/data/game.skee/cheri.ttf");
		// The raw font is copied byte for byte into /data/data/game.skee; once that folder is
		// deleted, the copy returns false.
		assertTrue(MyActivity.copyFileFromRawToSdcard(activity));
		try (InputStream raw = activity.getResources().openRawResource(R.raw.cheri)) {
			assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(font.toPath()));
		}
		font.delete();
		font.getParentFile().delete();
		assertFalse(MyActivity.copyFileFromRawToSdcard(activity));
	}
}
