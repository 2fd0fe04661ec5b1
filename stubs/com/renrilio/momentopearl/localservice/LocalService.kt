// Stand-in for the app's outside services, on 127.0.0.1 and a port chosen at run time: the backend
// Lambda function (Backend), the S3 file store (objects in a folder), Cognito user pools (UserPool)
// and Cognito identity (GetId, GetCredentialsForIdentity). start() points every AWS client at it by
// one setting: the system property com.amazonaws.regions.RegionUtils.fileOverride.
package com.renrilio.momentopearl.localservice

import com.amazonaws.regions.RegionUtils
import com.amazonaws.regions.Regions
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.BindException
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.UUID

internal class AwsError(val type: String, message: String) : Exception(message)

internal fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString

class LocalService private constructor(val dir: File, private val mServer: HttpServer) {

    // The user pool id is the app's, whose SRP parameters sign-in uses
    private val mPool = UserPool({ App.app().getString(R.string.aws_cognito_userpool_id) }, File(dir, "mail.txt"))
    private val mBackend = Backend()
    private val mIdentities = HashMap<String, String>()
    private val mS3 = File(dir, "s3")
    private val mGson = Gson()

    val port: Int get() = mServer.address.port

    /**
     * The last code mailed to a user (sign-up, resend, forgot password), also appended to dir/mail.txt.
     */
    fun lastCode(userName: String): String? = mPool.users[userName]?.code

    /**
     * Puts a record of a type the app never writes (e.g. "bible", as the maker's Bible gems hold) into a gem.
     */
    fun addMakerRecord(gemId: String, type: String, text: String) = mBackend.addMakerRecord(gemId, type, text)

    /** The email a user (Cognito identity id) linked with after_register. */
    fun linkedEmail(identityId: String?): String? = mBackend.email(identityId)

    private fun handle(ex: HttpExchange) = try {
        val target = ex.requestHeaders.getFirst("X-Amz-Target")
        when {
            target != null -> {
                val request = JsonParser.parseString(String(ex.requestBody.readBytes())).asJsonObject
                val op = target.substringAfter('.')
                val result = if (target.startsWith("AWSCognitoIdentityProviderService.")) mPool.handle(op, request) else identity(op, request)
                send(ex, 200, mGson.toJson(result).toByteArray(), "Content-Type" to "application/x-amz-json-1.1")
            }
            ex.requestURI.path.startsWith("/2015-03-31/functions/") -> {
                @Suppress("UNCHECKED_CAST")
                val args = mGson.fromJson(String(ex.requestBody.readBytes()), Map::class.java) as Map<String, String?>
                val result = mBackend.handle(ex.requestHeaders.getFirst("x-amz-cognito-identity-id"), args)
                send(ex, 200, mGson.toJson(result).toByteArray(), "Content-Type" to "application/json")
            }
            else -> s3(ex)
        }
    } catch (e: AwsError) {
        send(ex, 400, mGson.toJson(mapOf("__type" to e.type, "message" to e.message)).toByteArray(), "x-amzn-ErrorType" to e.type)
    } catch (e: Exception) {
        send(ex, 500, e.toString().toByteArray())
    }

    // Cognito identity: one identity id per signed-in user (or other login); a login seen first
    // takes over the unauthenticated identity id it comes with; temporary credentials for it
    private fun identity(op: String, r: JsonObject): Map<String, Any?> {
        val sent = r.str("IdentityId")
        val fresh = { "${(r.str("IdentityPoolId") ?: sent!!).substringBefore(':')}:${UUID.randomUUID()}" }
        val identity = r.getAsJsonObject("Logins")?.entrySet()?.firstOrNull()?.let { (key, token) ->
            val login = if (key.startsWith("cognito-idp.")) mPool.claims(token.asString)?.str("sub")
                ?: throw AwsError("NotAuthorizedException", "Invalid login token.") else "$key ${token.asString}"
            mIdentities.getOrPut(login) { if (sent == null || sent in mIdentities.values) fresh() else sent }
        } ?: sent ?: fresh()
        return when (op) {
            "GetId" -> mapOf("IdentityId" to identity)
            "GetCredentialsForIdentity" -> mapOf("IdentityId" to identity, "Credentials" to mapOf("AccessKeyId" to "ASIA${random()}",
                "SecretKey" to random(), "SessionToken" to random(), "Expiration" to System.currentTimeMillis() / 1000 + 3600))
            else -> throw AwsError("InvalidParameterException", "$op is not served here")
        }
    }

