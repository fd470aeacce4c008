/*
 * Runs the per-turn game logic: chooseTask draws a task or background type, pickGlass draws a
 * drink and a glass size, and the record, badge and status methods write the outcome through
 * PlayerDao. State stays in fields between calls, so order matters. taskType and isTask from
 * chooseTask drive getLabel, buildOptions, isTaskMandatory and updateStatus. glassName, percent
 * and glassSize from pickGlass feed the intake methods. The badge row ids cached by hasBadge are
 * what resetBadge deletes.
 */
package com.dravelin.android.lgw.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravelin.android.lgw.R;
import com.dravelin.android.lgw.db.GameDao;
import com.dravelin.android.lgw.db.PlayerDao;

import java.util.ArrayList;
import java.util.Random;

public class TaskManager
{
    /* ------------------------------------------------------------------------- */
    /*  public member                                                            */
    /* ------------------------------------------------------------------------- */
    public int taskType;
    /**
     * Amount to drink in ml, set by pickGlass and cut to three quarters of a glass for mixed
     * drinks.
     */
    public int glassSize;
    /**
     * Mixing mode read from the drink row: 0 means random, 1 pure and 2 mixed, as handled in
     * pickGlass.
     */
    public int mixing;
    public int glassId;
    public float percent;
    public String glassName;
    public String mixLabel;
    public String glassLabel;
    /**
     * False when chooseTask picked a background. It selects which list getLabel and
     * isTaskMandatory read.
     */
    public boolean isTask;

    /* ------------------------------------------------------------------------- */
    /*  instance variables                                                       */
    /* ------------------------------------------------------------------------- */
    private ArrayList tasks;
    private ArrayList backgrounds;

    /* ------------------------------------------------------------------------- */
    /*  private member                                                           */
    /* ------------------------------------------------------------------------- */
    private Random random = new Random();

    private Activity activity;

    private PlayerDao database;

    /**
     * Glass size in ml. It stays 300 until pickGlass reloads it from preferences.
     */
    private int glassCapacity = 300;
    /**
     * Liquid estimate in ml, which pickGlass maps onto a glass size.
     */
    private double estimatedAlcohol;
    /**
     * Set from the level passed to pickGlass: 0 gives 6, 1 gives 12 and 2 gives 18. Any other
     * level keeps the previous value, which is initially 0.
     */
    private int unitsPerGlass;
    private double randomDelta;
    /**
     * Badge row ids cached by hasBadge, with -1 when none is found. resetBadge deletes these rows.
     */
    private long twiceBadgeRowId;
    private long freeBadgeRowId;

    /* ------------------------------------------------------------------------- */
    /*  constructor                                                              */
    /* ------------------------------------------------------------------------- */
    /**
     * Public class constructor for a task manager
     *
     * @param activity to init the strings from resources
     * @param database to query players and write history entries
     */
    public TaskManager(Activity activity, PlayerDao database)
    {
        this.activity = activity;
        this.database = database;

        initTasks();
    }

    /**
     * List order is the index space, because taskType picks entries by position, so reordering
     * changes which label and mandatory flag a type gets. Only tasks 1 and 2 are mandatory.
     * backgrounds has three entries, matching the 0 to 2 that chooseTask gives when isTask is
     * false.
     */
    private void initTasks()
    {
        tasks = new ArrayList();

        tasks.add(new TitledFlag(this, activity.getString(R.string.task_0), false));
        tasks.add(new TitledFlag(this, activity.getString(R.string.task_1), true));
        tasks.add(new TitledFlag(this, activity.getString(R.string.task_2), true));
        tasks.add(new TitledFlag(this, activity.getString(R.string.task_3), false));
        tasks.add(new TitledFlag(this, activity.getString(R.string.task_4), false));
        tasks.add(new TitledFlag(this, activity.getString(R.string.task_5), false));

        backgrounds = new ArrayList();
        backgrounds.add(new LabeledItem(this, activity.getString(R.string.bgd_0)));
        backgrounds.add(new LabeledItem(this, activity.getString(R.string.bgd_1)));
        backgrounds.add(new LabeledItem(this, activity.getString(R.string.bgd_2)));
    }

