/*
 * Declares a final class with no fields or methods.
 */
package com.bratevia.game.math;

public final class GameConstants {
    
    
}