    // S3, path-style (/bucket/key): PUT (aws-chunked bodies decoded), GET (with a Range "bytes=N-"),
    // and multipart uploads (POST ?uploads, PUT ?partNumber&uploadId, POST ?uploadId)
    private fun s3(ex: HttpExchange) {
        val path = ex.requestURI.path.trimStart('/')
        val file = File(mS3, path)
        val query = ex.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        val parts = File(mS3, ".parts/${query["uploadId"]}")
        when (ex.requestMethod) {
            "PUT" -> {
                var body = ex.requestBody.readBytes()
                if (ex.requestHeaders.containsKey("x-amz-decoded-content-length")) body = unchunk(body)
                val target = if (query.containsKey("uploadId")) File(parts, query["partNumber"]!!.padStart(5, '0')) else file
                target.parentFile.mkdirs()
                target.writeBytes(body)
                send(ex, 200, ByteArray(0), "ETag" to "\"${md5(body)}\"")
            }
            "POST" -> {
                val key = "<Bucket>${path.substringBefore('/')}</Bucket><Key>${path.substringAfter('/')}</Key>"
                if (query.containsKey("uploads")) {
                    send(ex, 200, "<InitiateMultipartUploadResult>$key<UploadId>${UUID.randomUUID()}</UploadId></InitiateMultipartUploadResult>".toByteArray())
                } else {
                    ex.requestBody.readBytes()
                    file.parentFile.mkdirs()
                    // The part list in the request body is read and ignored. Every stored part of
                    // the upload is joined in part-number order. S3, unlike this stub, uses only
                    // the listed parts and checks their ETags.
                    file.writeBytes(parts.listFiles()!!.sorted().fold(ByteArray(0)) { all, part -> all + part.readBytes() })
                    parts.deleteRecursively()
                    send(ex, 200, "<CompleteMultipartUploadResult>$key<ETag>\"${md5(file.readBytes())}\"</ETag></CompleteMultipartUploadResult>".toByteArray())
                }
            }
            else -> {
                // Every method other than PUT and POST lands here, DELETE included, so a DELETE
                // returns the object instead of removing it as S3 does.
                if (!file.isFile) return send(ex, 404, "<Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message></Error>".toByteArray())
                val bytes = file.readBytes()
                // Only the start of the Range is read, so "bytes=N-M" returns everything from N to
                // the end, whereas S3 returns just N to M. A start past the end makes copyOfRange
                // throw, which gives a 500 where S3 answers 416.
                val from = ex.requestHeaders.getFirst("Range")?.substringAfter("bytes=")?.substringBefore('-')?.toInt() ?: 0
                if (from > 0) ex.responseHeaders.add("Content-Range", "bytes $from-${bytes.size - 1}/${bytes.size}")
                send(ex, if (from > 0) 206 else 200, bytes.copyOfRange(from, bytes.size), "ETag" to "\"${md5(bytes)}\"",
                    "Content-Type" to "application/octet-stream")
            }
        }
    }

    private fun send(ex: HttpExchange, status: Int, body: ByteArray, vararg headers: Pair<String, String>) {
        headers.forEach { ex.responseHeaders.add(it.first, it.second) }
        ex.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    companion object {
        private var sPort = 0

        /**
         * Starts the service on 127.0.0.1 (the port of an earlier start in this JVM when free, so
         * clients built before keep working; else a free one), keeping its files in dir. Writes
         * dir/regions.xml mapping every region's lambda, s3, cognito-idp, cognito-identity and sts
         * endpoints here, sets com.amazonaws.regions.RegionUtils.fileOverride to it and reloads
         * RegionUtils, so clients built from now on use it.
         */
        @JvmStatic
        fun start(dir: File): LocalService {
            dir.mkdirs()
            val server = try {
                HttpServer.create(InetSocketAddress("127.0.0.1", sPort), 0)
            } catch (e: BindException) {
                HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            }
            val service = LocalService(dir, server)
            server.createContext("/") { service.handle(it) }
            server.start()
            sPort = service.port
            // AmazonWebServiceClient.setRegion drops an endpoint's first scheme and puts in https
            // unless the rest names one, hence "http://http://".
            val endpoints = listOf("lambda", "s3", "cognito-idp", "cognito-identity", "sts").joinToString("") {
                "<Endpoint><ServiceName>$it</ServiceName><Http>true</Http><Https>true</Https><Hostname>http://http://127.0.0.1:$sPort</Hostname></Endpoint>"
            }
            val regions = File(dir, "regions.xml")
            regions.writeText(Regions.values().joinToString("", "<XmlFile><Regions>", "</Regions></XmlFile>") {
                "<Region><Name>${it.getName()}</Name><Domain>amazonaws.com</Domain>$endpoints</Region>"
            })
            System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.absolutePath)
            RegionUtils.init()
            return service
        }

        private fun random() = UUID.randomUUID().toString().replace("-", "").uppercase()

        private fun md5(bytes: ByteArray) = MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }

        // aws-chunked: "<hex size>;chunk-signature=...\r\n<data>\r\n" ... "0;chunk-signature=...\r\n\r\n"
        private fun unchunk(body: ByteArray): ByteArray {
            val out = ByteArrayOutputStream()
            var i = 0
            while (true) {
                var eol = i
                while (body[eol] != '\r'.code.toByte()) eol++
                val size = String(body, i, eol - i).substringBefore(';').toInt(16)
                if (size == 0) return out.toByteArray()
                out.write(body, eol + 2, size)
                i = eol + 2 + size + 2
            }
        }
    }
}