    /* ------------------------------------------------------------------------- */
    /*  protocol                                                                 */
    /* ------------------------------------------------------------------------- */

    /**
     * Calculates the glass capacity from the preferences
     *
     * @param activity
     * @return the capacity of a glass in ml
     */
    public int getGlassCapacity(final Activity activity)
    {
        /* Load preferences */
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

        // The stored preference is multiplied by 10, so the default 30 yields 300 ml.
        return 10 * prefs.getInt("glas_capacity", 30);
    }

    /**
     * Calculates a label based on task state
     *
     * @return the related label
     */
    public String getLabel()
    {
        String sReturn;
        if (isTask)
        {
            // Reads taskType as a list index, so it must be in range for the list that isTask
            // selects.
            sReturn = ((TitledFlag) tasks.get(taskType)).label;
        } else
        {
            sReturn = ((LabeledItem) backgrounds.get(taskType)).label;
        }
        return sReturn;
    }

    /**
     * Create a list filled with task options
     *
     * @param isByPlayer choice is triggered by player
     * @param aPlayerId  current player used in player based task options
     * @return list of options
     */
    public ArrayList buildOptions(boolean isByPlayer, long aPlayerId)
    {
        ArrayList options = new ArrayList();
        // The first option is always the empty-glass choice. The rest depend on taskType only, not
        // on isTask.
        options.add(new SpinnerItem(this, activity.getString(R.string.task_opt_is_empty, glassName),
                Integer.valueOf(R.drawable.bgd_nodrink)));

        switch (taskType)
        {
            case 0 :
                options.add(new SpinnerItem(this, activity.getString(R.string.task_opt_i_dont_drink),
                        Integer.valueOf(R.drawable.bgd_loose)));
                // Only a self-chosen case 0 offers the free badge, and no badge lookup is made for
                // it.
                if (isByPlayer)
                {
                    options.add(new SpinnerItem(this,
                            activity.getString(R.string.task_opt_i_free_badge),
                            Integer.valueOf(R.drawable.bgd_free)));
                }
                break;
            case 1 :
                options.add(new SpinnerItem(this,
                        activity.getString(R.string.task_opt_players_dont_drink),
                        Integer.valueOf(R.drawable.bgd_loose)));
                break;
            case 2 :
                options.add(new SpinnerItem(this,
                        activity.getString(R.string.task_opt_it_dont_drink,
                                database.getPlayerName(aPlayerId)),
                        Integer.valueOf(R.drawable.bgd_loose)));
                // hasBadge also stores freeBadgeRowId, so a later resetBadge(1) deletes this badge
                // entry.
                if (hasBadge(aPlayerId, 1))
                {
                    options.add(new SpinnerItem(this,
                            activity.getString(R.string.task_opt_it_free_badge,
                                    database.getPlayerName(aPlayerId)),
                            Integer.valueOf(R.drawable.bgd_free)));
                }
                break;
            case 3 :
                options.add(new SpinnerItem(this,
                        activity.getString(R.string.task_opt_players_dont_drink),
                        Integer.valueOf(R.drawable.bgd_loose)));
                break;
            case 4 :
                options.add(new SpinnerItem(this,
                        activity.getString(R.string.task_opt_gents_dont_drink),
                        Integer.valueOf(R.drawable.bgd_loose)));
                break;
            case 5 :
                options.add(new SpinnerItem(this,
                        activity.getString(R.string.task_opt_ladys_dont_drink),
                        Integer.valueOf(R.drawable.bgd_loose)));
                break;
        }

        return options;
    }

