// Stand-in for the Glass Gate API server, which can't be had here: a small working server on the
// JDK's HTTP server, bound to 127.0.0.1, that does the real work from stubs/api-data.json. It signs
// in its accounts with fresh random tokens, lists its locations, registers devices under the token
// with fresh WireGuard key pairs and wg-quick configs, and serves its software versions.
// Command line: ApiServer [port] [data file]; in-process: ApiServer.start().baseUrl.
package stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.wireguard.crypto.KeyPair
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put

@Serializable
data class Account(val email: String, val password: String)

@Serializable
data class Location(
    val id: String,
    val name: String,
    val endpoint: String,
    val publicKey: String,
    val allowedIps: String,
    val addressPrefix: String,
)

@Serializable
data class ApiData(val accounts: List<Account>, val locations: List<Location>, val software: JsonObject)

@Serializable
private data class LoginBody(val email: String, val password: String)

@Serializable
private data class DeviceBody(val name: String, val platform: String = "android", val location: String? = null)

private class Device(val token: String, val name: String, val platform: String, val location: String, val config: String)

private val json = Json { ignoreUnknownKeys = true }

class ApiServer(private val data: ApiData, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val sessions = ConcurrentHashMap<String, String>()
    private val devices = ConcurrentHashMap<String, Device>()
    private val nextHost = AtomicInteger(2)
    private val random = SecureRandom()

    val baseUrl get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val (status, body) = try {
            route(exchange)
        } catch (e: IllegalArgumentException) { // a body that is not the JSON asked for
            400 to message("Bad request.")
        }
        val bytes = json.encodeToString(JsonElement.serializer(), body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun route(exchange: HttpExchange): Pair<Int, JsonElement> {
        val method = exchange.requestMethod
        val path = exchange.requestURI.path
        val text = exchange.requestBody.readBytes().decodeToString()
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val signedIn = token != null && sessions.containsKey(token)
        return when {
            method == "POST" && path == "/auth/login" -> login(json.decodeFromString(text))
            method == "GET" && path == "/software/versions" -> 200 to softwareVersions(query(exchange, "product"))
            !signedIn -> 401 to message("Your session has ended. Sign in again.")
            method == "GET" && path == "/locations" ->
                200 to json.encodeToJsonElement(data.locations.map { mapOf("id" to it.id, "name" to it.name) })
            method == "POST" && path == "/devices" -> createDevice(token!!, json.decodeFromString(text))
            method == "GET" && path.startsWith("/devices/") && path.endsWith("/config") -> {
                val device = devices[path.removePrefix("/devices/").removeSuffix("/config")]
                if (device == null || device.token != token) 404 to message("No such device.")
                else 200 to buildJsonObject { put("configText", device.config) }
            }
            else -> 404 to message("Not found.")
        }
    }

    private fun login(body: LoginBody): Pair<Int, JsonElement> {
        val account = data.accounts.find { it.email.equals(body.email, ignoreCase = true) && it.password == body.password }
            ?: return 401 to message("Wrong email or password.")
        val token = Base64.getUrlEncoder().withoutPadding().encodeToString(ByteArray(32).also(random::nextBytes))
        sessions[token] = account.email
        return 200 to buildJsonObject {
            put("token", token)
            put("user", buildJsonObject { put("email", account.email) })
        }
    }

    private fun createDevice(token: String, body: DeviceBody): Pair<Int, JsonElement> {
        val location = data.locations.find { it.id == body.location } ?: return 400 to message("Choose a location.")
        val keys = KeyPair()
        val config = """
            [Interface]
            PrivateKey = ${keys.privateKey.toBase64()}
            Address = ${location.addressPrefix}.${nextHost.getAndIncrement()}/32

            [Peer]
            PublicKey = ${location.publicKey}
            AllowedIPs = ${location.allowedIps}
            Endpoint = ${location.endpoint}
        """.trimIndent()
        val id = UUID.randomUUID().toString()
        devices[id] = Device(token, body.name, body.platform, location.id, config)
        return 200 to buildJsonObject {
            put("id", id)
            put("name", body.name)
            put("configText", config)
            put("serverPublicKey", location.publicKey)
        }
    }

    private fun softwareVersions(product: String?) =
        buildJsonObject { data.software[product]?.let { put(product!!, it) } }

    private fun query(exchange: HttpExchange, name: String) =
        exchange.requestURI.rawQuery?.split('&')
            ?.map { it.split('=', limit = 2) }
            ?.firstOrNull { it[0] == name }
            ?.let { URLDecoder.decode(it.getOrElse(1) { "" }, Charsets.UTF_8) }

    private fun message(text: String) = buildJsonObject { put("message", text) }

    companion object {
        fun start(port: Int = 0, dataFile: File = File("stubs/api-data.json")) =
            ApiServer(json.decodeFromString(ApiData.serializer(), dataFile.readText()), port)
    }
}

fun main(args: Array<String>) {
    val server = ApiServer.start(args.getOrNull(0)?.toInt() ?: 8080, File(args.getOrElse(1) { "stubs/api-data.json" }))
    println("Glass Gate API stand-in at ${server.baseUrl}")
}
