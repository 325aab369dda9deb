/*
 * Holds a list of Profile objects, which starts out empty.
 */
package sk.tortefen.settings;

import java.util.ArrayList;

public class Data {
	
	public ArrayList<Profile> p;

	public Data(){
		p = new ArrayList<Profile>();
	}
}
