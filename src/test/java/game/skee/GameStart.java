package game.skee;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/* The README's start: runs the game once under Robolectric, the Android host here, with the promote server
 * stand-in serving stubs/promote/data, and prints the engine stand-in's log. It asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		GameHost.prepare();
		HttpServer server = GameHost.serve(new File("stubs/promote/data"));
		ActivityController<MyActivity> controller = GameHost.launch();
		MyRenderer renderer = ((MySurfaceView) GameHost.field(controller.get(), "mGLView")).mRenderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		controller.pause().stop().destroy();
		server.stop(0);
	}
}