    /**
     * Hard coded task system, using maths for the randomize part
     *
     * @param aLastTask
     * @param theGender
     */
    public void chooseTask(int aLastTask, int theGender)
    {
        isTask = false;
        // An aLastTask of -1 skips this draw. Otherwise the chance is 1 in (4 - aLastTask) * 4,
        // for example 1 in 8 for 2 and 1 in 16 for 0. aLastTask must stay below 4, because nextInt
        // needs a positive bound.
        if (aLastTask != -1 && random.nextInt((4 - aLastTask) * 4) == 0)
            taskType = 2;
        else
        {
            /* Drink again */
            if (random.nextInt(8) == 0)
            {
                // This background branch is taken one turn in eight, and a coin flip then picks
                // type 1 or 0.
                if (random.nextInt(2) == 0)
                    taskType = 1;
                else
                    taskType = 0;
            } else
            {
                isTask = true;
                int r = random.nextInt(100);

                // Task split: 55 % type 0, 15 % type 1, 15 % type 2, and 15 % a gender-based type.
                if (r < 55)
                    taskType = 0;
                else if (r < 70)
                    taskType = 1;
                else if (r < 85)
                    taskType = 2;
                else
                {
                    // The gender answer maps -1, 0 and 1 to types 3, 4 and 5. Any other value
                    // leaves taskType unchanged.
                    switch (database.chooseNextPlayerGender(theGender))
                    {
                        case -1 :
                            taskType = 3;
                            break;
                        case 0 :
                            taskType = 4;
                            break;
                        case 1 :
                            taskType = 5;
                            break;
                    }
                    // Half of the gender draws fall back to type 3, so types 4 and 5 together come
                    // up on at most 7.5 % of task turns.
                    if (random.nextBoolean())
                        taskType = 3;
                }
            }
        }
    }

