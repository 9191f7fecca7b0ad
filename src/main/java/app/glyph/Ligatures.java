/*
 * Keeps a static registry of ligature entries, each parsed into a key and a list of shapes of five
 * integers, and finds an entry by exact key. setLigatures must run before findLigature, which
 * scans in order and returns the first match or null.
 */
package app.glyph;

import java.util.ArrayList;
import java.util.List;

public class Ligatures {
    public static class LigatureEntry {
        private String key;
        private List<GlyphShape> shapes;
        /**
         * Data has the form "key|n n n n n ...", and each group of five numbers becomes one shape,
         * so "k|1 2 3 4 5 6 7 8 9 10" yields two. A missing '|', a number count that is not a
         * multiple of five, or non-numeric text throws. Text after a second '|' is ignored.
         */
        public LigatureEntry(String data) {
            String[] pair = data.split("\\|");
            key = pair[0];
            String[] shapeText = pair[1].split(" ");
            shapes = new ArrayList<GlyphShape>();
            for (int i = 0; i<shapeText.length; i+=5) {
                shapes.add(new GlyphShape(
                        Integer.parseInt(shapeText[i + 0]),
                        Integer.parseInt(shapeText[i + 1]),
                        Integer.parseInt(shapeText[i + 2]),
                        Integer.parseInt(shapeText[i + 3]),
                        Integer.parseInt(shapeText[i + 4])));
            }
        }
        public String getKey() {
            return key;
        }
        public List<GlyphShape> getShapes() {
            return shapes;
        }
    }

    public static class GlyphShape {
        private int startCode;
        private int endCode;
        private int width;
        private int height;
        private int spacing;
        public GlyphShape(int startCode, int endCode, int width, int height, int spacing) {
            this.startCode = startCode;
            this.endCode = endCode;
            this.width = width;
            this.height = height;
            this.spacing = spacing;
        }
        public int getSpacing() {
            return spacing;
        }
        public int getWidth() {
            return width;
        }
        public int getHeight() {
            return height;
        }
        public int getStartCode() {
            return startCode;
        }
        public int getEndCode() {
            return endCode;
        }
    }

    /**
     * Null until setLigatures is called, which stores the given list as is.
     */
    private static List<LigatureEntry> ligatures;

    public static LigatureEntry findLigature(String key) {
        for (LigatureEntry entry : ligatures) {
            if (entry.getKey().equals(key)) {
                return entry;
            }
        }
        return null;
    }

    public static List<LigatureEntry> getLigatures() {
        return ligatures;
    }

    public static void setLigatures(List<LigatureEntry> data) {
        ligatures = data;
    }


}
