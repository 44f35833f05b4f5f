package com.lordara.asn1;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * OIDDictionary loads a properties file mapping OIDs to names and allows
 * lookups in both directions. Each entry has the form
 * oid = name[:alias...][:&lt;X&gt;], where the optional &lt;X&gt; token gives
 * the category of the OID.
 * 
 * Here is the category denotation: &lt;C&gt; : CA-related, &lt;S&gt; :
 * Signature algorithm-related, &lt;H&gt; : Hash algorithm-related, &lt;E&gt; :
 * Encryption algorithm-related, &lt;K&gt; : Key algorithm-related, &lt;M&gt; :
 * Message-related, &lt;A&gt; : Others.
 */
public class OIDDictionary implements OIDCategory {
	// name to OID, OID to name, OID to category
	private static Hashtable name2id, id2name, id2category;
	static {
		name2id = new Hashtable();
		id2name = new Hashtable();
		id2category = new Hashtable();
		// load default OID file
		try {
			// A missing or unreadable default file only prints a message. Lookups then return null
			// or -1 until another dictionary is loaded.
			loadDictionary("OIDDictionary.properties");
		} catch (Exception e) {
			System.err.println("Failed to load default OID Dictionary");
		}
	}

	/**
	 * Find the category via OID
	 * 
	 * @param oid
	 *            the OID for the alias
	 * @return the category, or -1 if none is known
	 *         <p>
	 *         &lt;C&gt; : CA-related<br>
	 *         &lt;S&gt; : Signature algorithm-related<br>
	 *         &lt;H&gt; : Hash algorithm-related<br>
	 *         &lt;E&gt; : Encryption algorithm-related<br>
	 *         &lt;K&gt; : Key algorithm-related<br>
	 *         &lt;M&gt; : Message-related<br>
	 *         &lt;A&gt; : Others.<br>
	 */
	public static int getCategorybyOID(String oid) {

		Integer category = (Integer) id2category.get(oid);

		// Also -1 when the category letter was unrecognised.
		if (category == null)
			return -1;
		else
			return category.intValue();
	}

	/**
	 * Given OID returns the name
	 * 
	 * @param oid
	 *            object identifier
	 * @return the name
	 */
	public static String getNamebyOID(String oid) {
		return (String) id2name.get(oid);
	}

	/**
	 * Given name returns the OID
	 * 
	 * @param name
	 *            alias for for the object identifier
	 * @return the OID field
	 */
	public static String getOIDbyName(String name) {
		return (String) name2id.get(name);
	}

	/**
	 * Read OID-Name from the specified resource file
	 * <p>
	 * 
	 * @param filename
	 *            filename for the OID Dictionary
	 * 
	 */

	public static void loadDictionary(String filename) {

		loadDictionary(OIDDictionary.class, filename);
	}

	/**
	 * Read OID-Name from the specified resource file, looked up relative to
	 * the given class or through its class loader
	 * <p>
	 * 
	 * @param filename
	 *            filename for the OID Dictionary
	 * 
	 */
	public static synchronized void loadDictionary(Class callerclass,
			String filename) {
		// Looks the name up relative to the class's package first, then through its class loader.
		// A resource found in neither place leaves the tables unchanged.
		InputStream in = callerclass.getResourceAsStream(filename);
		if (in == null)
			in = callerclass.getClassLoader().getResourceAsStream(filename);

		Properties prop = new Properties();
		if (in != null) {

			try {
				prop.load(in);
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Entries from successive loads accumulate; an OID or name seen again replaces its earlier
		// mapping.
		Enumeration keyEnum = prop.propertyNames();

		String key;

		for (; keyEnum.hasMoreElements();) {
			key = (String) keyEnum.nextElement();
			String idprop = prop.getProperty(key);
			// Entries with this key are skipped.
			if ("2.5.8.1.1".equals(key))
				continue;

			StringTokenizer st = new StringTokenizer(idprop, ":");
			// Only the first token becomes the OID's name. Later tokens are aliases that map back
			// to the OID in name2id only.
			if (st.hasMoreTokens()) {
				String name = st.nextToken();
				id2name.put(key, name);
				name2id.put(name, key);
			}
			while (st.hasMoreTokens()) {
				String alias = st.nextToken();
				int cat = 0;
				// A token starting with '<' sets the category from its second character instead of
				// adding an alias. An unrecognised letter stores -1, and when several such tokens
				// appear the last one wins.
				if (alias.charAt(0) == '<') {
					switch (alias.charAt(1)) {
					case 'A':
						cat = 0;
						break;
					case 'M':
						cat = 5;
						break;
					case 'C':
						cat = 1;
						break;
					case 'S':
						cat = 6;
						break;
					case 'H':
						cat = 3;
						break;
					case 'E':
						cat = 2;
						break;
					case 'K':
						cat = 4;
						break;
					default:
						cat = -1;
					}
					id2category.put(key, new Integer(cat));
					continue;
				} else
					name2id.put(alias, key);
			}

		}

	}
}
