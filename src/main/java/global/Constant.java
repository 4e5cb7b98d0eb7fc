/*
 * Shared string constants: an analytics key, names of local text files, and the server host and
 * path.
 */
package global;

public class Constant {
    
	/**
	 * Not final, unlike every other constant here, so it can be reassigned at runtime.
	 */
	public static String FLURRY_ID = "YOUR_FLURRY_API_KEY";

	public static final String NOTIFICATION_FILE = "notification_file.txt";
	public static final String PROFILE_FILE_NAME = "profile.txt";

	public static final String DEALS_CATEGORY_FILE = "deals.txt";
	public static final String JOB_CATEGORY_FILE = "jobs.txt";
	public static final String EDU_CATEGORY_FILE = "education.txt";
	public static final String HEALTH_CATEGORY_FILE = "health.txt";
	/**
	 * Sub-category file names differ from the category names above only by the underscore before
	 * the extension.
	 */
	public static final String DEALS_SUB_CAT_FILE = "deals_.txt";
	public static final String JOB_SUB_CAT_FILE = "jobs_.txt";
	public static final String EDU_SUB_CAT_FILE = "education_.txt";
	public static final String HEALTH_SUB_CAT_FILE = "health_.txt";
	
	/**
	 * Host only, with no trailing slash; URL_PATH starts with one, so plain concatenation gives a
	 * single separator.
	 */
	public static final String URL_END_POINT = "http://www.app-host.example";
	public static final String URL_PATH = "/prod/App/main.php";
}
