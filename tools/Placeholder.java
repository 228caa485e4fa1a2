/*
 * Reads lines from standard input and, for each non-blank one, draws a filled rectangle or oval of
 * the given size and colour into a PNG, with an optional centred word in black or white. main
 * splits each trimmed line on whitespace, and write reads the fields by position.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Writes the placeholder art: one solid shape a file, with a word on it where a button has none.
 * Each line of standard input: OUT.png WIDTH HEIGHT RRGGBB [oval] [word]
 * java tools/Placeholder.java < tools/art.txt
 */
public class Placeholder {
    public static void main(String[] unused) throws Exception {
        java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) {
                write(line.trim().split("\\s+"));
            }
        }
    }

    static void write(String[] args) throws Exception {
        int w = Integer.parseInt(args[1]), h = Integer.parseInt(args[2]);
        Color colour = new Color(Integer.parseInt(args[3], 16));
        boolean oval = args.length > 4 && args[4].equals("oval");
        // The word follows "oval" when that flag is given, else the colour; without one it stays
        // null and no text is drawn.
        String word = args.length > (oval ? 5 : 4) ? args[oval ? 5 : 4] : null;
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(colour);
        if (oval) {
            g.fillOval(0, 0, w, h);
        } else {
            g.fillRect(0, 0, w, h);
        }
        if (word != null) {
            // Weighted brightness from 0 to 255. For example, 336699 gives about 93, so the text
            // is white.
            double luminance = 0.299 * colour.getRed() + 0.587 * colour.getGreen() + 0.114 * colour.getBlue();
            g.setColor(luminance > 140 ? Color.BLACK : Color.WHITE);
            // A 120 by 40 image with "OK" gives min(20, 96), so size 20, and never below 8.
            int size = Math.max(8, Math.min(h / 2, (int) (w * 1.6 / Math.max(word.length(), 1))));
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
            FontMetrics m = g.getFontMetrics();
            // Places the baseline so that the line height sits centred vertically.
            g.drawString(word, (w - m.stringWidth(word)) / 2, (h - m.getHeight()) / 2 + m.getAscent());
        }
        g.dispose();
        ImageIO.write(image, "png", new File(args[0]));
    }
}
