/* Stand-in for the game's promote server (http://promo-server.example/promote/greet), which can't be
 * had here. It answers PromoteLoader's three actions from a data folder: items.txt holds the items,
 * one a line, tab-separated in PromoteItem's constructor order; the icon and thumb files lie beside it.
 * The game reaches it through the Java settings http.proxyHost and http.proxyPort. */
package promote;

import com.sun.net.httpserver.HttpServer;

import game.skee.NET_TAG;
import game.skee.PromoteItem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PromoteServer {

	/** Serves the folder on 127.0.0.1 at the given port (0: any free one). */
	public static HttpServer start(final File dataDir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/promote/greet", exchange -> {
			byte[] reply = answer(dataDir, new DataInputStream(exchange.getRequestBody()));
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		return server;
	}

	static byte[] answer(File dataDir, DataInputStream in) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			int action = in.readByte();
			if (action == NET_TAG.ACTION_LIST_LATEST) {
				List<PromoteItem> items = items(dataDir);
				out.writeInt(NET_TAG.SUCCESS);
				out.writeByte(items.size());
				for (PromoteItem item : items) {
					item.writePreview(out);
				}
				return bytes.toByteArray();
			}
			if (action == NET_TAG.ACTION_GET_ICON || action == NET_TAG.ACTION_GET_THUMB) {
				String name = in.readUTF();
				for (PromoteItem item : items(dataDir)) {
					if (item.name.equals(name)) {
						File file = new File(dataDir, action == NET_TAG.ACTION_GET_ICON ? item.iconName : item.thumbName);
						byte[] data = Files.readAllBytes(file.toPath());
						out.writeInt(NET_TAG.SUCCESS);
						out.writeInt(data.length);
						out.write(data);
						return bytes.toByteArray();
					}
				}
			}
		} catch (IOException e) {
			System.out.println("promote server: " + e);
		}
		bytes.reset();
		try {
			out.writeInt(NET_TAG.FAIL_ERROR);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return bytes.toByteArray();
	}

	private static List<PromoteItem> items(File dataDir) throws IOException {
		List<PromoteItem> items = new ArrayList<PromoteItem>();
		for (String line : Files.readAllLines(new File(dataDir, "items.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			items.add(new PromoteItem(f[0], f[1], f[2], f[3], f[4], f[5], f[6], Integer.parseInt(f[7]),
					Long.parseLong(f[8]), Integer.parseInt(f[9]), Integer.parseInt(f[10]),
					Integer.parseInt(f[11]), Integer.parseInt(f[12])));
		}
		return items;
	}
}
