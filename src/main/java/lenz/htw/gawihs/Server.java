/*
 * Entry point: reads window size, move time limit and animation flag from the arguments, starts a
 * GameRunner on a daemon thread, and draws the board with LWJGL at up to 30 frames per second
 * until the window is closed. The render loop reads game state only through getCell,
 * getPlayerName, getScore and winner. It animates moves through currentMove: the game thread sets
 * it after applying a move, and the render loop advances and clears it. getPiecePosition places
 * cells on a hexagonal layout, and drawPiece gives each player a colour, texture and rotation.
 */
package lenz.htw.gawihs;

import java.awt.geom.Point2D;
import java.util.Random;

import org.lwjgl.LWJGLException;
import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

import unnamed.BoardRenderer;
import unnamed.Color;
import unnamed.FontRenderer;
import unnamed.PieceModel;
import unnamed.Texture;

public class Server {
	/**
	 * Indexed by player 0..2; used to tint pieces and the score lines.
	 */
	private final static Color[] playerColors = { new Color(0.9f, 0.4f, 0.35f), new Color(0.37f, 0.9f, 0.37f), new Color(0.35f, 0.4f, 0.95f) };
	/**
	 * Four base-cell colours, chosen per cell by (i + j) & 3.
	 */
	private final static Color[] stoneColors = { new Color(1, 0.9f, 0.2f), new Color(0.85f, 0.87f, 0.5f), new Color(0.65f, 0.82f, 0.7f),
			new Color(0.5f, 0.8f, 1) };
	private static GameRunner game;
	/**
	 * The move being animated. The game thread sets it, and the render loop adds 0.1 to its
	 * progress each frame and clears it once progress reaches π.
	 */
	public volatile static PlayerMove currentMove = null;

	public static void main(final String[] args) {
		int sizeX = 1200;
		int sizeY = 880;
		int timeLimit = 8;
		boolean animate = true;

		// Two to four arguments set width and height, then the time limit, then switch animation
		// off when the fourth is noanim. Any other count keeps all defaults.
		if (args.length >= 2 && args.length <= 4) {
			sizeX = Integer.valueOf(args[0]);
			sizeY = Integer.valueOf(args[1]);

			if (args.length >= 3)
				timeLimit = Integer.valueOf(args[2]);

			if (args.length == 4)
				animate = !"noanim".equalsIgnoreCase(args[3]);
		} else
			System.out
					.println("Start with 3 integer parameters: <window width> <window height> [<time limit to send move in seconds>] [noanim]\n\tdefaults: 1200 880 8");

		game = new GameRunner(timeLimit, animate);
		final Thread gameThread = new Thread(game);
		// Daemon, so closing the window ends the process even while the game thread waits for
		// moves.
		gameThread.setDaemon(true);

		// create display
		try {
			Display.setDisplayMode(new DisplayMode(sizeX, sizeY));
			Display.create();
		} catch (final LWJGLException e) {
			throw new RuntimeException("Unable to intialize display", e);
		}

		int counter = 0;
		final Texture bg = new Texture("bg.jpg");
		final FontRenderer font = new FontRenderer("font");

		GL11.glEnable(GL11.GL_CULL_FACE);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_BLEND);
		boolean start = true;

		System.out.println("Press <space> to start the game...");

