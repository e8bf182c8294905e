package game.skee;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import promote.PromoteServer;

/* The Android host's part, as a device and its installer do it, for the start and the tests: the app's
 * data folder, an accelerometer, the media player's knowledge of each raw sound, and the promote server
 * stand-in that the game is pointed at through the Java proxy settings. */
class GameHost {

	static void prepare() throws Exception {
		new File("/data/data/game.skee").mkdirs();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		for (Field sound : R.raw.class.getFields()) {
			int id = sound.getInt(null);
			if (id != R.raw.cheri) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://game.skee/" + id),
						new ShadowMediaPlayer.MediaInfo(durationMillis(context, id), 0));
			}
		}
	}

	/* a WAV file's length: its data size (bytes 40..43) over its byte rate (bytes 28..31) */
	private static int durationMillis(Context context, int id) throws IOException {
		byte[] header = new byte[44];
		try (DataInputStream in = new DataInputStream(context.getResources().openRawResource(id))) {
			in.readFully(header);
		}
		ByteBuffer wav = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
		return (int) (wav.getInt(40) * 1000L / wav.getInt(28));
	}

	static HttpServer serve(File dataDir) throws IOException {
		HttpServer server = PromoteServer.start(dataDir, 0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	/* create, start and resume MyActivity, then idle the main looper until the promotions are loaded */
	static ActivityController<MyActivity> launch() throws InterruptedException {
		PromoteLoader.initFinished = false;
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).create().start().resume();
		for (int i = 0; i < 1000 && !PromoteLoader.initFinished; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return controller;
	}

	static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
