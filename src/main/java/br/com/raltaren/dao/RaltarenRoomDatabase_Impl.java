/*
 * Defines the SQLite schema behind RaltarenRoomDatabase through the Room library and hands out
 * data-access objects bound to it. createOpenHelper wires a RoomOpenHelper delegate whose hooks
 * create, drop, validate and open the tables, then builds the platform open helper that actually
 * opens the file. onOpen stores the live database and starts the invalidation tracker, which
 * watches the same table names listed in createInvalidationTracker. Each DAO getter builds its DAO
 * on first use and passes this instance, so all DAOs share one open helper and one transaction
 * state. clearAllTables empties every table in one transaction, then compacts the file, and must
 * run off the main thread.
 */
package br.com.raltaren.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class: it supplies the DAO getters declared abstract in RaltarenRoomDatabase
 * and the hooks through which the Room base class builds its open helper and invalidation tracker.
 */
@SuppressWarnings("unchecked")
public final class RaltarenRoomDatabase_Impl extends RaltarenRoomDatabase {
  /**
   * Each DAO field stays null until its getter is first called. They are volatile so that a thread
   * taking a getter's unlocked fast path sees a fully constructed DAO that another thread
   * published under the lock, never a half-initialised one.
   */
  private volatile UserDao _userDao;

  private volatile ClientDao _clientDao;

  private volatile DeviceDao _deviceDao;

  private volatile DiseaseDao _diseaseDao;

  private volatile FarmingTypeDao _farmingTypeDao;

  private volatile FieldFarmDao _fieldFarmDao;

  private volatile PluviometerDao _pluviometerDao;

  private volatile PragueDao _pragueDao;

  private volatile StageInfestationDao _stageInfestationDao;

  private volatile DiseaseRegistryDao _diseaseRegistryDao;

  private volatile PragueRegistryDao _pragueRegistryDao;

  private volatile RainRegistryDao _rainRegistryDao;

  private volatile WorkRouteRegistryDao _workRouteRegistryDao;

