// A farm plot. Filled from record P of 99/1/120, 99/1/96 and 99/2/80 (wire order:
// b type, l endTime, i -, i id, i plantId, U name, b pests, b weeds, b myPests, b myWeeds,
// i timerSeconds, b fertilizer, b stolenByMe, i yield, b harvestCount, i duration, i progress,
// b stolenTotal, b health). The slots' meaning is the one the farm screen reads; the stand-in sends it so.
public final class PlayerStats {
    public long endTime;
    public int id;
    // 0 empty, < 0 special, 56/57 dead
    public int plantId;
    public String name;
    public byte pests;
    public byte weeds;
    // pests and weeds dropped by me
    public byte myPests;
    public byte myWeeds;
    // seconds until the plot may be worked again, counted from timerStart
    public int timerSeconds;
    public long timerStart;
    public byte fertilizer;
    public byte stolenByMe;
    public int yield;
    public byte harvestCount;
    // growing time in seconds, and seconds already grown when the record arrived
    public int duration;
    public int progress;
    public byte stolenTotal;
    public byte health;
    // 0..5, 5 = harvestable
    public byte stage;
    public int elapsedSeconds;
    private int remainingSeconds;
    public byte hoursLeft;
    public byte minutesLeft;
    // growth in percent
    public byte growth;

    /**
     * Plots with id 0 or -1 are skipped, and a planted plot needs a non-zero duration. The stage
     * is fifths of the duration grown, clamped to 0..5. For example, duration 500, progress 100
     * and 150 seconds since timerStart give j 250, stage 2, growth 50, and 50 seconds until the
     * next stage at 300.
     */
    public final void update() {
        if (plantId == 0 || plantId == -1) {
            return;
        }
        int i = duration / 5;
        elapsedSeconds = (int) ((System.currentTimeMillis() - timerStart) / 1000L);
        int j = progress + elapsedSeconds;
        stage = (byte) (((j * 5) / duration));
        if (stage < 0) {
            stage = 0;
        } else if (stage > 5) {
            stage = 5;
        }
        // Fully grown: the countdown is zeroed and growth is pinned at 100.
        if (j >= duration) {
            remainingSeconds = 0;
            hoursLeft = 0;
            minutesLeft = 0;
            growth = 100;
            return;
        }
        // seconds left until the next stage
        remainingSeconds = ((stage + 1) * i) - j;
        byte parts[] = Packet.encodeTime((long) remainingSeconds);
        hoursLeft = parts[0];
        minutesLeft = parts[1];
        growth = (byte) ((j * 100) / duration);
    }

    /**
     * Clears to an empty plot with full health and a 60-second timer; endTime, id and timerStart
     * are kept.
     */
    public final void reset() {
        plantId = 0;
        name = "";
        pests = 0;
        weeds = 0;
        myPests = 0;
        health = 100;
        stage = 0;
        yield = 0;
        fertilizer = 0;
        myWeeds = 0;
        progress = 0;
        duration = 0;
        stolenByMe = 0;
        stolenTotal = 0;
        harvestCount = 0;
        timerSeconds = 60;
    }
}
