package lenz.htw.gawihs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import lenz.htw.gawihs.net.NetworkHub;

/**
 * Plays against GameRunner, built as Server builds it with animate off, over real sockets; a
 * move is {fromX, fromY, toX, toY}.
 */
public class GameRunnerTest {
	private final Socket[] players = new Socket[3];
	private GameRunner game;
	private Thread gameThread;

	@After
	public void close() throws IOException {
		for (final Socket player : players)
			if (player != null)
				player.close();
	}

	/** Starts a game with a time limit of one second; the three players join in order. */
	private void join() throws Exception {
		final CompletableFuture<GameRunner> runner = CompletableFuture.supplyAsync(() -> new GameRunner(1, false));
		final ByteArrayOutputStream logo = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", logo);
		for (int i = 0; i < 3; i++) {
			for (int tries = 0; players[i] == null; tries++)
				try {
					players[i] = new Socket("localhost", NetworkHub.PORT);
				} catch (final ConnectException e) {
					if (tries > 50)
						throw e;
					Thread.sleep(100);
				}
			players[i].setSoTimeout(5000);
			final DataOutputStream out = new DataOutputStream(players[i].getOutputStream());
			out.writeUTF("P" + i);
			out.writeInt(logo.size());
			logo.writeTo(out);
			assertEquals(i, players[i].getInputStream().read());
		}
		game = runner.get();
		gameThread = new Thread(game);
		gameThread.start();
	}

	private void send(final int player, final int... move) throws IOException {
		players[player].getOutputStream().write(new byte[] { (byte) (move[0] * 9 + move[1]), (byte) (move[2] * 9 + move[3]) });
	}

	/** Sends the moves in turn order, starting with player 0, and checks that all three get each. */
	private void play(final int[]... moves) throws IOException {
		for (int i = 0; i < moves.length; i++)
			send(i % 3, moves[i]);
		for (final int[] move : moves)
			for (final Socket player : players) {
				final int from = player.getInputStream().read(), to = player.getInputStream().read();
				assertArrayEquals(move, new int[] { from / 9, from % 9, to / 9, to % 9 });
			}
	}

	/** The player gets the kick byte 99, then its connection is closed. */
	private void assertKicked(final int player) throws IOException {
		assertEquals(99, players[player].getInputStream().read());
		assertEquals(-1, players[player].getInputStream().read());
	}

	@Test
	public void playersJoinWithTheirNumbersAndNames() throws Exception {
		join();
		for (int i = 0; i < 3; i++)
			assertEquals("P" + i, game.getPlayerName(i));
	}

	@Test
	public void validMoveIsAppliedScoredAndSentToAllAndTheBestScoreWins() throws Exception {
		join();
		play(new int[] { 4, 0, 0, 1 });
		assertEquals(-1, game.getCell(4, 0));
		assertEquals(1, game.getCell(0, 1));
		assertEquals(1, game.getScore(0));

		// player 1 moves a piece that isn't its own, player 2 hangs up, player 0 moves onto its own
		send(1, 0, 0, 0, 0);
		assertKicked(1);
		players[2].shutdownOutput();
		assertKicked(2);
		send(0, 0, 0, 0, 0);
		assertKicked(0);
		gameThread.join(5000);
		assertEquals(1, game.winner);
	}

	@Test
	public void moveOntoAnEnemyStacksAndMoveOffLeavesTheLowerPiece() throws Exception {
		join();
		play(new int[] { 4, 0, 0, 1 }, new int[] { 1, 5, 0, 3 }, new int[] { 8, 8, 7, 7 }, //
				new int[] { 3, 0, 0, 2 }, new int[] { 4, 8, 4, 7 }, new int[] { 8, 7, 7, 6 }, //
				new int[] { 2, 0, 0, 3 }, new int[] { 4, 7, 3, 6 }, new int[] { 8, 6, 7, 5 });
		// player 0 (1) on player 1 (2)
		assertEquals((2 << 4) + 1, game.getCell(0, 3));

		play(new int[] { 0, 3, 1, 3 });
		assertEquals(2, game.getCell(0, 3));
		assertEquals(1, game.getCell(1, 3));
	}

	@Test
	public void invalidAndLateMovesAreKickedAndATieEndsInADraw() throws Exception {
		join();
		// its only neighbour would be the source, which is leaving
		send(0, 0, 0, 0, 1);
		assertKicked(0);
		for (int i = 0; i < 5; i++)
			assertEquals(-1, game.getCell(i, 0));

		// player 1 sends nothing within the time limit
		assertKicked(1);
		assertEquals(-1, game.getCell(0, 4));

		// no neighbour of its own at the target
		send(2, 8, 8, 3, 3);
		assertKicked(2);
		gameThread.join(5000);
		assertEquals(-1, game.winner);
	}
}
