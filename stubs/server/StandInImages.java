// Stand-in for the real game server, which does not exist: the plain placeholder PNGs it sends
// (avatars as 10-frame strips, icons, pictures, farm plants), drawn once per key and kept.
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import javax.imageio.ImageIO;

final class StandInImages {
    private static final Hashtable<String, byte[]> cache = new Hashtable<String, byte[]>();

    /** A 10-frame horizontal strip (ServerMessageHandler 31 cuts it in width/10), frames of the default sheet
     *  /common/59 (20x30), colours from the key. */
    static byte[] avatar(String key) {
        return make("a" + key, 200, 30, key == null ? 0 : key.hashCode(), 10, null);
    }

    static byte[] icon(int id) {
        return make("i" + id, 24, 24, id * 7919, 1, String.valueOf(id));
    }

    static byte[] picture(int id) {
        return make("p" + id, 64, 80, id * 104729, 1, String.valueOf(id));
    }

    static byte[] plant(int crop, int level) {
        return make("c" + crop + "/" + level, 24, 24, crop * 31 + level, 1, String.valueOf(level));
    }

    private static synchronized byte[] make(String key, int w, int h, int seed, int frames, String label) {
        byte[] b = cache.get(key);
        if (b != null) return b;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color body = new Color(0x404040 | (seed & 0xBFBFBF));
        int fw = w / frames;
        for (int f = 0; f < frames; f++) {
            int x = f * fw, step = frames > 1 ? (f % 2) : 0;
            if (frames > 1) {            // a small figure: head, body, legs that alternate
                g.setColor(new Color(0xF0C8A0));
                g.fillOval(x + fw / 2 - 5, 1, 10, 10);
                g.setColor(body);
                g.fillRect(x + fw / 2 - 6, 11, 12, 12);
                g.setColor(Color.DARK_GRAY);
                g.fillRect(x + fw / 2 - 5 + step, 23, 4, 7);
                g.fillRect(x + fw / 2 + 1 - step, 23, 4, 7);
            } else {
                g.setColor(body);
                g.fillRoundRect(x + 1, 1, fw - 2, h - 2, 6, 6);
                g.setColor(Color.WHITE);
                if (label != null) g.drawString(label, x + 3, h / 2 + 4);
            }
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
        } catch (IOException e) {
            b = new byte[0];
        }
        cache.put(key, b);
        return b;
    }
}
