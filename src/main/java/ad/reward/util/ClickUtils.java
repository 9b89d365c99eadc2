package ad.reward.util;

public class ClickUtils {
    private static final long INTERVAL = 500;
    private static long lastClick;

    /**
     * @return false for a call within INTERVAL ms of the last allowed one
     */
    public static boolean canClick() {
        long now = System.currentTimeMillis();
        if (now - lastClick < INTERVAL) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
