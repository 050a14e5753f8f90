/*
 * Checked exception that keeps its text in the public message field; getMessage returns null, as
 * super receives none.
 */
package com.bratevia.game.error;

/**
 * 游戏回话异常
 *
 */
public final class GameException extends Exception {
    public String details = null;
    public String message = null;

    public GameException(final String message) {
        super();
        this.message = message;
    }
}
