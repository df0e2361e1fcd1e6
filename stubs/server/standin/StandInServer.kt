/*
 * Stand-in for the servers the app talks to: its own backend (/app/),
 * the ring and video content service (/content/), the phone-location service (/phone/), the
 * picture-translation service (/aip/) and the keys host (/account/acc/as), all on the one port of
 * src/main/resources/hosts.properties. It answers from catalogue.json beside it, serves the files
 * under files/ and the agreement pages, pages and searches the lists, issues tokens for the keys it
 * hands out and keeps the feedback it is sent.
 */
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.mc.callshow.flicker.api.SDCommonRetrofitClient
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object StandInServer {
    private val dir = File("stubs/server/standin")
    private val cat by lazy { JsonParser().parse(File(dir, "catalogue.json").readText()).asJsonObject }
    private val columns by lazy { cat["columns"].asJsonArray.associateBy { it.asJsonObject.str("id") } }
    private val gson = Gson()
    private val tokens = ConcurrentHashMap.newKeySet<String>()
    private var server: HttpServer? = null
    private var base = ""

    /** The feedback it was sent, oldest first. */
    val feedback = CopyOnWriteArrayList<JsonObject>()

    /** While a test sets it, answers wait (a slow network) until it is counted down, at most 10 s. */
    @Volatile
    var held: CountDownLatch? = null

    /** Starts the server once per JVM on the host and port of hosts.properties; later calls do nothing. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null) return
        val uri = URI(SDCommonRetrofitClient.host("1"))
        base = "http://${uri.host}:${uri.port}"
        server = HttpServer.create(InetSocketAddress(uri.host, uri.port), 0).apply {
            createContext("/") { ex -> try { held?.await(10, TimeUnit.SECONDS); handle(ex) } finally { ex.close() } }
            start()
        }
    }

    /** Stops it (its HTTP thread keeps a JVM alive until then); start() starts it again. */
    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(ex: HttpExchange) {
        val route = "${ex.requestMethod} ${ex.requestURI.path}"
        val q = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        when {
            route.startsWith("GET /files/") -> {
                val f = File(dir, "files/" + route.substringAfter("/files/"))
                if (f.isFile) send(ex, f.readBytes(), TYPES[f.extension] ?: "application/octet-stream")
                else send(ex, ByteArray(0), "text/plain", 404)
            }
            route.startsWith("GET /pages/") -> {
                val a = cat["agreements"].asJsonArray.map { it.asJsonObject }
                    .firstOrNull { it.str("protocolType") == route.substringAfter("/pages/") }
                if (a == null) send(ex, ByteArray(0), "text/plain", 404)
                else send(ex, "<html><head><meta charset=\"utf-8\"><title>${a.str("title")}</title></head><body><h1>${a.str("title")}</h1><p>${a.str("text")}</p></body></html>".toByteArray(), "text/html; charset=utf-8")
            }
            route == "GET /app/config/agreement" -> json(ex, backend(JsonArray().apply {
                cat["agreements"].asJsonArray.forEach {
                    add(obj("appSource" to cat.str("appSource"), "channel" to "all", "protocolType" to it.asJsonObject["protocolType"].asInt,
                        "protocolUrl" to "$base/pages/${it.asJsonObject.str("protocolType")}"))
                }
            }))
            route == "POST /app/config/update" -> {
                val req = body(ex)
                val c = cat["configs"].asJsonObject[req.str("configKey")]?.asJsonObject
                json(ex, if (c == null) backend(JsonNull.INSTANCE, 404, "no config ${req.str("configKey")}")
                else backend(obj("appSource" to req.str("appSource"), "channelName" to req.str("channelName"), "configKey" to req.str("configKey"),
                    "name" to c.str("name"), "status" to c["status"].asInt, "configValue" to c["value"].toString())))
            }
            route == "POST /app/feedback" -> {
                feedback += body(ex)
                json(ex, backend(JsonPrimitive("已收到您的反馈（第${feedback.size}条），我们会尽快处理")))
            }
            route == "GET /content/ring/column/sub" || route == "GET /content/video/column/sub" -> {
                val tree = column(q["id"])
                val cols = tree?.remove("cols")?.asJsonArray?.toList().orEmpty()
                val page = page(q, cols)
                tree?.add("cols", page["data"])
                json(ex, page.apply { add("data", tree ?: JsonNull.INSTANCE) })
            }
            route == "GET /content/ring/column/list" -> json(ex, page(q, items("rings", q["id"])))
            route == "GET /content/video/column/list" -> json(ex, page(q, items("videos", q["id"])))
            route == "GET /content/ring/search" || route == "GET /content/ring/search/keyword" -> {
                val word = q["w"] ?: q["keyword"] ?: ""
                json(ex, page(q, cat["rings"].asJsonArray.filter {
                    it.asJsonObject.str("title").contains(word, true) || it.asJsonObject.str("singer").contains(word, true)
                }))
            }
            route == "GET /content/ring/search/hot" -> json(ex, envelope(cat["hotWords"], cat["hotWords"].asJsonArray.size(), 0, false))
            route == "GET /phone/phone/location" -> {
                val number = (q["number"] ?: "").filter(Char::isDigit).takeLast(11)
                val hit = cat["phonePrefixes"].asJsonArray.map { it.asJsonObject }
                    .filter { number.startsWith(it.str("prefix")) }.maxByOrNull { it.str("prefix").length }
                json(ex, if (hit == null) obj("code" to 404, "message" to "unknown number")
                else obj("code" to 200, "data" to obj("province" to hit.str("province"), "city" to hit.str("city"), "sp" to hit.str("sp"))))
            }
            route == "POST /aip/oauth/2.0/token" -> {
                val pair = key("2")
                if (q["grant_type"] == "client_credentials" && q["client_id"] == pair.str("ak") && q["client_secret"] == pair.str("sk")) {
                    val token = "24." + UUID.randomUUID().toString().replace("-", "")
                    tokens += token
                    json(ex, obj("access_token" to token, "expires_in" to 2592000))
                } else json(ex, obj("error" to "invalid_client", "error_description" to "unknown client id"), 401)
            }
            route == "POST /aip/file/2.0/mt/pictrans/v1" -> {
                val parts = multipart(ex)
                val image = parts["image"]
                json(ex, when {
                    q["access_token"] !in tokens -> obj("error_code" to 110, "error_msg" to "Access token invalid or no longer valid")
                    image == null || image.isEmpty() -> obj("error_code" to 216101, "error_msg" to "param image not exist")
                    else -> obj("error_code" to 0, "error_msg" to "success", "data" to obj(
                        "from" to String(parts["from"] ?: ByteArray(0)), "to" to String(parts["to"] ?: ByteArray(0)),
                        "sumSrc" to "", "sumDst" to "", "content" to JsonArray(),
                        "pasteImg" to Base64.getEncoder().encodeToString(image)))
                })
            }
            route == "POST /account/acc/as" -> {
                if (body(ex).str("appSource").isEmpty()) json(ex, obj("message" to "appSource missing"), 400)
                else json(ex, obj("data" to Base64.getEncoder().encodeToString(cat["keys"].toString().toByteArray())))
            }
            else -> send(ex, ByteArray(0), "text/plain", 404)
        }
    }

    private val TYPES = mapOf("mp3" to "audio/mpeg", "mp4" to "video/mp4", "png" to "image/png", "jpg" to "image/jpeg",
        "apk" to "application/vnd.android.package-archive")

    internal fun key(atype: String) = cat["keys"].asJsonArray.map { it.asJsonObject }.first { it.str("atype") == atype }

    /** A column with its sub-columns, each string field present. */
    private fun column(id: String?): JsonObject? {
        val c = columns[id]?.asJsonObject ?: return null
        return JsonObject().apply {
            listOf("id", "name", "type", "targetid", "desc", "intro", "simg", "detimg").forEach { addProperty(it, c.str(it)) }
            c["cols"]?.let { ids -> add("cols", JsonArray().apply { ids.asJsonArray.forEach { add(column(it.asString)) } }) }
        }
    }

    /** The entries of table ("rings" or "videos") that a column lists, in its order. */
    private fun items(table: String, id: String?): List<JsonElement> {
        val byId = cat[table].asJsonArray.associateBy { it.asJsonObject.str("id") }
        return columns[id]?.asJsonObject?.get("items")?.asJsonArray?.mapNotNull { byId[it.asString] }.orEmpty()
    }

    /** Page px (from 0) of ps entries. */
    private fun page(q: Map<String, String>, all: List<JsonElement>): JsonObject {
        val px = q["px"]?.toIntOrNull() ?: 0
        val ps = q["ps"]?.toIntOrNull() ?: 10
        return envelope(JsonArray().apply { all.drop(px * ps).take(ps).forEach(::add) }, all.size, px, (px + 1) * ps < all.size)
    }

    private fun envelope(data: JsonElement, total: Int, px: Int, more: Boolean) = obj("retcode" to "000000", "retdesc" to "成功",
        "desc" to "", "total" to total, "px" to px.toString(), "more" to if (more) "1" else "0", "data" to data)

    private fun backend(data: JsonElement, code: Int = 200, message: String = "success") = obj("code" to code, "message" to message, "data" to data)

    private fun obj(vararg fields: Pair<String, Any>) = JsonObject().apply {
        fields.forEach { (k, v) ->
            when (v) {
                is JsonElement -> add(k, v)
                is Number -> addProperty(k, v)
                else -> addProperty(k, v.toString())
            }
        }
    }

    private fun JsonObject.str(k: String) = get(k)?.takeIf { !it.isJsonNull }?.asString ?: ""

    private fun body(ex: HttpExchange) = JsonParser().parse(String(ex.requestBody.readBytes(), Charsets.UTF_8)).asJsonObject

    /** The parts of a multipart/form-data body by name. */
    private fun multipart(ex: HttpExchange): Map<String, ByteArray> {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "").orEmpty()
        if (boundary.isEmpty()) return emptyMap()
        return String(ex.requestBody.readBytes(), Charsets.ISO_8859_1).split("--$boundary").mapNotNull { part ->
            val name = Regex("\\bname=\"([^\"]*)\"").find(part.substringBefore("\r\n\r\n"))?.groupValues?.get(1)
            name?.let { it to part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1) }
        }.toMap()
    }

    /** Catalogue paths (/files/…) become URLs on this server. */
    private fun json(ex: HttpExchange, body: JsonElement, status: Int = 200) =
        send(ex, gson.toJson(body).replace("\"/files/", "\"$base/files/").toByteArray(), "application/json; charset=utf-8", status)

    private fun send(ex: HttpExchange, bytes: ByteArray, type: String, status: Int = 200) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
