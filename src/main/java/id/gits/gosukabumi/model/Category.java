/*
 * Table and column names for POI categories, plus string ids for top-level categories and their
 * subcategories. getAllCategory turns seven top-level ids into the name-and-id maps behind
 * TripAddKumang's category spinner, and that screen matches a POI subcategory's PARENT value
 * against those ids to restore a saved selection.
 */
package id.gits.gosukabumi.model;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Category implements BaseColumns {
			/**
			 * ID names the table's own id column; _ID is the "_id" key used in the maps from
			 * getAllCategory and in the cursors.
			 */
			public static String ID = "poicat_ID";
			public static String _ID = "_id";
			public static String NAME = "cat_Name";
			/**
			 * Holds a subcategory's parent category id; TripAddKumang compares it as a string with
			 * the _ID values from getAllCategory.
			 */
			public static String PARENT = "cat_Parent";
			
			public static String TABLE_NAME = "tblpoicategory";
			
			/**
			 * These ids are compared as text, so "70000" and "70010" are different entries; only
			 * seven of these constants appear in getAllCategory.
			 */
			public static String CATID_WISATA_ALAM = "60000";
			public static String CATID_WISATA_KULINER = "30000";
			public static String CATID_HOTEL = "50000";
			public static String CATID_BELANJA = "80000";
			public static String CATID_POLISI = "90000";
			public static String CATID_RS = "40000";
			public static String CATID_MESJID = "70000";
			public static String CATID_MASJID = "70010";
			public static String CATID_WISATA_AIR = "60010";
			public static String CATID_WISATA_PEGUNUNGAN = "60020";
			public static String CATID_EVENT_OUTBON = "60030"; 
			public static String CATID_WISATA_KULINER_TRADISIONAL = "30010";
			public static String CATID_WISATA_KULINER_WESTERN = "30020";
			public static String CATID_WISATA_KULINER_CHINESE = "30030";
			public static String CATID_WISATA_KULINER_OTHERS = "30040";
			public static String CATID_RS_RUMAH_SAKIT = "40010";
			public static String CATID_RS_PUSKESMAS = "40020";
			public static String CATID_RS_KLINIK = "40030";
			public static String CATID_HOTEL_4 = "50010";
			public static String CATID_HOTEL_3 = "50020";
			public static String CATID_HOTEL_2 = "50030";
			public static String CATID_HOTEL_WISMA = "50040";
			public static String CATID_SHOP_MALL = "80010";
			public static String CATID_SHOP_TRADISIONAL = "80020";
			public static String CATID_SHOP_MARKET = "80030";
			public static String CATID_SHOP_DISTRO = "80040";
			public static String CATID_POLISI_RES = "90010";
			public static String CATID_POLISI_SEK = "90020";
			public static String CATID_POLISI_POS = "90030";
			public static String CATID_POLISI_GATUR = "90040";
			
			
	/**
	 * Returns a new list on every call. Each map has _ID and NAME, which the spinner adapter and
	 * initEditData read. The entries must stay in this order, because TripAddKumang picks the
	 * POI list by spinner position.
	 */
	public List<Map<String, String>> getAllCategory()
	{
		// Each entry is a new HashMap built inside this call, so changing one map leaves the
		// others untouched.
		List<Map<String, String>> result = new ArrayList<Map<String, String>>();
		Map<String, String> m = null;
		
		m = new HashMap<String, String>();
		m.put(_ID, CATID_WISATA_KULINER);
		m.put(NAME, "Wisata Kuliner");
		result.add(m);
		
		m = new HashMap<String, String>();
		m.put(_ID, CATID_BELANJA);
		m.put(NAME, "Belanja");
		result.add(m);
		
		m = new HashMap<String, String>();
		m.put(_ID, CATID_HOTEL);
		m.put(NAME, "Hotels");
		result.add(m);
		
		m = new HashMap<String, String>();
		m.put(_ID, CATID_WISATA_ALAM);
		m.put(NAME, "Wisata Alam");
		result.add(m);
		
		m = new HashMap<String, String>();
		m.put(_ID, CATID_POLISI);
		m.put(NAME, "Kantor Polisi");
		result.add(m);
		
		m = new HashMap<String, String>();
		m.put(_ID, CATID_RS);
		m.put(NAME, "Tempat Kesehatan");
		result.add(m);
		
		m = new HashMap<String, String>();
		m.put(_ID, CATID_MESJID);
		m.put(NAME, "Mesjid");
		result.add(m);
		
		return result;
	}
}
