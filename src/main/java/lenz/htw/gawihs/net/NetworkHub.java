package lenz.htw.gawihs.net;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

import lenz.htw.gawihs.PlayerMove;

/**
 * Accepts the three players and reads their moves. Each cell travels as one byte x * 9 + y.
 */
public final class NetworkHub {
	public static final int PORT = 22135;
	public final Client[] clients = new Client[3];
	private final int timeLimit;

	public NetworkHub(final int timeLimit) {
		this.timeLimit = timeLimit;
	}

	/**
	 * Blocks until all three players have joined, each with its name and logo; the player number
	 * is the order of arrival.
	 */
	public void open() {
		try (final ServerSocket server = new ServerSocket(PORT)) {
			System.out.println("Waiting for 3 players on port " + PORT + "...");
			for (int i = 0; i < clients.length; i++) {
				final Socket socket = server.accept();
				final DataInputStream in = new DataInputStream(socket.getInputStream());
				final String name = in.readUTF();
				final byte[] logo = new byte[in.readInt()];
				in.readFully(logo);
				final BufferedImage image = ImageIO.read(new ByteArrayInputStream(logo));
				if (image == null)
					throw new IOException(name + " sent no readable logo");
				clients[i] = new Client(name, image, socket, in);
				clients[i].out.write(i);
				System.out.println("Player " + i + " joined: " + name);
			}
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Waits at most timeLimit seconds for the player's move; null on a timeout, a closed
	 * connection or a read error.
	 */
	public PlayerMove receiveMove(final int player) {
		final Client client = clients[player];
		final long deadline = System.currentTimeMillis() + timeLimit * 1000L;
		try {
			final int[] cells = new int[2];
			for (int i = 0; i < cells.length; i++) {
				client.socket.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
				cells[i] = client.in.readUnsignedByte();
			}
			return new PlayerMove(player, cells[0] / 9, cells[0] % 9, cells[1] / 9, cells[1] % 9);
		} catch (final IOException e) {
			return null;
		}
	}
}
