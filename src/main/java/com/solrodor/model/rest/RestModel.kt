/*
 * Builds one Retrofit setup and exposes a client proxy for each backend resource. The constructor
 * first configures Gson with snake_case names, UTC dates and the SkipSerialization exclusion. It
 * then installs a persistent cookie manager held in the companion object, so every RestModel
 * instance shares it. Next it wraps that manager in an OkHttp cookie jar with timeouts, and it
 * creates each REST interface from a single RestAdapter, so all proxies share the converter,
 * cookies, endpoint and User-Agent header. forgetCookies empties the stored cookies and installs a
 * new default manager.
 */
package com.solrodor.model.rest

import android.content.Context
import android.os.Build
import android.util.Log
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.solrodor.model.HekaBackend
import com.solrodor.walkingchallenge.app.BuildConfig
import com.jakewharton.retrofit.Ok3Client
import java.lang.reflect.Type
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import okhttp3.JavaNetCookieJar
import okhttp3.OkHttpClient
import org.joda.time.format.DateTimeFormat
import retrofit.RequestInterceptor
import retrofit.RestAdapter
import retrofit.converter.GsonConverter

class RestModel(private val context: Context) {

    val restSession: RestSession
    val restUser: RestUser
    val restAttendance: RestAttendance
    val restStepsBlock: RestStepsBlock
    val restStepsBlockBatch: RestStepsBlockBatch
    val restStepsConsolidation: RestStepsConsolidation
    val restDevice: RestDevice
    val restPasswordReset: RestPasswordReset
    val restAnalyzeQR: RestAnalyzeQR
    val restRanking: RestRanking
    val restGroupRanking: RestGroupRanking
    val restStat: RestStat
    val restGarmin: RestGarmin
    val restTicket: RestTicket
    val restMessage: RestMessage
    val restTheme: RestTheme
    val restEvent: RestEvent
    val restAirshipConfig: RestAirshipConfig
    val restUserProfile: RestUserProfile
    val restPersonalStat: RestPersonalStat
    var restChatSession: RestChatSession


    /**
     * Kept public so other code can encode and decode with the same naming and date rules the REST
     * calls use.
     */
    val gson: Gson


    /**
     * Parses incoming timestamps with Joda, where Z is an offset field rather than the quoted
     * literal 'Z' the serializer writes, and a malformed string makes Joda throw instead of
     * returning null.
     */
    class DateDeserializer : JsonDeserializer<Date> {
        @Throws(JsonParseException::class)
        override fun deserialize(element: JsonElement, type: Type, context: JsonDeserializationContext): Date {
            return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .parseDateTime(element.asString)
                    .toDate()
        }
    }

    /**
     * Writes dates as UTC with millisecond precision and a literal Z suffix, building a new
     * SimpleDateFormat on every call.
     */
    class DateSerializer : JsonSerializer<Date> {
        override fun serialize(date: Date,
                               type: Type,
                               jsonSerializationContext: JsonSerializationContext): JsonElement
        {
            val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            return JsonPrimitive(sdf.format(date))
        }
    }

    /**
     * Empties the persistent store before dropping the manager, so the fresh manager that
     * initCookies builds starts with no cookies.
     */
    fun forgetCookies() {
        cookieManager?.cookieStore?.removeAll()
        cookieManager = null
        initCookies()
    }

    /**
     * Builds a new manager only when none is held or no process-wide default handler is set, which
     * makes repeated calls reuse the shared instance; ACCEPT_ALL keeps cookies from any host.
     */
    private fun initCookies() {
        // Set cookies for this app
        if (cookieManager == null || CookieHandler.getDefault() == null)
        {
            cookieManager = CookieManager(
                    PersistentCookieStore(context),
                    CookiePolicy.ACCEPT_ALL)
            CookieHandler.setDefault(cookieManager)
        }
    }

