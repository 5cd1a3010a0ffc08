/*
 * Round-trips arenas through the database: inserts two and reloads, then checks that each comes
 * back exactly once, that an update wins on the next load and that a deleted row stays gone.
 */
package net.talrovio.oneforall;

import static net.talrovio.oneforall.TestServer.*;
import static org.junit.jupiter.api.Assertions.*;

import net.talrovio.oneforall.data.Arena;
import net.talrovio.oneforall.loader.ArenaLoader;
import net.talrovio.oneforall.manager.ArenaManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ArenaLoaderTest {

    @BeforeEach
    @AfterEach
    void clean() {
        reset();
        // Map IDs 61 and 62 belong to this test; clearing their rows before and after keeps
        // leftovers out of later runs.
        Main.getMCDatabase().update(true, "delete from oneforall_arenas where mapId in ('61', '62')");
    }

    @Test
    void savedArenasComeBackOnceEach() {
        new Arena(61, 4, at(1, 70, 2)).insert();
        new Arena(62, 8, at(-5, 64, 9)).insert();
        ArenaLoader.loadArenas();

        assertEquals(1, loaded(61));
        assertEquals(1, loaded(62));
        Arena arena = ArenaManager.getArena(62);
        assertEquals(8, arena.getMaxPlayers());
        assertEquals(at(-5, 64, 9), arena.getLobby());

        arena.setMaxPlayers(10);
        arena.update(true);
        ArenaLoader.loadArenas();
        assertEquals(10, ArenaManager.getArena(62).getMaxPlayers());

        Arena deleted = ArenaManager.getArena(61);
        ArenaManager.getArenas().remove(deleted);
        deleted.delete();
        ArenaLoader.loadArenas();
        assertNull(ArenaManager.getArena(61));
        assertEquals(1, loaded(62));
    }

    /**
     * Counts matches instead of using getArena, so a duplicate from a repeated load would show.
     */
    private static long loaded(int mapId) {
        return ArenaManager.getArenas().stream().filter(arena -> arena.getMapId() == mapId).count();
    }
}
