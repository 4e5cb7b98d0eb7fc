/*
 * Plain row of a sectioned check list; type holds SECTION or ITEM, and callers set the public
 * fields directly.
 */
package model;

public class Item {
    public static final int SECTION = 1;
    public static final int ITEM = 0;

    public int type;
    public String name="";
    public int listPosition;
    public int sectionPosition;
    public boolean isChecked = false; 
}
