/*
 * Checks that LineWrapper.wrapText returns the width of the widest wrapped line.
 */
package app.text.wrap;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineWrapperTest {

	@Test
	public void widthOfWrappedTextIsItsWidestLine() {
		Paint paint = new Paint();
		LineWrapper wrapper = new LineWrapper();
		float space = paint.measureText(" ");
		float a = paint.measureText("a");

		// The limit fits "aaa " plus one pixel but not "aaa bbb", so the text breaks into two
		// lines.
		int width = wrapper.wrapText("aaa bbb", 3, (int) (3 * a + space + 1), paint);

		assertEquals(2, wrapper.getPoints().size());
		// The widest line is "aaa " with its trailing space, rounded to the nearest pixel.
		assertEquals((int) (paint.measureText("aaa ") + 0.5f), width);
	}
}
