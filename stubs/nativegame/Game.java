package nativegame;

import standin.Trace;

/**
 * Stand-in support for the game's native library (the Cocos2d-x game is not part of this project):
 * each native callback the Java side makes is reported as one line "game <- name(args)".
 */
public final class Game {
    private Game() {
    }

    public static void call(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(args[i]);
        }
        Trace.out("game", sb.append(')').toString());
    }
}
