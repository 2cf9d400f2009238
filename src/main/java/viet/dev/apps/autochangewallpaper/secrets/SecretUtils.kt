/*
 * Holds the app's secret values behind one shared instance and turns Base64 text into plaintext
 * through native routines loaded from the "native-helper" library. The first decryption loads an
 * IV and key from native code, keeps them in fields and reuses them after that. Each getter keeps
 * its result in its own field and computes it again while that field is empty. A test-device check
 * decrypts each entry of a '$'-separated list and compares it with the device's Android id, then
 * keeps the answer until the list changes. Failing to get usable keys, or any error while
 * decrypting in the strict mode, ends the process.
 */
package viet.dev.apps.autochangewallpaper.secrets

import android.app.Activity
import android.content.Context
import android.util.Base64
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.system.exitProcess
import viet.dev.apps.autochangewallpaper.ConfigKey
import viet.dev.apps.autochangewallpaper.PreferenceStore
import viet.dev.apps.autochangewallpaper.app.MyApplication

/**
 * Meant to be used through getInstance so that the cached key, IV and strings are shared; a
 * directly constructed object starts with nothing cached.
 */
class SecretUtils {
    /**
     * Set only by ensureKeys and read by decryptWithFallback; stays null if the native array's
     * second element is not a SecretKeySpec.
     */
    private var key: SecretKeySpec? = null
    private var iv: IvParameterSpec? = null
    private var keyState: Int = -1 //-1:need check, 0: False, 1: True
    /**
     * Raw '$'-separated list; loaded lazily from PreferenceStore or replaced through
     * setTestDeviceId.
     */
    private var testDeviceId: String? = null

    // Cached decrypted strings
    private var cachedStringUpperA: String = ""
    private var cachedStringUpperB: String = ""
    private var cachedStringK: String = ""
    private var cachedStringL: String = ""
    private var cachedStringM: String = ""
    private var cachedStringN: String = ""
    private var cachedStringO: String = ""
    private var cachedStringP: String = ""
    private var cachedStringQ: String = ""
    private var cachedStringR: String = ""
    private var cachedStringS: String = ""
    private var cachedStringT: String = ""
    private var cachedStringU: String = ""
    private var cachedStringV: String = ""
    private var cachedStringD: String = ""
    private var cachedStringE: String = ""
    private var cachedStringF: String = ""
    private var cachedStringG: String = ""
    private var cachedStringH: String = ""
    private var cachedStringI: String = ""
    private var cachedStringJ: String = ""
    private var cachedStringC: String = ""
    private var cachedStringW: String = ""
    private var cachedStringX: String = ""
    private var cachedStringY: String = ""
    private var cachedStringZ: String = ""
    private var cachedDefaultSources: String = ""
    private var cachedFallbackUser: String = ""
    private var cachedFallbackPassword: String = ""
    private var cachedAppLovinSdkKey: String = ""

