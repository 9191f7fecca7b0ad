/*
 * Holds fixed data for five tutorial images as parallel static tables indexed by image id 0 to 4,
 * and turns one id into either drawable state or help items. createImage collects the id's entry
 * from every table into a TutorialImage, whose constructor swaps two glyph positions and then
 * builds one closed-outline Path per glyph plus a rectangle Path from the bounds.
 * populateHelpItems fills a caller-owned list with tutorial items for the same id and applies the
 * same swap, so each label's text lines up with the glyph at that position in the image. Every
 * table keeps five entries in id order, and for each id the glyph table, stroke ranges and label
 * ids have equal lengths (3, 6, 4, 3 and 5).
 */
package es.belralin.android.hieroglyph.dictionary.tutorial;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;

import app.glyph.GlyphCodes;
import es.belralin.android.hieroglyph.dictionary.R;
import es.belralin.android.hieroglyph.dictionary.tutorial.TutorialHelper.TutorialItem;

import java.util.List;

/**
 * Static-only holder; each table below is read with the same image id, so an entry added to one
 * table needs a matching entry in all the others.
 */
public class SearchTutorialData {
  /**
   * Drawable for each tutorial step; ids 0 and 1 share the same picture but use different glyph
   * tables, ranges and flags below.
   */
  public static final int[] imageIds = {
      R.drawable.tutorial1,
      R.drawable.tutorial1,
      R.drawable.tutorial2,
      R.drawable.tutorial3,
      R.drawable.tutorial4
  };

  /**
   * Per-image point handed to TutorialImage as anchorPoint and stored unchanged in its anchor
   * field.
   */
  private static final Point[] anchors = {
      new Point(62, 218),
      new Point(62, 218),
      new Point(64, 202),
      new Point(82, 297),
      new Point(199, 257)
  };

  /**
   * createImage passes this value as the TutorialImage targetColor argument, so it ends up in the
   * targetColor field.
   */
  private static final int[] colors = {
      0xffff7a04, // orange
      0xffff7a04, // orange
      0xffff7a04, // orange
      0xff3ac4ff, // blue
      0xff3ac4ff, // blue
  };

  /**
   * Glyph characters per image, in the unswapped order; each row's length fixes how many strokes,
   * stroke ranges and help labels that image has.
   */
  private static final Character[][] glyphTables = {
      { '\u2000', GlyphCodes.charByName.get("X1"), '\u2005' },
      { '\u2001', '\u2001', '\u2003', '\u2003', GlyphCodes.charByName.get("N8"), '\u2005' },
      { '\u2004', GlyphCodes.charByName.get("N25"), GlyphCodes.charByName.get("X1"), GlyphCodes.charByName.get("X1") },
      { '\u2003', '\u2003', GlyphCodes.charByName.get("Q1") },
      { GlyphCodes.charByName.get("M23"), '\u2001', GlyphCodes.charByName.get("N41") , GlyphCodes.charByName.get("X1"), GlyphCodes.charByName.get("X1") }
  };

  /**
   * Per-image value passed as searchSize and stored in TutorialImage.count.
   */
  private static final int[] targets = {
      41, 1, 1, 0, 0
  };

  /**
   * Per-image value that becomes TutorialImage.flagged and is also what populateHelpItems returns
   * for that id.
   */
  private static final boolean[] enabledFlags = {
      true, false, true, true, true
  };

  /**
   * Per-image value passed as the constructor's visible argument; only image 0 is built with
   * visible set to false.
   */
  private static final boolean[] altFlags = {
      false, true, false, true, true
  };

  /**
   * Two glyph positions swapped for each image; {0, 0} swaps a position with itself, so image 4
   * keeps its original order.
   */
  private static final int[][] swapPairs = {
      { 1, 2},
      { 1, 3},
      { 1, 2},
      { 0, 2},
      { 0, 0}
  };

