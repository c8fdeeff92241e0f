/*
 * Sets up process-wide state when Android creates the Application. It stores itself in the
 * companion so applicationContext() works from anywhere, installs MultiDex, builds the Room
 * database in onCreate, probes it with one query and then initialises Hawk. If building or probing
 * throws, reCreateDatabase wipes preferences and the database file and builds an empty one. The
 * companion's database field is shared by the rest of the app and stays null until onCreate
 * assigns it.
 */
package br.com.raltaren

import android.app.Application
import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import br.com.raltaren.dao.RaltarenRoomDatabase
import br.com.raltaren.util.PreferencesUtils
import com.orhanobut.hawk.Hawk

class RaltarenApplication : Application() {

    /**
     * Runs at construction, before attachBaseContext and onCreate, so instance is already set when
     * any component calls applicationContext().
     */
    init {
        instance = this
    }

    object Constants {
        const val DATABASE_NAME = "raltaren_database"
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        try {
            // Room opens the file lazily, so migrations and schema checks only run at the probe
            // query below. fallbackToDestructiveMigration drops and recreates every table when no
            // migration covers a version change.
            database = Room.databaseBuilder(this,
                    RaltarenRoomDatabase::class.java,
                    Constants.DATABASE_NAME
            )
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2)
                    .fallbackToDestructiveMigration()
                    .build()

            // Touch the database so that a broken schema fails here
            if (database != null) {
                val deviceDao = database?.deviceDao()
                deviceDao?.finOne()
            }
        } catch (e: Exception) {
            // Any exception from the build or the probe query lands here, so the app carries on
            // with a freshly created, empty database.
            Log.e(Companion.toString(), e.toString(), e)
            reCreateDatabase()
        }

        // init Hawk DataBase
        Hawk.init(this).build()
    }

    /**
     * Property initialisers run at construction, so this object already exists when onCreate hands
     * it to the builder. Going from version 1 to 2 drops and recreates both soil tables, so any
     * rows in them are lost.
     */
    private val MIGRATION_1_2 = object : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("DROP TABLE IF EXISTS tb_soil_location")

            database.execSQL("CREATE TABLE IF NOT EXISTS \"tb_soil_location\" (\"id_soil_location\" INTEGER PRIMARY KEY NOT NULL ,\"code\" INTEGER,\"latitude\" REAL ,\"longitude\" REAL ,\"ind_active\" INTEGER );")

            database.execSQL("DROP TABLE IF EXISTS tb_soil_registry")

            database.execSQL("CREATE TABLE IF NOT EXISTS \"tb_soil_registry\" (\"id_soil_registry\" INTEGER PRIMARY KEY AUTOINCREMENT,\"id_remote\" INTEGER,\"id_mobile\" INTEGER,\"id_soil_location\" INTEGER,\"flag_depth\" TEXT ,\"description\" TEXT ,\"note\" TEXT ,\"dt_registry\" INTEGER, \"flag_status\" TEXT );")
        }
    }

    /**
     * Preferences are cleared and the file deleted before rebuilding, so nothing old survives.
     * This builder registers no migrations.
     */
    private fun reCreateDatabase(){
        PreferencesUtils.clear()
        this.deleteDatabase(Constants.DATABASE_NAME)
        database = Room.databaseBuilder(this,
                RaltarenRoomDatabase::class.java,
                Constants.DATABASE_NAME)
                .allowMainThreadQueries()
                .build()
    }

    companion object {
        var database: RaltarenRoomDatabase? = null
        private var instance: RaltarenApplication? = null

        fun applicationContext() : Context {
            // Throws NullPointerException if called before the Application object has been
            // constructed.
            return instance!!.applicationContext
        }
    }
}