    /**
     * Picks a glass randomly from the game unit list
     *
     * @param alcoholLevel used as reference for measurements
     * @param dbGame       used as glass unit source
     */
    public void pickGlass(int alcoholLevel, GameDao dbGame)
    {
        /* Pick a glass randomly */
        if (dbGame.hasAnyAvailableAlcohol())
        {
            // Only reached when some drink is available, so the cursor below is non-empty and
            // nextInt gets a positive bound. When none is available, every glass field keeps its
            // earlier value.
            glassCapacity = getGlassCapacity(activity);

            Cursor c = dbGame.queryAllAvailableAlcohol();
            /* Randomize */
            c.moveToPosition(random.nextInt(c.getCount()));
            /* Extract data */
            glassId = c.getInt(c.getColumnIndex("_id"));
            glassName = c.getString(c.getColumnIndex("name"));
            percent = c.getFloat(c.getColumnIndex("percent"));
            mixing = c.getInt(c.getColumnIndex("mixing"));
            c.close();

            /* Estimate drank liquid */
            switch (alcoholLevel)
            {
                case 0 :
                    unitsPerGlass = 6;
                    break;

                case 1 :
                    unitsPerGlass = 12;
                    break;

                case 2 :
                    unitsPerGlass = 18;
                    break;
            }
            /* calculate liquid size from percentage for alcohol measurement */
            if (percent == 0)
                estimatedAlcohol = 0;
            else
                estimatedAlcohol = (100 * unitsPerGlass) / percent / 0.8;

            /* add randomize factor to alcohol */
            randomDelta = estimatedAlcohol * (Math.random() * 60) / 100.0;
            // estimatedAlcohol is the ml of drink carrying unitsPerGlass units. For example, 12
            // units at 40 % gives 1200/40/0.8 = 37.5. A zero-percent drink is kept at 0 instead of
            // dividing by zero, which lands it in the 20 ml class. The random delta is 0 to under
            // 60 % of the estimate, and a coin flip subtracts or adds it, so 37.5 can end anywhere
            // from about 15 to 60.
            if (random.nextBoolean())
                estimatedAlcohol -= randomDelta;
            else
                estimatedAlcohol += randomDelta;

            /* Quantify unit estimation */
            if (estimatedAlcohol < 30)
            {
                // Thresholds use integer division. With the 300 ml default, 300/8 is 37, giving
                // cut points 30, 50, 85, 111, 185 and 259 between sizes of 20, 40, 60, 75, 150,
                // 225 and 300 ml.
                glassSize = 20;
                glassLabel = activity.getString(R.string.util_cl, "2");
            } else if (estimatedAlcohol < 50)
            {
                glassSize = 40;
                glassLabel = activity.getString(R.string.util_cl, "4");
            } else if (estimatedAlcohol < (glassCapacity / 8 * 3 + 60) / 2)
            {
                glassSize = 60;
                glassLabel = activity.getString(R.string.util_cl, "6");
            } else if (estimatedAlcohol < glassCapacity / 8 * 3)
            {
                glassSize = glassCapacity / 4;
                glassLabel = activity.getString(R.string.tasks_glass_quater);
            } else if (estimatedAlcohol < glassCapacity / 8 * 5)
            {
                glassSize = glassCapacity / 2;
                glassLabel = activity.getString(R.string.tasks_glass_half);
            } else if (estimatedAlcohol < glassCapacity / 8 * 7)
            {
                glassSize = glassCapacity / 4 * 3;
                glassLabel = activity.getString(R.string.tasks_glass_three_quater);
            } else
            {
                glassSize = glassCapacity;
                glassLabel = activity.getString(R.string.tasks_glass_full);
            }

            // A mixed drink never takes a full glass, because a full size drops to three quarters.
            // A mixing value other than 0 to 2 leaves mixLabel from the previous pick.
            switch (mixing)
            {
                case 0 : /* randomly pure or mixed */
                    if (random.nextBoolean())
                        mixLabel = activity.getString(R.string.tasks_pure);
                    else
                    {
                        mixLabel = activity.getString(R.string.tasks_mixed);
                        if (glassSize == glassCapacity)
                        {
                            glassSize = (glassCapacity / 4 * 3);
                            glassLabel = activity.getString(R.string.tasks_glass_three_quater);
                        }
                    }
                    break;

                case 1 : /* pure */
                    mixLabel = activity.getString(R.string.tasks_pure);
                    break;

                case 2 : /* mixed */
                    mixLabel = activity.getString(R.string.tasks_mixed);
                    if (glassSize == glassCapacity)
                    {
                        glassSize = (glassCapacity / 4 * 3);
                        glassLabel = activity.getString(R.string.tasks_glass_three_quater);
                    }
                    break;
            }
        }
    }

    /**
     * Updates the bac database from intake info, history type 0
     *
     * @param aPlayerId
     */
    public void recordDrinkIntake(int aPlayerId)
    {
        /* --- Update database --- */
        database.updatePlayerGram(aPlayerId,
                (database.getPlayerGram(aPlayerId) + ((glassSize * percent) / 100 * 0.8)));
        // Adds the pure alcohol in grams, computed as ml times percent/100 times 0.8, so 100 ml at
        // 5 % adds 4 g. It then logs the drink as history type 0.
        database.insertHistory(aPlayerId, 0, glassName, percent, glassSize);
    }

    /**
     * Updates the bac database from intake info
     *
     * @param aPlayerId
     */
    public void recordIntake(long aPlayerId)
    {
        /* --- Update database --- */
        database.updatePlayerGram(aPlayerId,
                (database.getPlayerGram(aPlayerId) + ((glassSize * percent) / 100 * 0.8)));
        // Same gram update as recordDrinkIntake, but the history entry is typed -1 and the id is a
        // long.
        database.insertHistory(aPlayerId, -1, glassName, percent, glassSize);
    }

