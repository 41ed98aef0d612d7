/*
 * Checked exception whose message tells why an EAN value was rejected.
 */
package fr.lanvolor.GraphicalObjects.EAN;

public class MalformedEANException extends Exception{
	public MalformedEANException(String msg){
		super(msg);
	}
}
