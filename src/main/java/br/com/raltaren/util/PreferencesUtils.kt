/*
 * Persists session data through Hawk, keeping the login token as one Gson JSON string under
 * KEY_TOKEN and plain values under the other keys. Every token accessor re-reads and re-parses
 * that string on each call, so a later put is seen at once. Most of these accessors throw
 * IllegalArgumentException when no token is stored, while token returns null instead. User name
 * and password are looked up in Hawk first and then in the older SharedPreferences file, and clear
 * wipes both stores.
 */
package br.com.raltaren.util

import android.content.Context
import android.content.SharedPreferences

import br.com.raltaren.RaltarenApplication
import br.com.raltaren.retrofit.Token

import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

object PreferencesUtils {

    val KEY_TOKEN = "TOKEN"
    val KEY_USER = "USER"
    val KEY_PASSWORD_USER = "PASSWORD_USER"
    val KEY_ID_DEVICE = "ID_DEVICE"
    val KEY_ID_MICRO_REGION = "KEY_ID_MICRO_REGION"
    val KEY_DT_LAST_SINCRONIZATION = "KEY_DT_LAST_SINCRONIZATION"

    val KEY_RAIN_REGISTRY_CHANCE = "KEY_RAIN_REGISTRY_CHANCE"
    val KEY_PRAGUE_REGISTRY_CHANCE = "KEY_PRAGUE_REGISTRY_CHANCE"
    val KEY_DISEASE_REGISTRY_CHANCE = "KEY_DISEASE_REGISTRY_CHANCE"
    val KEY_WORK_ROUTE_REGISTRY_CHANCE = "KEY_WORK_ROUTE_REGISTRY_CHANCE"
    val KEY_SOIL_REGISTRY_CHANCE = "KEY_SOIL_REGISTRY_CHANCE"

    val KEY_X_ID_CLIENT  = "x-client-id"

    val KEY_CHANGE_LOGIN = "KEY_CHANGE_LOGIN"
    val KEY_CHANGE_LOGIN_EUA = "KEY_CHANGE_LOGIN_EUA"

    val KEY_SUBSCRIBE_TOPIC_NEWS_RALTAREN_MICRO_REGION = "KEY_SUBSCRIBE_TOPIC_NEWS_RALTAREN_MICRO_REGION"
    val FIREBASE_TOKEN = "FIREBASE_TOKEN"

    val KEY_REQUIRED_DT_CONTRACT_GEOCLIMATE = "KEY_REQUIRED_DT_CONTRACT_GEOCLIMATE"

    val KEY_KML_BASE64 = "KML_BASE64"

    /**
     * Resolved once, when the object is first used, so RaltarenApplication must already provide
     * its context by then.
     */
    var context: Context = RaltarenApplication.applicationContext()
    private val PREFERENCE_NAME = "raltarenContext"

    /**
     * Empties the SharedPreferences file with a synchronous commit and then deletes every Hawk
     * entry, so the token and all values stored through this object are gone afterwards.
     */
    fun clear() {
        val preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        preferences.edit().clear().commit()
        Hawk.deleteAll()
    }

    /**
     * Gson writes a null token as the JSON text null, which the token getter parses back to null;
     * the returned Boolean is Hawk's result.
     */
    fun put(token: Token?): Boolean {
        val json = Gson().toJson(token)
        return Hawk.put(KEY_TOKEN, json)
    }

    fun putString(key: String, value: String): Boolean {
        return Hawk.put(key, value)
    }

    fun putLong(key: String, value: Long): Boolean {
        return Hawk.put(key, value)
    }

    fun getString(key: String): String? {
        return getString(key, null)
    }

    fun getString(key: String, defaultValue: String?): String? {
        return Hawk.get(key, defaultValue)
    }

    /**
     * A missing key yields 0, not null, because of the default passed on.
     */
    fun getLong(key: String): Long? {
        return getLong(key, 0)
    }

