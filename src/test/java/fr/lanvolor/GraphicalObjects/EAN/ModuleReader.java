/*
 * Helpers for the EAN tests: read turns a pixel row into a module string for comparison with the
 * expected patterns, repeat builds the filler runs, and contains searches a whole image for one
 * colour.
 */
package fr.lanvolor.GraphicalObjects.EAN;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Reads barcode modules off one pixel row: 1 for the bar colour, 0 for the space colour, . for
 * anything else, each module read at its centre.
 */
class ModuleReader {
	static String read (BufferedImage image,int x,int y,int pixWidth,int count,Color bar,Color space){
		StringBuilder modules=new StringBuilder();
		for (int i=0;i<count;i++){
			// Samples each module at its centre, offset 1 for pixWidth 3, so the edge pixels
			// between modules don't affect the reading.
			int rgb=image.getRGB(x+i*pixWidth+pixWidth/2, y);
			// The comparison is an exact packed-ARGB match, so any blended pixel reads as a dot.
			if (rgb==bar.getRGB())
				modules.append('1');
			else if (rgb==space.getRGB())
				modules.append('0');
			else
				modules.append('.');
		}
		return modules.toString();
	}

	static String repeat (char c,int count){
		// A new char array holds only '\0', and replacing it fills the run; a count of 0 gives an
		// empty string.
		return new String(new char[count]).replace('\0', c);
	}

	/**
	 * Scans column by column and returns at the first exact match.
	 */
	static boolean contains (BufferedImage image,Color color){
		for (int x=0;x<image.getWidth();x++)
			for (int y=0;y<image.getHeight();y++)
				if (image.getRGB(x, y)==color.getRGB())
					return true;
		return false;
	}
}
