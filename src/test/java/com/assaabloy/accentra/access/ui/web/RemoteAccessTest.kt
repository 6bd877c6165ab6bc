/*
 * Tests remote-access sign-in and its web pages in the main activity against a RemoteAccessServer
 * with one account. Before each test, the SDK is reset, the server address goes into default
 * shared preferences, the EULA is accepted, key preferences are cleared, a Timber tree collects
 * log messages, and the main activity is built and waited on until its splash is gone. The tests
 * act for the web view themselves: signIn posts the form and copies cookies into CookieManager,
 * and finishPage fires onPageFinished and answers the app's localStorage script. Assertions read
 * the session back from EulaPreferences and from the server.
 */
package com.assaabloy.accentra.access.ui.web

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.AppHarness
import app.accentra.RemoteAccessServer
import app.belnoren.storage.EulaPreferences
import app.belnoren.storage.KeyPreferencesSerializer
import app.ui.binding.ConstraintLayoutBinding
import com.assaabloy.accentra.access.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import timber.log.Timber
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class RemoteAccessTest {
    /**
     * Contains characters that need escaping in JSON and URLs, plus one non-ASCII letter; the
     * stored systemName must match it exactly after sign-in.
     */
    private val systemName = "Maple & \"Court\" / Nørd"
    /**
     * Created and started in a field initializer, so each test instance gets its own server, which
     * tearDown stops. The account's user id, system id and name are what the sign-in test expects
     * in the stored session.
     */
    private val server = RemoteAccessServer(
        listOf(RemoteAccessServer.Account("resident", "s3cret", "user-17", "system-4", systemName))
    ).start()
    private val logs = mutableListOf<String>()
    private lateinit var activity: AppCompatActivity

    @Before
    fun pointTheAppAtTheStandIn() {
        AppHarness.resetSdk()
        // commit() writes synchronously, so the URL is in place before the activity is built
        // further down.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
            .edit().putString("remote_access_url", server.url).commit()
        val preferences = GlobalContext.get().get<EulaPreferences>()
        preferences.acceptEula()
        // The settings DataStore is one per process: start each test signed out.
        runBlocking { preferences.saveKeyPreferences(KeyPreferencesSerializer.defaultValue) }
        // Log messages are collected so that await failures can print them and the refusal tests
        // can wait for specific lines; uprootAll in tearDown removes this tree again.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                logs += message
            }
        })
        activity = Robolectric.buildActivity(AppHarness.mainActivity).setup().get()
        // The activity counts as ready once secondary_container is GONE.
        await("splash done") { activity.findViewById<View>(R.id.secondary_container)!!.visibility == View.GONE }
    }

    @After
    fun tearDown() {
        Timber.uprootAll()
        server.stop()
        stopKoin()
    }

    @Test
    fun signInAsAKnownUserStoresTheSessionAndTheTabThenOpensTheDashboard() {
        // Before any sign-in, the card subtitle offers rma_show_new.
        assertEquals(activity.getString(R.string.rma_show_new), cardSubtitle().text.toString())
        openSignIn()
        // The login page must be loaded with a lang query parameter.
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith(server.url + "login?lang="))

        signIn("resident", "s3cret")

        val session = stored()
        // The cookie jar must hold exactly the token and refresh-token pair that was stored in the
        // session.
        assertEquals(setOf("token=${session.token}", "refresh-token=${session.refreshToken}"),
            CookieManager.getInstance().getCookie(server.url).split("; ").toSet())
        assertEquals(listOf("user-17", "resident", systemName), listOf(session.userId, session.userName, session.systemName))
        tab(R.id.nav_keys)
        assertEquals(activity.getString(R.string.rma_show_configured), cardSubtitle().text.toString())
        (cardSubtitle().parent as View).performClick()
        idle()
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith(server.url + "dashboard?lang="))
        tab(R.id.nav_settings)
        tab(R.id.nav_card)
        assertTrue(current() is RMAFragment)
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith(server.url + "dashboard?lang="))
    }

    @Test
    fun withoutCookiesOrWithAnUnknownTokenNothingIsStored() {
        openSignIn()
        // The value comes back as the script callback would hand it: a JSON string literal whose
        // content is itself JSON with systemId and systemName.
        val system = "\"{\\\"attributes\\\":{\\\"systemId\\\":\\\"s\\\",\\\"systemName\\\":\\\"S\\\"},\\\"links\\\":[]}\""
        finishPage("dashboard", system)
        // With no cookies, the app must log the missing-login message and store nothing.
        await("missing cookies reported") { logs.contains("could not find login info!") }

        // The server does not know these tokens, so the account lookup fails and the stored token
        // stays empty.
        CookieManager.getInstance().setCookie(server.url, "token=forged")
        CookieManager.getInstance().setCookie(server.url, "refresh-token=forged")
        finishPage("dashboard", system)
        await("unknown token refused") { logs.any { it.startsWith("error fetching account info") } }
        assertEquals("", stored().token)
    }

    @Test
    fun logOutInSettingsEndsTheSessionAtTheServerAndTheTabShowsTheWelcomeAgain() {
        openSignIn()
        signIn("resident", "s3cret")
        // The token is kept so the server can be asked about it after logout.
        val token = stored().token

        tab(R.id.nav_settings)
        (current() as PreferenceFragmentCompat).findPreference<androidx.preference.Preference>("log_out_rma")!!.performClick()
        await("session cleared") { stored().token.isEmpty() }

        // Logout must remove the cookies, make the server reject the old token with 401, and
        // return the card tab to the welcome screen.
        assertNull(CookieManager.getInstance().getCookie(server.url))
        val check = URL(server.url + "api/user").openConnection() as HttpURLConnection
        check.setRequestProperty("Authorization", "bearer $token")
        assertEquals(401, check.responseCode)
        tab(R.id.nav_card)
        assertTrue(current() is RMAWelcomeFragment)
    }

    @Test
    fun webPagesGoBackInTheirHistoryLeaveHelpAndSignOutInTheWebApp() {
        openSignIn()
        signIn("resident", "s3cret")
        tab(R.id.nav_settings)
        tab(R.id.nav_card)
        // With web history marked as available, back must call goBack once for the down and up
        // pair and stay on RMAFragment.
        shadowOf(webView()).setCanGoBack(true)
        pressBack()
        assertEquals(1, shadowOf(webView()).goBackInvocations)
        assertTrue(current() is RMAFragment)
        // The listener must not consume ordinary keys, so typing still reaches the page.
        assertFalse("typed keys go on to the page", keyListener().onKey(webView(), KeyEvent.KEYCODE_A, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)))

        tab(R.id.nav_settings)
        val settings = current()
        (settings as PreferenceFragmentCompat).findPreference<androidx.preference.Preference>("rma_help")!!.performClick()
        idle()
        assertTrue(shadowOf(webView()).lastLoadedUrl.startsWith(server.url + "help?lang="))
        pressBack()
        assertEquals(settings.javaClass, current().javaClass)

        tab(R.id.nav_card)
        // A finished load of the logout page must clear the stored session.
        shadowOf(webView()).webViewClient.onPageFinished(webView(), server.url + "logout")
        await("signed out in the web app") { stored().token.isEmpty() }
    }

    private fun openSignIn() {
        tab(R.id.nav_card)
        assertTrue("${current()}", current() is RMAWelcomeFragment)
        // The welcome fragment's view is bound to read its button, whose click must open
        // RMALoginFragment.
        ConstraintLayoutBinding.bind(current().requireView()).button.performClick()
        idle()
        assertTrue(current() is RMALoginFragment)
    }

    /** Does what the web view does with the sign-in form: posts it, keeps the cookies, runs the page's script. */
    private fun signIn(user: String, password: String) {
        val connection = URL(server.url + "login").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write("username=$user&password=$password".toByteArray()) }
        // Header names are matched without regard to case. Each Set-Cookie value is stored against
        // the server URL, as the web view would.
        connection.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten()
            .forEach { CookieManager.getInstance().setCookie(server.url, it) }
        val page = connection.inputStream.bufferedReader().readText()
        // The regex takes the argument of the page's setItem('system', …) call before ";
        // location". That value is handed to the app as the DOM storage contents of the dashboard
        // page.
        finishPage("dashboard", Regex("setItem\\('system', (.*)\\); location").find(page)!!.groupValues[1])
        // Returns only once the app has stored a token.
        await("session stored") { stored().token.isNotEmpty() }
    }

    /** The page at path finished loading; its DOM storage holds storedSystem (a JSON value). */
    private fun finishPage(path: String, storedSystem: String) {
        val view = webView()
        shadowOf(view).webViewClient.onPageFinished(view, server.url + path)
        // The app must react to the finished page by reading the system item from localStorage;
        // the callback is then answered with storedSystem.
        assertEquals("localStorage.getItem('system')", shadowOf(view).lastEvaluatedJavascript)
        shadowOf(view).lastEvaluatedJavascriptCallback.onReceiveValue(storedSystem)
        idle()
    }

    /** The back key pressed and released on the web view; what its listener leaves goes on to the activity. */
    private fun pressBack() {
        val view = webView()
        // Down and up are each offered to the web view's listener first. Only events the listener
        // does not consume are dispatched to the activity.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).map { KeyEvent(it, KeyEvent.KEYCODE_BACK) }
            .forEach { if (!keyListener(view).onKey(view, it.keyCode, it)) it.dispatch(activity, activity.window.decorView.keyDispatcherState, activity) }
        idle()
    }

    /**
     * View keeps its key listener in a private listener-info object with no getter, so reflection
     * reads it from there.
     */
    private fun keyListener(view: View = webView()) =
        ReflectionHelpers.getField<View.OnKeyListener>(ReflectionHelpers.getField<Any>(view, "mListenerInfo"), "mOnKeyListener")

    private fun tab(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)!!.selectedItemId = id
        idle()
    }

    private fun current(): Fragment = AppHarness.navHost(activity).childFragmentManager.primaryNavigationFragment!!

    private fun cardSubtitle(): TextView = activity.findViewById<TextView>(R.id.card_action_subtitle_text)!!

    /**
     * Fails if the current fragment has no web view.
     */
    private fun webView(): WebView = current().requireView().findViewById<WebView>(R.id.web_view)!!

    /**
     * Blocks on a read of the stored key preferences, where the session tokens and account fields
     * live.
     */
    private fun stored() = runBlocking { GlobalContext.get().get<EulaPreferences>().getKeyPreferences() }

    /**
     * Runs main looper tasks that are already due, without moving the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun await(what: String, done: () -> Boolean) {
        // Waits with a limit of 5_000. On timeout the message includes every collected log line.
        if (!AppHarness.idleUntil(5_000, done)) fail("$what; log: $logs")
    }
}
