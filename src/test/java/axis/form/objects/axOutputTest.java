/*
 * Tests the axOutput form object under Robolectric with native graphics. Each test builds an
 * output from layout properties through one helper and feeds it data with setData or pushData. It
 * then checks the shown text, its colour, the blink frame or the pixels drawn into a bitmap. setUp
 * has to run first: the helper and the assertions take colours 5, 6 and 7 from the palette it
 * loads, by index.
 */
package axis.form.objects;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.fmProperties;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class axOutputTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Runs before every test, because every test builds an axOutput and reads AxisColor
		// entries, which need the layout and the palette in place.
		AxisLayout.initializeLayout(1080, 1846, 540, 923);
		AxisColor.loadPalette(context, "/nonexistent", "PALETTE.INI", "White");
	}

	/**
	 * Builds a 250 by 64 output. Only the attribute, the sub-attribute and the edit format change
	 * between tests; the font, alignment, blink style and the text, up and down colours (palette
	 * entries 7, 5 and 6) stay fixed. The same rect serves as the property and as the
	 * constructor's bounds.
	 */
	private axOutput output(long attribute, long subAttribute, String editFormat) {
		fmProperties.foLayoutProperties p = new fmProperties.foLayoutProperties();
		p.m_rect = new Rect(0, 0, 250, 64);
		p.m_fontSize = 26;
		p.m_attribute = attribute;
		p.m_subAttribute = subAttribute;
		p.m_editFormat = editFormat;
		p.m_dataAlignment = 2;
		p.m_textColor = AxisColor.getColor(7);
		p.m_upColor = AxisColor.getColor(5);
		p.m_downColor = AxisColor.getColor(6);
		p.m_blinkStyle = 1;
		p.m_bPaintColor = 5;
		return new axOutput(context, p, p.m_rect);
	}

	/**
	 * The tests take axOutput's view to be a TextView; the cast throws if it is anything else.
	 */
	private static TextView text(axOutput op) {
		return (TextView) op.getView();
	}

	@Test
	public void aSignedValueTakesTheColourOfItsSignAndTheFormatOfItsProperties() {
		// With attribute 0x41/0x20 and no format, "+12500" shows as "12,500" in the up colour 5,
		// while getData still returns the raw signed string.
		axOutput price = output(0x41, 0x20, null);
		price.setData("+12500", true);
		assertEquals("12,500", text(price).getText().toString());
		assertEquals(AxisColor.getARGB(5), text(price).getCurrentTextColor());
		assertEquals("+12500", price.getData());

		// With 0x40/0x40 and format "0%" the sign and decimals stay: "-1.50" shows as "-1.50%" in
		// the down colour 6.
		axOutput rate = output(0x40, 0x40, "0%");
		rate.setData("-1.50", true);
		assertEquals("-1.50%", text(rate).getText().toString());
		assertEquals(AxisColor.getARGB(6), text(rate).getCurrentTextColor());

		// An unsigned "1234" gets the "억" suffix and the plain text colour 7; "****" then passes
		// through unformatted.
		axOutput value = output(0x41, 0x20, "0억");
		value.setData("1234", true);
		assertEquals("1,234억", text(value).getText().toString());
		assertEquals(AxisColor.getARGB(7), text(value).getCurrentTextColor());
		value.setData("****", true);
		assertEquals("****", text(value).getText().toString());
	}

	@Test
	public void pushedDataBlinksOnlyWhenItChangesTheValue() {
		axOutput price = output(0x41, 0x20, null);
		// Puts the view in a started activity's content, so the pushes below act on a view
		// attached to a window.
		Robolectric.setupActivity(Activity.class).setContentView(price.getView());
		price.setData("+12500", true);
		// Pushing the same value that setData set leaves the background without a GradientDrawable
		// frame.
		price.pushData("+12500");
		assertFalse(text(price).getBackground() instanceof GradientDrawable);
		// A changed value shows the new formatted text and sets a GradientDrawable background as
		// its frame.
		price.pushData("-12400");
		assertEquals("12,400", text(price).getText().toString());
		assertTrue(text(price).getBackground() instanceof GradientDrawable);
		price.pushData("+12600");
		// idleFor moves the main looper's clock on by 400 ms and runs the callbacks that fall due
		// within that time.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse("a tick within the blink leaves no frame", text(price).getBackground() instanceof GradientDrawable);
	}

	@Test
	public void theOutputDrawsItsTextInTheColourOfItsSign() throws Exception {
		axOutput price = output(0x41, 0x20, null);
		price.setData("+12500", true);
		// Lays the view out in a FrameLayout with exact 250 by 64 specs, the size of its
		// properties' rect, before it is drawn into a bitmap of that size.
		FrameLayout row = new FrameLayout(context);
		row.addView(price.getView());
		row.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
		row.layout(0, 0, 250, 64);
		Bitmap bitmap = Bitmap.createBitmap(250, 64, Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(bitmap));
		// The PNG goes to target/axOutput.png; FileOutputStream throws if the target folder does
		// not exist.
		try (FileOutputStream out = new FileOutputStream("target/axOutput.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Counts the pixels exactly equal to the up colour. More than 50 means the text body was
		// drawn in it, since the anti-aliased edge pixels do not match exactly.
		int up = 0;
		for (int x = 0; x < 250; x++)
			for (int y = 0; y < 64; y++)
				if (bitmap.getPixel(x, y) == AxisColor.getARGB(5))
					up++;
		assertTrue(up > 50);
		// 0 is fully transparent, so nothing is painted at this point near the left edge, halfway
		// down.
		assertEquals(0, bitmap.getPixel(5, 32));
	}
}
