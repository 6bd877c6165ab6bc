// Stand-in for the remote-access web app and its REST API: a loopback HTTP server with sign-in, dashboard, help and logout pages and the /api/ calls of AccentraApi.
package app.accentra

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class RemoteAccessServer(private val accounts: List<Account>) {

    class Account(
        val userName: String,
        val password: String,
        val userId: String,
        val systemId: String,
        val systemName: String
    )

    private class Session(val account: Account, val refreshToken: String)

    private val sessions = ConcurrentHashMap<String, Session>()
    private val gson = Gson()
    private lateinit var server: HttpServer

    /** Address of the web app ("http://127.0.0.1:port/"); the REST API is under "api/". */
    lateinit var url: String
        private set

    fun start(port: Int = 0): RemoteAccessServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        server.start()
        url = "http://127.0.0.1:${server.address.port}/"
        return this
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        when ("${exchange.requestMethod} ${exchange.requestURI.path}") {
            "GET /login" -> page(exchange, 200, "Sign in", LOGIN_FORM, "localStorage.removeItem('system');")
            "POST /login" -> signIn(exchange)
            "GET /dashboard" -> dashboard(exchange)
            "GET /help" -> page(exchange, 200, "Help", "<p>Remote access lets you manage your home's doors.</p>")
            "GET /logout" -> {
                exchange.requestHeaders.getFirst("Cookie").cookie("token")?.let { sessions.remove(it) }
                exchange.responseHeaders.add("Set-Cookie", "token=; Path=/; Max-Age=0")
                exchange.responseHeaders.add("Set-Cookie", "refresh-token=; Path=/; Max-Age=0")
                page(exchange, 200, "Signed out", "<a href=\"login\">Sign in</a>", "localStorage.removeItem('system');")
            }
            "GET /api/user" -> {
                val token = exchange.requestHeaders.getFirst("Authorization")
                    ?.takeIf { it.startsWith("bearer ", ignoreCase = true) }?.substring(7)
                val session = token?.let { sessions[it] }
                if (session == null) send(exchange, 401, "application/json", "{\"error\":\"unknown token\"}")
                else send(exchange, 200, "application/json", gson.toJson(user(session.account)))
            }
            "POST /api/logout" -> {
                val form = form(exchange)
                val session = sessions[form["token"]]
                if (session == null || session.refreshToken != form["refresh_token"]) {
                    send(exchange, 401, "application/json", "{\"error\":\"unknown token\"}")
                } else {
                    sessions.remove(form["token"])
                    send(exchange, 204, null, "")
                }
            }
            else -> send(exchange, 404, "text/plain", "not found")
        }
    }

    private fun signIn(exchange: HttpExchange) {
        val form = form(exchange)
        val account = accounts.firstOrNull { it.userName == form["username"] && it.password == form["password"] }
        if (account == null) {
            page(exchange, 401, "Sign in", "<p>Unknown user or wrong password.</p>$LOGIN_FORM")
            return
        }
        val token = UUID.randomUUID().toString()
        val refreshToken = UUID.randomUUID().toString()
        sessions[token] = Session(account, refreshToken)
        exchange.responseHeaders.add("Set-Cookie", "token=$token; Path=/")
        exchange.responseHeaders.add("Set-Cookie", "refresh-token=$refreshToken; Path=/")
        val system = gson.toJson(gson.toJson(system(account)))
        page(exchange, 200, "Signed in", "<a href=\"dashboard\">Dashboard</a>",
            "localStorage.setItem('system', $system); location.replace('dashboard');")
    }

    private fun dashboard(exchange: HttpExchange) {
        val session = exchange.requestHeaders.getFirst("Cookie").cookie("token")?.let { sessions[it] }
        if (session == null) {
            exchange.responseHeaders.add("Location", "login")
            send(exchange, 302, null, "")
        } else {
            page(exchange, 200, "Dashboard", "<h2>${session.account.systemName}</h2><p>${session.account.userName}</p>" +
                "<a href=\"help\">Help</a> <a href=\"logout\">Sign out</a>")
        }
    }

    private fun String?.cookie(name: String): String? =
        this?.split(";")?.map { it.trim().split("=", limit = 2) }?.firstOrNull { it[0] == name }?.getOrNull(1)

    private fun system(account: Account) = mapOf(
        "attributes" to mapOf("systemId" to account.systemId, "systemName" to account.systemName),
        "links" to listOf(mapOf("rel" to "dashboard", "href" to "${url}dashboard"))
    )

    private fun user(account: Account) =
        mapOf("userId" to account.userId, "userName" to account.userName, "systems" to listOf(system(account)))

    private fun form(exchange: HttpExchange): Map<String, String> =
        exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { it.contains("=") }
            .associate { pair -> pair.split("=", limit = 2).map { URLDecoder.decode(it, "UTF-8") }.let { it[0] to it[1] } }

    private fun page(exchange: HttpExchange, status: Int, title: String, body: String, script: String = "") =
        send(exchange, status, "text/html; charset=utf-8",
            "<!DOCTYPE html><html><head><title>$title</title><script>$script</script></head><body>$body</body></html>")

    private fun send(exchange: HttpExchange, status: Int, contentType: String?, body: String) {
        val bytes = body.toByteArray()
        contentType?.let { exchange.responseHeaders.add("Content-Type", it) }
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private companion object {
        const val LOGIN_FORM = "<form method=\"post\" action=\"login\"><input name=\"username\">" +
            "<input name=\"password\" type=\"password\"><button type=\"submit\">Sign in</button></form>"
    }
}
