/*
 * Checks EAN13 from outside: the check-digit calculation, the checks that the constructors and
 * setValue make, and the pixels drawItNow produces. Drawn images are checked by reading module
 * rows with ModuleReader and comparing them to the reference pattern for 4006381333931. The top
 * row shows every bar, and the bottom row shows only the guard bars. Image width is checked as a
 * gap for the lead digit plus 95 modules times the pixel width.
 */
package fr.lanvolor.GraphicalObjects.EAN;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class EAN13Test {

	/**
	 * 4006381333931 from the EAN standard: lead digit 4 picks the parities L G L L G G for 006381,
	 * and 333931 takes the R codes.
	 */
	private static final String PATTERN="101"
			+"0001101"+"0100111"+"0101111"+"0111101"+"0001001"+"0110011"
			+"01010"
			+"1000010"+"1000010"+"1000010"+"1110100"+"1000010"+"1100110"
			+"101";
	/**
	 * 3+42+5+42+3 gives 95 modules; a dot marks a data module whose centre on the bottom row is
	 * neither the bar nor the space colour.
	 */
	private static final String GUARDS_ONLY="101"+ModuleReader.repeat('.', 42)+"01010"+ModuleReader.repeat('.', 42)+"101";

	@Test
	void calculatesTheKey () throws MalformedEANException{
		// Weights 1,3,1,3… from the left on 400638133393 give 4+0+0+18+3+24+1+9+3+9+9+9 = 89, and
		// 90−89 leaves key 1.
		assertEquals("1", EAN13.calculateKey("400638133393"));
		// 1 + 3×3 = 10: a multiple of 10 gives 0, not 10
		assertEquals("0", EAN13.calculateKey("100000000003"));
		// Eleven digits are refused, and so is a letter in place of a digit.
		assertThrows(MalformedEANException.class, () -> EAN13.calculateKey("40063813339"));
		assertThrows(MalformedEANException.class, () -> EAN13.calculateKey("40063813339A"));
	}

	@Test
	void acceptsOnlyThirteenDigitsWithTheRightKey () throws MalformedEANException{
		EAN13 ean=new EAN13("4006381333931", 60);
		assertEquals("4006381333931", ean.getValue());
		assertThrows(MalformedEANException.class, () -> new EAN13("400638133393", 60));
		assertThrows(MalformedEANException.class, () -> ean.setValue("400638133393A"));
		// Arguments in order are value, height, bar, space, background, pixel width, font and font
		// colour; a null font is accepted.
		MalformedEANException wrongKey=assertThrows(MalformedEANException.class, () -> new EAN13("4006381333932", 60, Color.black, Color.white, Color.white, 1, null, Color.black));
		// The message ends with the correct key, so a caller can read the fix from it.
		assertTrue(wrongKey.getMessage().endsWith("the good key is : 1"), wrongKey.getMessage());
	}

	@Test
	void aRejectedValueKeepsThePreviousOne () throws MalformedEANException{
		EAN13 ean=new EAN13("4006381333931", 60);
		assertThrows(MalformedEANException.class, () -> ean.setValue("4006381333932"));
		assertEquals("4006381333931", ean.getValue());
	}

	@Test
	void drawsTheStandardPatternInTheGivenColours () throws MalformedEANException{
		Color bar=Color.blue, space=Color.yellow, bck=Color.green, fontColor=Color.red;
		BufferedImage image=new EAN13("4006381333931", 60, bar, space, bck, 2, null, fontColor).drawItNow();
		// The modules are flush with the right edge, so their start is the width less 95 modules
		// of 2 pixels; the left part holds the lead digit.
		int x=image.getWidth()-95*2;
		assertEquals(PATTERN, ModuleReader.read(image, x, 0, 2, 95, bar, space));
		// Only the guard bars reach the bottom row; under the data bars lie the digits.
		assertEquals(GUARDS_ONLY, ModuleReader.read(image, x, 59, 2, 95, bar, space));
		// x+6 is the left edge of the first data module, which on the bottom row shows the
		// background where the digits are printed.
		assertEquals(bck.getRGB(), image.getRGB(x+3*2, 59));
		assertTrue(ModuleReader.contains(image, fontColor));
	}

	@Test
	void withoutDigitsTheImageIsTheGapAndTheModules () throws MalformedEANException{
		EAN13 ean=new EAN13("4006381333931", 40);
		ean.setDrawStringCode(false);
		ean.setHorizontalSpaceAfterFirstDigit(5);
		ean.setPixWidth(3);
		BufferedImage image=ean.drawItNow();
		// With digits turned off, the gap is exactly the value passed to
		// setHorizontalSpaceAfterFirstDigit: 5+285 = 290 pixels.
		assertEquals(5+95*3, image.getWidth());
		assertEquals(40, image.getHeight());
		assertEquals(PATTERN, ModuleReader.read(image, 5, 0, 3, 95, Color.black, Color.white));
	}

	@Test
	void leavesRoomForTheLeadDigitInItsOwnFont () throws MalformedEANException{
		Font font=new Font(Font.DIALOG, Font.PLAIN, 28);
		BufferedImage image=new EAN13("4006381333931", 80, Color.black, Color.white, Color.white, 3, font, Color.black).drawItNow();
		// Measures the lead digit in the same font through a scratch image's Graphics.
		int digitWidth=new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics().getFontMetrics(font).stringWidth("4");
		// The width is the digit width, plus a 2-pixel gap, plus 95 modules of 3 pixels.
		assertEquals(digitWidth+2+95*3, image.getWidth());
	}
}
