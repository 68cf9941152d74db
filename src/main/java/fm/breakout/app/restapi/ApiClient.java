/*
 * Holds the app's service endpoints and web page links as static fields and builds two lazily
 * created Retrofit clients: getClient for the main API, whose base URL baseUrl reads from system
 * properties with built-in defaults, and getClientCloud for Utils.Cloude_BASE_URL. Both use a Gson
 * converter, 20-second connect, write and read timeouts, and a logging interceptor at level NONE.
 * Each client is built on its first call and the cached instance is returned after that.
 */
package fm.breakout.app.restapi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Null until baseUrl() runs; getClient calls it once while building the main client.
     */
    public static String BASE_URL;
    /**
     * Cached main-API client; stays null until getClient builds it.
     */
    private static Retrofit retrofit = null;
    private static Retrofit retrofit_cloud = null;


    public final static boolean LIVE_SOCKET = true;
    public final static boolean LIVE_URL = true;

    public static String API_ENV = "api";


    /**
     * Also set only by baseUrl(), so it stays null until getClient or baseUrl has been called.
     */
    public static String SOCKET;
    public static String baseUrl() {

        // Each call re-reads the properties, so changing breakout.api.url after the client exists
        // updates BASE_URL but not the cached Retrofit's base URL.
        BASE_URL = System.getProperty("breakout.api.url", "https://api.service.example/" +  "api/");
        SOCKET = System.getProperty("breakout.socket.url", "https://socket.platform.example");

        return BASE_URL;
    }


    public static String awsS3Bucket = "YOUR_S3_BUCKET";

    public static String identityPoolID = "YOUR_IDENTITY_POOL_ID";


    /**
     * Read once at class initialization from the same property as awsS3StoryFullURL, so the two
     * start out equal.
     */
    public static String awsS3BucketFullURL = System.getProperty("breakout.assets.url", "https://assets.service.example/");

    public static String awsS3StoryFullURL = System.getProperty("breakout.assets.url", "https://assets.service.example/");

    public static String breakoutSearch = "https://search.service.example/?";
    public static String breakoutAnalytics = "https://search.service.example/analytics/public/";


    public final static String insta_link = "https://www.instagram.com/";
    public final static String social_twitter = "https://twitter.com/sampleapp";
    public final static String social_insta = "https://www.instagram.com/sampleapp";

    public static String TermsService = "https://www.service.example/terms-of-use";

    public static String PrivacyPolicy = "https://www.service.example/privacy-policy";

    /**
     * The utm_source, utm_medium and utm_campaign parameters on these links are standard
     * campaign-tracking tags read by web analytics.
     */
    public static String FAQ = "https://www.service.example/faqs?utm_source=app&utm_medium=settings&utm_campaign=android";

    public static String HowToBreakout = "https://www.service.example/blogs/help?utm_source=app&utm_medium=settings&utm_campaign=android";

    public static String VERIFICATION = "https://www.service.example/blogs/about-verified-accounts/?utm_source=app-tooltip&utm_medium=android";

    public static String WhatsNew = "https://www.service.example/updates#android";

    public static String BRANDEDAPPLY_HELP = "https://www.service.example/blogs/how-to-host-branded-room/";

    public static String ContactUs = "https://www.service.example/contact-us/";

    public static String ReportIncident = "https://www.service.example/report-incident/";

    public static String COMMUNITY_GUIDE_LINES = "https://www.service.example/community-guidelines/?utm_source=app&utm_medium=settings&utm_campaign=android";

    public static String marketPlace = "https://marketplace.service.example/?utm_source=bapp&utm_medium=setting&utm_campaign=bappbutton";

    public static Retrofit getClient() {
        if (retrofit == null) {

            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // NONE level keeps request and response headers and bodies out of the log.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            // The 20-second limit applies separately to connecting, writing and reading.
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);

            httpClientBuilder.addInterceptor(httpLoggingInterceptor);

            // Retrofit requires the base URL, default or breakout.api.url, to end in '/'.
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClientBuilder.build())
                    .build();
        }
        return retrofit;
    }


    /**
     * Built the same way as getClient; Utils.Cloude_BASE_URL must likewise end in '/', or
     * Retrofit's baseUrl throws.
     */
    public static Retrofit getClientCloud() {
        if (retrofit_cloud == null) {

            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS);

            httpClientBuilder.addInterceptor(httpLoggingInterceptor);

            retrofit_cloud = new Retrofit.Builder()
                    .baseUrl(Utils.Cloude_BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(httpClientBuilder.build())
                    .build();
        }
        return retrofit_cloud;
    }


}