		while (!Display.isCloseRequested()) {
			// start game after pressing space (immediately without animation)
			if (start && (!animate || Keyboard.isKeyDown(Keyboard.KEY_SPACE))) {
				start = false;
				gameThread.start();
			}

			// reset scene
			GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
			// The background quad is drawn under an identity projection so its corners at -1..1
			// fill the viewport; the frustum is applied afterwards for the board.
			GL11.glMatrixMode(GL11.GL_PROJECTION);
			GL11.glLoadIdentity();

			// render bg image
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			GL11.glBindTexture(GL11.GL_TEXTURE_2D, bg.getId());
			GL11.glColor3f(1, 1, 1);
			GL11.glBegin(GL11.GL_QUADS);
			GL11.glTexCoord2f(0, 0);
			GL11.glVertex2i(-1, -1);
			GL11.glTexCoord2f(1, 0);
			GL11.glVertex2i(1, -1);
			GL11.glTexCoord2f(1, 1);
			GL11.glVertex2i(1, 1);
			GL11.glTexCoord2f(0, 1);
			GL11.glVertex2i(-1, 1);
			GL11.glEnd();
			GL11.glDisable(GL11.GL_TEXTURE_2D);

			GL11.glFrustum(-1, 1, -0.8f, 0.8f, 1, 150);
			GL11.glMatrixMode(GL11.GL_MODELVIEW);

			// counter drives a slow sine sway of the camera.
			counter++;

			// move scene according to counter
			GL11.glRotated(-25 + Math.sin(counter / 100f), 1, 0, 0);
			GL11.glRotated(-10 + Math.sin(counter / 80f), 0, 0, 1);

			// move center of view to center of scene
			GL11.glTranslatef(-1, 3.2f, -4.4f);

			// for each cell on board
			for (int j = 8; j >= 0; j--) {
				// Visits only the hexagon's cells: for row j the columns run from 8 - max(0, 4 -
				// j) down to max(0, j - 4), e.g. 4..0 for j = 0 and 8..4 for j = 8.
				for (int i = 8 - Math.max(0, 4 - j); i >= Math.max(0, j - 4); i--) {

					// get cell content
					byte cell = game.getCell(i, j);
					// z sinks the vacated source field during a flight: z = progress² / 8. The
					// second draw argument 0.6 - z therefore reaches 0 at progress ≈ 2.19, and z
					// ends near 1.23.
					float z = 0;
					if (cell == -1) {
						// source cell of the current move fades out while the piece flies
						if (currentMove != null && i == currentMove.fromX && j == currentMove.fromY)
							z = currentMove.progress * currentMove.progress / 8;
						else
							continue;
					}

					// hide the piece that is still flying to this cell
					if (currentMove != null && i == currentMove.toX && j == currentMove.toY)
						cell >>= 4;

					Point2D.Float renderPos;
					GL11.glPushMatrix();
					{
						// move to correct cell position
						renderPos = getPiecePosition(i, j, 0);
						// Lower the base cell under its pieces: 0.07 under two, 0.04 under one.
						GL11.glTranslatef(renderPos.x, renderPos.y, -(cell > 0 ? cell >= 16 ? 0.07f : 0.04f : 0) - z);
						GL11.glScalef(0.55f, 0.55f, 1);

						// render base cell
						BoardRenderer.draw(stoneColors[(i + j) & 3], Math.max(0, 0.6f - z));
					}
					GL11.glPopMatrix();

					GL11.glEnable(GL11.GL_DEPTH_TEST);

					// render pieces (at most 2 stacked in one cell)
					for (; cell > 0; cell >>= 4) {
						// A stack draws its top piece first at level 1; the shift then exposes the
						// lower piece, drawn at level 0.
						final int level = cell >= 16 ? 1 : 0;

						GL11.glPushMatrix();
						{
							renderPos = getPiecePosition(i, j, level + 1);
							GL11.glTranslatef(renderPos.x, renderPos.y, PieceModel.stackOffset * level);
							drawPiece((cell & 0b1111) - 1);
						}
						GL11.glPopMatrix();
					}
					GL11.glDisable(GL11.GL_DEPTH_TEST);

					// render cell position debugging
					if (Keyboard.isKeyDown(Keyboard.KEY_K)) {
						GL11.glEnable(GL11.GL_TEXTURE_2D);
						GL11.glColor3f(1, 1, 1);
						font.draw(renderPos.x, renderPos.y, 0, 0.4f, i + "," + j);
						GL11.glDisable(GL11.GL_TEXTURE_2D);
					}
				}
			}

			if (currentMove != null) {
				GL11.glEnable(GL11.GL_DEPTH_TEST);
				// flying piece
				final float mu = (1 - (float) Math.cos(currentMove.progress)) / 2;
				// src is 1 when the source still holds a piece after the move, meaning the mover
				// came off a stack; dst is 1 when the mover landed on a piece.
				final int src = game.getCell(currentMove.fromX, currentMove.fromY) > 0 ? 1 : 0;
				final int dst = game.getCell(currentMove.toX, currentMove.toY) >= 16 ? 1 : 0;
				final Point2D.Float srcPos = getPiecePosition(currentMove.fromX, currentMove.fromY, src + 1);
				final Point2D.Float dstPos = getPiecePosition(currentMove.toX, currentMove.toY, dst + 1);
				GL11.glTranslated(srcPos.x * (1 - mu) + dstPos.x * mu, srcPos.y * (1 - mu) + dstPos.y * mu,
						(src * (1 - mu) + dst * mu) * PieceModel.stackOffset + ((float) Math.sin(mu * Math.PI) / 2));
				drawPiece(currentMove.player);
				// About 32 frames at the 30 fps cap until progress reaches π.
				currentMove.progress += 0.1f;
				if (currentMove.progress >= Math.PI)
					currentMove = null;
				GL11.glDisable(GL11.GL_DEPTH_TEST);
			}

			GL11.glLoadIdentity();
			// render player names
			GL11.glEnable(GL11.GL_TEXTURE_2D);
			for (int player = 0; player < 3; player++) {
				GL11.glColor3f(playerColors[player].red, playerColors[player].green, playerColors[player].blue);
				font.draw(0.61f, -0.57f - player * 0.1f, -1f, 0.08f, game.getPlayerName(player) + ": " + game.getScore(player));
			}
			GL11.glDisable(GL11.GL_TEXTURE_2D);

			// render victory scene (after game)
			if (game.winner != 0) {
				// Dark translucent band behind the result text.
				GL11.glColor4f(0, 0, 0, 0.5f);
				GL11.glBegin(GL11.GL_QUADS);
				GL11.glVertex3f(-1, 0.5f, -1);
				GL11.glVertex3f(-1, -0.5f, -1);
				GL11.glVertex3f(1, -0.5f, -1);
				GL11.glVertex3f(1, 0.5f, -1);
				GL11.glEnd();

				GL11.glEnable(GL11.GL_TEXTURE_2D);
				GL11.glColor3f(1, 0.9f, 0.4f);
				if (game.winner > 0) {
					font.draw(0, 0.15f, -1, 0.22f, game.getPlayerName(game.winner - 1));
					font.draw(0, -0.44f, -1, 0.5f, "WINS!");
				} else if (game.winner == -1)
					font.draw(0, -0.27f, -1, 0.6f, "DRAW!");

				GL11.glDisable(GL11.GL_TEXTURE_2D);
			}

			Display.update();
			Display.sync(30);
		}
	}

	/**
	 * Hex layout: x = (i - j)·0.87 and y = (i + j - 8)·0.50, so cell (4, 4) is the origin. The
	 * Random seeded from the cell and level gives the same jitter on every call, up to
	 * ±stackSize/32. Stacked pieces therefore sit slightly off-center without shaking between
	 * frames, and stackSize 0 gives the exact center.
	 */
	private static Point2D.Float getPiecePosition(final int i, final int j, final int stackSize) {
		final Random r = new Random(i * 3 + j * 5 + stackSize);
		return new Point2D.Float((i - j) * 1.5f * 0.58f + stackSize * (r.nextFloat() - 0.5f) / 16,
				(i + j - 8) * 0.866f * 0.58f + stackSize * (r.nextFloat() - 0.5f) / 16);
	}

	private static void drawPiece(final int who) {
		// Turns each player's piece by a fixed angle: 30°, -90° and -210° for players 0, 1 and 2.
		GL11.glRotatef(-who * 120 + 30, 0, 0, 1);
		GL11.glColor3f(playerColors[who].red, playerColors[who].green, playerColors[who].blue);
		// The texture comes from that player's network client through GameRunner.
		GL11.glBindTexture(GL11.GL_TEXTURE_2D, game.getTexture(who).getId());
		PieceModel.draw();
	}
}