  // Per glyph: {index of first outline in strokePoints, number of outlines}
  private static final int[][][] strokeRanges = {
      { { 0, 1 }, { 1, 1 } , { 2, 4 }},
      { { 0, 1 }, { 1, 1 } , { 2, 1 } , { 3, 1 } , { 4, 1 } , { 5, 3 }},
      { { 0, 1 }, { 1, 1 } , { 2, 1 } , { 3, 1 }},
      { { 0, 1 }, { 1, 1 } , { 2, 1 }},
      { { 0, 1 }, { 1, 1 } , { 2, 1 } , { 3, 1 } , { 4, 1 }}
  };

  /**
   * Rectangle per image, in the same coordinate space as strokePoints, that the constructor turns
   * into the outline Path.
   */
  private static final Rect[] bounds = {
      new Rect(8, 32, 56, 75),
      new Rect(3, 96, 56, 217),
      new Rect(2, 12, 59, 69),
      new Rect(6, 174, 70, 295),
      new Rect(100, 140, 176, 255)
  };

  /**
   * Per image, a list of outlines, each a flat run of x,y pairs; strokeRanges selects which
   * outlines make up each glyph.
   */
  private static final int[][][] strokePoints = {
      {{48,37,47,38,45,38,44,39,43,39,43,42,40,45,39,45,38,44,37,45,23,45,22,46,21,46,20,47,19,47,18,48,18,49,15,52,15,60,14,61,14,62,15,63,15,64,13,66,13,69,15,67,15,63,16,62,16,54,17,53,17,51,21,47,22,47,23,46,29,46,30,45,33,45,34,46,38,46,39,45,42,45,43,44,43,43,44,42,44,40,45,39,49,39,49,38},
          {36,54,35,55,33,55,32,56,31,56,31,57,32,57,33,56,40,56,41,57,42,57,42,56,41,55,40,55,39,54},
          {21,64,21,65,51,65,51,64},
          {40,68,40,70,42,70,42,68},
          {35,68,35,70,37,70,37,68},
          {30,68,30,70,32,70,32,68}},

      {{44,126,43,127,44,128,44,129,43,130,43,131,42,132,40,132,36,136,36,137,35,138,35,139,34,140,34,141,32,143,33,144,31,146,31,147,30,148,30,149,29,150,29,151,28,152,28,154,29,153,29,151,30,150,30,149,31,148,31,147,32,146,32,145,33,144,34,144,35,145,34,146,34,147,33,148,33,150,31,152,31,153,32,152,33,152,34,151,34,149,35,148,35,147,37,145,39,145,40,146,40,148,41,149,41,152,42,153,42,154,51,154,49,154,48,153,45,153,44,152,44,149,43,148,44,147,43,146,43,138,44,137,44,136,45,135,45,133,47,131,47,130,48,129,48,126},
          {28,125,27,126,25,126,25,127,26,128,26,130,25,131,25,132,26,133,26,134,24,136,24,137,19,142,18,142,17,143,16,143,15,142,16,141,16,139,17,138,18,139,19,138,18,137,18,136,19,135,20,135,21,136,22,135,21,135,20,134,20,133,21,132,22,132,23,131,22,131,21,132,20,132,19,133,19,134,17,136,17,137,15,139,15,141,13,143,13,144,11,146,11,147,10,148,10,149,8,151,8,152,10,150,11,151,11,152,14,152,14,149,15,148,15,147,16,146,16,145,18,143,20,145,19,146,19,147,20,148,20,150,21,151,20,152,24,152,25,153,26,153,26,152,24,150,24,148,23,147,23,142,24,141,24,140,25,139,25,138,29,134,29,133,30,132,30,130,31,129,31,127,30,126,30,125},
          {51,168,49,170,49,171,45,175,44,175,43,174,43,173,42,173,41,172,35,172,34,173,33,172,33,171,33,172,32,173,31,173,31,174,30,175,30,177,28,179,33,179,34,180,34,179,35,178,31,178,30,177,30,176,33,173,35,173,36,174,36,175,37,176,37,178,38,179,38,185,39,186,39,188,38,189,39,190,39,193,38,194,34,194,34,195,36,195,37,194,48,194,49,195,50,195,51,194,50,194,49,193,43,193,42,192,41,192,40,191,40,190,41,189,42,190,44,190,45,189,45,188,47,186,47,185,48,184,48,183,46,183,44,185,44,186,41,189,40,189,39,188,39,179,40,178,39,177,39,174,40,173,41,173,44,176,45,176,51,170},
          {16,165,15,166,12,166,12,167,11,168,11,171,10,172,10,175,11,174,11,172,12,171,13,171,14,172,14,173,13,174,13,181,14,182,14,188,15,189,15,193,13,195,14,195,15,194,23,194,24,195,26,195,25,194,23,194,21,192,21,188,22,187,22,184,23,183,23,181,24,180,24,178,25,177,24,177,24,178,23,179,23,180,22,181,22,182,21,183,21,185,17,189,16,189,15,188,15,182,16,181,15,180,15,173,14,172,14,170,15,169,17,169,17,166},
          {30,101,29,102,29,103,28,104,28,107,26,109,26,110,27,111,27,112,26,113,26,115,23,118,23,119,26,119,26,115,27,114,27,110,28,109,28,108,29,107,32,107,33,108,33,110,32,111,33,112,33,114,32,115,33,116,33,120,34,120,34,118,33,117,33,116,34,115,33,114,33,108,34,107,35,107,36,106,37,107,37,110,36,111,35,110,36,111,36,112,37,112,39,114,39,115,40,116,40,117,41,118,41,119,42,120,43,119,42,118,41,118,40,117,40,116,41,115,41,114,39,112,39,110,38,109,38,107,36,105,37,104,36,103,36,101},
          {15,202,15,207,14,208,14,210,16,210,16,203,17,202},
          {49,204,48,205,48,210,47,211,47,212,49,212},
          {32,203,32,208,31,209,31,210,33,210,33,203},
          {38,165,37,166,36,166,36,169,38,169,39,168,39,166}},

      {{49,17,48,18,47,18,46,19,49,22,49,23,48,24,48,25,46,27,46,28,45,29,44,29,44,30,46,30,49,33,48,34,48,40,47,41,46,41,45,42,44,42,42,44,43,44,44,45,44,54,43,55,43,57,44,58,44,55,45,54,45,45,46,44,47,44,48,43,49,43,51,45,51,64,52,64,52,45,53,44,54,44,52,42,51,42,50,41,49,41,48,40,48,39,49,38,49,35,50,34,50,29,51,28,51,27,52,26,52,22,53,21,53,20,50,17},
          {33,52,33,53,32,54,32,56,31,57,31,58,29,60,28,60,27,61,25,61,24,60,23,60,22,59,22,58,21,57,21,55,20,54,20,56,19,57,19,58,16,61,14,61,13,60,12,60,11,59,10,59,9,58,9,57,8,56,8,54,7,53,7,54,8,55,8,62,32,62,32,56,33,55},
          {15,23,14,24,13,24,12,25,11,25,10,26,10,27,24,27,24,26,22,24,21,24,20,23},
          {16,37,15,38,13,38,12,39,11,39,11,40,24,40,23,39,22,39,20,37}},

      {{29,240,25,244,25,246,24,247,24,248,23,249,23,256,25,258,25,259,27,259,29,261,29,290,53,290,53,288,52,287,52,286,51,285,49,285,48,284,47,284,45,282,45,281,46,280,47,280,48,279,48,278,49,277,49,276,50,275,51,275,52,274,52,271,53,270,53,266,51,264,49,264,48,265,47,265,47,266,46,267,45,267,44,268,44,269,43,270,42,270,41,269,41,268,40,267,40,264,39,263,39,260,38,259,38,257,39,256,40,256,42,258,42,259,43,260,43,261,47,261,47,260,44,257,44,255,43,255,42,254,42,253,43,252,43,251,44,250,43,249,43,247,42,246,42,245,41,244,41,242,40,241,39,241,38,240},
          {31,179,29,181,28,181,27,182,24,182,23,183,21,183,20,184,19,184,18,185,17,185,16,186,14,186,11,189,11,194,12,195,14,195,15,196,26,196,28,198,47,198,48,197,53,197,54,196,55,196,56,195,58,195,59,194,60,194,62,192,65,192,65,190,63,190,61,188,61,187,60,186,59,186,56,183,54,183,53,182,52,182,50,180,49,180,48,179},
          {29,201,28,202,28,238,49,238,49,231,43,231,42,230,42,217,36,217,35,216,35,201}},

      {{162,147,161,148,159,148,158,149,157,149,155,151,155,152,153,154,153,174,152,175,152,180,151,181,147,181,145,179,144,179,143,178,139,178,138,179,136,179,135,180,135,181,134,182,135,182,136,181,138,181,139,180,140,181,142,181,143,180,144,181,145,181,149,185,149,187,148,188,147,187,145,187,144,186,141,186,140,187,137,187,135,189,135,190,138,190,139,189,142,189,143,190,145,190,147,192,148,192,150,194,150,195,151,196,151,201,152,202,152,211,155,211,155,198,156,197,156,195,158,193,158,192,162,188,166,188,167,189,168,188,171,188,170,187,169,187,168,186,163,186,162,187,161,187,160,188,159,188,158,187,158,186,157,185,158,184,159,184,159,183,160,182,161,182,162,181,169,181,170,182,170,181,168,179,166,179,165,178,164,178,163,179,161,179,160,180,156,180,155,179,155,173,156,172,156,158,157,157,157,153,160,150,161,150,162,149,167,149,168,148,169,148,169,147,167,147,166,148,164,148,163,147},
          {151,215,149,217,148,217,147,218,146,218,146,219,145,220,144,220,143,221,142,221,139,224,138,224,137,225,134,225,134,226,133,227,128,227,127,228,126,228,125,229,105,229,105,240,116,240,117,239,120,239,121,238,123,238,124,237,127,237,128,238,129,238,130,239,133,239,135,241,135,242,136,243,136,244,137,244,138,245,138,247,136,249,137,250,139,250,141,248,160,248,162,250,164,250,164,247,153,247,147,241,147,238,149,236,150,236,152,234,153,234,155,232,155,231,156,230,156,229,158,227,158,226,157,225,157,223,160,220,161,220,162,219,161,218,158,218,157,217,156,217,154,215},
          {106,145,107,146,107,156,108,157,108,158,109,159,109,160,110,161,111,161,112,162,112,163,113,164,117,164,118,165,119,165,120,164,126,164,127,163,128,163,130,161,130,160,131,159,131,157,132,156,132,155,131,154,131,147,130,146,131,145,129,145,129,147,128,148,129,149,129,152,128,153,122,153,121,152,121,149,122,148,122,146,121,145,120,145,119,146,118,146,118,150,117,151,117,152,116,153,111,153,109,151,109,150,110,149,110,148,109,147,109,145},
          {113,195,111,197,110,197,110,198,109,199,108,199,108,200,106,202,106,205,105,206,130,206,130,205,128,203,128,202,127,201,127,200,125,198,125,197,124,197,122,195},
          {122,212,121,213,119,213,116,216,116,218,114,220,113,220,112,221,135,221,134,220,134,219,132,217,132,216,131,215,130,215,128,213,127,213,126,212}}
  };