    /**
     * Add badges to the game screen
     *
     * @param aPlayerId
     * @param incBadges
     */
    public void showBadges(long aPlayerId, LinearLayout incBadges)
    {
        LayoutInflater factory = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        /* Query the player's badges */
        Cursor badgeWrapper = database.queryPlayerBadges(aPlayerId);

        // An empty badge table adds no views, but the cursor is still closed below.
        if (badgeWrapper.getCount() != 0)
        {
            int free = 0;
            int twice = 0;
            int strip = 0;
            int loose = 0;
            RelativeLayout badgeNotification;

            /* Read badge table */
            badgeWrapper.moveToFirst();
            while (!badgeWrapper.isAfterLast())
            {
                // Badge ids counted: 0 twice, 1 free, 2 strip and 3 loose. Rows with other ids are
                // ignored.
                switch (badgeWrapper.getInt(badgeWrapper.getColumnIndex("badge_id")))
                {
                    case 0 :
                        ++twice;
                        break;
                    case 1 :
                        ++free;
                        break;
                    case 2 :
                        ++strip;
                        break;
                    case 3 :
                        ++loose;
                        break;
                }
                badgeWrapper.moveToNext();
            }

            /* Add free badge */
            if (free != 0)
            {
                // Badges appear in the order free, twice, strip, loose, with one view per kind.
                // The counter overlay is hidden for a single badge and shows the count otherwise.
                View aBadge = factory.inflate(R.layout.game_screen_player_badge, null);
                ((ImageView) aBadge.findViewById(R.id.gs_badge)).setImageDrawable(activity
                        .getResources().getDrawable(R.drawable.bgd_free));
                badgeNotification = ((RelativeLayout) (aBadge.findViewById(R.id.gs_badge_notification)));
                if (free == 1)
                    badgeNotification.setVisibility(RelativeLayout.INVISIBLE);
                else
                    ((TextView) badgeNotification.findViewById(R.id.gs_badge_counter)).setText(free + "");
                incBadges.addView(aBadge);
            }
            /* Add twice badge */
            if (twice != 0)
            {
                View aBadge = factory.inflate(R.layout.game_screen_player_badge, null);
                ((ImageView) aBadge.findViewById(R.id.gs_badge)).setImageDrawable(activity
                        .getResources().getDrawable(R.drawable.bgd_twice));
                badgeNotification = ((RelativeLayout) (aBadge.findViewById(R.id.gs_badge_notification)));
                if (twice == 1)
                    badgeNotification.setVisibility(RelativeLayout.INVISIBLE);
                else
                    ((TextView) badgeNotification.findViewById(R.id.gs_badge_counter)).setText(twice + "");
                incBadges.addView(aBadge);
            }
            /* Add strip badge */
            if (strip != 0)
            {
                View aBadge = factory.inflate(R.layout.game_screen_player_badge, null);
                ((ImageView) aBadge.findViewById(R.id.gs_badge)).setImageDrawable(activity
                        .getResources().getDrawable(R.drawable.bgd_strip));
                badgeNotification = ((RelativeLayout) (aBadge.findViewById(R.id.gs_badge_notification)));
                if (strip == 1)
                    badgeNotification.setVisibility(RelativeLayout.INVISIBLE);
                else
                    ((TextView) badgeNotification.findViewById(R.id.gs_badge_counter)).setText(strip + "");
                incBadges.addView(aBadge);
            }
            /* Add loose badge */
            if (loose != 0)
            {
                View aBadge = factory.inflate(R.layout.game_screen_player_badge, null);
                ((ImageView) aBadge.findViewById(R.id.gs_badge)).setImageDrawable(activity
                        .getResources().getDrawable(R.drawable.bgd_loose));
                badgeNotification = ((RelativeLayout) (aBadge.findViewById(R.id.gs_badge_notification)));
                if (loose == 1)
                    badgeNotification.setVisibility(RelativeLayout.INVISIBLE);
                else
                    ((TextView) badgeNotification.findViewById(R.id.gs_badge_counter)).setText(loose + "");
                incBadges.addView(aBadge);
            }
        }
        badgeWrapper.close();
    }

