/*
 * Checks EAN8 in the same way as the EAN-13 tests: key calculation, value checks and drawn pixels
 * for the reference value 96385074. EAN-8 has no lead digit outside the bars, so the modules start
 * at x = 0 and no gap is measured.
 */
package fr.lanvolor.GraphicalObjects.EAN;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class EAN8Test {

	/**
	 * 96385074 from the EAN standard: 9638 takes the L codes and 5074 the R codes.
	 */
	private static final String PATTERN="101"
			+"0001011"+"0101111"+"0111101"+"0110111"
			+"01010"
			+"1001110"+"1110010"+"1000100"+"1011100"
			+"101";
	/**
	 * 3+28+5+28+3 gives 67 modules, with dots for the data modules that stop above the digit row.
	 */
	private static final String GUARDS_ONLY="101"+ModuleReader.repeat('.', 28)+"01010"+ModuleReader.repeat('.', 28)+"101";

	@Test
	void calculatesTheKey () throws MalformedEANException{
		// Weights 3,1,3,1… from the left on 9638507 give 27+6+9+8+15+0+21 = 86, and 90−86 leaves
		// key 4.
		assertEquals("4", EAN8.calculateKey("9638507"));
		// 3×5 + 3×5 = 30: a multiple of 10 gives 0, not 10
		assertEquals("0", EAN8.calculateKey("5000005"));
		assertThrows(MalformedEANException.class, () -> EAN8.calculateKey("963850"));
		assertThrows(MalformedEANException.class, () -> EAN8.calculateKey("963850A"));
	}

	@Test
	void acceptsOnlyEightDigitsWithTheRightKey () throws MalformedEANException{
		EAN8 ean=new EAN8("96385074", 60);
		assertEquals("96385074", ean.getValue());
		assertThrows(MalformedEANException.class, () -> new EAN8("9638507", 60));
		assertThrows(MalformedEANException.class, () -> ean.setValue("9638507A"));
		MalformedEANException wrongKey=assertThrows(MalformedEANException.class, () -> new EAN8("96385075", 60, Color.black, Color.white, Color.white, 1, null, Color.black));
		assertTrue(wrongKey.getMessage().endsWith("the good key is : 4"), wrongKey.getMessage());
	}

	@Test
	void aRejectedValueKeepsThePreviousOne () throws MalformedEANException{
		EAN8 ean=new EAN8("96385074", 60);
		// Seven digits are refused outright, and the stored value stays the same.
		assertThrows(MalformedEANException.class, () -> ean.setValue("1234567"));
		assertEquals("96385074", ean.getValue());
	}

	@Test
	void drawsTheStandardPatternInTheGivenColours () throws MalformedEANException{
		Color bar=Color.blue, space=Color.yellow, bck=Color.green, fontColor=Color.red;
		BufferedImage image=new EAN8("96385074", 60, bar, space, bck, 2, null, fontColor).drawItNow();
		// The 67 modules are read from x = 0 at 2 pixels each.
		assertEquals(PATTERN, ModuleReader.read(image, 0, 0, 2, 67, bar, space));
		// Only the guard bars reach the bottom row; under the data bars lie the digits.
		assertEquals(GUARDS_ONLY, ModuleReader.read(image, 0, 59, 2, 67, bar, space));
		assertEquals(bck.getRGB(), image.getRGB(3*2, 59));
		assertTrue(ModuleReader.contains(image, fontColor));
	}

	@Test
	void withoutDigitsTheImageIsSixtyEightModules () throws MalformedEANException{
		EAN8 ean=new EAN8("96385074", 40);
		ean.setDrawStringCode(false);
		ean.setPixWidth(3);
		BufferedImage image=ean.drawItNow();
		// The image is 68 modules wide, 204 pixels, one module more than the 67 that the pattern
		// read covers.
		assertEquals(68*3, image.getWidth());
		assertEquals(40, image.getHeight());
		assertEquals(PATTERN, ModuleReader.read(image, 0, 0, 3, 67, Color.black, Color.white));
	}
}
