/*
 * Record for a timed entry whose public fields are filled elsewhere. reset restores defaults:
 * health 100, level 60, an empty label and everything else it touches set to zero. updateProgress
 * combines elapsed with the wall-clock seconds since startTime. From that it derives a step from 0
 * to 5, the time left in the current fifth, and a percentage.
 */
package app.game;

public final class TimedTask {

    public final void updateProgress() {
        // States 0 and -1 leave every derived field untouched.
        if (state == 0 || state == -1) {
            return;
        }
        // duration must be positive, or the divisions below throw; a duration under 5 gives a
        // quantum of 0.
        int quantum = duration / 5;
        secondsSinceStart = (int) ((System.currentTimeMillis() - startTime) / 1000L);
        int curQ = elapsed + secondsSinceStart;
        step = (byte) ((curQ * 5) / duration);
        if (step < 0) {
            step = 0;
        } else if (step > 5) {
            step = 5;
        }
        // Once the total reaches duration, every remaining field is zeroed and percent is 100,
        // while step stays clamped at 5.
        if (curQ >= duration) {
            remaining = 0;
            remainingMajor = 0;
            remainingMinor = 0;
            percent = 100;
            return;
        } else {
            // Seconds left until the next fifth boundary. For example, duration 100 and curQ 30
            // give quantum 20, step 1, remaining 20*2-30 = 10 and percent 30.
            remaining = quantum * (step + 1) - curQ;
        }
        // remaining is split by CustomMath.converDWORDtoNumber into the two parts kept in
        // remainingMajor and remainingMinor.
        byte parts[] = CustomMath.converDWORDtoNumber(remaining);
        remainingMajor = parts[0];
        remainingMinor = parts[1];
        percent = (byte) ((curQ * 100) / duration);
    }

    public final void reset() {
        state = 0;
        label = "";
        typeId = 0;
        counter = 0;
        extra = 0;
        health = 100;
        step = 0;
        amount = 0;
        category = 0;
        option = 0;
        elapsed = 0;
        duration = 0;
        variant = 0;
        marker = 0;
        bonus = 0;
        level = 60;
    }

    public String label;
    public int level;
    public int state;
    public int amount;
    public int elapsed;
    public int duration;
    public int secondsSinceStart;
    private int remaining;
    public long startTime;
    public long endTime;
    public byte typeId;
    public byte category;
    public byte variant;
    public byte option;
    public byte counter;
    public byte extra;
    public byte health;
    public byte bonus;
    public byte marker;
    public byte step;
    public byte remainingMajor;
    public byte remainingMinor;
    public byte percent;
    public int score;
}
