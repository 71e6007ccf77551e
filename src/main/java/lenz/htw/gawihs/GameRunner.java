/*
 * Runs one three-player game on a 9×9 byte board whose corners and center are marked -1, which
 * leaves a hexagonal ring of playable cells. The run loop gives turns in the order 0, 1, 2 and
 * asks the NetworkHub for each active client's move, then checks it against the board. A bad move
 * gets the player kicked; a good one is applied, adds one to that player's score and is sent to
 * every active client. The loop stops when a kick leaves no players or after more than 10
 * consecutive moves that left a stack behind, and then sets winner from the scores. The render
 * thread reads board, scores and winner through the getters while this loop writes them.
 */
package lenz.htw.gawihs;

import java.io.IOException;

import lenz.htw.gawihs.net.NetworkHub;
import unnamed.Texture;

public final class GameRunner implements Runnable {
	private NetworkHub network;
	// each cell: low 4 bits = top piece (player + 1),
	// high 4 bits = piece below it, 0 = empty field, -1 = no field
	private final byte[][] board = new byte[9][9];
	/**
	 * 0 while the game runs. Afterwards it holds the 1-based number of the player with the top
	 * score, or -1 on a tie for the top score. It is volatile because the render thread polls it.
	 */
	public volatile int winner = 0;
	private final boolean animate;

	/**
	 * The hub is opened before the board is laid out, and timeLimit goes to the hub only.
	 */
	public GameRunner(final int timeLimit, final boolean animate) {
		this.animate = animate;

		network = new NetworkHub(timeLimit);
		network.open();

		// set board layout for a new game with an initial board setup
		for (int i = 0; i < 4; i++)
			for (int j = 0, maxJ = Math.max(0, 4 - i); j < maxJ; j++) {
				board[8 - j][i] = -1;
				board[j][8 - i] = -1;
			}

		// The center cell is not part of the board.
		board[4][4] = -1;

		// Starting pieces, five per player, stored as player + 1: player 0 on (0..4, 0), player 1
		// on the diagonal (i, i + 4), player 2 on (8, 4..8).
		for (int i = 0; i < 5; i++) {
			board[i][0] = 1;
			board[i][i + 4] = 2;
			board[8][i + 4] = 3;
		}
	}