    /**
     * public method to add a disabled badge to "incBadges" including an inflater
     *
     * @param incBadges
     */
    public void showDeactivatedBadge(LinearLayout incBadges)
    {
        LayoutInflater aInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the same badge layout with the deactivated image, and its counter is always hidden.
        View aBadgeDisabled = aInflater.inflate(R.layout.game_screen_player_badge, null);
        ((ImageView) aBadgeDisabled.findViewById(R.id.gs_badge)).setImageDrawable(activity
                .getResources().getDrawable(R.drawable.bgd_deactive));
        RelativeLayout badgeNotification = ((RelativeLayout) (aBadgeDisabled
                .findViewById(R.id.gs_badge_notification)));
        badgeNotification.setVisibility(RelativeLayout.INVISIBLE);
        incBadges.addView(aBadgeDisabled);
    }

    /**
     * test for "aBadgeId" badge at player "aPlayersId"
     *
     * @param aPlayersId
     * @param aBadgeId
     * @return true if the badge "aBadgeId" is found
     */
    public boolean hasBadge(long aPlayersId, int aBadgeId)
    {
        // Only ids 0 and 1 are looked up. A found row id is cached for resetBadge, and -1 from
        // findBadgeId means the player lacks that badge. Ids 2, 3 and any other id always give
        // false.
        boolean bReturn = true;
        switch (aBadgeId)
        {
            case 0 : /* TWICE */
                twiceBadgeRowId = database.findBadgeId(aPlayersId, aBadgeId);
                if (twiceBadgeRowId == -1)
                    bReturn = false;
                break;

            case 1 : /* FREE */
                freeBadgeRowId = database.findBadgeId(aPlayersId, aBadgeId);
                if (freeBadgeRowId == -1)
                    bReturn = false;
                break;

            case 2 : /* STRIP */
            case 3 : /* LOOSE */
            default :
                bReturn = false;
                break;
        }
        return bReturn;
    }

    /*
     * -----------------------------------------------------------------------
     * -- public method to delete a badge where "aBadgeId" is the id of the
     * badge
     * ----------------------------------------
     * -----------------------------------------
     * ----------------------------------------
     */
    public void resetBadge(int aBadgeId)
    {
        switch (aBadgeId)
        {
            case 0 : /* TWICE: only the time in wich the badge was used is delete */
                // Deletes the row id cached by the last hasBadge call for this badge, so hasBadge
                // must run first for the same player. Ids 2 and 3 delete nothing.
                database.deleteBadge(twiceBadgeRowId);
                break;

            case 1 : /* FREE: only the time in with the badge was used is delete */
                database.deleteBadge(freeBadgeRowId);
                break;

            case 2 : /* STRIP */
            case 3 : /* LOOSE */
                break;
        }
    }

    public void completeTask(long aPlayerId)
    {
        // Logs a completed task as history type 1 with no drink data.
        database.insertHistory(aPlayerId, 1, "", 0, 0);
    }

    public boolean isTaskMandatory()
    {
        // Backgrounds are never mandatory. For tasks the flag set in initTasks decides, which is
        // true only for types 1 and 2.
        if (isTask)
            return ((TitledFlag) tasks.get(taskType)).mandatory;
        else
            return false;
    }

    public void resetStatus(long aPlayerId)
    {
        // Gives the player badge 3 and logs history type 3.
        database.insertBadge(aPlayerId, 3);
        database.insertHistory(aPlayerId, 3, "", 0, 0);
    }

    public void updateStatus(long aPlayerId)
    {
        // taskType doubles as the badge id. For example, type 2 inserts badge 2 and history type
        // 2, while types 0 and 1 insert only the badge.
        database.insertBadge(aPlayerId, taskType);
        if (taskType != 0 && taskType != 1)
        {
            database.insertHistory(aPlayerId, taskType, "", 0, 0);
        }
    }
}
