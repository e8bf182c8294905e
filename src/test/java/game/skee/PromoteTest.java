/*
 * Runs PromoteLoader's start-up through GameHost.launch against PromoteServer, which serves either
 * stubs/promote/data or a folder the test fills. Each test checks the loaded list, the engine's
 * nativeInitAd line, the downloaded icon and thumb files and the cache file under DATA. prepare
 * deletes the cache and every image these tests can write, so no test sees an earlier one's
 * downloads. The last test checks that PromoteItem's stream, preview and Parcel formats each give
 * back all thirteen fields.
 */
package game.skee;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/* Promotions: PromoteLoader.init as MyActivity starts it, against the
 * promote server stand-in, and the item formats */
@RunWith(RobolectricTestRunner.class)
public class PromoteTest {
	private static final File SAMPLES = new File("stubs/promote/data");
	private static final String DATA = "/sdcard/Android/data/game.run/";

	@Rule
	public TemporaryFolder serverData = new TemporaryFolder();

	@Before
	public void prepare() throws Exception {
		GameHost.prepare();
		for (String name : new String[] {"cache", "skee_icon.png", "skee_thumb.png", "racer_icon.png",
				"racer_thumb.png", "puzzle_icon.png", "puzzle_thumb.png", "b_icon.png", "b_thumb.png"}) {
			new File(DATA + name).delete();
		}
	}