  /**
   * Drawable state for one tutorial image, built only from the tables above; fields are public and
   * read directly by the code that draws it.
   */
  public static class TutorialImage {

    public Point anchor;
    public int targetColor;
    public Path[] strokes;
    public Path outline;
    public Character[] glyphs;
    public boolean transformed = false;
    public boolean visible = true;
    public int count;
    public boolean flagged;
    public boolean isLeft;

    /**
     * Arguments are used in the order createImage passes them, so targetColor receives a colour and
     * count receives the targets entry.
     */
    public TutorialImage(int[][] strokePointList, int[][] strokePointRanges, Rect bounds, Point anchorPoint, int targetColor, Character[] glyphs, int searchSize, boolean enableCorrect, boolean visible, int[] swapPairs) {
      // Scalar arguments are stored as given with no copying, so anchor shares the Point held in
      // the static anchors table.
      anchor = anchorPoint;
      this.targetColor = targetColor;
      count = searchSize;
      flagged = enableCorrect;
      this.visible = visible;

      // Glyphs are copied into a new array so the reorder below never changes the shared static
      // glyph table.
      this.glyphs = new Character[glyphs.length];
      // reorder maps each output position to the source glyph index; it starts as the identity and
      // then has the two swapPairs positions exchanged.
      int[] reorder = new int[glyphs.length];
      for (int i = 0; i < glyphs.length; i++) {
        reorder[i] = i;
      }
      // Example for image 0 with swap {1, 2}: reorder becomes [0, 2, 1], so output position 1
      // takes glyph 2 and position 2 takes glyph 1.
      int temp = reorder[swapPairs[0]];
      reorder[swapPairs[0]] = reorder[swapPairs[1]];
      reorder[swapPairs[1]] = temp;

      // Both the glyph and its strokes are read through reorder, so strokes[i] always draws
      // glyphs[i].
      for (int i = 0; i < glyphs.length; i++) {
        this.glyphs[i] = glyphs[reorder[i]];
      }

      // One Path per glyph position; several outlines of the same glyph are added as separate
      // closed subpaths of a single Path.
      strokes = new Path[glyphs.length];
      for (int i = 0; i < glyphs.length; i++) {
        strokes[i] = new Path();
        strokes[i].reset();
        // strokePointRanges[k] is {first outline index, outline count}; for image 0, position 1
        // maps to range {2, 4} and takes outlines 2 through 5.
        for (int j = 0; j < strokePointRanges[reorder[i]][1]; j++) {
          // Each outline starts a new subpath at its first x,y pair, so separate outlines are
          // never joined by a connecting line.
          strokes[i].moveTo(strokePointList[strokePointRanges[reorder[i]][0] + j][0], strokePointList[strokePointRanges[reorder[i]][0] + j][1]);
          // An array of length n holds n / 2 points; the loop runs from point 1 because point 0
          // was used by moveTo.
          for (int l = 1; l < strokePointList[strokePointRanges[reorder[i]][0] + j].length / 2; l++) {
            strokes[i].lineTo(strokePointList[strokePointRanges[reorder[i]][0] + j][l * 2 + 0], strokePointList[strokePointRanges[reorder[i]][0] + j][l * 2 + 1]);
          }
          // The explicit line back to the first point, followed by close, ends each outline as a
          // closed shape even when its last listed point differs from its first.
          strokes[i].lineTo(strokePointList[strokePointRanges[reorder[i]][0] + j][0], strokePointList[strokePointRanges[reorder[i]][0] + j][1]);
          strokes[i].close();
        }
      }
      // Traces the bounds rectangle clockwise from the top-left corner and returns to the start
      // without calling close.
      outline = new Path();
      outline.reset();
      outline.moveTo(bounds.left, bounds.top);
      outline.lineTo(bounds.right, bounds.top);
      outline.lineTo(bounds.right, bounds.bottom);
      outline.lineTo(bounds.left, bounds.bottom);
      outline.lineTo(bounds.left, bounds.top);
    }
  }