    fun getLong(key: String, defaultValue: Long): Long? {
        return Hawk.get(key, defaultValue)
    }

    fun putBoolean(key: String, value: Boolean): Boolean {
        return Hawk.put(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return Hawk.get(key, defaultValue)
    }

    /**
     * Parsed from the stored JSON on every read; null when nothing was saved under KEY_TOKEN.
     */
    val token: Token?
        get() {
            val jsonToken = getString(KEY_TOKEN, null)
            if (jsonToken != null) {
                val token = Gson().fromJson(jsonToken, Token::class.java)
                return token
            }
            return null
        }

    /**
     * Throws IllegalArgumentException when no token has been stored, unlike the token getter;
     * profileUser, idUser, farmName and flagProfile follow the same pattern, and profileUser and
     * flagProfile both read flag_perfil.
     */
    fun getIdClient(): Long {
            val jsonToken = getString(KEY_TOKEN, null)
                ?: throw IllegalArgumentException("Token IdClient required")
            val token = Gson().fromJson(jsonToken, Token::class.java)
            return token.id_cliente
    }

    val profileUser: String?
        get() {
            val jsonToken = getString(KEY_TOKEN, null)
                ?: throw IllegalArgumentException("Token flag_profile required")
            val token = Gson().fromJson(jsonToken, Token::class.java)
            return token.flag_perfil
        }

    val idUser: Long
        get() {
            val jsonToken = getString(KEY_TOKEN, null)
                    ?: throw IllegalArgumentException("Token idUser required")
            val token = Gson().fromJson(jsonToken, Token::class.java)
            return token.id_usuario
        }

    val farmName: String?
        get() {
            val jsonToken = getString(KEY_TOKEN, null)
                ?: throw IllegalArgumentException("Token FarmName required")
            val token = Gson().fromJson(jsonToken, Token::class.java)
            return token.nome_fazenda
    }

    val flagProfile: String?
        get() {
            val jsonToken = getString(KEY_TOKEN, null)
                    ?: throw IllegalArgumentException("Token flag_perfil required")
            val token = Gson().fromJson(jsonToken, Token::class.java)
            return token.flag_perfil
    }

    fun putCodClient(idClient: Long?): Boolean {
        return Hawk.put(KEY_X_ID_CLIENT, idClient)
    }

    fun getCodClient(): Long? = Hawk.get(KEY_X_ID_CLIENT, null)

    /**
     * A null id is stored as -1, and the getter also returns -1 for a missing key, so
     * putIdMicroRegion(null) and never storing anything both read back as -1.
     */
    fun putIdMicroRegion(idMicroRegion: Long?): Boolean {
        return Hawk.put(KEY_ID_MICRO_REGION, if (idMicroRegion != null) idMicroRegion else -1L)
    }

    val idMicroRegion: Long?
        get() = Hawk.get(KEY_ID_MICRO_REGION, -1L)


    fun saveFirebaseToken(firebaseToken: String): Boolean {
        return Hawk.put(FIREBASE_TOKEN, firebaseToken)
    }

    fun getFirebaseToken(): String? {
        return Hawk.get(FIREBASE_TOKEN, null)
    }

    /**
     * A Hawk value wins even if SharedPreferences also holds one; the result is null only when
     * both lack KEY_USER, and a value found in SharedPreferences is not copied into Hawk.
     */
    fun getUserKey(): String? {
        var user = getString(KEY_USER)
        if (user != null) return user

        // Fall back to the legacy shared preferences storage
        val preferences: SharedPreferences? = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        user = preferences?.getString(KEY_USER, null)
        return user
    }

    /**
     * Same lookup order as getUserKey, under KEY_PASSWORD_USER.
     */
    fun getPassword(): String? {
        var password = getString(KEY_PASSWORD_USER)
        if (password != null) return password

        val preferences: SharedPreferences? = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE)
        password = preferences?.getString(KEY_PASSWORD_USER, null)
        return password
    }
}
