/*
 * Column-name constants for city rows, alongside the _ID inherited from BaseColumns.
 */
package id.gits.gosukabumi.model;

import android.provider.BaseColumns;

public class City implements BaseColumns {

	public static String ID = "city_ID";
	public static String NAME = "city_Name";
	public static String REGION_ID = "region_ID";
}
