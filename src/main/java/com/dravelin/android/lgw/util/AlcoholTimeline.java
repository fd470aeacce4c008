/*
 * Builds, for every player row, a stepwise blood-alcohol curve from that player's drink history,
 * together with each player's peak, current level and the time the level reaches zero, plus a
 * global peak and a latest expiry shared by all players. The constructor does all the work. For
 * each player it replays the history rows in the order the history cursor returns them. Between
 * drinks it subtracts a linear breakdown of 0.15 promille per hour, and it adds each drink's rise
 * as a vertical step. All arrays use the player's cursor position as their index. The constructor
 * closes both the player cursor and every history cursor, so the caller must not use the player
 * cursor afterwards.
 */
package com.dravelin.android.lgw.util;

import android.database.Cursor;

import com.dravelin.android.lgw.db.PlayerDao;

import java.util.ArrayList;

public class AlcoholTimeline
{
/* ------------------------------------------------------------------------- */
/*  public  member                                                           */
/* ------------------------------------------------------------------------- */
    public ArrayList curves;

    public int count;
    public long startTime;
    /**
     * The highest level reached by any player. It starts at 0 and only grows.
     */
    public double globalPeak;
    /**
     * The latest zero-level time seen across all players. It starts at 0 and only players with
     * history can raise it.
     */
    public long maxExpiry;
    public double[] peaks;
    public double[] finalLevels;
    public long[] expiries;
    public String[] names;
    public long[] ids;
    public int[] pictures;

/* ------------------------------------------------------------------------- */
/*  constructor                                                              */
/* ------------------------------------------------------------------------- */
	/** Constructor to build a alcohol timeline
	 * @param cursor player rows
	 * @param dao database to read the drink histories from
	 */
	public AlcoholTimeline(Cursor cursor, PlayerDao dao)
	{
	    /* Initialize */
	    curves = new ArrayList();
        count  = cursor.getCount();

        peaks        = new double[count];
        finalLevels  = new double[count];
        expiries     = new long[count];
        names        = new String[count];
        ids          = new long[count];
        pictures     = new int[count];

	    // Every curve starts at this time, and expiries keeps this value for players without
	    // history.
	    startTime = dao.getFirstHistoryTime();

	    /* Search players */
	    cursor.moveToFirst();
        int ix = 0;
        while (!cursor.isAfterLast())
        {
            peaks[ix]       = 0;
            finalLevels[ix] = 0;
            expiries[ix]    = startTime;

            names[ix]    = cursor.getString(cursor.getColumnIndex("name"));
            ids[ix]      = cursor.getLong(cursor.getColumnIndex("_id"));
            pictures[ix] = cursor.getInt(cursor.getColumnIndex("pic"));

            /* Request all histories */
            Cursor historyCursor = dao.queryPlayerDrinkHistory(cursor.getLong(cursor.getColumnIndex("_id")));

            historyCursor.moveToFirst();
            int percentColumn = historyCursor.getColumnIndex("percent");
            int amountColumn = historyCursor.getColumnIndex("amount");
            int timeColumn = historyCursor.getColumnIndex("time");

            curves.add(new ArrayList());
            if (historyCursor.getCount() != 0)
            {
                long time = 0;
                /* Start at 0 blood alcohol */
                ((ArrayList) curves.get(ix)).add(new DataPoint(startTime, 0));
                // After moveToFirst on a non-empty cursor this test holds, so breakdown for the
                // first drink is measured from startTime.
                if (!historyCursor.isAfterLast())
                {
                    time = startTime;
                }
                int row=0;
                double aLevel = 0;
                while (!historyCursor.isAfterLast())
                {
                    long triggerTime = historyCursor.getLong(timeColumn);
                    // Only rows up to now count, but later rows still advance row.
                    // Example rise: 40 ml at 40 % gives 12.8 g, which /45.5 and then *0.8 is about
                    // 0.225 promille.
                    if (triggerTime <= System.currentTimeMillis())
                        {
                        /* Consume alcohol */
                        double promilleRise = historyCursor.getInt(amountColumn) *
                                          historyCursor.getFloat(percentColumn) / 100.0F * 0.8 /
                                          (0.65*70.0) * 0.8; // factor for a 70kg human

                        /* Break down (0.15 promille/h) */
                        double delta = (triggerTime-time)/1000.0/3600.0*0.15;
                        double remainder = aLevel-delta;

                        /* Reached zero */
                        if (remainder < 0) {
                            // The zero point lies (remainder+delta)/0.15 hours after time, where
                            // the old level ran out. The first row skips it because the curve
                            // already opens at zero.
                            if (row != 0)
                                ((ArrayList) curves.get(ix)).add(new DataPoint(time + (((remainder+delta)/0.15)*(3600000)), 0));
                            // Clamped so the curve never goes below zero.
                            remainder = 0;
                        }

                        /* new data point */
                        ((ArrayList) curves.get(ix)).add(new DataPoint(triggerTime, remainder));
                        ((ArrayList) curves.get(ix)).add(new DataPoint(triggerTime, remainder+promilleRise));

                        /* Update state */
                        time = triggerTime;
                        aLevel = remainder + promilleRise;

                        if (aLevel > globalPeak)
                            globalPeak = aLevel;
                        if (aLevel > peaks[ix])
                            peaks[ix] = aLevel;

                    }
                    historyCursor.moveToNext();
                    row++;
                }

                long currentTime = System.currentTimeMillis();
                // Level decayed from the last counted drink up to now. Example: 0.3 promille three
                // hours ago gives 0.3 - 0.45, which is below zero and takes the branch below.
                double currentLevel = aLevel-(currentTime-time)/1000.0/3600.0*0.15;
                /* ZERO reached */
                if (currentLevel < 0)
                {
                    ((ArrayList) curves.get(ix)).add(new DataPoint(time + (aLevel/0.15)*(3600000), 0));
                    currentLevel = 0;
                    expiries[ix] = (long)(time + (aLevel/0.15)*(3600000));
                    if (maxExpiry < time + (aLevel/0.15)*(3600000))
                    {
                        maxExpiry = (long)(time + (aLevel/0.15)*(3600000));
                        currentLevel = 0;
                    }
                }
                /* Not yet reached */
                else
                {
                    ((ArrayList) curves.get(ix)).add(new DataPoint(currentTime, currentLevel));

                    // Here the player is still above zero, so the projected zero lies ahead. When
                    // it passes maxExpiry, maxExpiry takes the present time, while expiries below
                    // gets the projected zero time.
                    if (maxExpiry < time + (aLevel/0.15)*(3600000))
                    {
                        maxExpiry = currentTime;
                    }
                    expiries[ix] = (long)(time + (aLevel/0.15)*(3600000));
                }
                // This is zero once the level has run out, otherwise the decayed level at the
                // present time.
                finalLevels[ix] = currentLevel;
            }
            historyCursor.close();
            cursor.moveToNext();
            ix++;
        }
        cursor.close();
	}
}
