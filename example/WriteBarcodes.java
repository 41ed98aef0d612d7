/*
 * Builds an EAN-13 and an EAN-8 barcode from the two command-line arguments, each 60 pixels high
 * with 2-pixel modules, renders each one with drawItNow and saves it as a PNG file.
 */
import java.io.File;

import javax.imageio.ImageIO;

import fr.lanvolor.GraphicalObjects.EAN.EAN13;
import fr.lanvolor.GraphicalObjects.EAN.EAN8;

/**
 * Writes ean13.png and ean8.png into the current folder from an EAN-13 value (1st argument) and an
 * EAN-8 value (2nd argument). A malformed value ends in a MalformedEANException.
 */
public class WriteBarcodes {
	public static void main (String[] args) throws Exception{
		EAN13 ean13=new EAN13(args[0],60);
		ean13.setPixWidth(2);
		EAN8 ean8=new EAN8(args[1],60);
		ean8.setPixWidth(2);
		ImageIO.write(ean13.drawItNow(),"png",new File("ean13.png"));
		ImageIO.write(ean8.drawItNow(),"png",new File("ean8.png"));
	}
}
