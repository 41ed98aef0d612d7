/*
 * Validates an 8-digit EAN value and renders it as a barcode image, with each digit printed under
 * its bars. The constructors and setValue reject any value whose last digit differs from
 * calculateKey, so drawItNow can parse every character. drawItNow rebuilds the image from the
 * current settings. It then paints the start guard, four left digits, the middle guard, four right
 * digits and the end guard, with the shared actualx cursor advancing past each painted bar. All
 * eight digits, the first included, are encoded in bars using the single width table.
 */
package fr.lanvolor.GraphicalObjects.EAN;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class EAN8 {

	private static final int VSPACEBETWEENBARANDDIGITS=5;
	private Color barColor=Color.black;
	private Color spaceBarColor=Color.white;
	private Color bckColor=Color.white;
	private Color fontColor=Color.black;
	private Graphics graphics;
	private int pixWidth=1;
	private Font font;
	private String value;
	private int width;
	private final int height;
	private int fontHeight;
	private int barHeight;
	private boolean drawStringCode=true;
	private int firstDigitWidth;
	private int starty;
	private int actualx;
	private BufferedImage zeImage;
	
	/**
	 * Indexed by digit value; four module widths adding up to 7, painted as alternating space and
	 * bar.
	 */
	private final int [][]CodeFromFirstDigitA={{3,2,1,1},{2,2,2,1},{2,1,2,2},{1,4,1,1},{1,1,3,2},{1,2,3,1},{1,1,1,4},{1,3,1,2},{1,2,1,3},{3,1,1,2}};
	
	
	public EAN8 (String value,int height) throws MalformedEANException{
		this.height=height;
		font=null;
		setValue (value); // will throw an exception if bad
	}
	
	public EAN8 (String value,int height,Color barColor,Color spaceBarColor,Color bckColor,int pixWidth,Font font,Color fontColor) throws MalformedEANException{
		// Delegates first, so the value is validated before the style fields are set.
		this(value,height);
		this.barColor=barColor;
		this.spaceBarColor=spaceBarColor;
		this.bckColor=bckColor;
		this.pixWidth=pixWidth;
		this.font=font;
		this.fontColor=fontColor;
	}
	
	/**
	 * @param val The 7 digits (without checksum)
	 * @return the checksum (single digit)
	 * @throws MalformedEANException if val is not made of exactly 7 digits
	 */
	public static String calculateKey (String val) throws MalformedEANException{
		int cumul=0;
		if (!val.matches("[0-9]{7}"))
			throw new MalformedEANException("Impossible EAN8 value");
		// Example: for 9638507 the even indexes are weighted by 3, giving 3*(9+3+5+7)=72, and the
		// odd ones add 6+8+0=14, for a total of 86.
		for (int i=0;i<7;i++){
			int actu=Integer.parseInt(val.substring(i,i+1));
			if (i%2!=0)	// 2nd,4th,...
				cumul+=    actu;
			else
				cumul+=3 * actu;
		}
		cumul=cumul % 10; // modulo
		// For 86: (10-6)%10 = 4, so 96385074 passes setValue.
		cumul=(10-cumul)%10; // 0 ==> 0 and not 10 !
		
		return String.valueOf(cumul);
	}
	
	public BufferedImage drawItNow (){
		// Must come first, since it creates the image and graphics and sets barHeight.
		recalculateDimensionsAndPrepareGraphic();
		
		int startx=0;
		starty=0;
		// Equals height-3, since barHeight is height minus fontHeight minus 5.
		int stringy=barHeight+2+fontHeight;
		// No separate first-digit text here, so the bars start at the left edge.
		actualx=startx;
		
		graphics.setColor(bckColor);
		graphics.fillRect(0, 0, width, height);
		
		// 1st normal guard bar
		drawNormalGuardBar(1);
		drawSpaceGuardBar (1);
		drawNormalGuardBar(1);
		
		// 4 first digits
		for (int i=0;i<4;i++){
			int actualDigitValue=Integer.parseInt(value.substring(i,i+1));
			if (drawStringCode){
				graphics.setColor(getFontColor());
				graphics.drawString(value.substring(i,i+1),actualx,stringy);
			}
			int [] barCodeForActualDigit;
			barCodeForActualDigit=CodeFromFirstDigitA[actualDigitValue];
			// Left digits start with a space: even j is a space and odd j is a bar.
			for (int j=0;j<4;j++){
				if (j%2==0)
					drawSpaceBar(barCodeForActualDigit[j]);
				else
					drawNormalBar(barCodeForActualDigit[j]);
			}
		}
		
		// 3 bars of the middle
		drawSpaceGuardBar	(1);
		drawNormalGuardBar	(1);
		drawSpaceGuardBar	(1);
		drawNormalGuardBar	(1);
		drawSpaceGuardBar	(1);
		
		// last 4 digits
		for (int i=4;i<8;i++){
			int actualDigitValue=Integer.parseInt(value.substring(i,i+1));
			if (drawStringCode){
				graphics.setColor(getFontColor());
				graphics.drawString(value.substring(i,i+1),actualx,stringy);
			}
			int [] barCodeForActualDigit;
			// Right digits use the same table with the colors swapped: even j is a bar.
			barCodeForActualDigit=CodeFromFirstDigitA[actualDigitValue];
			for (int j=0;j<4;j++){
				if (j%2==1)
					drawSpaceBar(barCodeForActualDigit[j]);
				else
					drawNormalBar(barCodeForActualDigit[j]);
			}
		}
		
		// 3rd guard bar
		drawNormalGuardBar	(1);
		drawSpaceGuardBar	(1);
		drawNormalGuardBar	(1);
		
		// The painted modules are 3+4*7+5+4*7+3 = 67.
		return zeImage;
	}
	
	private void drawNormalBar (int barWidth){
		drawSpaceOrNormalBar(false, barWidth);
	}
	
	private void drawSpaceBar (int barWidth){
		drawSpaceOrNormalBar(true, barWidth);
	}
	
	private void drawSpaceOrNormalBar (boolean isSpaceBar,int barWidth){
		if (isSpaceBar)
			graphics.setColor(spaceBarColor);
		else
			graphics.setColor(barColor);
		graphics.fillRect(actualx, starty, pixWidth*barWidth,barHeight);
		actualx+=pixWidth*barWidth;
	}
	
	private void drawNormalGuardBar (int barWidth){
		drawSpaceOrNormalGuardBar(false, barWidth);
	}
	
	private void drawSpaceGuardBar (int barWidth){
		drawSpaceOrNormalGuardBar(true, barWidth);
	}
	
	private void drawSpaceOrNormalGuardBar (boolean isSpaceBar,int barWidth){
		if (isSpaceBar)
			graphics.setColor(spaceBarColor);
		else
			graphics.setColor(barColor);
		// Guard bars run the full height, while digit bars stop at barHeight.
		graphics.fillRect(actualx, starty, pixWidth*barWidth,height);
		actualx+=pixWidth*barWidth;
	}
	
	private void recalculateDimensionsAndPrepareGraphic (){
		// The image is 68 modules wide; painting from x=0 covers 67, so the last module column
		// keeps the background color.
		width=68*pixWidth;
		if (drawStringCode){
			// The width does not depend on the text, so the image is made first and the default
			// font is taken from its own graphics.
			zeImage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
			graphics = zeImage.getGraphics();
			if (font==null)
				font = graphics.getFont().deriveFont(9f);
			graphics.setFont(font);
			fontHeight=graphics.getFontMetrics().getHeight()-graphics.getFontMetrics().getDescent();
		}
		else{
			// Without text, 5 pixels are still reserved, so the bars end at height-10.
			fontHeight=5;
			zeImage=new BufferedImage(width,height,BufferedImage.TYPE_INT_ARGB);
			graphics = zeImage.getGraphics();
		}
		barHeight=height-fontHeight-VSPACEBETWEENBARANDDIGITS;
	}
	
	public Color getBarColor() {
		return barColor;
	}
	public void setBarColor(Color barColor) {
		this.barColor = barColor;
	}
	public Color getSpaceBarColor() {
		return spaceBarColor;
	}
	public void setSpaceBarColor(Color spaceBarColor) {
		this.spaceBarColor = spaceBarColor;
	}
	public Color getBckColor() {
		return bckColor;
	}
	public void setBckColor(Color bckColor) {
		this.bckColor = bckColor;
	}
	public int getPixWidth() {
		return pixWidth;
	}
	public void setPixWidth(int pixWidth) {
		this.pixWidth = pixWidth;
	}
	public Font getFont() {
		return font;
	}
	public void setFont(Font font) {
		this.font = font;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) throws MalformedEANException {
		// Only exactly 8 ASCII digits pass, so the 7-digit prefix always satisfies calculateKey.
		if (!value.matches("[0-9]{8}"))
			throw new MalformedEANException("Impossible EAN8 value : 8 digits needed");
		String goodKey = calculateKey(value.substring(0,7));
		if (goodKey.compareTo(value.substring(7))!=0)
			throw new MalformedEANException("Impossible EAN8 value : key is wrong, the good key is : "+goodKey);
		// Assigned only after both checks pass.
		this.value = value;
	}

	public boolean isDrawStringCode() {
		return drawStringCode;
	}

	public void setDrawStringCode(boolean drawStringCode) {
		this.drawStringCode = drawStringCode;
	}

	public Color getFontColor() {
		return fontColor;
	}

	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}
}
