// Stand-in for the ad server: answers the SDK's endpoints from a data folder on 127.0.0.1 and records what it gets.
package com.td.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.net.URLDecoder
import java.security.KeyFactory
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher

/**
 * Data folder: config.json (the init strategy, "data" of the answer), bid/<placementId>.json (the bid of a
 * placement, its plain "price" is sent RSA-encrypted) and any other file, served under its path.
 */
class AdServer(private val port: Int, private val dataDir: File) {

    class Received(val method: String, val path: String, val body: String)

    /** Every request in arrival order. */
    val received = CopyOnWriteArrayList<Received>()
    private var server: HttpServer? = null

    val baseUrl get() = "http://127.0.0.1:${server!!.address.port}"

    fun start(): AdServer {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() = server?.stop(0)

    private fun handle(ex: HttpExchange) = ex.use {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val path = ex.requestURI.path
        received.add(Received(ex.requestMethod, path, body))
        val file = File(dataDir, path)
        when {
            path == "/sdk/config/init" -> answer(ex, 200, config())
            path == "/sdk/bid" -> {
                // The SDK URL-encodes string values.
                val placementId = URLDecoder.decode(JSONObject(body).optString("placementId"), "UTF-8")
                val bid = File(dataDir, "bid/$placementId.json")
                if (bid.isFile) answer(ex, 200, encryptPrice(bid.readText()).toByteArray())
                else answer(ex, 204, null)
            }
            file.isFile -> {
                ex.responseHeaders.add("Content-Type", URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream")
                answer(ex, 200, file.readBytes())
            }
            ex.requestMethod == "POST" -> answer(ex, 200, """{"code":0}""".toByteArray())
            else -> answer(ex, 404, null)
        }
    }

    private fun answer(ex: HttpExchange, code: Int, body: ByteArray?) {
        ex.sendResponseHeaders(code, if (body == null) -1 else body.size.toLong())
        body?.let { ex.responseBody.write(it) }
    }

    /** {"code":0,"data":config} with the strategy's URLs pointing here; code 1 without a config file. */
    private fun config(): ByteArray {
        val file = File(dataDir, "config.json")
        if (!file.isFile) return """{"code":1,"message":"no config"}""".toByteArray()
        val data = JSONObject(file.readText())
            .put("bidUrl", "$baseUrl/sdk/bid")
            .put("eventReportUrl", "$baseUrl/sdk/event/report")
            .put("feedBackReportUrl", "$baseUrl/sdk/feedBack/report")
            .put("crashReportUrl", "$baseUrl/sdk/crash/report")
            .put("rewardCallbackUrl", "$baseUrl/sdk/reward/callback")
        return JSONObject().put("code", 0).put("data", data).toString().toByteArray()
    }

    private fun encryptPrice(bid: String): String {
        val json = JSONObject(bid)
        val price = json.optString("price").ifEmpty { return bid }
        val key = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.ENCRYPT_MODE, key) }
        return json.put("price", Base64.getEncoder().encodeToString(cipher.doFinal(price.toByteArray()))).toString()
    }

    companion object {
        private const val PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBAOCZ6saswmWQNW7nC81iiC7h7G/bufiBUEGTNTKfMeHRRN5Fq5VNAGcc4m/TnJQ3zi0e7aCHzlqeXrjOSK5Garcx/0HtBUfex+1skMopiZyKi19lIzyFH5CSrtZIMuNZ0fJ9LiBi1MZj0sBqI9ERKbdaOgFdwdnegaIeKvR81S+XAgMBAAECgYBk5aArijZ2K7dlT9PkeywUa5eslHfR5D2qh7fxOsTM3hbjB0dSddoFeFtcwyJnDz7G1EsJv5h66wRAXyMVbzrGo/U3RuvYuXzGHo3EfqKHfkkxk/KhfNeX2byw6O+7Y6wbcUnSCmq1AoraPcRfAimpYs24eYoSxNiNraL5GHCF+QJBAPAqU9yveZDwfoswNgCyZ68axDqbnIAOoF+GajwuC3KF9NjZ8GtPip29yrppT8RJPDeO2Eou45CXhDk8Tb97XOMCQQDvaONZlXNE/D52N3d4VVlRhE+cZwFILR0pIKAZwIMuXk1dvxFdqIY0LwWGJFsJPRK1dnJgRWNe9GGllu9VZrS9AkB3H9enABbhcJij+47du6A4N6ObmnH/BsI/f5GUNhaRgKZZJYjeAX81DN3QpsndB6JpwF3CNg3EO5NnPGUoFE2XAkEA1FryBl0k8JTZhpxucSMrZb35q55GKdIyYm+Y8x6qfS+Sakv3SF8aIyFuQezvfwNYG/NjQndpzCjykCGQSu0d9QJBALcTTBFhMkaaZeZlY38yrXP6shIi3uYYSsfxhq33SnYmMoFf95X4xVJXOs+3B04zmYty6hiCjHHHYHRBG4tI1mc="

        /** Arguments: port and data folder. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = AdServer(args[0].toInt(), File(args[1])).start()
            println("ad server on ${server.baseUrl}")
        }
    }
}