    init {

        // Field names map to snake_case, so airshipConfigs is read from airship_configs; for Date
        // the adapters registered below take precedence over the setDateFormat pattern.
        gson = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .registerTypeAdapter(Date::class.java, DateSerializer())
                .registerTypeAdapterFactory(SerializableAsNullConverter())
                .addSerializationExclusionStrategy(object : ExclusionStrategy {
                    // Fields carrying SkipSerialization are left out of outgoing JSON but are
                    // still filled when a response is parsed.
                    override fun shouldSkipField(f: FieldAttributes): Boolean = f.getAnnotation(SkipSerialization::class.java) != null

                    override fun shouldSkipClass(clazz: Class<*>): Boolean = false
                })
                .create()

        // Must run before the OkHttp client is built, because the cookie jar below wraps the
        // manager this call creates.
        initCookies()

        Log.v(TAG, "User Agent = $USER_AGENT")
        // Tags every request with the app's user agent
        val requestInterceptor = { request: RequestInterceptor.RequestFacade ->
            request.addHeader("User-Agent", USER_AGENT)
        }
        // Connect gets 10 seconds, write 20 and read 25.
        val okHttpClient = OkHttpClient.Builder()
                .cookieJar(JavaNetCookieJar(cookieManager))
                .readTimeout(25, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build()
        // Debug builds log full requests and responses, and the endpoint comes from
        // HekaBackend.DEFAULT once, at construction.
        val restAdapter = RestAdapter.Builder()
                .setClient(Ok3Client(okHttpClient))
                .setLogLevel(if (BuildConfig.DEBUG) RestAdapter.LogLevel.FULL else RestAdapter.LogLevel.NONE)
                .setEndpoint(HekaBackend.DEFAULT.restUrl())
                .setConverter(GsonConverter(gson))
                .setRequestInterceptor { request -> requestInterceptor(request) }
                .build()
        // Every proxy comes from the same adapter, so all calls share its client, Gson converter
        // and header interceptor.
        restSession = restAdapter.create(RestSession::class.java)
        restUser = restAdapter.create(RestUser::class.java)
        restAttendance = restAdapter.create(RestAttendance::class.java)
        restStepsBlock = restAdapter.create(RestStepsBlock::class.java)
        restStepsBlockBatch = restAdapter.create(RestStepsBlockBatch::class.java)
        restStepsConsolidation = restAdapter.create(RestStepsConsolidation::class.java)
        restDevice = restAdapter.create(RestDevice::class.java)
        restPasswordReset = restAdapter.create(RestPasswordReset::class.java)
        restAnalyzeQR = restAdapter.create(RestAnalyzeQR::class.java)
        restRanking = restAdapter.create(RestRanking::class.java)
        restGroupRanking = restAdapter.create(RestGroupRanking::class.java)
        restStat = restAdapter.create(RestStat::class.java)
        restGarmin = restAdapter.create(RestGarmin::class.java)
        restTicket = restAdapter.create(RestTicket::class.java)
        restMessage = restAdapter.create(RestMessage::class.java)
        restTheme = restAdapter.create(RestTheme::class.java)
        restEvent = restAdapter.create(RestEvent::class.java)
        restAirshipConfig = restAdapter.create(RestAirshipConfig::class.java)
        restUserProfile = restAdapter.create(RestUserProfile::class.java)
        restPersonalStat = restAdapter.create(RestPersonalStat::class.java)
        restChatSession = restAdapter.create(RestChatSession::class.java)
    }

    companion object {

        /**
         * Held statically, so cookies outlive any single RestModel and are reused by later
         * instances.
         */
        private var cookieManager: CookieManager? = null

        private var TAG = "RestModel"

        /**
         * Computed once per process from the device manufacturer, model and Android release.
         */
        internal val USER_AGENT = ("com.solrodor.walkingchallenge.app/2022011401/7.7.0c ("
                + Build.MANUFACTURER + " " + Build.MODEL + "; android " + Build.VERSION.RELEASE + ")")
    }
}
