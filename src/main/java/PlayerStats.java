public final class PlayerStats {
    public String name;
    public int score;
    public int level;
    public byte slot;
    public byte category;
    private int remainingSeconds;
    public int gold;
    public byte strength;
    public int progress;
    public int duration;
    public byte stage;
    public int status;
    public int elapsedSeconds;
    public byte tier;
    public long startTime;
    public long lastUpdate;
    public byte luck;
    public byte timeMajor;
    public byte timeMinor;
    public byte energy;
    public byte agility;
    public byte maxEnergy;
    public byte percent;
    public byte mood;

    public final void update() {
        if (status == 0 || status == -1) {
            return;
        }
        int i = duration / 5;
        elapsedSeconds = (int) ((System.currentTimeMillis() - startTime) / 1000L);
        int j = progress + elapsedSeconds;
        stage = (byte) (((j * 5) / duration));
        if (stage < 0) {
            stage = 0;
        } else if (stage > 5) {
            stage = 5;
        }
        if (j >= duration) {
            remainingSeconds = 0;
            timeMajor = 0;
            timeMinor = 0;
            return;
        }
        // seconds left until the next stage
        remainingSeconds = ((stage + 1) * i) - j;
        byte parts[] = Packet.encodeTime((long) remainingSeconds);
        timeMajor = parts[0];
        timeMinor = parts[1];
        percent = (byte) ((progress * 100) / duration);
    }

    public final void reset() {
        status = 0;
        name = "";
        category = 0;
        energy = 0;
        agility = 0;
        maxEnergy = 100;
        stage = 0;
        gold = 0;
        tier = 0;
        strength = 0;
        progress = 0;
        duration = 0;
        slot = 0;
        luck = 0;
        mood = 0;
        level = 60;
    }
}
