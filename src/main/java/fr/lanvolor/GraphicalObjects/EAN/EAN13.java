/*
 * Validates a 13-digit EAN value and renders it as a barcode image, with the digits printed under
 * the bars. The constructors and setValue accept only a value whose last digit matches
 * calculateKey, so drawItNow can parse every character as a digit. Each drawItNow call first
 * rebuilds the image, graphics and sizes from the current settings. It then paints left to right:
 * the first digit as text, then the start guard, the left digits, the middle guard, the right
 * digits and the end guard. All drawing helpers share the actualx cursor and advance it by what
 * they paint, so the call order fixes the layout.
 */
package fr.lanvolor.GraphicalObjects.EAN;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

public class EAN13 {

	/**
	 * The horizontal space, in pixels, between the first digit and the barcode itself
	 */
	private int HorizontalSpaceAfterFirstDigit=2;
	/**
	 * Subtracted from height together with fontHeight to get barHeight, which puts the text
	 * baseline at height minus 3.
	 */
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
	private int widthWithoutDigitWidth;
	private boolean drawStringCode=true;
	private int firstDigitWidth;
	private int starty;
	/**
	 * Horizontal cursor shared by every draw helper; reset by drawItNow and moved right by each
	 * painted bar.
	 */
	private int actualx;
	private BufferedImage zeImage;
	
	/**
	 * Indexed by digit value; each row holds four module widths that add up to 7 and are painted
	 * as alternating space and bar.
	 */
	private final int [][]CodeFromFirstDigitA={{3,2,1,1},{2,2,2,1},{2,1,2,2},{1,4,1,1},{1,1,3,2},{1,2,3,1},{1,1,1,4},{1,3,1,2},{1,2,1,3},{3,1,1,2}};
	/**
	 * Each row is the matching row of table A reversed, e.g. digit 0 gives 1,1,2,3 instead of
	 * 3,2,1,1.
	 */
	private final int [][]CodeFromFirstDigitB={{1,1,2,3},{1,2,2,2},{2,2,1,2},{1,1,4,1},{2,3,1,1},{1,3,2,1},{4,1,1,1},{2,1,3,1},{3,1,2,1},{2,1,1,3}};
	/**
	 * Indexed by the first digit; entry i tells whether left digit i+1 uses table A (true) or
	 * table B (false), so the first digit is carried by this pattern, not by bars of its own.
	 */
	private final boolean [][] useTabA={
			{true,true,true,true,true,true},
			{true,true,false,true,false,false},
			{true,true,false,false,true,false},
			{true,true,false,false,false,true},
			{true,false,true,true,false,false},
			{true,false,false,true,true,false},
			{true,false,false,false,true,true},
			{true,false,true,false,true,false},
			{true,false,true,false,false,true},
			{true,false,false,true,false,true}
			};
	
	public EAN13 (String value,int height) throws MalformedEANException{
		this.height=height;
		font=null;
		setValue (value); // will throw an exception if bad
	}
	
	public EAN13 (String value,int height,Color barColor,Color spaceBarColor,Color bckColor,int pixWidth,Font font,Color fontColor) throws MalformedEANException{
		// Delegates first, so the value is validated before any style field is set; a null font
		// here still gets the default size-9 font at draw time.
		this(value,height);
		this.barColor=barColor;
		this.spaceBarColor=spaceBarColor;
		this.bckColor=bckColor;
		this.pixWidth=pixWidth;
		this.font=font;
		this.fontColor=fontColor;
	}
	
	/**
	 * @param val The 12 digits (without checksum)
	 * @return the checksum (single digit)
	 * @throws MalformedEANException if val is not made of exactly 12 digits
	 */
	public static String calculateKey (String val) throws MalformedEANException{
		int cumul=0;
		if (!val.matches("[0-9]{12}"))
			throw new MalformedEANException("Impossible EAN13 value");
		// Example: for 400638133393 the even indexes give 4+0+3+1+3+9=20 and the odd ones
		// 3*(0+6+8+3+3+3)=69, total 89.
		for (int i=0;i<12;i++){
			int actu=Integer.parseInt(val.substring(i,i+1));
			if (i%2==0)	// 1st,3rd,5th,...
				cumul+=    actu;
			else
				cumul+=3 * actu;
		}
		cumul=cumul % 10; // modulo
		// For 89: (10-9)%10 = 1; a total ending in 0 gives (10-0)%10 = 0.
		cumul=(10-cumul)%10; // 0 ==> 0 and not 10 !
		
		return String.valueOf(cumul);
	}
	
