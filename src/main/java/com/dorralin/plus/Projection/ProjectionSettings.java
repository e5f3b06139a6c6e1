/*
 * Holds five on/off options and one text choice for the TV side of casting, stored in the
 * preferences file named by PREFS. load builds a new instance from the stored values, falling back
 * to false and the empty string for any missing key. Callers change fields through the setters and
 * then call save, which writes all six values back in one edit. Both load and save open the store
 * through ProjectionManager.context, so that context has to be set before either is called.
 */
package com.dorralin.plus.Projection;

import android.content.SharedPreferences;

import app.storage.XmlSharedPreferences;

/**
 * The TV-side options of the casting settings, kept for the TV in the program's preferences
 */
public class ProjectionSettings {

    /**
     * load and save must use this same file name, or saved values would not be read back.
     */
    private static final String PREFS = "projection_tv";

    private boolean optionOne, optionTwo, optionThree, optionFour, optionFive;
    /**
     * Starts as the empty string, so getChoice returns non-null unless setChoice was passed null.
     */
    private String choice = "";

    static ProjectionSettings load() {
        SharedPreferences prefs = XmlSharedPreferences.open(ProjectionManager.context, PREFS);
        ProjectionSettings settings = new ProjectionSettings();
        settings.optionOne = prefs.getBoolean("option_one", false);
        settings.optionTwo = prefs.getBoolean("option_two", false);
        settings.optionThree = prefs.getBoolean("option_three", false);
        settings.optionFour = prefs.getBoolean("option_four", false);
        settings.optionFive = prefs.getBoolean("option_five", false);
        settings.choice = prefs.getString("choice", "");
        return settings;
    }

    public void save() {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load right after save sees the new values. Every field is written, so all six keys are
        // replaced even if only one setter was called.
        XmlSharedPreferences.open(ProjectionManager.context, PREFS).edit()
                .putBoolean("option_one", optionOne)
                .putBoolean("option_two", optionTwo)
                .putBoolean("option_three", optionThree)
                .putBoolean("option_four", optionFour)
                .putBoolean("option_five", optionFive)
                .putString("choice", choice)
                .apply();
    }

    public boolean isOptionOne() {
        return optionOne;
    }

    public void setOptionOne(boolean optionOne) {
        this.optionOne = optionOne;
    }

    public boolean isOptionTwo() {
        return optionTwo;
    }

    public void setOptionTwo(boolean optionTwo) {
        this.optionTwo = optionTwo;
    }

    public boolean isOptionThree() {
        return optionThree;
    }

    public void setOptionThree(boolean optionThree) {
        this.optionThree = optionThree;
    }

    public boolean isOptionFour() {
        return optionFour;
    }

    public void setOptionFour(boolean optionFour) {
        this.optionFour = optionFour;
    }

    public boolean isOptionFive() {
        return optionFive;
    }

    public void setOptionFive(boolean optionFive) {
        this.optionFive = optionFive;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
}
