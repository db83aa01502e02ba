import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * 
 * Canvas class.
 * 
 *
 */
public final class AdCanvas extends Canvas
{
	/**
	 * Private variable for storing the parameters passed by the developer.
	 */
	private Hashtable params = new Hashtable();

	/**
	 * Web address of the advertisement request
	 */
	public static String adUrl = "";
	/**
	 * Parent Midlet Object Reference
	 */
	public static MIDlet appMidlet;
	/**
	 * Variable to store screen width.
	 */
	private int screenWidth;
	/**
	 * Variable to store screen height.
	 */
	private int screenHeight;
	/**
	 * Public variable to store appId.
	 */
	public static String appId = "";
	/**
	 * Stores the midlet reference and builds the advertisement request
	 * address from the passed parameters and the device properties.
	 * 
	 * @param midlet
	 * @param parameters
	 */
	public AdCanvas(MIDlet midlet, Hashtable parameters) {
		// appMidlet, adUrl and appId are static, so each new AdCanvas overwrites the values every
		// other reader sees.
		appMidlet = midlet;
		// The caller's table replaces the empty default and is written to below when "vservParam"
		// is put, so the caller sees that entry too.
		params = parameters;

		// The size is read once here; the request keeps these numbers even if the canvas size
		// changes later.
		screenWidth = getWidth();
		screenHeight = getHeight();

		String profile = System.getProperty("microedition.profiles");
		String configuration = System.getProperty("microedition.configuration");
		String platform = System.getProperty("microedition.platform");

		// A missing property shows up as the text "null", because string concatenation turns a
		// null reference into "null".
		String userAgent = "" + platform + " Profile/" + profile + " Configuration/" + configuration;

		adUrl = "http://a.vserv.mobi/delivery/adapi.php?ua="
				+ encodeUrl(userAgent) + "&sw=" + screenWidth + "&sh="
				+ screenHeight;
		adUrl += "&a=1&app=1";
		adUrl = adUrl + "&vr=" + encodeUrl("0.1.2");

		if (params.containsKey("appId")) {
			adUrl = adUrl + "&zoneid="
					+ encodeUrl(params.get("appId").toString().trim());
			appId = params.get("appId").toString().trim();
		}
		if (params.containsKey("categoryId")) {
			adUrl = adUrl + "&zc="
					+ encodeUrl(params.get("categoryId").toString().trim());
		}
		if (System.getProperty("microedition.locale") != null) {
			adUrl = adUrl + "&lc="
					+ encodeUrl(System.getProperty("microedition.locale"));
		}
		// vs3 is 1 or 0 depending on whether the encodings list contains "video/3gpp"; without the
		// property the parameter is left out.
		if (System.getProperty("video.encodings") != null) {
			if (System.getProperty("video.encodings").indexOf("video/3gpp") != -1)
				adUrl = adUrl + "&vs3=1";
			else
				adUrl = adUrl + "&vs3=0";
		}

		// A "vservParam" application property overwrites any value of that key passed in the
		// table.
		if (appMidlet.getAppProperty("vservParam") != null)
			params.put("vservParam",
					appMidlet.getAppProperty("vservParam").toString().trim());

		// This value goes through encodeUrl, so '&' and '=' inside it stay as they are, while
		// spaces, '-', ':' and '/' are escaped.
		if (params.containsKey("vservParam")) {
			adUrl = adUrl + "&"
					+ encodeUrl(params.get("vservParam").toString().trim());
		}
		if (params.containsKey("vservJarParam")) {
			adUrl = adUrl + "&"
					+ encodeUrl(params.get("vservJarParam").toString().trim());
		}
		if (appMidlet.getAppProperty("MIDlet-Name") != null) {
			adUrl = adUrl + "&mn="
					+ encodeUrl(appMidlet.getAppProperty("MIDlet-Name"));
		}
		if (System.getProperty("wireless.messaging.sms.smsc") != null) {
			adUrl = adUrl + "&smsc="
					+ encodeUrl(System.getProperty("wireless.messaging.sms.smsc"));
		}
	}

	
	/**
	 * paint method of the canvas
	 */
	public final void paint(Graphics g) {
	}
	
	/**
	 * Method for encoding url strings
	 * @param url
	 * @return url
	 */
	private static String encodeUrl(String url) {
		// Null gives null, which concatenation would then append as "null". Only the six listed
		// characters are escaped; for example "a b/c-d" becomes "a%20b%2Fc%2Dd".
		if (url == null) {
			return null;
		}

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < url.length(); i++) {
			switch (url.charAt(i)) {
				case ' ':
					sb.append("%20");
					break;
				case '<':
					sb.append("%3C");
					break;
				case '>':
					sb.append("%3E");
					break;
				case '/':
					sb.append("%2F");
					break;
				case ':':
					sb.append("%3A");
					break;
				case '-':
					sb.append("%2D");
					break;
				default:
					sb.append(url.charAt(i));
					break;
			}
		}
		return sb.toString();
	}

}
