/*
 * Runs on a worker thread to close out the current game. It reports the game's stats to analytics,
 * records them as a previous game, and archives the current game's folder and database under that
 * game's id. It then opens a fresh current game database and signals the handler. Stats are read
 * from currentGameDb before it is closed, and it is closed before curr_game.db is renamed. The
 * empty message with what 0 tells the handler's thread that the switch is done.
 */
package com.dravelin.android.lgw.activity;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import com.dravelin.android.lgw.db.PlayerDao;

import java.io.File;

class GameEndThread extends Thread {
    final StartScreen screen;
    private final Handler handler;

    GameEndThread(StartScreen startScreen, Handler doneHandler) {
        super();
        screen = startScreen;
        handler = doneHandler;
    }

    public void run() {
        File file;
        long prevGameId;
        // runningGame stays true unless fromEndGame is set. commit() writes synchronously, which
        // is acceptable on this worker thread.
        SharedPreferences.Editor editor = screen.prefs.edit();
        editor.putBoolean("runningGame", true);
        if (screen.fromEndGame)
            editor.putBoolean("runningGame", false);
        editor.commit();
        // Fetched before savePrevGame and createPrevGame run. This id names the archived folder
        // and database below.
        prevGameId = screen.drinkDb.getUnsavedPrevGameId();
        screen.endTime = screen.currentGameDb.getLastHistoryTime();
        Cursor players = screen.currentGameDb.queryAllPlayers();
        screen.playerCount = players.getCount();
        players.close();
        screen.averageGram = screen.currentGameDb.getAverageGram();
        screen.tracker.trackEvent("games", "player_count", String.valueOf(screen.playerCount),
                screen.playerCount);
        // Duration in whole minutes. The long division by 60000 already truncates, so 150,000 ms
        // gives 2 before the round.
        screen.tracker.trackEvent("games", "time",
                String.valueOf(screen.playerCount),
                Math.round((screen.endTime - screen.savedTime) / 60000L));
        screen.tracker.trackEvent("games", "average_gram",
                String.valueOf(screen.playerCount),
                screen.averageGram);
        screen.drinkDb.savePrevGame(screen.gameName, screen.savedTime, screen.playerCount,
                screen.averageGram, screen.endTime);
        screen.drinkDb.createPrevGame();
        screen.currentGameDb.close();
        // Archive the finished game's files and database under its id
        file = new File(screen.getGamesDir() + "curr_game");
        // With prevGameId 42, the games directory's curr_game becomes 42, and curr_game.db becomes
        // 42.db.
        file.renameTo(new File(screen.getGamesDir() + prevGameId));
        file = screen.getDatabasePath("curr_game.db");
        file.renameTo(screen.getDatabasePath(prevGameId + ".db"));
        screen.clearTopView();
        file = new File(screen.getCurrentPicsDir());
        // Makes sure the current pictures directory exists for the next game. mkdirs just returns
        // false if it is already there.
        file.mkdirs();
        screen.currentGameDb = new PlayerDao(screen.getApplicationContext());
        // The handler delivers this message on its own looper's thread, not on this worker thread.
        handler.sendEmptyMessage(0);
    }
}