	@Override
	public final void run() {
		int playersLeft = 3;
		long prevRoundTime = 0;

		try {
			// Short pause before the first move is requested.
			Thread.sleep(900);
		} catch (final InterruptedException ignored) {}

		// stapleMoves counts consecutive valid moves whose source cell was a stack of two;
		// nextPlayer cycles through 0, 1, 2.
		int stapleMoves = 0, nextPlayer = 0;
		outer: while (playersLeft > 0) {
			// Kicked players stay inactive, and their turns are skipped.
			if (network.clients[nextPlayer].active) {
				// A move is accepted only if all of these hold: it is non-null and all four
				// coordinates are in 0..8. The target is a field with no stack (value 0..15) and
				// is not the mover's own single piece. The source's top piece is the mover's. One
				// of the target's six hex neighbours, other than the source, has the mover's piece
				// on top.
				final PlayerMove move = network.receiveMove(nextPlayer);

				// check for validity
				if (!(move != null && move.fromX >= 0 && move.fromX <= 8 && move.fromY >= 0 && move.fromY <= 8 && move.toX >= 0 && move.toX <= 8
						&& move.toY >= 0 && move.toY <= 8 && getCell(move.toX, move.toY) != -1 && getCell(move.toX, move.toY) < 16
						&& getCell(move.toX, move.toY) != move.player + 1 && (getCell(move.fromX, move.fromY) & 0b1111) == move.player + 1 && (hasNeighbourOf(
						move, -1, 0) || hasNeighbourOf(move, 0, 1) || hasNeighbourOf(move, 1, 1) || hasNeighbourOf(move, 1, 0) || hasNeighbourOf(move,
						0, -1) || hasNeighbourOf(move, -1, -1)))) {
					System.out.println(network.clients[nextPlayer].name + "'s turn was invalid! KICKED!");

					// The player's pieces leave the board before the client is marked inactive;
					// removePlayer shows what happens to their fields.
					removePlayer(nextPlayer);

					network.clients[nextPlayer].active = false;
					try {
						network.clients[nextPlayer].out.write(99); // kick
					} catch (final IOException ignored) {}
					// Only kicks lower playersLeft, so the loop ends by this path when the last
					// player is kicked.
					playersLeft--;
					try {
						network.clients[nextPlayer].socket.close();
					} catch (final IOException ignored) {}
				} else {
					long elapsed;
					// With animation, moves are spaced at least 1200 ms apart so the render thread
					// can finish the previous flight, which takes about 32 frames at 30 fps.
					if ((elapsed = System.currentTimeMillis() - prevRoundTime) < 1200 && animate)
						try {
							Thread.sleep(1200 - elapsed);
						} catch (final InterruptedException ignored) {}

					prevRoundTime = System.currentTimeMillis();

					// remove piece from source cell, count consecutive moves off stacks
					if (clearCell(move.fromX, move.fromY))
						stapleMoves = 0;
					else
						stapleMoves++;

					// move
					final int enemy = board[move.toX][move.toY] & 0b1111;
					// The target's previous piece, if any, moves into the high nibble under the
					// mover. E.g. player 0 landing on player 2's piece (3) gives (3 << 4) + 1 =
					// 49.
					board[move.toX][move.toY] = (byte) ((enemy << 4) + move.player + 1);

					// set player move on scoreboard
					network.clients[move.player].score++;

					// Publishing the move after the board update starts the flight animation in
					// Server.
					if (animate)
						Server.currentMove = move;

					// SEND MOVE TO ALL
					for (int i = 0; i < network.clients.length; i++)
						try {
							if (network.clients[i].active) {
								// Each cell goes out as one byte x * 9 + y in 0..80, source first,
								// then target; e.g. (8, 4) is sent as 76.
								network.clients[i].out.write(move.fromX * 9 + move.fromY);
								network.clients[i].out.write(move.toX * 9 + move.toY);
							}
						} catch (final IOException e) {
							System.err.println("Client " + network.clients[i].name + " failed to receive move");
							e.printStackTrace(System.err);
						}

					// the move that ends the game is still placed and sent
					if (stapleMoves > 10) {
						System.out.println("Game ends due to 10 uninterrupted staple moves");
						break outer;
					}
				}
			}

			nextPlayer = (nextPlayer + 1) % 3;
		}

		// FINISHED GAME
		// determine winner
		System.out.println("\nFinal result:");
		// Scores are compared in player order. A tie with the current best sets -1, and only a
		// strictly higher later score replaces it. So scores 5, 5, 7 give winner 3, while 3, 5, 5
		// give -1.
		int bestScore = -1;
		for (int i = 0; i < 3; i++) {
			final int score = getScore(i);
			if (score > bestScore) {
				bestScore = score;
				winner = i + 1;
			} else if (score == bestScore)
				winner = -1;

			System.out.println(getPlayerName(i) + ": " + score);
		}

	}

	/**
	 * Lifts the top piece off a cell. A single piece leaves the cell as no field (-1) and the
	 * method returns true. A stack keeps its lower piece, shifted into the low nibble, and the
	 * method returns false.
	 */
	private boolean clearCell(final int x, final int y) {
		if (board[x][y] < 16) {
			board[x][y] = -1;
			return true;
		} else
			board[x][y] >>= 4;

		return false;
	}

	/**
	 * Removes every piece of the player. Where it is on top, the cell is popped through clearCell,
	 * so its single pieces take their fields with them. Where it lies under another piece, only
	 * the top nibble is kept.
	 */
	private void removePlayer(final int player) {
		for (int j = 0; j < 9; j++)
			for (int i = 0; i < 9; i++)
				if ((board[i][j] & 0b1111) == player + 1)
					clearCell(i, j);
				else if (board[i][j] >> 4 == player + 1)
					board[i][j] &= 0b1111;
	}

	public final byte getCell(final int x, final int y) {
		return board[x][y];
	}

	/**
	 * Checks one of the six hex directions from the target. The source cell is excluded because
	 * the moving piece leaves it. The neighbour counts only if it is a field whose top piece
	 * belongs to the mover.
	 */
	private boolean hasNeighbourOf(final PlayerMove move, final int dirX, final int dirY) {
		final int x = move.toX + dirX, y = move.toY + dirY;

		if (!(x >= 0 && x <= 8 && y >= 0 && y <= 8))
			return false;

		if (x == move.fromX && y == move.fromY)
			return false;

		return !(getCell(x, y) < 0 || (getCell(x, y) & 0b1111) != move.player + 1);
	}

	public final Texture getTexture(final int player) {
		return network.clients[player].getTexture();
	}

	public final String getPlayerName(final int player) {
		return network.clients[player].name;
	}

	/**
	 * Grows by one for each valid move the player makes, and run uses it to decide the winner.
	 */
	public final int getScore(final int player) {
		return network.clients[player].score;
	}
}
