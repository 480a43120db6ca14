// Stand-in for the cross-promotion ad library: what its exit dialog calls to end the game.
package com.game.featured;

public interface ExitGameInterface {
    void exitGame();
}