	public BufferedImage drawItNow (){
		// Must come first: it creates a new image and graphics and sets width and barHeight, so
		// every call returns a fresh image built from the current settings.
		recalculateDimensionsAndPrepareGraphic();
		
		int startx=0;
		starty=0;
		// Works out to height-3, e.g. height 60 and fontHeight 10 give barHeight 45 and a baseline
		// at 57.
		int stringy=barHeight+2+fontHeight;
		// Bars start after the first digit's text width plus the configured gap.
		actualx=startx+firstDigitWidth+getHorizontalSpaceAfterFirstDigit();
		
		boolean [] useA=useTabA[Integer.parseInt(value.substring(0, 1))];
		
		graphics.setColor(bckColor);
		graphics.fillRect(0, 0, width, height);
		
		// First digit
		if (drawStringCode){
			graphics.setColor(getFontColor());
			graphics.drawString(value.substring(0,1),startx,stringy);
		}
		
		// 1st normal guard bar
		drawNormalGuardBar (1);
		drawSpaceGuardBar (1);
		drawNormalGuardBar (1);
		
		for (int i=0;i<6;i++){
			int actualDigitValue=Integer.parseInt(value.substring(i+1,i+2));
			if (drawStringCode){
				graphics.setColor(getFontColor());
				// Drawn at the cursor before the bars, so each digit sits under the start of its
				// own 7 modules.
				graphics.drawString(value.substring(i+1,i+2),actualx,stringy);
			}
			int [] barCodeForActualDigit;
			if (useA[i])
				barCodeForActualDigit=CodeFromFirstDigitA[actualDigitValue];
			else
				barCodeForActualDigit=CodeFromFirstDigitB[actualDigitValue];
			// Left digits start with a space: even j paints spaceBarColor and odd j paints
			// barColor.
			for (int j=0;j<4;j++){
				if (j%2==0)
					drawSpaceBar(barCodeForActualDigit[j]);
				else
					drawNormalBar(barCodeForActualDigit[j]);
			}
		}
		
		// middle guard bars
		drawSpaceGuardBar	(1);
		drawNormalGuardBar	(1);
		drawSpaceGuardBar	(1);
		drawNormalGuardBar	(1);
		drawSpaceGuardBar	(1);
		
		// last 6 digits
		for (int i=7;i<13;i++){
			int actualDigitValue=Integer.parseInt(value.substring(i,i+1));
			if (drawStringCode){
				graphics.setColor(getFontColor());
				graphics.drawString(value.substring(i,i+1),actualx,stringy);
			}
			int [] barCodeForActualDigit;
			// Right digits always use table A, with the colors swapped: even j is a bar and odd j
			// is a space.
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
		
		// The painted modules are 3+6*7+5+6*7+3 = 95, which matches widthWithoutDigitWidth.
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
		graphics.fillRect(actualx, starty, pixWidth*barWidth,height);
		actualx+=pixWidth*barWidth;
	}
	
	private void recalculateDimensionsAndPrepareGraphic (){
		// 95 modules: guard bars, 12 digits and middle guard bars
		widthWithoutDigitWidth = 95*pixWidth;
		if (drawStringCode){
			// Measured on a throwaway 1x1 image, because the real image width depends on this text
			// width and must be known before the image is made.
			Graphics measure = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
			// The derived default is stored in font, so later draws reuse it and the first digit is
			// measured in the font that draws it.
			if (font==null)
				font = measure.getFont().deriveFont(9f);
			firstDigitWidth = measure.getFontMetrics(font).stringWidth(value.substring(0, 1));
		
			zeImage=new BufferedImage(firstDigitWidth+getHorizontalSpaceAfterFirstDigit()+widthWithoutDigitWidth,height,BufferedImage.TYPE_INT_ARGB);
			graphics = zeImage.getGraphics();
			graphics.setFont(font);
			// Height minus descent leaves ascent plus leading, which is the room reserved for the
			// text line.
			fontHeight=graphics.getFontMetrics().getHeight()-graphics.getFontMetrics().getDescent();
		}
		else{
			firstDigitWidth=0;
			// Without text, 5 pixels are still kept, so the bars end at height-10.
			fontHeight=5;
			zeImage=new BufferedImage(firstDigitWidth+getHorizontalSpaceAfterFirstDigit()+widthWithoutDigitWidth,height,BufferedImage.TYPE_INT_ARGB);
			graphics = zeImage.getGraphics();
		}
		// Stored for the background fill in drawItNow.
		width=firstDigitWidth+getHorizontalSpaceAfterFirstDigit()+widthWithoutDigitWidth;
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
	/**
	 * Setters on layout fields take effect at the next drawItNow, which recomputes all sizes.
	 */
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
		// Only exactly 13 ASCII digits pass, so the 12-digit prefix always satisfies
		// calculateKey's own check.
		if (!value.matches("[0-9]{13}"))
			throw new MalformedEANException("Impossible EAN13 value : 13 digits needed");
		String goodKey = calculateKey(value.substring(0,12));
		if (goodKey.compareTo(value.substring(12))!=0)
			throw new MalformedEANException("Impossible EAN13 value : key is wrong, the good key is : "+goodKey);
		// Assigned only after both checks, so a rejected value leaves the previous one in place.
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

	public int getHorizontalSpaceAfterFirstDigit() {
		return HorizontalSpaceAfterFirstDigit;
	}

	public void setHorizontalSpaceAfterFirstDigit(int HorizontalSpaceAfterFirstDigit) {
		this.HorizontalSpaceAfterFirstDigit = HorizontalSpaceAfterFirstDigit;
	}
	
	
}