  /**
   * Called by the Room base class during initialisation. It does not open the database file
   * itself; it only returns a helper that opens it on first access.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to the delegate is the schema version. RoomOpenHelper compares it with the
    // version stored in the file to decide whether to create tables, run migrations, or fall back
    // to dropping and re-creating them.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs on a fresh database and after a destructive drop. IF NOT EXISTS keeps each statement
      // harmless if a table is already present, so a repeated run does not fail.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // A column typed exactly INTEGER that forms the whole primary key is an alias for SQLite's
        // rowid, even in this table-constraint form. Inserting null for id_user therefore makes
        // SQLite assign the next rowid instead of storing null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_user` (`id_user` INTEGER, `name` TEXT, `cpf_cnpj` INTEGER, `email` TEXT, `password` TEXT, PRIMARY KEY(`id_user`))");
        // Reference tables such as this one take ids supplied by the caller, and have no
        // AUTOINCREMENT. A row deleted at the top of the range can therefore have its id reused by
        // a later null-id insert.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_client` (`id_client` INTEGER, `name` TEXT, `farm_name` TEXT, `cpf_cnpj` INTEGER, `email` TEXT, `phone` TEXT, `flag_status` TEXT, `id_micro_region` INTEGER, PRIMARY KEY(`id_client`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_device` (`id_device` INTEGER, `description` TEXT, `dt_sincronization` INTEGER, PRIMARY KEY(`id_device`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_disease` (`id_disease` INTEGER, `description` TEXT, `scientific_description` TEXT, `id_farming_type` INTEGER, `ind_active` INTEGER, PRIMARY KEY(`id_disease`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_farming_type` (`id_farming_type` INTEGER, `description` TEXT, `ind_active` INTEGER, PRIMARY KEY(`id_farming_type`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_field_farm` (`id_field_farm` INTEGER, `code` TEXT, `description` TEXT, `ind_active` INTEGER, PRIMARY KEY(`id_field_farm`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_pluviometer` (`id_pluviometer` INTEGER, `code` INTEGER, `description` TEXT, `id_field_farm` INTEGER, `latitude` REAL, `longitude` REAL, `ind_active` INTEGER, PRIMARY KEY(`id_pluviometer`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_prague` (`id_prague` INTEGER, `description` TEXT, `scientific_description` TEXT, `id_farming_type` INTEGER, `ind_active` INTEGER, PRIMARY KEY(`id_prague`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_stage_infestation` (`id_stage_infestation` INTEGER, `code` TEXT, `description` TEXT, `ind_active` INTEGER, PRIMARY KEY(`id_stage_infestation`))");
        // The registry tables use AUTOINCREMENT, so SQLite never hands out an id that a deleted
        // row once held. It tracks the highest id issued in its sqlite_sequence table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_disease_registry` (`id_disease_registry` INTEGER PRIMARY KEY AUTOINCREMENT, `id_remote` INTEGER, `id_mobile` INTEGER, `quantity` INTEGER, `note` TEXT, `id_field_farm` INTEGER, `id_disease` INTEGER, `latitude` REAL, `longitude` REAL, `dt_registry` INTEGER, `flag_status` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_prague_registry` (`id_prague_registry` INTEGER PRIMARY KEY AUTOINCREMENT, `id_remote` INTEGER, `id_mobile` INTEGER, `quantity` INTEGER, `note` TEXT, `id_field_farm` INTEGER, `id_prague` INTEGER, `latitude` REAL, `longitude` REAL, `dt_registry` INTEGER, `flag_status` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_rain_registry` (`id_rain_registry` INTEGER PRIMARY KEY AUTOINCREMENT, `id_remote` INTEGER, `id_mobile` INTEGER, `volume` REAL, `note` TEXT, `id_pluviometer` INTEGER, `latitude` REAL, `longitude` REAL, `dt_registry` INTEGER, `flag_status` TEXT)");
        // The backticks are required on the group column because GROUP is an SQL keyword. Every
        // raw query written against this table must quote it the same way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_work_route_registry` (`id_work_route_registry` INTEGER PRIMARY KEY AUTOINCREMENT, `id_remote` INTEGER, `id_mobile` INTEGER, `latitude` REAL, `longitude` REAL, `dt_registry` INTEGER, `flag_status` TEXT, `flag_type` TEXT, `group` INTEGER)");
        // This is the only key column declared NOT NULL. validateMigration mirrors that with
        // notNull true for id_soil_location, and both places must change together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_soil_location` (`id_soil_location` INTEGER NOT NULL, `code` INTEGER, `latitude` REAL, `longitude` REAL, `ind_active` INTEGER, PRIMARY KEY(`id_soil_location`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_soil_registry` (`id_soil_registry` INTEGER PRIMARY KEY AUTOINCREMENT, `id_remote` INTEGER, `id_mobile` INTEGER, `id_soil_location` INTEGER, `flag_depth` TEXT, `description` TEXT, `note` TEXT, `dt_registry` INTEGER, `flag_status` TEXT)");
        // Room keeps its schema identity hash in this bookkeeping table. On each open it checks
        // the stored value to catch a schema that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps the bookkeeping table at a single row. Re-creating
        // the tables overwrites the row instead of adding a second one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c26c4101b96be16eb1f15a168cb4eb5d\")");
      }

      // Used when a destructive fallback rebuilds the schema, followed by createAllTables. It
      // leaves room_master_table alone, because createAllTables rewrites that row anyway. Every
      // table dropped here must also be created there, or the rebuild loses it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_user`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_client`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_device`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_disease`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_farming_type`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_field_farm`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_pluviometer`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_prague`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_stage_infestation`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_disease_registry`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_prague_registry`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_rain_registry`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_work_route_registry`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_soil_location`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_soil_registry`");
      }

      // Called once, after createAllTables on a brand-new file. It forwards the event to the
      // callbacks registered on the database builder. The null check covers a builder that added
      // no callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Called on every open, after any create or migration step has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the live handle in the base class before anything else runs, so code reached from
        // the tracker setup or the callbacks can already use it.
        mDatabase = _db;
        // Installs the invalidation tracker's bookkeeping on this connection before the user
        // callbacks run. A callback that writes to a table is then already observed, and observers
        // are notified of the change.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations and removes full-text-search sync triggers, so that table changes
      // made by a migration do not fire them. The schema has no FTS tables, so the call normally
      // finds nothing to remove.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to do after migrations. The schema check happens in validateMigration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After migrations have run, this builds the expected shape of each table and compares it
      // with what is actually in the file. Tables are checked in declaration order. The first
      // mismatch throws, and the tables after it are not checked.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The map's capacity equals the table's column count. The keys must match the column names
        // exactly, because TableInfo compares the columns by name.
        final HashMap<String, TableInfo.Column> _columnsTbUser = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, declared type, notNull, and position in the primary key.
        // For example, id_user gets false and 1: it is nullable and is the first (and only) key
        // column, while every non-key column gets position 0.
        _columnsTbUser.put("id_user", new TableInfo.Column("id_user", "INTEGER", false, 1));
        _columnsTbUser.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbUser.put("cpf_cnpj", new TableInfo.Column("cpf_cnpj", "INTEGER", false, 0));
        _columnsTbUser.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsTbUser.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        // Empty foreign-key and index sets mean the live table must also have none. An index added
        // by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbUser = new TableInfo("tb_user", _columnsTbUser, _foreignKeysTbUser, _indicesTbUser);
        final TableInfo _existingTbUser = TableInfo.read(_db, "tb_user");
        // A mismatch throws with both the expected and the found descriptions, so the log shows
        // exactly which column or constraint differs.
        if (! _infoTbUser.equals(_existingTbUser)) {
          throw new IllegalStateException("Migration didn't properly handle tb_user(br.com.raltaren.model.User).\n"
                  + " Expected:\n" + _infoTbUser + "\n"
                  + " Found:\n" + _existingTbUser);
        }
        // The same pattern follows for each remaining table. If a column is added to a CREATE
        // statement, it must also be added here with the same type, notNull and key position, or
        // every migrated install fails on open.
        final HashMap<String, TableInfo.Column> _columnsTbClient = new HashMap<String, TableInfo.Column>(8);
        _columnsTbClient.put("id_client", new TableInfo.Column("id_client", "INTEGER", false, 1));
        _columnsTbClient.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTbClient.put("farm_name", new TableInfo.Column("farm_name", "TEXT", false, 0));
        _columnsTbClient.put("cpf_cnpj", new TableInfo.Column("cpf_cnpj", "INTEGER", false, 0));
        _columnsTbClient.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsTbClient.put("phone", new TableInfo.Column("phone", "TEXT", false, 0));
        _columnsTbClient.put("flag_status", new TableInfo.Column("flag_status", "TEXT", false, 0));
        _columnsTbClient.put("id_micro_region", new TableInfo.Column("id_micro_region", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbClient = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbClient = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbClient = new TableInfo("tb_client", _columnsTbClient, _foreignKeysTbClient, _indicesTbClient);
        final TableInfo _existingTbClient = TableInfo.read(_db, "tb_client");
        if (! _infoTbClient.equals(_existingTbClient)) {
          throw new IllegalStateException("Migration didn't properly handle tb_client(br.com.raltaren.model.Client).\n"
                  + " Expected:\n" + _infoTbClient + "\n"
                  + " Found:\n" + _existingTbClient);
        }
        final HashMap<String, TableInfo.Column> _columnsTbDevice = new HashMap<String, TableInfo.Column>(3);
        _columnsTbDevice.put("id_device", new TableInfo.Column("id_device", "INTEGER", false, 1));
        _columnsTbDevice.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbDevice.put("dt_sincronization", new TableInfo.Column("dt_sincronization", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbDevice = new TableInfo("tb_device", _columnsTbDevice, _foreignKeysTbDevice, _indicesTbDevice);
        final TableInfo _existingTbDevice = TableInfo.read(_db, "tb_device");
        if (! _infoTbDevice.equals(_existingTbDevice)) {
          throw new IllegalStateException("Migration didn't properly handle tb_device(br.com.raltaren.model.Device).\n"
                  + " Expected:\n" + _infoTbDevice + "\n"
                  + " Found:\n" + _existingTbDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsTbDisease = new HashMap<String, TableInfo.Column>(5);
        _columnsTbDisease.put("id_disease", new TableInfo.Column("id_disease", "INTEGER", false, 1));
        _columnsTbDisease.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbDisease.put("scientific_description", new TableInfo.Column("scientific_description", "TEXT", false, 0));
        _columnsTbDisease.put("id_farming_type", new TableInfo.Column("id_farming_type", "INTEGER", false, 0));
        _columnsTbDisease.put("ind_active", new TableInfo.Column("ind_active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbDisease = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbDisease = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbDisease = new TableInfo("tb_disease", _columnsTbDisease, _foreignKeysTbDisease, _indicesTbDisease);
        final TableInfo _existingTbDisease = TableInfo.read(_db, "tb_disease");
        if (! _infoTbDisease.equals(_existingTbDisease)) {
          throw new IllegalStateException("Migration didn't properly handle tb_disease(br.com.raltaren.resource.Disease).\n"
                  + " Expected:\n" + _infoTbDisease + "\n"
                  + " Found:\n" + _existingTbDisease);
        }
        final HashMap<String, TableInfo.Column> _columnsTbFarmingType = new HashMap<String, TableInfo.Column>(3);
        _columnsTbFarmingType.put("id_farming_type", new TableInfo.Column("id_farming_type", "INTEGER", false, 1));
        _columnsTbFarmingType.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbFarmingType.put("ind_active", new TableInfo.Column("ind_active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFarmingType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFarmingType = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFarmingType = new TableInfo("tb_farming_type", _columnsTbFarmingType, _foreignKeysTbFarmingType, _indicesTbFarmingType);
        final TableInfo _existingTbFarmingType = TableInfo.read(_db, "tb_farming_type");
        if (! _infoTbFarmingType.equals(_existingTbFarmingType)) {
          throw new IllegalStateException("Migration didn't properly handle tb_farming_type(br.com.raltaren.resource.FarmingType).\n"
                  + " Expected:\n" + _infoTbFarmingType + "\n"
                  + " Found:\n" + _existingTbFarmingType);
        }
        final HashMap<String, TableInfo.Column> _columnsTbFieldFarm = new HashMap<String, TableInfo.Column>(4);
        _columnsTbFieldFarm.put("id_field_farm", new TableInfo.Column("id_field_farm", "INTEGER", false, 1));
        _columnsTbFieldFarm.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTbFieldFarm.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbFieldFarm.put("ind_active", new TableInfo.Column("ind_active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFieldFarm = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFieldFarm = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFieldFarm = new TableInfo("tb_field_farm", _columnsTbFieldFarm, _foreignKeysTbFieldFarm, _indicesTbFieldFarm);
        final TableInfo _existingTbFieldFarm = TableInfo.read(_db, "tb_field_farm");
        if (! _infoTbFieldFarm.equals(_existingTbFieldFarm)) {
          throw new IllegalStateException("Migration didn't properly handle tb_field_farm(br.com.raltaren.resource.FieldFarm).\n"
                  + " Expected:\n" + _infoTbFieldFarm + "\n"
                  + " Found:\n" + _existingTbFieldFarm);
        }
        final HashMap<String, TableInfo.Column> _columnsTbPluviometer = new HashMap<String, TableInfo.Column>(7);
        _columnsTbPluviometer.put("id_pluviometer", new TableInfo.Column("id_pluviometer", "INTEGER", false, 1));
        _columnsTbPluviometer.put("code", new TableInfo.Column("code", "INTEGER", false, 0));
        _columnsTbPluviometer.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbPluviometer.put("id_field_farm", new TableInfo.Column("id_field_farm", "INTEGER", false, 0));
        _columnsTbPluviometer.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTbPluviometer.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTbPluviometer.put("ind_active", new TableInfo.Column("ind_active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbPluviometer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbPluviometer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbPluviometer = new TableInfo("tb_pluviometer", _columnsTbPluviometer, _foreignKeysTbPluviometer, _indicesTbPluviometer);
        final TableInfo _existingTbPluviometer = TableInfo.read(_db, "tb_pluviometer");
        if (! _infoTbPluviometer.equals(_existingTbPluviometer)) {
          throw new IllegalStateException("Migration didn't properly handle tb_pluviometer(br.com.raltaren.resource.Pluviometer).\n"
                  + " Expected:\n" + _infoTbPluviometer + "\n"
                  + " Found:\n" + _existingTbPluviometer);
        }
        final HashMap<String, TableInfo.Column> _columnsTbPrague = new HashMap<String, TableInfo.Column>(5);
        _columnsTbPrague.put("id_prague", new TableInfo.Column("id_prague", "INTEGER", false, 1));
        _columnsTbPrague.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbPrague.put("scientific_description", new TableInfo.Column("scientific_description", "TEXT", false, 0));
        _columnsTbPrague.put("id_farming_type", new TableInfo.Column("id_farming_type", "INTEGER", false, 0));
        _columnsTbPrague.put("ind_active", new TableInfo.Column("ind_active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbPrague = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbPrague = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbPrague = new TableInfo("tb_prague", _columnsTbPrague, _foreignKeysTbPrague, _indicesTbPrague);
        final TableInfo _existingTbPrague = TableInfo.read(_db, "tb_prague");
        if (! _infoTbPrague.equals(_existingTbPrague)) {
          throw new IllegalStateException("Migration didn't properly handle tb_prague(br.com.raltaren.resource.Prague).\n"
                  + " Expected:\n" + _infoTbPrague + "\n"
                  + " Found:\n" + _existingTbPrague);
        }
        final HashMap<String, TableInfo.Column> _columnsTbStageInfestation = new HashMap<String, TableInfo.Column>(4);
        _columnsTbStageInfestation.put("id_stage_infestation", new TableInfo.Column("id_stage_infestation", "INTEGER", false, 1));
        _columnsTbStageInfestation.put("code", new TableInfo.Column("code", "TEXT", false, 0));
        _columnsTbStageInfestation.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbStageInfestation.put("ind_active", new TableInfo.Column("ind_active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbStageInfestation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbStageInfestation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbStageInfestation = new TableInfo("tb_stage_infestation", _columnsTbStageInfestation, _foreignKeysTbStageInfestation, _indicesTbStageInfestation);
        final TableInfo _existingTbStageInfestation = TableInfo.read(_db, "tb_stage_infestation");
        if (! _infoTbStageInfestation.equals(_existingTbStageInfestation)) {
          throw new IllegalStateException("Migration didn't properly handle tb_stage_infestation(br.com.raltaren.resource.StageInfestation).\n"
                  + " Expected:\n" + _infoTbStageInfestation + "\n"
                  + " Found:\n" + _existingTbStageInfestation);
        }
        // For AUTOINCREMENT keys the key column is still notNull false and position 1, which
        // matches the nullable INTEGER PRIMARY KEY declared in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsTbDiseaseRegistry = new HashMap<String, TableInfo.Column>(11);
        _columnsTbDiseaseRegistry.put("id_disease_registry", new TableInfo.Column("id_disease_registry", "INTEGER", false, 1));
        _columnsTbDiseaseRegistry.put("id_remote", new TableInfo.Column("id_remote", "INTEGER", false, 0));
        _columnsTbDiseaseRegistry.put("id_mobile", new TableInfo.Column("id_mobile", "INTEGER", false, 0));
        _columnsTbDiseaseRegistry.put("quantity", new TableInfo.Column("quantity", "INTEGER", false, 0));
        _columnsTbDiseaseRegistry.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        _columnsTbDiseaseRegistry.put("id_field_farm", new TableInfo.Column("id_field_farm", "INTEGER", false, 0));
        _columnsTbDiseaseRegistry.put("id_disease", new TableInfo.Column("id_disease", "INTEGER", false, 0));
        _columnsTbDiseaseRegistry.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTbDiseaseRegistry.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTbDiseaseRegistry.put("dt_registry", new TableInfo.Column("dt_registry", "INTEGER", false, 0));
        _columnsTbDiseaseRegistry.put("flag_status", new TableInfo.Column("flag_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbDiseaseRegistry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbDiseaseRegistry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbDiseaseRegistry = new TableInfo("tb_disease_registry", _columnsTbDiseaseRegistry, _foreignKeysTbDiseaseRegistry, _indicesTbDiseaseRegistry);
        final TableInfo _existingTbDiseaseRegistry = TableInfo.read(_db, "tb_disease_registry");
        if (! _infoTbDiseaseRegistry.equals(_existingTbDiseaseRegistry)) {
          throw new IllegalStateException("Migration didn't properly handle tb_disease_registry(br.com.raltaren.resource.DiseaseRegistry).\n"
                  + " Expected:\n" + _infoTbDiseaseRegistry + "\n"
                  + " Found:\n" + _existingTbDiseaseRegistry);
        }
        final HashMap<String, TableInfo.Column> _columnsTbPragueRegistry = new HashMap<String, TableInfo.Column>(11);
        _columnsTbPragueRegistry.put("id_prague_registry", new TableInfo.Column("id_prague_registry", "INTEGER", false, 1));
        _columnsTbPragueRegistry.put("id_remote", new TableInfo.Column("id_remote", "INTEGER", false, 0));
        _columnsTbPragueRegistry.put("id_mobile", new TableInfo.Column("id_mobile", "INTEGER", false, 0));
        _columnsTbPragueRegistry.put("quantity", new TableInfo.Column("quantity", "INTEGER", false, 0));
        _columnsTbPragueRegistry.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        _columnsTbPragueRegistry.put("id_field_farm", new TableInfo.Column("id_field_farm", "INTEGER", false, 0));
        _columnsTbPragueRegistry.put("id_prague", new TableInfo.Column("id_prague", "INTEGER", false, 0));
        _columnsTbPragueRegistry.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTbPragueRegistry.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTbPragueRegistry.put("dt_registry", new TableInfo.Column("dt_registry", "INTEGER", false, 0));
        _columnsTbPragueRegistry.put("flag_status", new TableInfo.Column("flag_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbPragueRegistry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbPragueRegistry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbPragueRegistry = new TableInfo("tb_prague_registry", _columnsTbPragueRegistry, _foreignKeysTbPragueRegistry, _indicesTbPragueRegistry);
        final TableInfo _existingTbPragueRegistry = TableInfo.read(_db, "tb_prague_registry");
        if (! _infoTbPragueRegistry.equals(_existingTbPragueRegistry)) {
          throw new IllegalStateException("Migration didn't properly handle tb_prague_registry(br.com.raltaren.resource.PragueRegistry).\n"
                  + " Expected:\n" + _infoTbPragueRegistry + "\n"
                  + " Found:\n" + _existingTbPragueRegistry);
        }
        final HashMap<String, TableInfo.Column> _columnsTbRainRegistry = new HashMap<String, TableInfo.Column>(10);
        _columnsTbRainRegistry.put("id_rain_registry", new TableInfo.Column("id_rain_registry", "INTEGER", false, 1));
        _columnsTbRainRegistry.put("id_remote", new TableInfo.Column("id_remote", "INTEGER", false, 0));
        _columnsTbRainRegistry.put("id_mobile", new TableInfo.Column("id_mobile", "INTEGER", false, 0));
        _columnsTbRainRegistry.put("volume", new TableInfo.Column("volume", "REAL", false, 0));
        _columnsTbRainRegistry.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        _columnsTbRainRegistry.put("id_pluviometer", new TableInfo.Column("id_pluviometer", "INTEGER", false, 0));
        _columnsTbRainRegistry.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTbRainRegistry.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTbRainRegistry.put("dt_registry", new TableInfo.Column("dt_registry", "INTEGER", false, 0));
        _columnsTbRainRegistry.put("flag_status", new TableInfo.Column("flag_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbRainRegistry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbRainRegistry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbRainRegistry = new TableInfo("tb_rain_registry", _columnsTbRainRegistry, _foreignKeysTbRainRegistry, _indicesTbRainRegistry);
        final TableInfo _existingTbRainRegistry = TableInfo.read(_db, "tb_rain_registry");
        if (! _infoTbRainRegistry.equals(_existingTbRainRegistry)) {
          throw new IllegalStateException("Migration didn't properly handle tb_rain_registry(br.com.raltaren.resource.RainRegistry).\n"
                  + " Expected:\n" + _infoTbRainRegistry + "\n"
                  + " Found:\n" + _existingTbRainRegistry);
        }
        final HashMap<String, TableInfo.Column> _columnsTbWorkRouteRegistry = new HashMap<String, TableInfo.Column>(9);
        _columnsTbWorkRouteRegistry.put("id_work_route_registry", new TableInfo.Column("id_work_route_registry", "INTEGER", false, 1));
        _columnsTbWorkRouteRegistry.put("id_remote", new TableInfo.Column("id_remote", "INTEGER", false, 0));
        _columnsTbWorkRouteRegistry.put("id_mobile", new TableInfo.Column("id_mobile", "INTEGER", false, 0));
        _columnsTbWorkRouteRegistry.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTbWorkRouteRegistry.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTbWorkRouteRegistry.put("dt_registry", new TableInfo.Column("dt_registry", "INTEGER", false, 0));
        _columnsTbWorkRouteRegistry.put("flag_status", new TableInfo.Column("flag_status", "TEXT", false, 0));
        _columnsTbWorkRouteRegistry.put("flag_type", new TableInfo.Column("flag_type", "TEXT", false, 0));
        // Inside TableInfo the column name is plain group, without backticks. The quoting is only
        // needed in SQL text.
        _columnsTbWorkRouteRegistry.put("group", new TableInfo.Column("group", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbWorkRouteRegistry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbWorkRouteRegistry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbWorkRouteRegistry = new TableInfo("tb_work_route_registry", _columnsTbWorkRouteRegistry, _foreignKeysTbWorkRouteRegistry, _indicesTbWorkRouteRegistry);
        final TableInfo _existingTbWorkRouteRegistry = TableInfo.read(_db, "tb_work_route_registry");
        if (! _infoTbWorkRouteRegistry.equals(_existingTbWorkRouteRegistry)) {
          throw new IllegalStateException("Migration didn't properly handle tb_work_route_registry(br.com.raltaren.model.WorkRouteRegistry).\n"
                  + " Expected:\n" + _infoTbWorkRouteRegistry + "\n"
                  + " Found:\n" + _existingTbWorkRouteRegistry);
        }
        final HashMap<String, TableInfo.Column> _columnsTbSoilLocation = new HashMap<String, TableInfo.Column>(5);
        // Here notNull is true, matching the NOT NULL in the CREATE statement for
        // tb_soil_location. A migration that creates this table without NOT NULL would fail this
        // check.
        _columnsTbSoilLocation.put("id_soil_location", new TableInfo.Column("id_soil_location", "INTEGER", true, 1));
        _columnsTbSoilLocation.put("code", new TableInfo.Column("code", "INTEGER", false, 0));
        _columnsTbSoilLocation.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
        _columnsTbSoilLocation.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
        _columnsTbSoilLocation.put("ind_active", new TableInfo.Column("ind_active", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSoilLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbSoilLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbSoilLocation = new TableInfo("tb_soil_location", _columnsTbSoilLocation, _foreignKeysTbSoilLocation, _indicesTbSoilLocation);
        final TableInfo _existingTbSoilLocation = TableInfo.read(_db, "tb_soil_location");
        if (! _infoTbSoilLocation.equals(_existingTbSoilLocation)) {
          throw new IllegalStateException("Migration didn't properly handle tb_soil_location(br.com.raltaren.resource.SoilLocation).\n"
                  + " Expected:\n" + _infoTbSoilLocation + "\n"
                  + " Found:\n" + _existingTbSoilLocation);
        }
        // This is the last table checked. If it matches, the method returns normally and
        // RoomOpenHelper continues to onOpen.
        final HashMap<String, TableInfo.Column> _columnsTbSoilRegistry = new HashMap<String, TableInfo.Column>(9);
        _columnsTbSoilRegistry.put("id_soil_registry", new TableInfo.Column("id_soil_registry", "INTEGER", false, 1));
        _columnsTbSoilRegistry.put("id_remote", new TableInfo.Column("id_remote", "INTEGER", false, 0));
        _columnsTbSoilRegistry.put("id_mobile", new TableInfo.Column("id_mobile", "INTEGER", false, 0));
        _columnsTbSoilRegistry.put("id_soil_location", new TableInfo.Column("id_soil_location", "INTEGER", false, 0));
        _columnsTbSoilRegistry.put("flag_depth", new TableInfo.Column("flag_depth", "TEXT", false, 0));
        _columnsTbSoilRegistry.put("description", new TableInfo.Column("description", "TEXT", false, 0));
        _columnsTbSoilRegistry.put("note", new TableInfo.Column("note", "TEXT", false, 0));
        _columnsTbSoilRegistry.put("dt_registry", new TableInfo.Column("dt_registry", "INTEGER", false, 0));
        _columnsTbSoilRegistry.put("flag_status", new TableInfo.Column("flag_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbSoilRegistry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbSoilRegistry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbSoilRegistry = new TableInfo("tb_soil_registry", _columnsTbSoilRegistry, _foreignKeysTbSoilRegistry, _indicesTbSoilRegistry);
        final TableInfo _existingTbSoilRegistry = TableInfo.read(_db, "tb_soil_registry");
        if (! _infoTbSoilRegistry.equals(_existingTbSoilRegistry)) {
          throw new IllegalStateException("Migration didn't properly handle tb_soil_registry(br.com.raltaren.model.SoilRegistry).\n"
                  + " Expected:\n" + _infoTbSoilRegistry + "\n"
                  + " Found:\n" + _existingTbSoilRegistry);
        }
      }
    }, "c26c4101b96be16eb1f15a168cb4eb5d", "c1b924ca5395e82f5739f1f4550a7b2c");
    // The first hash matches the value written to room_master_table in createAllTables. The second
    // is an alternative value that Room also accepts when it checks the stored identity. The
    // config takes the context and file name from the builder's configuration, and Room treats a
    // null name as an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder, so a custom SupportSQLiteOpenHelper implementation can
    // be plugged in. Whichever one is used receives the RoomOpenHelper callback above, so the
    // create, migrate and open hooks still run.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Builds the observer that LiveData and other observed queries rely on to learn when a table
   * changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table map and the view map are both empty, because the schema has no FTS or view
    // entities whose changes would need mapping back to base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here are tracked. A new table must be added to this list, or queries
    // observing it are never refreshed after writes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_user","tb_client","tb_device","tb_disease","tb_farming_type","tb_field_farm","tb_pluviometer","tb_prague","tb_stage_infestation","tb_disease_registry","tb_prague_registry","tb_rain_registry","tb_work_route_registry","tb_soil_location","tb_soil_registry");
  }

  /**
   * Empties all tables but keeps the schema and the row in room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries,
    // because deleting and vacuuming can block for a long time.
    super.assertNotMainThread();
    // Obtaining the writable database opens the file first if nothing has opened it yet.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The base-class transaction is used so that the invalidation tracker sees these deletes and
      // notifies observers once the transaction ends.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_user`");
      _db.execSQL("DELETE FROM `tb_client`");
      _db.execSQL("DELETE FROM `tb_device`");
      _db.execSQL("DELETE FROM `tb_disease`");
      _db.execSQL("DELETE FROM `tb_farming_type`");
      _db.execSQL("DELETE FROM `tb_field_farm`");
      _db.execSQL("DELETE FROM `tb_pluviometer`");
      _db.execSQL("DELETE FROM `tb_prague`");
      _db.execSQL("DELETE FROM `tb_stage_infestation`");
      _db.execSQL("DELETE FROM `tb_disease_registry`");
      _db.execSQL("DELETE FROM `tb_prague_registry`");
      _db.execSQL("DELETE FROM `tb_rain_registry`");
      _db.execSQL("DELETE FROM `tb_work_route_registry`");
      _db.execSQL("DELETE FROM `tb_soil_location`");
      _db.execSQL("DELETE FROM `tb_soil_registry`");
      // Marks success only after every DELETE has run. If any statement throws, this line is
      // skipped and endTransaction rolls all the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs on failure too. The checkpoint and the possible VACUUM then still
      // execute, and the original exception continues to the caller.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log back into the main file. The later VACUUM can
      // then reclaim the space the deleted rows held. The cursor is closed right away because only
      // the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. When clearAllTables is called within an outer
      // transaction, the compaction is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazy, thread-safe getter. The first call builds UserDao_Impl bound to this database, and every
   * later call returns that same object.
   */
  @Override
  public UserDao userDao() {
    // Fast path without a lock: once the field is set, reading a volatile field is enough and no
    // monitor is taken.
    if (_userDao != null) {
      return _userDao;
    } else {
      // It locks on the database instance itself, so all DAO getters share one monitor. Two
      // threads initialising different DAOs at the same moment briefly wait on each other.
      synchronized(this) {
        // This second check is needed because another thread may have built the DAO between the
        // unlocked check and acquiring the lock. Without it, two instances could be created and
        // one of them replaced.
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * This getter and those below repeat the double-checked pattern. Each keeps its own field, so
   * building one DAO never forces the others to be built.
   */
  @Override
  public ClientDao clientDao() {
    if (_clientDao != null) {
      return _clientDao;
    } else {
      synchronized(this) {
        if(_clientDao == null) {
          _clientDao = new ClientDao_Impl(this);
        }
        return _clientDao;
      }
    }
  }

  @Override
  public DeviceDao deviceDao() {
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDao_Impl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public DiseaseDao diseaseDao() {
    if (_diseaseDao != null) {
      return _diseaseDao;
    } else {
      synchronized(this) {
        if(_diseaseDao == null) {
          _diseaseDao = new DiseaseDao_Impl(this);
        }
        return _diseaseDao;
      }
    }
  }

  @Override
  public FarmingTypeDao farmingTypeDao() {
    if (_farmingTypeDao != null) {
      return _farmingTypeDao;
    } else {
      synchronized(this) {
        if(_farmingTypeDao == null) {
          _farmingTypeDao = new FarmingTypeDao_Impl(this);
        }
        return _farmingTypeDao;
      }
    }
  }

  @Override
  public FieldFarmDao fieldFarmDao() {
    if (_fieldFarmDao != null) {
      return _fieldFarmDao;
    } else {
      synchronized(this) {
        if(_fieldFarmDao == null) {
          _fieldFarmDao = new FieldFarmDao_Impl(this);
        }
        return _fieldFarmDao;
      }
    }
  }

  /**
   * The DAO receives this database, so its queries go through the open helper built in
   * createOpenHelper and join any transaction begun on this instance.
   */
  @Override
  public PluviometerDao pluviometerDao() {
    if (_pluviometerDao != null) {
      return _pluviometerDao;
    } else {
      synchronized(this) {
        if(_pluviometerDao == null) {
          _pluviometerDao = new PluviometerDao_Impl(this);
        }
        return _pluviometerDao;
      }
    }
  }

  @Override
  public PragueDao pragueDao() {
    if (_pragueDao != null) {
      return _pragueDao;
    } else {
      synchronized(this) {
        if(_pragueDao == null) {
          _pragueDao = new PragueDao_Impl(this);
        }
        return _pragueDao;
      }
    }
  }

  @Override
  public StageInfestationDao stageInfestationDao() {
    if (_stageInfestationDao != null) {
      return _stageInfestationDao;
    } else {
      synchronized(this) {
        if(_stageInfestationDao == null) {
          _stageInfestationDao = new StageInfestationDao_Impl(this);
        }
        return _stageInfestationDao;
      }
    }
  }

  /**
   * The registry DAOs work on the AUTOINCREMENT tables. An id assigned by SQLite on insert is
   * never reused, even after clearAllTables deletes the rows.
   */
  @Override
  public DiseaseRegistryDao diseaseRegistryDao() {
    if (_diseaseRegistryDao != null) {
      return _diseaseRegistryDao;
    } else {
      synchronized(this) {
        if(_diseaseRegistryDao == null) {
          _diseaseRegistryDao = new DiseaseRegistryDao_Impl(this);
        }
        return _diseaseRegistryDao;
      }
    }
  }

  @Override
  public PragueRegistryDao pragueRegistryDao() {
    if (_pragueRegistryDao != null) {
      return _pragueRegistryDao;
    } else {
      synchronized(this) {
        if(_pragueRegistryDao == null) {
          _pragueRegistryDao = new PragueRegistryDao_Impl(this);
        }
        return _pragueRegistryDao;
      }
    }
  }

  @Override
  public RainRegistryDao rainRegistryDao() {
    if (_rainRegistryDao != null) {
      return _rainRegistryDao;
    } else {
      synchronized(this) {
        if(_rainRegistryDao == null) {
          _rainRegistryDao = new RainRegistryDao_Impl(this);
        }
        return _rainRegistryDao;
      }
    }
  }

  /**
   * The getter for the table with the quoted group column; queries issued through
   * WorkRouteRegistryDao_Impl depend on that quoting. It returns the same instance on every call
   * after the first.
   */
  @Override
  public WorkRouteRegistryDao workRouteRegistryDao() {
    if (_workRouteRegistryDao != null) {
      return _workRouteRegistryDao;
    } else {
      synchronized(this) {
        if(_workRouteRegistryDao == null) {
          _workRouteRegistryDao = new WorkRouteRegistryDao_Impl(this);
        }
        return _workRouteRegistryDao;
      }
    }
  }
}
