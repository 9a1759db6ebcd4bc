package unnamed;

import common.Game;
import common.GameEngine;

/**
 * Two fighters 2.0 apart and facing each other, behind the check, run each tick in the engine's order:
 * the human's keys, the computer's choice, the planner for both sides, then movement.
 */
final class Ring {

    static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, FIRE = 16;

    static Player[] p;
    static ActionPlanner planner;
    static MovementController mover;

    /** A plain Player on seat 0 is the human, on seat 1 an idle one; a Fighter plays itself. */
    static void start(Player one, Player two) {
        Game.start();
        if (GameEngine.getInstance() == null) GameEngine.create(Game.screen());
        p = GameEngine.getInstance().players;
        p[0] = one;
        p[1] = two;
        for (int i = 0; i < 2; i++) {
            Player x = p[i];
            x.side = i;
            if (x.controlType == 0) x.controlType = 1 - i;
            x.health = 200;
            x.moveTable = MathUtil.moveTable;
            x.stateFlags = 0x1000000;
            x.friction = 65536;
            x.worldX = (2 * i - 1) * 65536;
            x.angle = 49152 - i * 32768;
            x.pendingAction = 0x10000;
        }
        mover = new MovementController();
        MovementController.loadSides();
        planner = new ActionPlanner();
        planner.initPlayers();
        planner.setCrouchMode(0);
        Config.roundTimer = 1800;
        RoundState.roundCount = 1;
        for (int i = 0; i < 2; i++) {
            if (p[i] instanceof Fighter) {
                ((Fighter) p[i]).setOpponent(p[1 - i]);
                ((Fighter) p[i]).resetState();
                ((Fighter) p[i]).startRound();
            }
        }
        run(2, 0, 0);
    }

    /** Runs ticks with these keys held on seat 0, in this control type. */
    static void run(int ticks, int keys, int controlType) {
        for (int t = 0; t < ticks; t++) {
            if (p[0].controlType == 1) planner.applyInput(p[0], keys, controlType);
            for (int i = 0; i < 2; i++) {
                if (p[i] instanceof Fighter) ((Fighter) p[i]).decideAction();
            }
            planner.assignPlayers(0);
            planner.assignPlayers(1);
            mover.advance(0);
            mover.advance(1);
            mover.stepSide(0);
            mover.stepSide(1);
        }
    }
}
