package net.talrovio.oneforall.type;

/*
 * Used to show the arena state.
 */
public enum GameState {

    /**
     * The lowercased name appears on the scoreboard, so renaming a state changes the text players
     * see.
     */
    COUNTDOWN,
    WAITING,
    ACTIVE,
    ;

}
