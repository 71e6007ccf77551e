package lenz.htw.gawihs.net;

import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import unnamed.Texture;

/**
 * One connected player: its name, logo, score and socket.
 */
public final class Client {
	public volatile boolean active = true;
	public final String name;
	public volatile int score = 0;
	public final Socket socket;
	/** The socket's own stream, unbuffered, so each write is sent at once. */
	public final OutputStream out;
	final DataInputStream in;
	private final BufferedImage logo;
	private Texture texture;

	Client(final String name, final BufferedImage logo, final Socket socket, final DataInputStream in) throws IOException {
		this.name = name;
		this.logo = logo;
		this.socket = socket;
		this.in = in;
		out = socket.getOutputStream();
	}

	/**
	 * Made on the first call, since only the drawing thread has the GL context.
	 */
	public Texture getTexture() {
		if (texture == null)
			texture = new Texture(logo);
		return texture;
	}
}