    companion object {
        /**
         * Volatile so a thread that skips the synchronized block sees a fully built object that
         * another thread published.
         */
        @Volatile
        private var instance: SecretUtils? = null

        private fun getNativeKeyOneInstance() : String?
        {
            return p()
        }

        private fun getNativeKeyTwoInstance() : String?
        {
            return rf()
        }

        private fun getNativeKeyThreeInstance() : String?
        {
            return rp()
        }

        private fun getNativeKeyFourInstance() : String?
        {
            return rv()
        }

        /**
         * Double-checked locking: the unsynchronized null check avoids taking the lock once the
         * instance exists, and the second check inside the lock stops two racing threads from each
         * creating one.
         */
        fun getOrCreateInstance(): SecretUtils {
            if (instance == null) {
                synchronized(SecretUtils::class.java) {
                    if (instance == null) {
                        instance = SecretUtils()
                    }
                }
            }
            return instance ?: SecretUtils()
        }

        /**
         * JvmStatic exposes this as a plain static method to Java callers.
         */
        @JvmStatic
        fun getInstance(): SecretUtils {
            return getOrCreateInstance()
        }

        // Returns the IV and key for the given type
        private fun getStringByTypeRaw(
            context: Context,
            charset: Charset,
            type: Int,
            nStr: String?
        ): Array<Any?>? {
            // Callers expect a two-element array, IvParameterSpec first and SecretKeySpec second;
            // ensureKeys passes type -1 with a null nStr, and decryptKey passes its own status and
            // first character.
            return f(context, charset, type, nStr)
        }

        private fun decryptBytesRaw(
            bytes: ByteArray,
            key: SecretKeySpec,
            iv: IvParameterSpec,
            type: Int
        ): ByteArray? {
            // Called with Cipher.DECRYPT_MODE everywhere in this class; a null result becomes an
            // empty string in decryptWithFallback.
            return g(bytes, key, iv, type)
        }

        @JvmStatic
        private external fun d(context: Context): String?

        @JvmStatic
        private external fun dp1(context: Context): String?

        @JvmStatic
        private external fun dp2(context: Context): String?

        @JvmStatic
        private external fun dp3(context: Context): String?

        @JvmStatic
        private external fun dp4(context: Context): String?

        @JvmStatic
        private external fun f(
            context: Context,
            charset: Charset,
            type: Int,
            nStr: String?
        ): Array<Any?>?

        @JvmStatic
        private external fun g(
            bytes: ByteArray,
            key: SecretKeySpec,
            iv: IvParameterSpec,
            type: Int
        ): ByteArray?

        @JvmStatic
        private external fun p(): String?

        @JvmStatic
        private external fun rf(): String?

        @JvmStatic
        private external fun rp(): String?

        @JvmStatic
        private external fun rv(): String?

        private fun getNativeKeyA(context: Context): String? {
            return d(context)
        }
        private fun getNativeKeyB(context: Context): String? {
            return dp1(context)
        }

        private fun getNativeKeyC(context: Context): String? {
            return dp2(context)
        }

        private fun getNativeKeyE(context: Context): String? {
            return dp3(context)
        }

        private fun getNativeKeyF(context: Context): String? {
            return dp4(context)
        }

        /**
         * Runs once when the companion is first used; a load failure is swallowed, so later
         * external calls throw UnsatisfiedLinkError instead, which decryptWithFallback catches
         * (exiting in strict mode), while the plain getNativeKey getters let it propagate.
         */
        init {
            try {
                System.loadLibrary("native-helper")
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Public entry to the private d wrapper; the result may be null.
     */
    fun getNativeKeyK(context: Context): String? {
        return getNativeKeyA(context)
    }

    /**
     * Unlike the Two, Three and Four getters, this one passes null through instead of turning it
     * into an empty string.
     */
    fun getNativeKeyOne(): String? {
        return getNativeKeyOneInstance()
    }

    /**
     * Null from native code becomes "", so callers cannot tell an empty value from a missing one.
     */
    fun getNativeKeyTwo(): String {
        return getNativeKeyTwoInstance() ?: ""
    }

    fun getNativeKeyThree(): String {
        return getNativeKeyThreeInstance() ?: ""
    }

    fun getNativeKeyFour(): String {
        return getNativeKeyFourInstance() ?: ""
    }

    /**
     * Lazy cache: the field is filled on first call and returned after that; because an empty
     * value means "not yet loaded", a decryption that yields "" runs again on every call, and with
     * strict mode any exception during it ends the process.
     */
    fun getCachedStringUpperB(context: Context): String {
        if (cachedStringUpperB.isEmpty()) {
            // Decrypt and cache the string
            cachedStringUpperB = decrypt(context, "")
        }
        return cachedStringUpperB
    }

    fun getCachedStringH(context: Context): String {
        if (cachedStringH.isEmpty()) {
            // Decrypt and cache the string
            cachedStringH = decrypt(context, "")
        }
        return cachedStringH
    }

    fun getCachedStringG(context: Context): String {
        if (cachedStringG.isEmpty()) {
            // Decrypt and cache the string
            cachedStringG = decrypt(context, "")
        }
        return cachedStringG
    }

    fun getCachedStringK(context: Context): String {
        if (cachedStringK.isEmpty()) {
            // Decrypt and cache the string
            cachedStringK = decrypt(context, "")
        }
        return cachedStringK
    }

    fun getCachedStringL(context: Context): String {
        if (cachedStringL.isEmpty()) {
            // Decrypt and cache the string
            cachedStringL = decrypt(context, "")
        }
        return cachedStringL
    }

    fun getCachedStringM(context: Context): String {
        if (cachedStringM.isEmpty()) {
            // Decrypt and cache the string
            cachedStringM = decrypt(context, "")
        }
        return cachedStringM
    }

    fun getCachedStringP(context: Context): String {
        if (cachedStringY.isEmpty()) {
            // Decrypt and cache the string
            cachedStringY = decrypt(context, "")
        }
        return cachedStringY
    }

    fun getCachedStringQ(context: Context): String {
        if (cachedStringUpperA.isEmpty()) {
            // Decrypt and cache the string
            cachedStringUpperA = decrypt(context, "")
        }
        return cachedStringUpperA
    }

    fun getCachedStringW(context: Context): String {
        if (cachedStringE.isEmpty()) {
            // Decrypt and cache the string
            cachedStringE = decrypt(context, "")
        }
        return cachedStringE
    }

    fun getCachedStringT(context: Context): String {
        if (cachedStringV.isEmpty()) {
            // Decrypt and cache the string
            cachedStringV = decrypt(context, "")
        }
        return cachedStringV
    }

    fun getCachedStringD(context: Context): String {
        if (cachedStringD.isEmpty()) {
            // Decrypt and cache the string
            cachedStringD = decrypt(context, "")
        }
        return cachedStringD
    }

    fun getCachedStringV(context: Context): String {
        if (cachedStringF.isEmpty()) {
            // Decrypt and cache the string
            cachedStringF = decrypt(context, "")
        }
        return cachedStringF
    }

    fun getCachedStringC(context: Context): String {
        if (cachedStringC.isEmpty()) {
            // Decrypt and cache the string
            cachedStringC = decrypt(context, "")
        }
        return cachedStringC
    }

    /**
     * Private; reached only through getCombinedString when upper is false.
     */
    private fun getCachedStringE(context: Context): String {
        if (cachedStringI.isEmpty()) {
            // Decrypt and cache the string
            cachedStringI = decrypt(context, "")
        }
        return cachedStringI
    }

    /**
     * Private; reached only through getCombinedString when upper is true.
     */
    private fun getCachedStringF(context: Context): String {
        if (cachedStringJ.isEmpty()) {
            // Decrypt and cache the string
            cachedStringJ = decrypt(context, "")
        }
        return cachedStringJ
    }

    fun getCachedStringN(context: Context): String {
        if (cachedStringN.isEmpty()) {
            // Decrypt and cache the string
            cachedStringN = decrypt(context, "")
        }
        return cachedStringN
    }

    fun getCachedStringO(context: Context): String {
        if (cachedStringO.isEmpty()) {
            // Decrypt and cache the string
            cachedStringO = decrypt(context, "")
        }
        return cachedStringO
    }

    fun getCachedStringP2(context: Context): String {
        if (cachedStringP.isEmpty()) {
            // Decrypt and cache the string
            cachedStringP = decrypt(context, "")
        }
        return cachedStringP
    }

    fun getCachedStringQ2(context: Context): String {
        if (cachedStringQ.isEmpty()) {
            // Decrypt and cache the string
            cachedStringQ = decrypt(context, "")
        }
        return cachedStringQ
    }

    fun getCachedStringR2(context: Context): String {
        if (cachedStringR.isEmpty()) {
            // Decrypt and cache the string
            cachedStringR = decrypt(context, "")
        }
        return cachedStringR
    }

    /**
     * Type 2, 3 and 4 pick their own native source; any other value, including 0, 1 or a negative
     * number, falls to the default branch. The raw string then goes through fixJsonQuotes, and
     * null passes through as null.
     */
    fun getStringByType(context: Context, type: Int) : String?
    {
        val rawString = when (type)
        {
            2 ->
            {
                getNativeKeyC(context)
            }
            3 ->
            {
                getNativeKeyE(context)
            }
            4 ->
            {
                getNativeKeyF(context)
            }
            else ->
            {
                getNativeKeyB(context)
            }
        }
        val fixedString = fixJsonQuotes(rawString)
        return fixedString
    }

    /**
     * Result is always the D value followed by one of two suffixes, for example "ab" + "cd" gives
     * "abcd"; upper picks the cachedStringJ-backed getter, otherwise the cachedStringI-backed one.
     */
    fun getCombinedString(context: Context, upper: Boolean) : String
    {
        val a = getCachedStringD(context)
        val b = if (upper) getCachedStringF(context) else getCachedStringE(context)
        return "$a$b"
    }

    fun getCachedStringX(context: Context): String {
        if (cachedStringW.isEmpty()) {
            // Decrypt and cache the string
            cachedStringW = decrypt(context, "")
        }
        return cachedStringW
    }

    fun getCachedStringY(context: Context): String {
        if (cachedStringX.isEmpty()) {
            // Decrypt and cache the string
            cachedStringX = decrypt(context, "")
        }
        return cachedStringX
    }

    fun getCachedStringZ(context: Context): String {
        if (cachedStringZ.isEmpty()) {
            // Decrypt and cache the string
            cachedStringZ = decrypt(context, "")
        }
        return cachedStringZ
    }

    /**
     * Uses the application context from MyApplication instead of a caller's context, so it can be
     * called without one; if decryption fails in strict mode, exitApp gets a non-Activity context
     * and only ends the process.
     */
    fun getDefaultSources(): String {
        if (cachedDefaultSources.isEmpty()) {
            // Decrypt and cache the string
            cachedDefaultSources = decrypt(MyApplication.getAppContext(), "")
        }
        return cachedDefaultSources
    }

    fun getFallbackUser(context: Context): String {
        if (cachedFallbackUser.isEmpty()) {
            // Decrypt and cache the string
            cachedFallbackUser = decrypt(context, "")
        }
        return cachedFallbackUser
    }

    fun getFallbackPassword(context: Context): String {
        if (cachedFallbackPassword.isEmpty()) {
            // Decrypt and cache the string
            cachedFallbackPassword = decrypt(context, "")
        }
        return cachedFallbackPassword
    }

    fun getAppLovinSdkKey(context: Context): String {
        if (cachedAppLovinSdkKey.isEmpty()) {
            // Decrypt and cache the string
            cachedAppLovinSdkKey = decrypt(context, "")
        }
        return cachedAppLovinSdkKey
    }

    /**
     * Replaces the '$'-separated list of encrypted test device ids
     * and forces the test device check to run again.
     * @return true if a new, different id list was set
     */
    fun setTestDeviceId(id: String?): Boolean {
        // Null or empty ids are ignored, and so is an id equal to the current list;
        // getTestDeviceId may read the preference store here to get that current list.
        val needReset =
            !id.isNullOrEmpty() && (id != getTestDeviceId())
        if (needReset) {
            testDeviceId = id
            // Resetting to -1 makes the next isTestDevice call run the full check against the new
            // list.
            keyState = -1
        }
        return needReset
    }

    fun getTestDeviceId(): String? {
        // A failed or null read leaves the field null, so the next call tries the store again.
        if (testDeviceId == null) {
            try {
                testDeviceId =
                    PreferenceStore.getInstance().getString(ConfigKey.ERC_ID_TEST_DEVICE)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        return testDeviceId
    }

    /**
     * The answer is computed once and kept in keyState until setTestDeviceId resets it.
     */
    fun isTestDevice(context: Context): Boolean {
        // Checks whether this device's id is one of the decrypted test device ids;
        // entries starting with "_" are skipped
        if (keyState == -1) {
            // Set to 0 before the loop, so an empty list or a list with no match ends as false.
            keyState = 0
            val testDeviceIds = getTestDeviceId()
            if (!testDeviceIds.isNullOrEmpty()) {
                // Example: "abc$_def$ghi" splits into "abc", "_def" and "ghi"; "_def" is skipped
                // and the other two are decrypted and compared in order, stopping at the first
                // match.
                testDeviceIds
                    .split(Regex("\\$"))
                    .let { arr ->
                        if (arr.isNotEmpty()) {
                            for (arrStr in arr) {
                                if (!arrStr.startsWith("_")) {
                                    // Non-strict mode: an entry that cannot be decrypted yields ""
                                    // instead of ending the app, so one bad entry does not stop
                                    // the rest from being checked.
                                    if (decryptWithFallback(
                                            context, arrStr, false
                                        ) == MyApplication.getAndroidId()) {
                                        keyState = 1
                                        break
                                    }
                                }
                            }
                        }
                    }
            }
        }
        return keyState == 1
    }

    // Loads the IV and key from native code
    fun ensureKeys(context: Context) {
        if (iv == null  || key == null) {
            val keys = getStringByTypeRaw(
                context, StandardCharsets.UTF_8,
                -1, null
            )
            // A missing array or one of the wrong size ends the app; if the size is right but an
            // element has the wrong type, that field stays null and decryptWithFallback returns ""
            // without decrypting.
            if (keys == null  || keys.size != 2) {
                exitApp(context)
                return
            }

            // Cast the returned values to IvParameterSpec and SecretKeySpec
            if (keys[0] is IvParameterSpec) {
                iv = keys[0] as IvParameterSpec
            }
            if (keys[1] is SecretKeySpec) {
                key = keys[1] as SecretKeySpec
            }
        }
    }

    /**
     * Uses a per-call IV and key from native code whenever status is not -1 or firstChar is given,
     * and leaves the cached iv and key fields untouched; with status -1 and an empty firstChar it
     * goes through the cached-key path in decrypt instead.
     */
    fun decryptKey(context: Context, key: String, status: Int, firstChar: String) {
        if (status != -1 || firstChar.isNotEmpty()) {
            // Fetch the IV and key for this type from native code
            val keys = getStringByTypeRaw(
                context, StandardCharsets.UTF_8,
                status, if (firstChar.isEmpty()) null else firstChar
            )
            // Unlike ensureKeys, this also checks both element types, so a bad array always ends
            // the app here.
            if (keys == null  || keys.size != 2  || keys[0] !is IvParameterSpec || keys[1] !is SecretKeySpec) {
                exitApp(context)
                return
            }
            var decryptedBytes: ByteArray? = null
            // Base64 or native errors are only printed on this path; they do not end the app.
            try {
                val encryptedBytes = Base64.decode(key, Base64.DEFAULT)
                decryptedBytes = decryptBytesRaw(
                    encryptedBytes, keys[1] as SecretKeySpec,
                    keys[0] as IvParameterSpec, Cipher.DECRYPT_MODE
                )
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            if (decryptedBytes != null) {
                String(
                    decryptedBytes,
                    Charsets.UTF_8
                )
            }
            return
        }
        // Strict mode: an exception here ends the process.
        decrypt(context, key)
    }

    /**
     * Its only effect that can be relied on is the ensureKeys call inside decrypt, which loads the
     * shared IV and key up front; the returned string is dropped.
     */
    fun initKeys(context: Context) {
        decrypt(context, "")
    }

    /**
     * Example: [{*n*:*a*#b*}] becomes [{"n":"a"},{"n":"b"}], with each '*' turned into a double
     * quote and each '#' into the break between two objects whose next field is "n".
     */
    fun fixJsonQuotes(jsonString: String?): String? {
        if (jsonString == null) return null
        return try {
            // Sized to the input; each '#' adds seven characters, so the builder can still grow.
            val result = StringBuilder(jsonString.length) // Pre-allocate
            for (i in jsonString.indices) {
                when (jsonString[i]) {
                    '*' -> result.append('"')
                    '#' -> result.append("},{\"n\":\"")
                    else -> result.append(jsonString[i])
                }
            }
            // Returns from the function directly; the try expression's value is used only when the
            // catch returns the unchanged input.
            return result.toString()
        } catch (e: Throwable) {
            e.printStackTrace()
            jsonString
        }
    }

    /**
     * Strict variant: any exception while decrypting ends the app.
     */
    fun decrypt(context: Context, text: String): String {
        return decryptWithFallback(context, text, true)
    }

    /**
     * Steps: make sure the shared key and IV exist, Base64-decode the text, pass the bytes to the
     * native routine in decrypt mode and read its result as UTF-8. A null native result, or a
     * missing key or IV, gives "" with no exit.
     */
    fun decryptWithFallback(
        context: Context, text: String, fallback: Boolean
    ): String {
        try {
            ensureKeys(context)
            if (iv != null  && key != null) {
                val encryptedBytes = Base64.decode(text, Base64.DEFAULT)
                val decryptedBytes = decryptBytesRaw(
                    encryptedBytes, this.key!!,
                    iv!!, Cipher.DECRYPT_MODE
                )
                return if (decryptedBytes != null) {
                    String(
                        decryptedBytes,
                        Charsets.UTF_8
                    )
                } else {
                    ""
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            // Only exceptions lead here; with fallback false the method quietly returns "".
            if (fallback) {
                exitApp(context)
            }
        }
        return ""
    }

    /**
     * Finishes the Activity first when the context is one, then ends the process with status 0;
     * with an application or service context, only the process exit happens.
     */
    fun exitApp(context: Context) {
        try {
            if (context is Activity) {
                context.finish()
            }
            // exitProcess does not return normally, so callers' following return statements run
            // only if this throws and the catch swallows it.
            exitProcess(0)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
