// Stand-in for the players' own programs: joins the server with a name and a logo, sends each
// line "fromX fromY toX toY" read from standard input as one move and prints what the server
// sends. It computes no moves of its own.
// Run: java stubs/PlayerClient.java NAME LOGO_FILE [HOST]

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

public class PlayerClient {
	private static final int PORT = 22135;

	public static void main(final String[] args) throws IOException {
		final byte[] logo = Files.readAllBytes(Path.of(args[1]));
		try (final Socket socket = new Socket(args.length > 2 ? args[2] : "localhost", PORT)) {
			final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			final DataInputStream in = new DataInputStream(socket.getInputStream());
			out.writeUTF(args[0]);
			out.writeInt(logo.length);
			out.write(logo);
			out.flush();
			System.out.println("player number " + in.read());

			final Thread moves = new Thread(() -> {
				final BufferedReader lines = new BufferedReader(new InputStreamReader(System.in));
				try {
					for (String line; (line = lines.readLine()) != null;) {
						final String[] v = line.trim().split("\\s+");
						if (v.length != 4)
							continue;
						// Each cell is one byte x * 9 + y.
						out.write(Integer.parseInt(v[0]) * 9 + Integer.parseInt(v[1]));
						out.write(Integer.parseInt(v[2]) * 9 + Integer.parseInt(v[3]));
						out.flush();
					}
				} catch (final IOException | NumberFormatException e) {
					System.err.println("cannot send: " + e);
				}
			});
			moves.setDaemon(true);
			moves.start();

			for (int from; (from = in.read()) >= 0;) {
				if (from == 99) {
					System.out.println("kicked");
					continue;
				}
				final int to = in.read();
				System.out.println(from / 9 + "," + from % 9 + " -> " + to / 9 + "," + to % 9);
			}
		}
	}
}
