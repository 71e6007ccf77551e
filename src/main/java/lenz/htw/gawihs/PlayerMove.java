package lenz.htw.gawihs;

/**
 * One player's move from a source cell to a target cell; progress is advanced by Server's
 * flying-piece animation.
 */
public final class PlayerMove {
	public final int player, fromX, fromY, toX, toY;
	public float progress = 0;

	public PlayerMove(final int player, final int fromX, final int fromY, final int toX, final int toY) {
		this.player = player;
		this.fromX = fromX;
		this.fromY = fromY;
		this.toX = toX;
		this.toY = toY;
	}
}
