// Stand-in for Amazon Cognito user pools (the service side of aws-android-sdk-cognitoidentityprovider):
// a user table with sign-up codes, USER_SRP_AUTH sign-in (SRP-6a, the password claim is checked),
// signed id/access tokens, refresh tokens, user details and forgot password.
package com.renrilio.momentopearl.localservice

import com.google.gson.JsonObject
import java.io.File
import java.math.BigInteger
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class UserPool(private val mPoolId: () -> String, private val mMail: File) {

    class User(val name: String, val email: String?, val sub: String) {
        var salt: BigInteger = BigInteger.ZERO
        var verifier: BigInteger = BigInteger.ZERO
        var confirmed = false
        var code: String? = null
    }

    private class Srp(val user: User, val a: BigInteger, val b: BigInteger, val bb: BigInteger)

    val users = HashMap<String, User>()
    private val mPending = HashMap<String, Srp>()      // by secret block
    private val mRefresh = HashMap<String, User>()     // by refresh token
    private val mKey = ByteArray(32).also { sRandom.nextBytes(it) }

    /**
     * ClientId is never checked against anything, unlike Cognito, which rejects an unknown app
     * client id.
     */
    fun handle(op: String, r: JsonObject): Map<String, Any?> = when (op) {
        "SignUp" -> {
            val name = r.str("Username")!!
            // Any password is accepted. Cognito, unlike this stub, rejects one that breaks the
            // pool's password policy with InvalidPasswordException.
            if (users.containsKey(name)) throw AwsError("UsernameExistsException", "User already exists")
            val email = r.getAsJsonArray("UserAttributes")?.map { it.asJsonObject }
                ?.find { it.str("Name") == "email" }?.str("Value")
            val user = User(name, email, UUID.randomUUID().toString())
            setPassword(user, r.str("Password")!!)
            users[name] = user
            mapOf("UserConfirmed" to false, "UserSub" to user.sub, "CodeDeliveryDetails" to mail(user))
        }
        "ResendConfirmationCode", "ForgotPassword" -> mapOf("CodeDeliveryDetails" to mail(user(r)))
        "ConfirmSignUp" -> { user(r).also { check(it, r) }.confirmed = true; mapOf() }
        "ConfirmForgotPassword" -> { setPassword(user(r).also { check(it, r) }, r.str("Password")!!); mapOf() }
        "InitiateAuth" -> {
            val p = r.getAsJsonObject("AuthParameters")
            if (r.str("AuthFlow") == "USER_SRP_AUTH") {
                val user = users[p.str("USERNAME")] ?: throw AwsError("UserNotFoundException", "User does not exist.")
                val a = BigInteger(p.str("SRP_A"), 16)
                if (a.mod(N) == BigInteger.ZERO) throw notAuthorized()
                val b = BigInteger(1024, sRandom)
                val bb = K.multiply(user.verifier).add(G.modPow(b, N)).mod(N)
                val block = Base64.getEncoder().encodeToString(ByteArray(64).also { sRandom.nextBytes(it) })
                mPending[block] = Srp(user, a, b, bb)
                mapOf("ChallengeName" to "PASSWORD_VERIFIER", "ChallengeParameters" to mapOf(
                    "SALT" to user.salt.toString(16), "SRP_B" to bb.toString(16), "SECRET_BLOCK" to block,
                    "USERNAME" to user.name, "USER_ID_FOR_SRP" to user.name))
            } else {
                // REFRESH_TOKEN_AUTH: new id and access tokens for a refresh token this pool issued
                val user = mRefresh[p.str("REFRESH_TOKEN")] ?: throw AwsError("NotAuthorizedException", "Invalid Refresh Token")
                // Refresh tokens here never expire or get revoked, whereas Cognito's lapse after
                // the app client's refresh token validity.
                mapOf("AuthenticationResult" to tokens(user, r.str("ClientId"), null), "ChallengeParameters" to mapOf<String, String>())
            }
        }
        "RespondToAuthChallenge" -> {
            val c = r.getAsJsonObject("ChallengeResponses")
            val block = c.str("PASSWORD_CLAIM_SECRET_BLOCK")
            val srp = mPending.remove(block) ?: throw notAuthorized()
            // S = (A * v^u)^b and the key the SDK's AuthenticationHelper derives from it (HKDF-SHA256)
            val u = BigInteger(1, sha256(srp.a.toByteArray(), srp.bb.toByteArray()))
            val s = srp.a.multiply(srp.user.verifier.modPow(u, N)).modPow(srp.b, N)
            val key = hmac(hmac(u.toByteArray(), s.toByteArray()), "Caldera Derived Key".toByteArray(), byteArrayOf(1)).copyOf(16)
            val claim = hmac(key, poolName().toByteArray(), srp.user.name.toByteArray(),
                Base64.getDecoder().decode(block), c.str("TIMESTAMP")!!.toByteArray())
            if (Base64.getEncoder().encodeToString(claim) != c.str("PASSWORD_CLAIM_SIGNATURE")) throw notAuthorized()
            if (!srp.user.confirmed) throw AwsError("UserNotConfirmedException", "User is not confirmed.")
            val refresh = UUID.randomUUID().toString()
            mRefresh[refresh] = srp.user
            mapOf("AuthenticationResult" to tokens(srp.user, r.str("ClientId"), refresh), "ChallengeParameters" to mapOf<String, String>())
        }
        "GetUser" -> {
            val user = claims(r.str("AccessToken"))?.let { users[it.str("username")] } ?: throw AwsError("NotAuthorizedException", "Invalid Access Token")
            mapOf("Username" to user.name, "UserAttributes" to listOf(
                mapOf("Name" to "sub", "Value" to user.sub), mapOf("Name" to "email", "Value" to user.email),
                mapOf("Name" to "email_verified", "Value" to user.confirmed.toString())))
        }
        else -> throw AwsError("InvalidParameterException", "$op is not served here")
    }

    /**
     * The claims of a token this pool signed and that has not expired, else null.
     */
    fun claims(token: String?): JsonObject? {
        val parts = token?.split('.')?.takeIf { it.size == 3 } ?: return null
        if (b64(hmac(mKey, "${parts[0]}.${parts[1]}".toByteArray())) != parts[2]) return null
        val claims = com.google.gson.JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        return claims.takeIf { it.get("exp").asLong > System.currentTimeMillis() / 1000 }
    }

    private fun user(r: JsonObject) = users[r.str("Username")] ?: throw AwsError("UserNotFoundException", "Username/client id combination not found.")

    private fun check(user: User, r: JsonObject) {
        // A code stays valid until it is used or replaced by the next one mailed, with no time
        // limit, unlike Cognito's codes, which expire.
        if (user.code == null || user.code != r.str("ConfirmationCode")) throw AwsError("CodeMismatchException", "Invalid verification code provided, please try again.")
        user.code = null
    }

    private fun notAuthorized() = AwsError("NotAuthorizedException", "Incorrect username or password.")

    private fun poolName() = mPoolId().substringAfter('_')

    // v = g^x, x = H(salt | H(poolName | userName | ":" | password)), as the SDK's client computes x
    private fun setPassword(user: User, password: String) {
        user.salt = BigInteger(128, sRandom)
        val inner = sha256(poolName().toByteArray(), user.name.toByteArray(), ":".toByteArray(), password.toByteArray())
        user.verifier = G.modPow(BigInteger(1, sha256(user.salt.toByteArray(), inner)), N)
    }

    // The code that would be mailed: kept on the user (LocalService.lastCode) and appended to mail.txt
    private fun mail(user: User): Map<String, String?> {
        user.code = (100000 + sRandom.nextInt(900000)).toString()
        mMail.appendText("${user.name} ${user.code}\n")
        return mapOf("Destination" to user.email, "DeliveryMedium" to "EMAIL", "AttributeName" to "email")
    }

    private fun tokens(user: User, clientId: String?, refresh: String?): Map<String, Any?> {
        val now = System.currentTimeMillis() / 1000
        val common = mapOf("sub" to user.sub, "iat" to now, "auth_time" to now, "exp" to now + 3600,
            "iss" to "https://cognito-idp.local/${mPoolId()}")
        return mapOf("ExpiresIn" to 3600, "TokenType" to "Bearer", "RefreshToken" to refresh,
            "IdToken" to jwt(common + mapOf("token_use" to "id", "aud" to clientId, "email" to user.email,
                "email_verified" to true, "cognito:username" to user.name)),
            "AccessToken" to jwt(common + mapOf("token_use" to "access", "client_id" to clientId, "username" to user.name)))
    }

    private fun jwt(claims: Map<String, Any?>): String {
        // Tokens are signed with HS256 under a random key that lives only as long as this pool.
        // Cognito signs with RS256 keys published for the pool, so these tokens verify only
        // through claims here.
        val body = "${b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())}.${b64(com.google.gson.Gson().toJson(claims).toByteArray())}"
        return "$body.${b64(hmac(mKey, body.toByteArray()))}"
    }

    companion object {
        private val sRandom = SecureRandom()
        // The SRP group the SDK uses (RFC 3526, 3072-bit), g = 2, k = H(N | g)
        private val N = BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
            "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
            "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
            "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
            "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
            "15728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7" +
            "ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200C" +
            "BBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16)
        private val G = BigInteger.valueOf(2)
        private val K = BigInteger(1, sha256(N.toByteArray(), G.toByteArray()))

        fun sha256(vararg parts: ByteArray): ByteArray =
            MessageDigest.getInstance("SHA-256").run { parts.forEach { update(it) }; digest() }

        fun hmac(key: ByteArray, vararg parts: ByteArray): ByteArray =
            Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); parts.forEach { update(it) }; doFinal() }

        fun b64(bytes: ByteArray): String = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
    }
}