	/**
	 * Bitmaps may still be loading when launch returns, so this polls up to 500 times 10 ms, about
	 * 5 s. It returns without failing and leaves the asserts after it to report a timeout.
	 */
	private static void await(PromoteItem item) throws InterruptedException {
		for (int i = 0; i < 500 && (item.iconBitmap == null || item.thumbBitmap == null); i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void initLoadsSavesAndCachesThePromotions() throws Exception {
		HttpServer server = GameHost.serve(SAMPLES);
		GameHost.launch();
		server.stop(0);

		assertTrue(PromoteLoader.initFinished);
		assertEquals("[skee, racer, puzzle]", Arrays.toString(PromoteLoader.promoteItems.stream().map(i -> i.name).toArray()));
		// The expected ad is racer's, not skee's; with only skee listed, no nativeInitAd is logged
		// at all, as the caching test below shows.
		assertTrue(GameTest.engineLog().contains("nativeInitAd(" + DATA + "racer_icon.png, " + DATA
				+ "racer_thumb.png, market://details?id=game.racer)"));
		for (PromoteItem item : PromoteLoader.promoteItems) {
			await(item);
			assertNotNull(item.iconBitmap);
			assertNotNull(item.thumbBitmap);
			assertArrayEquals(Files.readAllBytes(new File(SAMPLES, item.name + "_thumb.png").toPath()),
					Files.readAllBytes(new File(item.thumbName).toPath()));
		}
		try (DataInputStream cache = new DataInputStream(new FileInputStream(DATA + "cache"))) {
			// The cache opens with the item count, then holds one preview record per item.
			assertEquals(3, cache.readInt());
			PromoteItem first = new PromoteItem();
			first.readPreview(cache);
			assertEquals("skee", first.name);
		}
	}

	@Test
	public void initSkipsItemsLeavingTheDataFolderAndKeepsFilesAlreadyThere() throws Exception {
		// Item a names an icon above the data folder and must be dropped. The server folder holds
		// no image files, so b's bitmaps can only come from the copies already in DATA, which must
		// be kept.
		Files.write(serverData.newFile("items.txt").toPath(), Arrays.asList(
				"a\t\t\tmarket://details?id=a\t../x.png\ta_thumb.png\t\t0\t0\t0\t0\t0\t1",
				"b\t\t\tmarket://details?id=b\tb_icon.png\tb_thumb.png\t\t0\t0\t0\t0\t0\t1"));
		Files.copy(new File(SAMPLES, "racer_icon.png").toPath(), new File(DATA + "b_icon.png").toPath());
		Files.copy(new File(SAMPLES, "racer_thumb.png").toPath(), new File(DATA + "b_thumb.png").toPath());
		HttpServer server = GameHost.serve(serverData.getRoot());
		GameHost.launch();
		server.stop(0);

		assertEquals(1, PromoteLoader.promoteItems.size());
		PromoteItem b = PromoteLoader.promoteItems.get(0);
		assertEquals("b", b.name);
		assertNotNull(b.iconBitmap);
		assertNotNull(b.thumbBitmap);
		assertTrue(GameTest.engineLog().contains("nativeInitAd(" + DATA + "b_icon.png, " + DATA + "b_thumb.png, market://details?id=b)"));
	}

	@Test
	public void initEndsWithNoItemsWhenTheServerRefusesOrIsGone() throws Exception {
		// An empty folder has no items.txt, so the list request is answered FAIL_ERROR; after the
		// server stops, nothing answers at all.
		HttpServer server = GameHost.serve(serverData.getRoot());
		GameHost.launch();
		assertTrue(PromoteLoader.initFinished);
		assertTrue(PromoteLoader.promoteItems.isEmpty());

		server.stop(0);
		// A leftover item, so an empty list afterwards shows that the failed init cleared it.
		PromoteLoader.promoteItems.add(new PromoteItem());
		GameHost.launch();
		assertTrue(PromoteLoader.initFinished);
		assertTrue(PromoteLoader.promoteItems.isEmpty());
		assertFalse(new File(DATA + "cache").exists());
	}

	private static int cachedItems() throws Exception {
		try (DataInputStream cache = new DataInputStream(new FileInputStream(DATA + "cache"))) {
			return cache.readInt();
		}
	}

	@Test
	public void initCachesAListOfferingNoOtherGameAndShowsNoAd() throws Exception {
		// An empty items.txt gives a successful list of zero items, which is still cached.
		File items = serverData.newFile("items.txt");
		HttpServer server = GameHost.serve(serverData.getRoot());
		GameHost.launch();
		assertEquals(0, cachedItems());

		// Only the first sample line, skee's, is kept; the server rereads items.txt on every
		// request.
		Files.write(items.toPath(), Files.readAllLines(new File(SAMPLES, "items.txt").toPath()).subList(0, 1));
		GameHost.launch();
		server.stop(0);
		assertEquals("skee", PromoteLoader.promoteItems.get(0).name);
		assertEquals(1, cachedItems());
		assertFalse(GameTest.engineLog().stream().anyMatch(line -> line.startsWith("nativeInitAd")));
	}

	@Test
	public void swapOrdersByViewPosition() {
		PromoteLoader.promoteItems.clear();
		// Views 5, 1, 4, 1, 3 come back as 1, 1, 3, 4, 5; both items with 1 are kept.
		for (int views : new int[] {5, 1, 4, 1, 3}) {
			PromoteLoader.promoteItems.add(new PromoteItem("v" + views, "", "", "", "", "", "", 0, 0, 0, 0, views, 1));
		}
		PromoteLoader.swap();
		assertEquals("[1, 1, 3, 4, 5]", Arrays.toString(PromoteLoader.promoteItems.stream().mapToInt(i -> i.viewPosition).toArray()));
	}

	private static List<Object> fields(PromoteItem i) {
		return Arrays.asList(i.name, i.descript0, i.descript1, i.url, i.iconName, i.thumbName, i.price,
				i.rewardpts, i.uploadTime, i.type, i.gameID, i.viewPosition, i.versionNo);
	}

	@Test
	public void itemFormatsGiveTheSameFieldsBack() throws Exception {
		PromoteItem item = new PromoteItem("racer", "d0", "d1", "market://details?id=game.racer", "i.png", "t.png",
				"0.99", 10, 1300000001000L, 2, 7, 3, 4);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Both records share one stream, so read must take exactly write's bytes for readPreview
		// to start on the second record.
		item.write(new DataOutputStream(bytes));
		item.writePreview(new DataOutputStream(bytes));
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		PromoteItem read = new PromoteItem();
		read.read(in);
		assertEquals(fields(item), fields(read));
		PromoteItem preview = new PromoteItem();
		preview.readPreview(in);
		assertEquals(fields(item), fields(preview));

		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// Rewinds the parcel to read from its start.
		parcel.setDataPosition(0);
		assertEquals(fields(item), fields(PromoteItem.CREATOR.createFromParcel(parcel)));
	}
}
