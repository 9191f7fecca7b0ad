package app.text.wrap;

import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits text into lines that fit a width. Each point holds a line's start index in x and end
 * index in y. The list is reused and cleared on every call, so a list taken from getPoints sees
 * the next result.
 */
public class LineWrapper {
    private List<Point> points = new ArrayList<Point>();

    public List<Point> getPoints() {
        return this.points;
    }

    /**
     * A maxWidth of -1 turns wrapping off: the whole string becomes one point, and its measured
     * width is returned rounded.
     */
    public int wrapText(String text, int maxLines, int maxWidth, Paint paint) {
        this.points.clear();
        // Null is treated as empty. With wrapping on, that leaves no points and returns 0.
        String string = (text == null ? "" : text);
        if (maxWidth == -1) {
            this.points.add(new Point(0, string.length()));
            return (int)(paint.measureText(string) + 0.5f);
        }
        int index = 0;
        float lineWidth = 0.0f;
        float widest = 0.0f;
        // A value of -1 means no line is open yet.
        int lineStart = -1;
        boolean wordWrap = true;
        while (index < string.length()) {
            if (lineStart == -1) {
                // skip a single leading space of a new line
                if (string.charAt(index) == ' ') {
                    ++index;
                    if (index >= string.length()) continue;
                }
                lineStart = index;
            }
            float charWidth = paint.measureText("" + string.charAt(index));
            boolean lineBreak;
            if (string.charAt(index) == '\n') {
                // A newline ends the line, and the line's end stops before the newline itself.
                this.points.add(new Point(lineStart, index - 1));
                if (lineWidth > widest) {
                    widest = lineWidth;
                }
                lineBreak = true;
            } else if (!(lineWidth + charWidth >= (float)maxWidth)) {
                lineBreak = false;
            } else {
                if (string.charAt(index) != ' ' && string.charAt(index) != '-' && wordWrap) {
                    // move back to the last space or hyphen so words are not split
                    int breakAt;
                    // Walks back to the last space or hyphen, taking those widths off the line (the
                    // current char was never added). If none is found, the line breaks at the
                    // current char and the word is split.
                    for (breakAt = index; breakAt > lineStart && string.charAt(breakAt) != ' ' && string.charAt(breakAt) != '-'; --breakAt) {
                        if (breakAt < index) lineWidth -= paint.measureText("" + string.charAt(breakAt));
                    }
                    if (breakAt != lineStart) {
                        index = breakAt;
                    }
                    this.points.add(new Point(lineStart, index));
                    if (lineWidth > widest) {
                        widest = lineWidth;
                    }
                } else {
                    // The breaking char moves to the next line unless the line holds two chars or
                    // fewer. Its width was never added to the line.
                    if (index > lineStart + 1) {
                        --index;
                    }
                    this.points.add(new Point(lineStart, index));
                    if (lineWidth > widest) {
                        widest = lineWidth;
                    }
                }
                lineBreak = true;
            }
            if (lineBreak) {
                // Once maxLines - 1 lines exist, word wrap stays off for the rest of the text, so
                // later lines break at any char.
                if (this.points.size() == maxLines - 1) {
                    lineWidth = 0.0f;
                    lineStart = -1;
                    wordWrap = false;
                } else {
                    lineWidth = 0.0f;
                    lineStart = -1;
                }
            } else {
                lineWidth += charWidth;
                if (index == string.length() - 1) {
                    this.points.add(new Point(lineStart, index));
                }
            }
            ++index;
        }
        if (!(lineWidth > widest)) {
            lineWidth = widest;
        }
        if (this.points.size() == 0) {
            return 0;
        }
        // A single line reports the full string width.
        if (this.points.size() == 1) {
            return (int)(paint.measureText(string) + 0.5f);
        }
        return (int)(lineWidth + 0.5f);
    }
}
