/*
 * Maps Prague objects to and from the tb_prague table through a Room database, so callers can
 * insert, update, wipe and query rows without writing SQL. The constructor builds three reusable
 * write helpers on the shared database: an insert adapter, an update adapter and a delete-all
 * statement. Each write method runs its helper inside its own transaction. Each read method binds
 * its arguments to a pooled query, walks the cursor and copies every column into a new Prague. It
 * always closes the cursor and returns the query to the pool.
 */
package br.com.raltaren.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.raltaren.resource.Prague;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PragueDao_Impl implements PragueDao {
  /**
   * Shared by every method here; all transactions, statements and cursors come from it.
   */
  private final RoomDatabase __db;

  /**
   * Binds the five Prague fields to the insert statement, in column order.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPrague;

  /**
   * Binds the same five fields plus the id again, which is used for the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPrague;

  /**
   * Holds the compiled delete statement so repeated deleteAll calls can reuse it instead of
   * compiling it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PragueDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrague = new EntityInsertionAdapter<Prague>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash, such as a duplicate id_prague, fail the statement
        // with an exception. insert then never marks its transaction successful, so nothing is
        // written.
        return "INSERT OR ABORT INTO `tb_prague`(`id_prague`,`description`,`scientific_description`,`id_farming_type`,`ind_active`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Prague value) {
        // Each nullable field is checked first so that a null is stored as SQL NULL rather than
        // being unboxed.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getScientificDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScientificDescription());
        }
        if (value.getIdFarmingType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getIdFarmingType());
        }
        if (value.getIndActive() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getIndActive());
        }
      }
    };
    this.__updateAdapterOfPrague = new EntityDeletionOrUpdateAdapter<Prague>(__db) {
      @Override
      public String createQuery() {
        // The id is both the new value and the match key, so the key column is rewritten with the
        // same number. On a constraint conflict, OR REPLACE lets SQLite delete the conflicting row
        // rather than abort.
        return "UPDATE OR REPLACE `tb_prague` SET `id_prague` = ?,`description` = ?,`scientific_description` = ?,`id_farming_type` = ?,`ind_active` = ? WHERE `id_prague` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Prague value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDescription());
        }
        if (value.getScientificDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getScientificDescription());
        }
        if (value.getIdFarmingType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getIdFarmingType());
        }
        if (value.getIndActive() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getIndActive());
        }
        // With a null id the clause becomes id_prague = NULL, which SQL never treats as true. The
        // update then changes no row and raises no error.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so this clears the same tb_prague
        // table the other queries use.
        final String _query = "DELETE FROM tb_Prague";
        return _query;
      }
    };
  }

  @Override
  public void insert(final Prague prague) {
    // Room checks here that the call is allowed on this thread and transaction state before it
    // opens its own transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert did not throw. endTransaction in
      // the finally block then commits the row, or rolls it back on failure.
      __insertionAdapterOfPrague.insert(prague);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final Prague prague) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE; a Prague whose id has no row leaves the table
      // unchanged.
      __updateAdapterOfPrague.handle(prague);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends.
    // Another caller therefore never gets it while it is still running.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing hands the compiled statement back to the shared holder so the next deleteAll can
      // reuse it.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Prague findById(final Long id) {
    // The id is bound as a parameter, not joined into the SQL text, so the query keeps one fixed
    // form for every id.
    final String _sql = "SELECT * from tb_prague where id_prague = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches nothing here, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    // The false argument means no CancellationSignal-style cancellation is passed; the cursor is
    // read in full on this thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Indexes are looked up once by name, so the reads below do not depend on the order of
      // columns that SELECT * returns. A missing column throws at this point instead of reading
      // the wrong data.
      final int _cursorIndexOfIdPrague = CursorUtil.getColumnIndexOrThrow(_cursor, "id_prague");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfScientificDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scientific_description");
      final int _cursorIndexOfIdFarmingType = CursorUtil.getColumnIndexOrThrow(_cursor, "id_farming_type");
      final int _cursorIndexOfIndActive = CursorUtil.getColumnIndexOrThrow(_cursor, "ind_active");
      final Prague _result;
      // Only the first row is used; if there is none, the result is null rather than an empty
      // Prague.
      if(_cursor.moveToFirst()) {
        _result = new Prague();
        final Long _tmpId;
        // Numeric columns are tested with isNull so that a stored NULL stays null in the Long
        // field instead of turning into a number.
        if (_cursor.isNull(_cursorIndexOfIdPrague)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfIdPrague);
        }
        _result.setId(_tmpId);
        final String _tmpDescription;
        // The text columns are read without an isNull test and passed straight to the setters.
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpScientificDescription;
        _tmpScientificDescription = _cursor.getString(_cursorIndexOfScientificDescription);
        _result.setScientificDescription(_tmpScientificDescription);
        final Long _tmpIdFarmingType;
        if (_cursor.isNull(_cursorIndexOfIdFarmingType)) {
          _tmpIdFarmingType = null;
        } else {
          _tmpIdFarmingType = _cursor.getLong(_cursorIndexOfIdFarmingType);
        }
        _result.setIdFarmingType(_tmpIdFarmingType);
        final Integer _tmpIndActive;
        if (_cursor.isNull(_cursorIndexOfIndActive)) {
          _tmpIndActive = null;
        } else {
          _tmpIndActive = _cursor.getInt(_cursorIndexOfIndActive);
        }
        _result.setIndActive(_tmpIndActive);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object is released only after the cursor is closed, which returns it to Room's
      // pool for reuse.
      _statement.release();
    }
  }

  @Override
  public List<Prague> getAllByIdFarmingTypePragues(final Long idFarmingType) {
    // The results come back sorted by description, so callers get an alphabetical list for one
    // farming type.
    final String _sql = "SELECT * from tb_prague Where id_farming_type = ? ORDER BY description ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Passing a null type matches no row, because id_farming_type = NULL is never true, so the
    // list comes back empty.
    if (idFarmingType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, idFarmingType);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIdPrague = CursorUtil.getColumnIndexOrThrow(_cursor, "id_prague");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfScientificDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scientific_description");
      final int _cursorIndexOfIdFarmingType = CursorUtil.getColumnIndexOrThrow(_cursor, "id_farming_type");
      final int _cursorIndexOfIndActive = CursorUtil.getColumnIndexOrThrow(_cursor, "ind_active");
      // Sizing the list to the cursor's row count avoids regrowing it; for five matching rows it
      // starts with room for five.
      final List<Prague> _result = new ArrayList<Prague>(_cursor.getCount());
      // moveToNext starts before the first row, so an empty result skips the loop and returns an
      // empty list, never null.
      while(_cursor.moveToNext()) {
        final Prague _item;
        _item = new Prague();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfIdPrague)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfIdPrague);
        }
        _item.setId(_tmpId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpScientificDescription;
        _tmpScientificDescription = _cursor.getString(_cursorIndexOfScientificDescription);
        _item.setScientificDescription(_tmpScientificDescription);
        final Long _tmpIdFarmingType;
        if (_cursor.isNull(_cursorIndexOfIdFarmingType)) {
          _tmpIdFarmingType = null;
        } else {
          _tmpIdFarmingType = _cursor.getLong(_cursorIndexOfIdFarmingType);
        }
        _item.setIdFarmingType(_tmpIdFarmingType);
        final Integer _tmpIndActive;
        if (_cursor.isNull(_cursorIndexOfIndActive)) {
          _tmpIndActive = null;
        } else {
          _tmpIndActive = _cursor.getInt(_cursorIndexOfIndActive);
        }
        _item.setIndActive(_tmpIndActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Prague> getAllPragues() {
    // With no filter, every row is returned, ordered by description.
    final String _sql = "SELECT * from tb_Prague ORDER BY description ASC";
    // The second argument is the number of bind slots, which is zero here because this query takes
    // no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfIdPrague = CursorUtil.getColumnIndexOrThrow(_cursor, "id_prague");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfScientificDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "scientific_description");
      final int _cursorIndexOfIdFarmingType = CursorUtil.getColumnIndexOrThrow(_cursor, "id_farming_type");
      final int _cursorIndexOfIndActive = CursorUtil.getColumnIndexOrThrow(_cursor, "ind_active");
      final List<Prague> _result = new ArrayList<Prague>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Prague _item;
        _item = new Prague();
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfIdPrague)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfIdPrague);
        }
        _item.setId(_tmpId);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpScientificDescription;
        _tmpScientificDescription = _cursor.getString(_cursorIndexOfScientificDescription);
        _item.setScientificDescription(_tmpScientificDescription);
        final Long _tmpIdFarmingType;
        if (_cursor.isNull(_cursorIndexOfIdFarmingType)) {
          _tmpIdFarmingType = null;
        } else {
          _tmpIdFarmingType = _cursor.getLong(_cursorIndexOfIdFarmingType);
        }
        _item.setIdFarmingType(_tmpIdFarmingType);
        final Integer _tmpIndActive;
        if (_cursor.isNull(_cursorIndexOfIndActive)) {
          _tmpIndActive = null;
        } else {
          _tmpIndActive = _cursor.getInt(_cursorIndexOfIndActive);
        }
        _item.setIndActive(_tmpIndActive);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The release sits in finally with the close, so the pooled query is returned even if
      // mapping a row throws.
      _statement.release();
    }
  }
}