  /**
   * Reads entry id from every table, so id must be 0 to 4 or an ArrayIndexOutOfBoundsException is
   * thrown; context is not used by the shown body.
   */
  public static TutorialImage createImage(Context context, int id) {
    return new TutorialImage(strokePoints[id], strokeRanges[id], bounds[id], anchors[id], colors[id], glyphTables[id], targets[id], enabledFlags[id], altFlags[id], swapPairs[id]);
  }

  /**
   * Id 1 gets hint 6; every other value, including ids outside 0 to 4, falls to the default group
   * and gets hint 5.
   */
  public static String getHintText(Resources resources, int imgId) {
    switch (imgId) {
      case 0:
      case 4:
      default:
        return resources.getString(R.string.tutorial_search_interactive_5);
      case 1:
        return resources.getString(R.string.tutorial_search_interactive_6);
    }
  }

  /**
   * Rebuilds items in place and returns enabledFlags for the id; labelRects must hold at least one
   * more rect than the image has glyphs, since rect 0 goes to the info item and rects 1 to n go to
   * the glyph labels.
   */
  public static boolean populateHelpItems(Resources res, int imgId, List<TutorialItem> items, List<Rect> labelRects, boolean addIntro, boolean multiCol) {
    // The list is cleared first, so items from an earlier call never carry over.
    items.clear();
    if (addIntro) {
      items.add(new TutorialItem(res.getString(multiCol ? R.string.tutorial_search_interactive_1ah : R.string.tutorial_search_interactive_1a), false));
      items.add(new TutorialItem(res.getString(R.string.tutorial_search_interactive_1b), false));
    } else {
      items.add(new TutorialItem(res.getString(R.string.tutorial_search_interactive_2), false));
    }
    // Rebuilds the same reorder as the TutorialImage constructor, so label j names the glyph drawn
    // at position j; an id outside 0 to 4 throws here, before the switch is reached.
    int[] reorder = new int[SearchTutorialData.glyphTables[imgId].length];
    for (int i = 0; i < SearchTutorialData.glyphTables[imgId].length; i++) {
      reorder[i] = i;
    }
    // For image 1 with swap {1, 3}, reorder becomes [0, 3, 2, 1, 4, 5], so the second label shown
    // is tutorial_search_img2_4.
    int temp = reorder[SearchTutorialData.swapPairs[imgId][0]];
    reorder[SearchTutorialData.swapPairs[imgId][0]] = reorder[SearchTutorialData.swapPairs[imgId][1]];
    reorder[SearchTutorialData.swapPairs[imgId][1]] = temp;

    TutorialItem inItem;
    int nextItem;

    // Label strings per image in unswapped glyph order; each row's length matches that image's
    // glyph table row.
    int[][] glyphLabelIds = {
        {R.string.tutorial_search_img1_1, R.string.tutorial_search_img1_2, R.string.tutorial_search_img1_3},
        {R.string.tutorial_search_img2_1, R.string.tutorial_search_img2_2, R.string.tutorial_search_img2_3, R.string.tutorial_search_img2_4, R.string.tutorial_search_img2_5, R.string.tutorial_search_img2_6},
        {R.string.tutorial_search_img3_1, R.string.tutorial_search_img3_2, R.string.tutorial_search_img3_3, R.string.tutorial_search_img3_4},
        {R.string.tutorial_search_img4_1, R.string.tutorial_search_img4_2, R.string.tutorial_search_img4_3},
        {R.string.tutorial_search_img5_1, R.string.tutorial_search_img5_2, R.string.tutorial_search_img5_3, R.string.tutorial_search_img5_4, R.string.tutorial_search_img5_5}
    };

    // All five cases follow the same steps and differ only in the info string, so a change to one
    // case usually needs the same change in the other four.
    switch (imgId) {
      case 0:
        // The info item uses rect 0 and Integer.MAX_VALUE as its last argument, while each glyph
        // label passes its own position 0 to n-1 there.
        inItem = new TutorialItem(labelRects.get(0), res.getString(R.string.tutorial_search_img1_info), true, Integer.MAX_VALUE);
        // With the panel on the left, allowAbove is left null; otherwise it is set to false.
        inItem.allowAbove = TutorialHelper.getHieroPanelInfo().isLeft ? null : false;
        items.add(inItem);
        // nextItem is j + 1 and serves as both the loop step and the rect index, which keeps rect
        // 0 free for the info item.
        for (int j = 0; j < glyphLabelIds[imgId].length; j = nextItem) {
          nextItem = j + 1;
          // Example for image 0 with reorder [0, 2, 1] and addIntro set: the list ends up as 1a or
          // 1ah, 1b, info, img1_1, interactive_4, img1_3, img1_2.
          items.add(new TutorialItem(labelRects.get(nextItem), res.getString(glyphLabelIds[imgId][reorder[j]]), true, j));
          // The plain interactive_4 item is added only once, right after the first glyph label.
          if (j == 0) {
            items.add(new TutorialItem(res.getString(R.string.tutorial_search_interactive_4), false));
          }
        }
        break;
      case 1:
        inItem = new TutorialItem(labelRects.get(0), res.getString(R.string.tutorial_search_img2_info), true, Integer.MAX_VALUE);
        inItem.allowAbove = TutorialHelper.getHieroPanelInfo().isLeft ? null : false;
        items.add(inItem);
        for (int j = 0; j < glyphLabelIds[imgId].length; j = nextItem) {
          nextItem = j + 1;
          items.add(new TutorialItem(labelRects.get(nextItem), res.getString(glyphLabelIds[imgId][reorder[j]]), true, j));
          if (j == 0) {
            items.add(new TutorialItem(res.getString(R.string.tutorial_search_interactive_4), false));
          }
        }
        break;
      case 2:
        inItem = new TutorialItem(labelRects.get(0), res.getString(R.string.tutorial_search_img3_info), true, Integer.MAX_VALUE);
        inItem.allowAbove = TutorialHelper.getHieroPanelInfo().isLeft ? null : false;
        items.add(inItem);
        for (int j = 0; j < glyphLabelIds[imgId].length; j = nextItem) {
          nextItem = j + 1;
          items.add(new TutorialItem(labelRects.get(nextItem), res.getString(glyphLabelIds[imgId][reorder[j]]), true, j));
          if (j == 0) {
            items.add(new TutorialItem(res.getString(R.string.tutorial_search_interactive_4), false));
          }
        }
        break;
      case 3:
        inItem = new TutorialItem(labelRects.get(0), res.getString(R.string.tutorial_search_img4_info), true, Integer.MAX_VALUE);
        inItem.allowAbove = TutorialHelper.getHieroPanelInfo().isLeft ? null : false;
        items.add(inItem);
        for (int j = 0; j < glyphLabelIds[imgId].length; j = nextItem) {
          nextItem = j + 1;
          items.add(new TutorialItem(labelRects.get(nextItem), res.getString(glyphLabelIds[imgId][reorder[j]]), true, j));
          if (j == 0) {
            items.add(new TutorialItem(res.getString(R.string.tutorial_search_interactive_4), false));
          }
        }
        break;
      case 4:
        inItem = new TutorialItem(labelRects.get(0), res.getString(R.string.tutorial_search_img5_info), true, Integer.MAX_VALUE);
        inItem.allowAbove = TutorialHelper.getHieroPanelInfo().isLeft ? null : false;
        items.add(inItem);
        for (int j = 0; j < glyphLabelIds[imgId].length; j = nextItem) {
          nextItem = j + 1;
          items.add(new TutorialItem(labelRects.get(nextItem), res.getString(glyphLabelIds[imgId][reorder[j]]), true, j));
          if (j == 0) {
            items.add(new TutorialItem(res.getString(R.string.tutorial_search_interactive_4), false));
          }
        }
        break;
      default:
        break;
    }
    // Returns the same flag that createImage stores in TutorialImage.flagged, so the caller gets
    // it without building the image.
    return enabledFlags[imgId];
  }
}
