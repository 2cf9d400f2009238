/*
 * Stores and reads the app's SQLite data: a singleton owns one static writable database, and
 * nested static DAO classes read and write eight tables covering live wallpaper albums and photos,
 * download records, crop data, search history, recommended photos and videos, and schedules.
 * Callers first go through getInstance, which reopens the database if it was closed. The DAO
 * methods then reach the handle through getDatabase, which does not open anything by itself.
 * Multi-row writes are wrapped in beginTransaction, setTransactionSuccessful and endTransaction,
 * which keep a nesting count that closeDatabase checks before closing. The DAOs call one another:
 * saving or deleting crop data rewrites photo and download rows, and deleting an album deletes its
 * photos. The paged loaders interleave marker items from a PhotoPager when the user is not
 * premium.
 */
package viet.dev.apps.autochangewallpaper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Point;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;

import viet.dev.apps.autochangewallpaper.activities.MainActivity;
import viet.dev.apps.autochangewallpaper.app.MyApplication;

/**
 * The instance holds no fields of its own; all state is static, so every caller shares one
 * database handle and one transaction counter.
 */
public class WallpaperRepository {
	
	/**
	 * Volatile so the double-checked locking in getInstance sees a fully built object once another
	 * thread has published it.
	 */
	public static volatile WallpaperRepository instance;
	/**
	 * Shared by every DAO through getDatabase. It stays null until openDatabase first runs, and it
	 * is replaced whenever openDatabase finds it closed.
	 */
	public static SQLiteDatabase database;
	/**
	 * Counts the transactions begun through this class that have not yet ended. endTransaction
	 * keeps it from going below zero, and openDatabase resets it to 0 whenever it creates a new
	 * handle.
	 */
	public static int transactionDepth;
	
	/**
	 * Creates the singleton at most once, under the class lock. openDatabase runs on every call,
	 * not just the first one, so a database closed by closeDatabase is opened again here before
	 * the instance is returned.
	 */
	public static WallpaperRepository getInstance() {
		if (instance == null) {
			synchronized (WallpaperRepository.class) {
				if (instance == null) {
					instance = new WallpaperRepository();
				}
			}
		}
		// Static DAO methods depend on this call having happened first, because getDatabase
		// returns the raw field without opening it.
		instance.openDatabase();
		return instance;
	}
	
	/**
	 * Returns the shared handle as it is. This is null before the first getInstance and may be
	 * closed after closeDatabase.
	 */
	public static SQLiteDatabase getDatabase() {
		return database;
	}
	
	/**
	 * Binding helpers use this because SQLiteStatement.bindString rejects null. Example: null
	 * becomes "", and "abc" stays "abc".
	 */
	public static String safeString(String value) {
		return nullToEmpty(value);
	}
	
	public boolean isOpen() {
		return database != null && database.isOpen();
	}
	
	/**
	 * Opens a new handle through a new DatabaseHelper only when there is no open one.
	 * getWritableDatabase compares the file's stored version with 6 and runs onCreate or onUpgrade
	 * as needed before returning.
	 */
	public final void openDatabase() {
		if (!isOpen()) {
			database = new DatabaseHelper(MyApplication.getContext(),
					"db_sqlite_autochangewp", null, 6).getWritableDatabase();
			// The counter is reset because any transaction counted against the previous handle
			// ended when that handle closed.
			transactionDepth = 0;
		}
	}
	
	/**
	 * SQLiteDatabase transactions nest: an outer transaction commits only if every inner one was
	 * marked successful. Each call here must be paired with one endTransaction.
	 */
	public static void beginTransaction() {
		database.beginTransaction();
		transactionDepth++;
	}
	
	/**
	 * This marks only the current level as successful. Nothing is committed until the matching
	 * endTransaction.
	 */
	public static void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}
	
	/**
	 * Ends the innermost transaction. It commits if that level was marked successful and rolls
	 * back otherwise, and the counter is lowered without going below zero.
	 */
	public static void endTransaction() {
		database.endTransaction();
		if (transactionDepth > 0) {
			transactionDepth--;
		}
	}
	
	/**
	 * Does nothing while the counter shows an open transaction, so a close cannot cut off a
	 * transaction still running through this class. Errors during close are printed and swallowed.
	 */
	public static void closeDatabase() {
		try {
			if (transactionDepth <= 0 && database != null) {
				database.close();
			}
		}
		catch (Throwable th) {
			th.printStackTrace();
		}
	}
	
	/**
	 * TextUtils.isEmpty is true for both null and "", so both come back as "". Any other string is
	 * returned unchanged.
	 */
	public static String nullToEmpty(String value) {
		return !TextUtils.isEmpty(value) ? value : "";
	}
	
	/**
	 * Creates the schema. All tables are created with IF NOT EXISTS, so onCreate can run again
	 * over an existing file without failing.
	 */
	public static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String dbName,
			SQLiteDatabase.CursorFactory factory, int version) {
			super(context, dbName, factory, version);
		}
		
		/**
		 * Creates all eight tables. Each table has an autoincrement id plus spare int and txt
		 * columns that some DAOs use as flags or links.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE IF NOT EXISTS tblAlbumLiveWallpaper" + " (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ " current_photo INT, title TEXT, url_cover TEXT, time TEXT, numPhoto INT, maxPhoto INT, other1 INT, other2 TEXT,"
				+ " other3 TEXT, int1 INT, int2 INT, int3 INT, txt1 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblPhotoLiveWallpaper" + " (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idAlbum INT, "
				+ "fileName TEXT, folderPath TEXT, other1 INT, other2 TEXT, other3 TEXT, idCrop INT, int1 INT, int2 INT, int3 INT,"
				+ " txt1 TEXT, txt2 TEXT, txt3 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblFlickrDL" + " (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idsPhotoLive TEXT,"
				+ " name TEXT, url TEXT, flickrId TEXT, timeDL TEXT, width INT, height INT, idFav INT,"
				+ " int1 INT, int2 INT, int3 INT, int4 INT, int5 INT,"
				+ " txt1 TEXT, txt2 TEXT, txt3 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblSearchHistory" + " (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
				+ "text TEXT, type INT, time REAL, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblPhotoRcm"+" (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idAlbum INT,"
				+" idPhoto TEXT, server TEXT, indexPhoto INT, isFav INT, idFav INT, isDLed INT, typePhoto INT, verData INT, idDb INT,"+
				" typeUrl INT, photoName TEXT, url TEXT, nameThumb TEXT, urlThumb TEXT, nameO TEXT, urlO TEXT,"+
				" flickrId TEXT, width INT, height INT, widthO INT, heightO INT, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT,"+
				" txt1 TEXT, txt2 TEXT, txt3 TEXT, txt4 TEXT, txt5 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblCropData"+" (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,cropData TEXT, fileName TEXT, folderPath TEXT, "+
				"int1 INT, int2 INT, int3 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblSchedule"+" (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,name TEXT, type INT, albumId INT, "+
				"albumNameOrUrl TEXT, data TEXT, active INT, repeatEveryYear INT, autoDel INT, minute INT, hour INT, day INT, month INT, year INT, "+
				"weekday TEXT, int1 INT, int2 INT, int3 INT, int4 INT, int5 INT, txt1 TEXT, txt2 TEXT, txt3 TEXT, txt4 TEXT, txt5 TEXT);");
			db.execSQL("CREATE TABLE IF NOT EXISTS tblDataVideoRcm"+" (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,idAlbum INT, idData TEXT, indexData INT,"+
				" isFav INT, idFav INT, isDLed INT, indexDLed INT, saveByPremium INT, type INT, verData INT, idDb INT, typeUrl INT,"+
				" server TEXT, name TEXT, extension TEXT, url TEXT, serverThumb TEXT, nameThumb TEXT, extensionThumb TEXT, urlThumb TEXT,"+
				" width INT, height INT, length INT, duration INT,"+
				" int1 INT, int2 INT, int3 INT, int4 INT, int5 INT,"+
				" txt1 TEXT, txt2 TEXT, txt3 TEXT, txt4 TEXT, txt5 TEXT);");
		}
		
		/**
		 * Runs onCreate first, so any table missing from an older file is added. Only files
		 * upgraded from versions 1, 2 or 3 then get new columns added to the album and photo
		 * tables. Example: oldVersion 2 gets missing tables plus the ALTERs. oldVersion 4 or 5
		 * gets only the missing tables.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
			onCreate(db);
			// Any other old version returns here, after the tables have been created but before
			// any ALTER TABLE runs.
			if (oldVersion != 1 && oldVersion != 2 && oldVersion != 3) {
				return;
			}
			LiveAlbumDao.upgradeSchema(db);
			LivePhotoDao.upgradeSchema(db);
		}
	}
	
	/**
	 * Reads and writes tblAlbumLiveWallpaper. The other1 column separates the two album kinds: 1
	 * marks a special album that keeps int2, and 0 marks a normal album that keeps numPhoto.
	 * Album.isSpecial, built from other1, decides which of the two is read back.
	 */
	public static abstract class LiveAlbumDao {
		/**
		 * The projection used by getAlbum and loadAlbums.
		 */
		public static String[] columns = {"id","current_photo","title","url_cover","time","numPhoto","maxPhoto","other1"
			,"other2","other3","int1","int2","int3","txt1"};
			
		/**
		 * Called from onUpgrade only for files upgraded from version 1 to 3.
		 */
		public static void upgradeSchema(SQLiteDatabase db) {
			addAlbumColumns(db);
		}
		
		/**
		 * Inserts a normal album (other1 = 0, numPhoto stored). Returns the new row id, or -1 when
		 * SQLite rejects the insert or an exception is caught.
		 */
		public static long insertAlbum(Album album) {
			try {
				return getDatabase().insert("tblAlbumLiveWallpaper", null,toContentValues(album, false));
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Inserts a special album (other1 = 1, int2 stored, numPhoto left unset). Returns the row
		 * id, or -1 on failure.
		 */
		public static long insertAlbumWithInt2(Album album) {
			try {
				return getDatabase().insert("tblAlbumLiveWallpaper", null,toContentValues(album, true));
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Sets int2 on one album, with the id written directly into the WHERE text. Nothing is
		 * returned, and failures are only printed.
		 */
		public static void setInt2(long albumId,int int2) {
			try {
				ContentValues values = new ContentValues();
				values.put("int2", int2);
				getDatabase().update("tblAlbumLiveWallpaper", values,
					"id=" + albumId, null);
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
		}
		
		/**
		 * The && short-circuits, so photos are deleted only after the album row was removed. The
		 * result is true only when both deletes removed rows, so an album that had no photos
		 * returns false even though its row is gone.
		 */
		public static boolean deleteAlbum(long albumId) {
			return getDatabase().delete("tblAlbumLiveWallpaper",
				"id=" + albumId, null) > 0
				&& LivePhotoDao.deleteByAlbum(albumId);
		}
		
		/**
		 * Removes only the album row and leaves its rows in tblPhotoLiveWallpaper in place.
		 */
		public static boolean deleteAlbumRow(long albumId) {
			return getDatabase().delete("tblAlbumLiveWallpaper",
				"id=" + albumId, null) > 0;
		}
		
		/**
		 * The two branches write different columns. A special album gets other1 = 1 and int2 but
		 * no numPhoto, and a normal album gets other1 = 0 and numPhoto but no int2, so the missing
		 * column stays NULL on insert.
		 */
		public static ContentValues toContentValues(Album album, boolean isSpecial) {
			ContentValues values = new ContentValues();
			values.put("current_photo", album.currentPhoto);
			values.put("title",album.title);
			values.put("url_cover",album.urlCover);
			if(isSpecial){
				values.put("other1",1);
				values.put("int2", album.int2Value);
			}else {
				values.put("other1",0);
				values.put("numPhoto", album.numPhoto);
			}
			return values;
		}
		
		/**
		 * Looks up one album by id. The Album is built from other1, and numPhoto, current_photo
		 * and url_cover are read for either kind. title and int2 are read only for special albums.
		 * Returns null when no row matches or when reading the row throws.
		 */
		public static Album getAlbum(long albumId) {
			Cursor cursor = getDatabase().query(
				"tblAlbumLiveWallpaper", columns, "id=?",
				new String[] {String.valueOf(albumId)}, null, null, "id DESC");
			Album album = null;
			try {
				if (cursor.moveToFirst()) {
					album = new Album(cursor.getInt(cursor.getColumnIndex("other1")));
					album.numPhoto = cursor.getInt(cursor.getColumnIndex("numPhoto"));
					if (album.isSpecial()) {
						album.title = cursor.getString(cursor.getColumnIndex("title"));
						album.int2Value = cursor.getInt(cursor.getColumnIndex("int2"));
					}
					album.currentPhoto = cursor.getInt(cursor.getColumnIndex("current_photo"));
					album.urlCover = cursor.getString(cursor.getColumnIndex("url_cover"));
				}
			} 
			catch (Exception ex) {
				ex.printStackTrace();
				// Discards a half-filled album, so a read error reaches the caller as null, the
				// same as a missing row.
				album = null;
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return album;
		}
		
		/**
		 * Reads every album, newest id first, and sorts each into specialAlbums or albums by
		 * isSpecial. The album whose id equals currentAlbumId is moved to the front of its own
		 * list. Example: normal ids 5, 4, 3 with current 3 give [3, 5, 4]. If a read fails
		 * partway, the rows gathered so far are returned.
		 */
		public static AlbumList loadAlbums(long currentAlbumId) {
			Cursor cursor = null;
			AlbumList result = new AlbumList();
			
			try {
				cursor = getDatabase().query("tblAlbumLiveWallpaper",
					columns, null, null, null, null, "id DESC");
				if (cursor.moveToFirst()) {
					
					do {
						int other1 = cursor.getInt(cursor.getColumnIndex("other1"));
						Album album = new Album(other1);
						
						album.id = cursor.getInt(cursor.getColumnIndex("id"));
						album.currentPhoto = cursor.getInt(cursor.getColumnIndex("current_photo"));
						album.title = cursor.getString(cursor.getColumnIndex("title"));
						album.urlCover = cursor.getString(cursor.getColumnIndex("url_cover"));
						
						if (album.isSpecial()) {
							album.int2Value = cursor.getInt(cursor.getColumnIndex("int2"));
							// When the list is still empty, inserting at 0 and appending give the
							// same result, so the size check only decides the non-empty case.
							if (album.id == currentAlbumId
								&& result.specialAlbums.size() > 0) {
								result.specialAlbums.add(0, album);
							} else {
								result.specialAlbums.add(album);
							}
						} 
						else {
							album.numPhoto = cursor.getInt(cursor.getColumnIndex("numPhoto"));
							if (album.id == currentAlbumId
								&& result.albums.size() > 0) {
								result.albums.add(0, album);
							} else {
								result.albums.add(album);
							}
						}
						
					} 
					while (cursor.moveToNext());
					
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * Walks every album id in ascending or descending order and returns the id right after
		 * albumId. If albumId is last or not present, it wraps to the first id other than albumId.
		 * It returns -1 when there is no other album. Example, ascending ids 1, 3, 7: albumId 3
		 * gives 7, albumId 7 gives 1, and albumId 9 gives 1.
		 */
		public static long getAdjacentAlbumId(long albumId, boolean asc) {
			Cursor cursor = null;
			long lastId = -1;
			try {
				cursor = getDatabase().query("tblAlbumLiveWallpaper", 
					new String[] { "id" }, null, null, null, null, "id" + (asc ? " ASC" : " DESC"));
				
				boolean foundCurrentAlbum = false;
				if (cursor.moveToFirst()) {
					
					do {
						long id = cursor.getInt(cursor.getColumnIndex("id"));
						
						// The id that follows the current album is returned here. The finally
						// block still closes the cursor.
						if (foundCurrentAlbum) {
							//found new album
							return id;
						} 
						
						if(id == albumId) {
							foundCurrentAlbum = true;
						}
						else if (lastId == -1) {
							lastId = id;
						}
						
					} while (cursor.moveToNext());
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return lastId;
		}
		
		/**
		 * Updates the album's current photo index and cover URL together. Failures are printed and
		 * ignored.
		 */
		public static void updateCover(long albumId, int currentPhoto,String urlCover) {
			try {
				ContentValues values = new ContentValues();
				values.put("current_photo", currentPhoto);
				values.put("url_cover", urlCover);
				getDatabase().update("tblAlbumLiveWallpaper", values,
					"id=" + albumId, null);
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
		}
		
		/**
		 * Changes only the title column of the given album.
		 */
		public static void updateTitle(long albumId, String title) {
			try {
				ContentValues values = new ContentValues();
				values.put("title", title);
				getDatabase().update("tblAlbumLiveWallpaper", values,
					"id=" + albumId, null);
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
		}
		
		/**
		 * Writes current_photo, url_cover and numPhoto for album.id. other1, title and int2 are
		 * not touched.
		 */
		public static void updateAlbumPhoto(Album album) {
			try {
				ContentValues values = new ContentValues();
				values.put("current_photo", album.currentPhoto);
				values.put("url_cover", album.urlCover); 
				values.put("numPhoto", album.numPhoto);
				getDatabase().update("tblAlbumLiveWallpaper", values,"id=" + album.id, null);
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
		}
		
		/**
		 * All four ALTERs share one try. If one throws, for example because SQLite reports the
		 * column already exists, the ALTERs after it do not run, and the error is only printed.
		 */
		public static void addAlbumColumns(SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE tblAlbumLiveWallpaper ADD COLUMN int1 INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE tblAlbumLiveWallpaper ADD COLUMN int2 INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE tblAlbumLiveWallpaper ADD COLUMN int3 INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE tblAlbumLiveWallpaper ADD COLUMN txt1 TEXT DEFAULT '';");
			} 
			catch (Throwable th) {
				th.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Reads and writes tblPhotoLiveWallpaper. other1 holds a photo's sort order within its album,
	 * and the photo-picking queries use it. other2 holds "1" once a photo is marked by
	 * markOther2Played or the statement from compileMarkOther2Statement, and "" after clearOther2.
	 * idCrop holds a tblCropData id, with 0 meaning no crop.
	 */
	public static abstract class LivePhotoDao {
		public static String[] columns = {
			"id","idAlbum", "fileName","folderPath", "other1", "other2","other3","idCrop","int1", "int2",
			"int3","txt1","txt2","txt3"
		};
		
		/**
		 * Called from onUpgrade only for files upgraded from version 1 to 3.
		 */
		public static void upgradeSchema(SQLiteDatabase db) {
			addMissingColumns(db);
		}
		
		/**
		 * Stores index in other1, which sets the photo's position when an album is read in other1
		 * order. Returns the row id or -1.
		 */
		public static long insertPhoto(long albumId, String fileName,String folderPath, int index,int idCrop) {
			try {
				ContentValues values = new ContentValues();
				values.put("idAlbum", albumId);
				values.put("fileName", fileName);
				values.put("folderPath", folderPath);
				values.put("other1", index);
				values.put("idCrop", idCrop);
				return getDatabase().insert("tblPhotoLiveWallpaper", null, values);
				
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Expects the statement from compileInsertStatement. The bind positions follow its column
		 * list (idAlbum, fileName, folderPath, other1, idCrop). Each call overwrites the previous
		 * bindings, so one statement can be reused inside a transaction. A null fileName or
		 * folderPath makes bindString throw, and the method returns -1.
		 */
		public static long insertPhotoStatement(long albumId, String fileName,String folderPath, int index,int idCrop,SQLiteStatement statement) {
			try {
				statement.bindLong(1, albumId);
				statement.bindString(2, fileName);
				statement.bindString(3, folderPath);
				statement.bindLong(4, index);
				statement.bindLong(5, idCrop);
				return statement.executeInsert();
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Resets idCrop to 0 on every photo that pointed at oldCropId, in any album. Returns the
		 * number of rows changed, or -1 on error.
		 */
		public static int updateCropId(int oldCropId) {
			try {
				ContentValues values = new ContentValues();
				values.put("idCrop", 0);
				return getDatabase().update("tblPhotoLiveWallpaper",
					values, "idCrop=" + oldCropId, null);
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * True only when at least one photo row of the album was removed. An album with no photos
		 * gives false.
		 */
		public static boolean deleteByAlbum(long albumId) {
			return getDatabase().delete("tblPhotoLiveWallpaper",
				"idAlbum=" + albumId, null) > 0;
		}
		
		/**
		 * Deletes one photo row by id. True only if a row was removed.
		 */
		public static boolean deleteById(int id) {
			return getDatabase().delete("tblPhotoLiveWallpaper",
				"id=" + id, null) > 0;
		}
		
		/**
		 * Reads an album's photos in other1 order into PhotoItem2 objects, and builds a map from
		 * each folder to the set of file names used in it. For non-premium users, each photo is
		 * followed by a CountMarker whenever pager.nextMarkerIndex returns something other than
		 * -1. Returns null for an album with no rows, or when an exception stops the read before
		 * the result is built.
		 */
		public static PhotoAlbum loadAlbumPhotos(MainActivity activity,
			long albumId) {
			Cursor cursor = getDatabase().query("tblPhotoLiveWallpaper",
				columns, "idAlbum=?", new String[] {
					String.valueOf(albumId)
				}, null, null, "other1 ASC");
			PhotoAlbum result = null;
			
			try {
				if (cursor.moveToFirst()) {
					
					// Raw list because it holds two types, PhotoItem2 entries and CountMarker
					// entries.
					ArrayList photos = new ArrayList<>();
					HashMap<String, HashSet<String>> map = new HashMap<>();
					
					boolean premium = activity.isPremium();
					
					// The pager is fetched only for non-premium users. Its later use is guarded by
					// the same flag, so the null pager is not touched.
					PhotoPager pager = premium ? null : activity.getPager();
					do {
						PhotoItem2 item = new PhotoItem2();
						item.id = (cursor.getInt(cursor.getColumnIndex("id")));
						item.albumId = (cursor.getInt(cursor.getColumnIndex("idAlbum")));
						item.fileName = (cursor.getString(cursor.getColumnIndex("fileName")));
						item.folderPath = (cursor.getString(cursor.getColumnIndex("folderPath")));
						
						// idCrop is turned into a thumbnail object through the activity, using the
						// crop id stored on the row.
						item.itemThumb = activity.getEditById(cursor.getInt(cursor.getColumnIndex("idCrop")));
						item.order = (cursor.getInt(cursor.getColumnIndex("other1")));
						
						// The map is filled in place: a folder's set is created on first sight and
						// reused afterwards, and HashSet drops a file name repeated within a
						// folder.
						HashSet<String> list = map.get(item.folderPath);
						if (list == null) {
							list = new HashSet<>();
						}
						list.add(item.fileName);
						map.put(item.folderPath, list);
						
						photos.add(item);
						
						if (!premium) {
							int index = pager.nextMarkerIndex();
							if (index != -1) {
								photos.add(new CountMarker(index));
							}
						}
					} 
					while (cursor.moveToNext());
					
					// Built only after the loop finishes, so an exception inside the loop leaves
					// result null.
					result = new PhotoAlbum();
					result.items = photos;
					result.namesByFolder = map;
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * The caller owns the compiled statement and must close it when done. insertPhotoStatement
		 * fills its five placeholders.
		 */
		public static SQLiteStatement compileInsertStatement() {
			return getDatabase().compileStatement("INSERT INTO tblPhotoLiveWallpaper (idAlbum,fileName,folderPath,other1,idCrop) VALUES (?, ?, ?, ?, ?);");
		}
		
		/**
		 * Used with updateOther1, which binds the new other1 value first and the row id second.
		 */
		public static SQLiteStatement compileUpdateOther1Statement() {
			return getDatabase().compileStatement("UPDATE tblPhotoLiveWallpaper SET other1=? WHERE id =?;");
		}
		
		/**
		 * Used with updateSequenceStatement, which binds albumId first and the row id second.
		 * Matching rows get other2 = 1.
		 */
		public static SQLiteStatement compileMarkOther2Statement() {
			return getDatabase().compileStatement("UPDATE tblPhotoLiveWallpaper SET other2=1 WHERE idAlbum =? AND id =?;");
		}
		
		/**
		 * Sorts the album's other1 values in descending order and reads the first one, which is
		 * the largest. Example: values 0, 1, 4 give 4. Returns -1 for an empty album or a failed
		 * read.
		 */
		public static int getMaxOther1(long albumId) {
			Cursor cursor = getDatabase().query("tblPhotoLiveWallpaper",
				new String[] { "other1" }, "idAlbum=?", new String[] { String.valueOf(albumId) }, null, null, "other1 DESC");
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(cursor.getColumnIndex("other1"));
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return -1;
		}
		
		/**
		 * Same as the directional lookup, scanning forward with wrap-around.
		 */
		public static PhotoRef getPhotoAt(long albumId, int index) {
			return getPhotoAtWithDirection(albumId, index, true);
		}
		
		/**
		 * index is a position in the album's other1-ascending order, not an other1 value. The
		 * photo at that position is returned if its file exists, using its crop path when a valid
		 * crop exists. Otherwise the method looks for another existing file in the requested
		 * direction, wrapping around once. If none exists, the requested photo's path is still
		 * returned. An index past the end, or a failed query, gives an empty path with the same
		 * index.
		 */
		public static PhotoRef getPhotoAtWithDirection(long albumId, int index, boolean asc) {
			Cursor cursor = getDatabase().query("tblPhotoLiveWallpaper", new String[] {
				"fileName", "folderPath", "idCrop"
			}, "idAlbum=?", new String[] {
				String.valueOf(albumId)
			}, null, null, "other1 ASC");
			int currentIndex = 0;
			
			try {
				if (cursor.moveToPosition(index)) {
					// A local helper holding one row's composed path, its position, whether the
					// file exists, and an optional crop.
					class Ref{
						boolean exists;
						String path;
						int index;
						CropItem cropItem;
						
						boolean isExists(){
							return exists;
						}
						
						String getPath(){
							return getPath2();
						}
						
						int getIndex(){
							return index;
						}
						
						/**
						 * The crop path is used only when the source file exists and the crop item
						 * is valid with a non-empty cropPath.
						 */
						boolean isCropPathValid(){
							return exists && cropItem != null && cropItem.isValid() && !TextUtils.isEmpty(cropItem.cropPath);
						}
						
						boolean checkExists(){
							// Rejects an empty path and "/", which is what an empty folder joined
							// with an empty file name produces.
							return !TextUtils.isEmpty(path) && !path.equals("/");
						}
						
						String getPath2(){
							return isCropPathValid() ? cropItem.cropPath : path;
						}
						
						/**
						 * Builds folderPath + "/" + fileName, checks that file on disk, and loads
						 * crop data only for files that exist and have idCrop above 0.
						 */
						void load(Cursor cursor, int i,String name){
							path = (cursor.getString(cursor.getColumnIndex("folderPath"))+ "/" + cursor.getString(cursor.getColumnIndex("fileName")));
							index = (i);
							exists = (checkExists() && new File(path).exists());
							if(exists){
								int idCrop = (cursor.getInt(cursor.getColumnIndex("idCrop")));
								if (idCrop > 0) {
									cropItem = new CropItem(CropDataDao.getCropDataById(idCrop));
								}
							}
						}
						
					}
					
					Ref ref = new Ref();
					ref.load(cursor, index,"moveToPos");
					
					// The fast path: the requested photo exists, so no other row is examined.
					if(ref.isExists()){
						return new PhotoRef(ref.getPath(), ref.getIndex());
					}
					
					Ref nextRef = new Ref();
					if (asc) {
						// Forward scan from index + 1 to the last row. Example: 5 rows and index 2
						// check positions 3 and 4 first.
						if (cursor.moveToNext()) {
							currentIndex = index + 1;
							do {
								nextRef.load(cursor, currentIndex, "moveToNext");
								
								if (nextRef.isExists()) {
									return new PhotoRef(nextRef.getPath(), nextRef.getIndex());
								}
								currentIndex++;
							} 
							while (cursor.moveToNext());
						}
						
						//wrap around to the first photo
						if(index != 0 && cursor.moveToFirst()) {
							// Continuing the example, the wrap checks positions 0 and 1 and stops
							// once currentIndex comes back to 2. With index 0 the wrap is skipped,
							// because the forward scan already covered every other row.
							currentIndex = 0;
							do {
								nextRef.load(cursor, currentIndex,"moveToFirst");
								
								if(nextRef.isExists()) {
									return new PhotoRef(nextRef.getPath(),nextRef.getIndex());
								}
								currentIndex++;
							}
							while(currentIndex != index && cursor.moveToNext());
						}
						
					} 
					else {
						//previous
						if (index != 0 && cursor.moveToPrevious()) {
							currentIndex = index - 1;
							
							do {
								nextRef.load(cursor, currentIndex,"moveToPrevious");
								
								if (nextRef.isExists()) {
									return new PhotoRef(nextRef.getPath(), nextRef.getIndex());
								}
								
								currentIndex--;
								
							} while (cursor.moveToPrevious());
						}
						
						// Wraps from the last row down to index + 1. Continuing the example,
						// currentIndex starts at 4 and checks 4 and then 3. When index is already
						// the last position, the check index < currentIndex fails and nothing more
						// is scanned.
						currentIndex = cursor.getCount() - 1;
						if(index < currentIndex && cursor.moveToLast()){
							do {
								nextRef.load(cursor, currentIndex,"previousMoveToLast");
								
								if (nextRef.isExists()) {
									return new PhotoRef(nextRef.getPath(), nextRef.getIndex());
								}
								
								currentIndex--;
								
							} while (currentIndex != index && cursor.moveToPrevious());
						}
					}
					//no existing photo found, fall back to the requested one
					return new PhotoRef(ref.getPath(),ref.getIndex());
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			
			// Reached when index is at or past the row count, or when the query or read threw.
			return new PhotoRef("", index);
		}
		
		/**
		 * Picks a random existing photo from the album, preferring photos not yet marked in
		 * other2, and never returning the photo at position lastIndex on the first draw. A chosen
		 * file that is missing is marked, and the list is scanned onward for one that exists. An
		 * empty album or a failed query gives an empty path with lastIndex.
		 */
		public static PhotoRef getPhotoAtRandom(long albumId, int lastIndex) {
			System.currentTimeMillis();
			Cursor cursor = getDatabase().query("tblPhotoLiveWallpaper", columns,
				"idAlbum=?", new String[] {
					String.valueOf(albumId)
				}, null, null, "other1 ASC");
			int currentIndex = 0;
			
			try {
				if (cursor.moveToFirst()) {
					
					// A local holder for one row. check() returns whether the original file exists
					// and, as a side effect, replaces path with a valid crop path when the row has
					// one.
					class PItem{
						int id;
						String path;
						int index;
						int cropId;
						
						boolean check(){
							boolean valid = !TextUtils.isEmpty(path) && !path.equals("/") && new File(path).exists();
							if(valid){
								if (cropId > 0) {
									CropItem item = new CropItem(CropDataDao.getCropDataById(cropId));
									if (item.isValid() && !TextUtils.isEmpty(item.cropPath)) {
										path = item.cropPath;
									}
								}
							}
							return valid;
						}
					}
					
					// list holds every row of the album, and list2 holds only the rows whose
					// other2 is not "1". Both are in other1 order, and index is the row's position
					// in that order.
					ArrayList<PItem> list = new ArrayList<>();
					ArrayList<PItem> list2 = new ArrayList<>();
					
					do {
						PItem item = new PItem();
						item.id = cursor.getInt(cursor.getColumnIndex("id"));
						item.path = cursor.getString(cursor.getColumnIndex("folderPath")) + "/" 
							+ cursor.getString(cursor.getColumnIndex("fileName"));
						item.index = currentIndex;
						item.cropId = cursor.getInt(cursor.getColumnIndex("idCrop"));
						
						list.add(item);
						
						// other2 is compared as text, so NULL and "" both count as unmarked.
						if (!"1".equals(cursor.getString(cursor.getColumnIndex("other2")))) {
							list2.add(item);
						}
						
						currentIndex++;
						
						if (!cursor.moveToNext()) {
							break;
						}
					} 
					while (true);
					
					// once every photo was marked, start a new round over the whole album
					if(list2.isEmpty()){
						// Every photo is already marked, so the marks are cleared in the database
						// and the draw uses the full list, starting a new round.
						clearOther2(albumId);
					}
					else{
						list = list2;
					}
					
					// The list has at least one entry here: moveToFirst succeeded, and list2
					// replaces list only when it is not empty. So the bound passed to nextInt is
					// positive.
					currentIndex = new Random().nextInt(list.size());
					if(currentIndex >= list.size()){
						currentIndex = list.size() - 1;
					}
					
					// Steps off the candidate whose album rank is lastIndex so the same photo is not
					// picked twice in a row, wrapping past the end to 0.
					if(list.get(currentIndex).index == lastIndex){
						currentIndex = currentIndex == list.size() - 1 ? 0 : currentIndex + 1;
					}
					
					PItem item = list.get(currentIndex);
					
					// The common case: the drawn file exists, and its path, now possibly a crop
					// path, is returned without writing anything.
					if (item.check()) {
						
						return new PhotoRef(item.path, item.index);
					}
					
					// From here the drawn file is missing. Starting from its slot, the code marks
					// each missing entry and returns the first one that exists.
					int nextIndex = currentIndex;
					SQLiteStatement statement = null;
					
					try {
						
						// The marks are written in one transaction. Every return sets it
						// successful first, and the finally block closes the statement and ends
						// the transaction, so the marks made so far are committed. An exception
						// skips the successful flag and rolls the marks back.
						WallpaperRepository.beginTransaction();
						
						statement = compileMarkOther2Statement();
						
						// The drawn entry is marked first, since its file is missing.
						updateSequenceStatement(albumId, item.id,statement);
						
						// Scans the entries after the drawn one. Example with 4 entries and 2
						// drawn: entry 3 is checked next and marked if missing.
						if(nextIndex < list.size() - 1){
							for (int i=nextIndex+1; i<list.size(); i++) {
								PItem other = list.get(i);
								if (other.check()) {
									WallpaperRepository.setTransactionSuccessful();
									return new PhotoRef(other.path, other.index);
								}
								updateSequenceStatement(albumId, other.id,statement);
							}
						}
						
						// Then wraps to the entries before the drawn one. Continuing the example,
						// 0 and then 1 are checked. If 0 exists, it is returned with entries 2 and
						// 3 marked.
						if(nextIndex > 0) {
							for (int i = 0; i < nextIndex; i++) {
								PItem other = list.get(i);
								if (other.check()) {
									WallpaperRepository.setTransactionSuccessful();
									return new PhotoRef(other.path, other.index);
								}
								updateSequenceStatement(albumId, other.id,statement);
							}
						}
						
						WallpaperRepository.setTransactionSuccessful();
					}
					catch(Throwable th) {
						th.printStackTrace();
					}
					finally {
						if (statement != null) {
							statement.close();
						}
						WallpaperRepository.endTransaction();
					}
					
					// No entry exists on disk. The drawn entry's path is returned anyway, and the
					// marks for the missing files have been committed.
					return new PhotoRef(item.path, item.index);
				}
			} 
			catch(Exception ex) {
				ex.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			
			return new PhotoRef("", lastIndex);
		}
		
		/**
		 * getCropPath returns null unless a crop row for this file is valid, so the plain folder +
		 * "/" + fileName path is used in every other case.
		 */
		public static PhotoRef makePhotoUri(String folder, String fileName, int index) {
			String cropPath = CropDataDao.getCropPath(fileName,folder);
			String path = TextUtils.isEmpty(cropPath) ? (folder + "/" + fileName) : cropPath;
			return new PhotoRef(path, index);
		}
		
		/**
		 * Counts rows with the same album, file name and folder. Any count above 0 means the photo
		 * is already in the album, and a failed query gives false.
		 */
		public static boolean existsInAlbum(long albumId,String fileName,String folderPath) {
			try {
				long num =  DatabaseUtils.queryNumEntries(getDatabase(), "tblPhotoLiveWallpaper", "idAlbum=? AND fileName=? AND folderPath=?", new String[] {
					String.valueOf(albumId), fileName , folderPath
				});
				return num > 0;
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return false;
			}
		}
		
		/**Resets other2 for the album, or for every album when albumId is -1.*/
		public static int clearOther2(long albumId) {
			// Stores "" rather than NULL. getPhotoAtRandom treats both as unmarked. Returns the
			// rows changed, or 0 on failure.
			try {
				ContentValues values = new ContentValues();
				values.put("other2", "");
				return getDatabase().update("tblPhotoLiveWallpaper", values,
					albumId == -1 ? null : "idAlbum=" + albumId, null);
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * Matches by file name and folder only, so every album holding that file gets the same
		 * crop id. Returns the rows changed, or -1 on error.
		 */
		public static int updateCropByFile(String fileName, String folderPath,int idCrop) {
			try {
				ContentValues values = new ContentValues();
				values.put("idCrop", idCrop);
				return getDatabase().update("tblPhotoLiveWallpaper",
					values, "fileName=? AND folderPath=?", new String[] {
						fileName, folderPath
					});
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Expects compileUpdateOther1Statement: placeholder 1 is the new other1 value, and
		 * placeholder 2 is the row id. Returns the rows changed, or -1.
		 */
		public static int updateOther1(int id, int value, SQLiteStatement statement) {
			try {
				statement.bindLong(1, value);
				statement.bindLong(2, id);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Expects compileMarkOther2Statement. The bind order follows its WHERE clause (idAlbum,
		 * then id), and the matching row gets other2 = 1.
		 */
		public static int updateSequenceStatement(long albumId,int id,SQLiteStatement statement) {
			try {
				statement.bindLong(1, albumId);
				statement.bindLong(2, id);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Marks by album, folder and file name, so duplicate rows of the same file in one album
		 * are all marked. Returns the rows changed, or 0 on failure.
		 */
		public static int markOther2Played(long albumId,String folder,String fileName) {
			try {
				ContentValues values = new ContentValues();
				values.put("other2", "1");
				return getDatabase().update("tblPhotoLiveWallpaper", values,
					"idAlbum=? AND fileName=? AND folderPath=?", new String[] {
						String.valueOf(albumId), fileName , folder
					});
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * As in the album table, one failing ALTER stops the ones after it, and the error is only
		 * printed.
		 */
		public static void addMissingColumns(SQLiteDatabase db) {
			try {
				db.execSQL("ALTER TABLE tblPhotoLiveWallpaper ADD COLUMN idCrop INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE tblPhotoLiveWallpaper ADD COLUMN int1 INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE tblPhotoLiveWallpaper ADD COLUMN int2 INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE tblPhotoLiveWallpaper ADD COLUMN int3 INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE tblPhotoLiveWallpaper ADD COLUMN txt1 TEXT DEFAULT '';");
				db.execSQL("ALTER TABLE tblPhotoLiveWallpaper ADD COLUMN txt2 TEXT DEFAULT '';");
				db.execSQL("ALTER TABLE tblPhotoLiveWallpaper ADD COLUMN txt3 TEXT DEFAULT '';");
			}
			catch (Throwable th) {
				th.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Reads and writes tblFlickrDL, the list of downloaded photos. int1 carries a tblCropData id:
	 * saveCropData sets it through setFlagByName, deleteCropData resets it through clearFlag, and
	 * the page loaders turn it into itemThumb through getEditById.
	 */
	public static abstract class FlickrDownloadDao {
		public static String[] columns = {
			"id","idsPhotoLive", "name","url", "flickrId","timeDL", "width", "height","idFav",
			"int1", "int2","int3","int4","int5","txt1","txt2","txt3"
		};
		
		/**
		 * Returns the rows that queryPendingDownloads selects.
		 */
		public static ArrayList<PhotoItem> getPendingDownloads() {
			return queryPendingDownloads();
		}
		
		/**
		 * url and flickrId are stored only when the photo has fromFlickr set and the value is
		 * non-empty. Every other case stores "" in both, and queryPendingDownloads matches on
		 * exactly that. Returns the row id or -1.
		 */
		public static long insertDownload(PhotoItem photo, String timeDL) {
			try {
				ContentValues values = new ContentValues();
				values.put("name", TextUtils.isEmpty(photo.getName()) ? "" : photo.getName());
				values.put("url", (photo.fromFlickr && !TextUtils.isEmpty(photo.url)) ? photo.url : "");
				values.put("flickrId", (photo.fromFlickr && !TextUtils.isEmpty(photo.flickrId)) ? photo.flickrId : "");
				values.put("timeDL", TextUtils.isEmpty(timeDL) ? "" : timeDL);
				values.put("width", photo.width);
				values.put("height", photo.height);
				values.put("idsPhotoLive", "");
				values.put("idFav", 0);
				
				return getDatabase().insert("tblFlickrDL",
					null, values);
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Expects compileInsertStatement. The binds follow its column order (name, url, flickrId,
		 * timeDL, width, height, idsPhotoLive, idFav), with the same empty-string fallbacks as
		 * insertDownload.
		 */
		public static long insertDownloadStatement(PhotoItem photo, String timeDL,SQLiteStatement statement) {
			try {
				statement.bindString(1, TextUtils.isEmpty(photo.getName())
					? "" : photo.getName());
				statement.bindString(2, (photo.fromFlickr && !TextUtils.isEmpty(photo.url)) ? photo.url : "");
				statement.bindString(3, (photo.fromFlickr && !TextUtils.isEmpty(photo.flickrId)) ? photo.flickrId : "");
				statement.bindString(4, TextUtils.isEmpty(timeDL)
					? "" : timeDL);
				statement.bindLong(5, photo.width);
				statement.bindLong(6, photo.height);
				statement.bindString(7, "");
				statement.bindLong(8, 0);
				
				return statement.executeInsert();
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Sets int1 to 0 on every row whose int1 equals the argument. Returns the rows changed, or
		 * -1 on failure.
		 */
		public static int clearFlag(int int1) {
			try {
				ContentValues values = new ContentValues();
				values.put("int1", 0);
				return getDatabase().update("tblFlickrDL",
					values, "int1=" + int1, null);
				
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return -1;
		}
		
		/**
		 * Reads up to numPhoto rows from position index, newest id first. atEnd is true only when
		 * the cursor ran past the last row. Example with 10 rows and numPhoto 10: index 0 gives 10
		 * items with atEnd false, then index 10 gives none with atEnd true. The markedItems lists
		 * are built only when isPro is false and stay null otherwise.
		 */
		public static PageResult loadDownloadPage(MainActivity activity,
			int index, int numPhoto,boolean isPro,ArrayList<PhotoItem> current,ArrayList<PhotoItem> current2) {
			// Selects every row, newest id first. Paging is done by moving the cursor to index,
			// not by a LIMIT clause.
			Cursor cursor = getDatabase().query("tblFlickrDL", new String[] {
				"id", "name", "width", "height","int1"
				
			}, null, null, null, null, "id DESC");
			PageResult result = null;
			try {
				result = new PageResult();
				
				if (cursor.moveToPosition(index)) {
					
					PhotoPager pager = null;
					PhotoPager pager2 = null;
					
					// Both marker lists and both pagers exist only for non-premium users. Premium
					// users get only items.
					if(!isPro) {
						result.markedItems = new ArrayList<>();
						pager = activity.getPagerAt(0);
						if(current != null && !current.isEmpty()){
							// walk back through the shown items until the pager recognizes one
							for (int i = current.size()-1; i >= 0; i--) {
								PhotoItem in = current.get(i);
								if(pager.containsMarker(in.isMarker, in.markerIndex)){
									break;
								}
							}
							
							// When the pager returns an index other than -1 for the number of
							// items already shown, a marker item opens this page's marked list.
							int currIndex = pager.finalMarkerIndex(current.size());
							if(currIndex != -1){
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems.add(item);
							}
						}
						
						// The same seeding is done for the second list with the second pager and
						// current2.
						result.markedItems2 = new ArrayList<>();
						pager2 = activity.getSecondPagerAt(0);
						if(current2 != null && !current2.isEmpty()){
							for (int i = current2.size()-1; i >= 0; i--) {
								PhotoItem in = current2.get(i);
								if(pager2.containsMarker(in.isMarker, in.markerIndex)){
									break;
								}
							}
							
							int currIndex = pager2.finalMarkerIndex(current2.size());
							if(currIndex != -1){
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems2.add(item);
							}
						}
						
					}
					
					int index2 = 0;
					do {
						PhotoItem photo = new PhotoItem();
						// Rows from this table are flagged as downloaded, and the stored name
						// doubles as photoId.
						photo.downloaded = true;
						photo.id = (cursor.getInt(cursor.getColumnIndex("id")));
						photo.photoName = (cursor.getString(cursor.getColumnIndex("name")));
						photo.photoId = photo.photoName;
						photo.width = (cursor.getInt(cursor.getColumnIndex("width")));
						photo.height = (cursor.getInt(cursor.getColumnIndex("height")));
						
						photo.itemThumb = activity.getEditById(cursor.getInt(cursor.getColumnIndex("int1")));
						
						result.items.add(photo);
						
						index2++;
						
						// Each photo is added to both marked lists, each followed by a marker when
						// its own pager returns an index other than -1.
						if(!isPro) {
							result.markedItems.add(photo);
							
							int currIndex = pager.nextMarkerIndex();
							if(currIndex != -1){
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems.add(item);
							}
							
							result.markedItems2.add(photo);
							
							currIndex = pager2.nextMarkerIndex();
							if(currIndex != -1){
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems2.add(item);
							}
						}
						
						// The page stops before moving the cursor, so a page that ends exactly on
						// the last row still reports atEnd as false.
						if (index2 >= numPhoto) {
							break;
						}
					} 
					while (cursor.moveToNext());
				}
				
				result.atEnd = cursor.isAfterLast();
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * The first page of the same data: it starts at row 0, reads premium status from the
		 * activity, and uses getPager and getSecondPager without opening a marker. Examples: 3
		 * rows with numPhoto 10 give atEnd true, 10 rows with numPhoto 10 give atEnd false, and an
		 * empty table gives atEnd true.
		 */
		public static PageResult loadDownloadList(MainActivity activity,int numPhoto) {
			Cursor cursor = getDatabase().query("tblFlickrDL", new String[] {
				"id", "name", "width", "height","int1"
				
			}, null, null, null, null, "id DESC");
			PageResult result = null;
			try {
				result = new PageResult();
				
				if (cursor.moveToFirst()) {
					
					// Pagers and marker lists are set up only after a first row is found, so an
					// empty table leaves both marked lists null.
					boolean isPro = activity.isPremium();
					PhotoPager pager = null;
					PhotoPager pager2 = null;
					
					if (!isPro) {
						result.markedItems = new ArrayList<>();
						pager = activity.getPager();
						
						result.markedItems2 = new ArrayList<>();
						pager2 = activity.getSecondPager();
					}
					
					int index = 0;
					do {
						PhotoItem photo = new PhotoItem();
						photo.downloaded = true;
						photo.id = (cursor.getInt(cursor.getColumnIndex("id")));
						photo.photoName = (cursor.getString(cursor.getColumnIndex("name")));
						photo.photoId = photo.photoName;
						photo.width = (cursor.getInt(cursor.getColumnIndex("width")));
						
						photo.height = (cursor.getInt(cursor.getColumnIndex("height")));
						
						photo.itemThumb = activity.getEditById(cursor.getInt(cursor.getColumnIndex("int1")));
						
						result.items.add(photo);
						
						index++;
						
						if (!isPro) {
							
							result.markedItems.add(photo);
							
							int currIndex = pager.nextMarkerIndex();
							if (currIndex != -1) {
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems.add(item);
							}
							
							result.markedItems2.add(photo);
							
							currIndex = pager2.nextMarkerIndex();
							if (currIndex != -1) {
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems2.add(item);
							}
						}
						
						// As in loadDownloadPage, a full page breaks before moveToNext, so atEnd
						// is false.
						if (index >= numPhoto) {
							break;
						}
					} while (cursor.moveToNext());
				}
				
				result.atEnd = cursor.isAfterLast();
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * Selects the rows whose url and flickrId are both "", newest first, and keeps those with
		 * a non-empty name. Returns null when there are no such rows, and an empty list when all
		 * of them have empty names.
		 */
		public static ArrayList<PhotoItem> queryPendingDownloads() {
			ArrayList<PhotoItem> list = null;
			Cursor cursor = getDatabase().query("tblFlickrDL",
				new String[] {"id", "name"}, "url=? AND flickrId=?", new String[] {"", ""}, null, null, "id DESC");
			try {
				if (cursor.moveToFirst()) {
					list = new ArrayList<>();
					do {
						PhotoItem photo = new PhotoItem();
						photo.id = cursor.getInt(cursor.getColumnIndex("id"));
						photo.photoName = (cursor.getString(cursor
							.getColumnIndex("name")));
						if (!TextUtils.isEmpty(photo.photoName)) {
							list.add(photo);
						}
					} while (cursor.moveToNext());
				}
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return list;
		}
		
		/**
		 * Returns the name of the newest row by id, or null for an empty table or a failed read.
		 */
		public static String getFirstName() {
			Cursor cursor = getDatabase().query(
				"tblFlickrDL", new String[] {
					"id", "name", "width", "height"
				}, null, null, null, null,
				"id DESC");
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("name"));
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return null;
		}
		
		/**
		 * Collects every stored name into a set, so duplicate names appear once. The set is empty
		 * when the table has no rows.
		 */
		public static HashSet<String> getDownloadedNames() {
			
			HashSet<String> set = null;
			Cursor cursor = getDatabase().query(
				"tblFlickrDL", new String[] {
					"name"
				}, null, null, null, null,
				null);
			try {
				set = new HashSet<>();
				if (cursor.moveToFirst()) {
					do {
						set.add(cursor.getString(cursor.getColumnIndex("name")));
					} while (cursor.moveToNext());
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return set;
		}
		
		/**
		 * Counts all rows in the table. The long count is cast to int.
		 */
		public static int countDownloads() {
			return (int)DatabaseUtils.queryNumEntries(getDatabase(), "tblFlickrDL");
		}
		
		public static SQLiteStatement compileInsertStatement() {
			return getDatabase().compileStatement("INSERT INTO tblFlickrDL (name,url,flickrId,timeDL,width,height,idsPhotoLive,idFav)"
				+" VALUES (?, ?, ?, ?, ?, ?, ?, ?);");
		}
		
		/**
		 * Sets int1 on every row with the given name. Returns the rows changed, or -1 on failure.
		 */
		public static int setFlagByName(String name,int int1) {
			try {
				ContentValues values = new ContentValues();
				values.put("int1", int1);
				return getDatabase().update("tblFlickrDL", values,"name=?", new String[] {name});
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return -1;
		}
		
	}
	
	/**
	 * Reads and writes tblCropData. CropItem builds itself from a row's cropData text, and
	 * toCropData writes it back. The row ids are referenced by idCrop in the live photo table and
	 * by int1 in the download table.
	 */
	public static abstract class CropDataDao {
		public static String[] columns = {
			"id","cropData","fileName","folderPath","int1","int2","int3","txt1","txt2","txt3"
		};
		
		/**
		 * Finds the crop row id from item.id, or by file and folder when item.id is -1. If no row
		 * exists, it inserts one and writes the new id into every live photo of that file, and
		 * also into downloads with that name when updateClonePhoto is set. If a row exists, only
		 * cropData is updated. Returns the id, or -1 on an exception.
		 */
		public static int saveCropData(CropItem item,boolean updateClonePhoto) {
			try {
				int lastId = -1;
				if (item.id != -1) {
					lastId = item.id;
				} else {
					lastId = findCropId(item.fileName, item.folderPath);
				}

				ContentValues values = new ContentValues();
				values.put("cropData", item.toCropData());
				if (lastId == -1) {
					values.put("fileName", item.fileName);
					values.put("folderPath", item.folderPath);
					lastId = (int) getDatabase().insert("tblCropData", null,
						values);
					//link the new crop id to live wallpaper photos of the same file
					LivePhotoDao.updateCropByFile(item.fileName,item.folderPath, lastId);
					
					if(updateClonePhoto){
						//store the crop id on the downloaded photo with this name
						FlickrDownloadDao.setFlagByName(item.fileName,lastId);
					}

				} else {
					getDatabase().update("tblCropData", values, "id=" + lastId,
						null);
				}
				return lastId;

			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return -1;
		}
		
		/**
		 * Loads every crop row into a cache indexed two ways: by folder and file name, and by id.
		 * When a later row has the same folder and file name, it replaces the earlier one in the
		 * folder map. When the crop-height setting is not yet marked fixed, items whose
		 * checkHeight returns true are serialized again with toCropData and written back in one
		 * transaction.
		 */
		public static CropCache loadAllCropData(Context context) {
			Cursor cursor = null;
			CropCache cache = new CropCache();
			try {
				cursor = getDatabase().query("tblCropData", columns,
					null, null, null, null, null);

				if (cursor.moveToFirst()) {
					// Once the setting is fixed, rows are only cached, with no height checks and
					// no writes.
					boolean cropHeightFixed = SettingsState.getInstance().isCropHeightFixed();
					if(cropHeightFixed){
						do {
							CropItem item = new CropItem(cursor.getString(cursor.getColumnIndex("cropData")));
							
							item.id = (cursor.getInt(cursor.getColumnIndex("id")));
							
							HashMap<String, CropItem> map = cache.byFolder.get(item.folderPath);
							if (map == null) {
								map = new HashMap<>();
							}
							map.put(item.fileName, item);
							cache.byFolder.put(item.folderPath, map);
							cache.byId.put(item.id, item);

						} while (cursor.moveToNext());
						
					}
					else {

						ArrayList<CropItem> list = new ArrayList<>();
						SQLiteStatement statement = null;
						Point screenSize = AdBannerSizer.getInstance().getScreenSize(context);
						do {
							CropItem item = new CropItem(cursor.getString(cursor.getColumnIndex("cropData")));

							item.id = (cursor.getInt(cursor.getColumnIndex("id")));

							// The item is cached whether or not it is queued for rewriting.
							if (item.checkHeight(screenSize)) {
								list.add(item);
							}

							HashMap<String, CropItem> map = cache.byFolder.get(item.folderPath);
							if (map == null) {
								map = new HashMap<>();
							}
							map.put(item.fileName, item);
							cache.byFolder.put(item.folderPath, map);
							cache.byId.put(item.id, item);

						} while (cursor.moveToNext());

						// Nothing needed rewriting, so the setting is marked fixed and this pass
						// is skipped on later loads.
						if (list.isEmpty()) {
							SettingsState.getInstance().markCropHeightFixed();
						} 
						else {
							try {
								WallpaperRepository.beginTransaction();

								statement = compileUpdateCropStatement();

								int numUpdated = 0;
								for (CropItem item : list) {
									statement.bindString(1, item.toCropData());
									statement.bindLong(2, item.id);
									int num = statement.executeUpdateDelete();
									if (num > 0) {
										numUpdated++;
									}
								}
								// The transaction is marked successful whatever the count. The
								// setting is marked fixed only when every queued update changed a
								// row, so a partial run is retried on the next load.
								WallpaperRepository.setTransactionSuccessful();
								if (numUpdated == list.size()) {
									SettingsState.getInstance().markCropHeightFixed();
								}
							} 
							catch (Throwable th) {
								th.printStackTrace();
							}
							finally {
								if (statement != null) {
									statement.close();
								}
								WallpaperRepository.endTransaction();
							}
						}
					}
				}
			} 
			catch (Throwable ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return cache;
		}
		
		/**
		 * The linked rows are released only after a crop row was actually deleted: live photos go
		 * back to idCrop 0, and downloads get int1 0 if updateClonePhoto is set. Returns true only
		 * in that case.
		 */
		public static boolean deleteCropData(int id,boolean updateClonePhoto) {
			try {
				int num = getDatabase().delete("tblCropData",
					"id=" + id, null);

				if (num > 0) {
					LivePhotoDao.updateCropId(id);//release the id on live wallpaper photos
					if(updateClonePhoto){
						FlickrDownloadDao.clearFlag(id);//clear the id on downloaded photos
					}
					return true;
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return false;
		}
		
		/**
		 * Returns the highest id among crop rows for this file and folder, or -1 when there are
		 * none.
		 */
		public static int findCropId(String fileName,String folderPath) {
			Cursor cursor = getDatabase().query("tblCropData", columns, 
				"fileName=? AND folderPath=?", new String[] {
					fileName, folderPath
				}, null, null, "id DESC");
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(cursor
						.getColumnIndex("id"));
				}
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return -1;
		}
		
		/**
		 * Returns the cropData text for the id, or null when no row matches or the read fails.
		 */
		public static String getCropDataById(int id) {
			Cursor cursor = getDatabase().query("tblCropData", new String[] {"cropData"}, 
				"id=?", new String[] {String.valueOf(id)}, null, null, "id DESC");
			try {
				if (cursor.moveToFirst()) {
					return cursor.getString(cursor.getColumnIndex("cropData"));
				}
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return null;
		}
		
		/**
		 * Reads the newest crop row for the file and returns its cropPath only when the parsed
		 * CropItem is valid. Otherwise it returns null, which makePhotoUri treats as no crop.
		 */
		public static String getCropPath(String fileName,String folderPath) {
			Cursor cursor = getDatabase().query("tblCropData", new String[]{"cropData"}, "fileName=? AND folderPath=?", new String[] {fileName, folderPath}, null, null, "id DESC");
			try {
				if (cursor.moveToFirst()) {
					
					CropItem item = new CropItem(cursor.getString(cursor.getColumnIndex("cropData")));
					
					if(item.isValid()){
						return item.cropPath;
					}
					
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			
			return null;
		}
		
		/**
		 * The binds are cropData at 1 and id at 2, as used by loadAllCropData.
		 */
		public static SQLiteStatement compileUpdateCropStatement() {
			return getDatabase().compileStatement("UPDATE tblCropData SET cropData=? WHERE id =?;");
		}
	}
	
	/**
	 * Reads and writes tblSearchHistory. Each entry has text, a numeric type, and a time stored as
	 * REAL, which orders the results.
	 */
	public static abstract class SearchHistoryDao {
		public static String[] columns = new String[] {
			"id","text","time","type",
			"int1","int2","int3","int4","int5",
			"txt1","txt2","txt3",
		};
		
		/**
		 * Returns the new row id, or -1 on failure. id is assigned by SQLite and is not taken from
		 * cacheEntry.
		 */
		public static long insertHistory(CacheEntry cacheEntry) {

			try {
				ContentValues values = new ContentValues();
				values.put("text", cacheEntry.text);
				values.put("type", cacheEntry.type);
				values.put("time", cacheEntry.time);

				return getDatabase().insert("tblSearchHistory", null, values);
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Reads all entries, newest time first, and splits them into lists under keys 0, 1 and 2
		 * for those types, and 3 for any other type. Each list keeps the time order. All four keys
		 * are present even when a list is empty, and the whole map is null if reading throws.
		 */
		public static HashMap<Integer, ArrayList<CacheEntry>> loadHistoryByType() {
			Cursor cursor = getDatabase().query("tblSearchHistory", new String[] {
				"id","text","type","time"
			}, null, null, null, null,
				"time DESC");
			HashMap<Integer, ArrayList<CacheEntry>> searchCaches = null;
			try {
				searchCaches = new HashMap<>();
				
				ArrayList<CacheEntry> tailPhoto = new ArrayList<>();
				ArrayList<CacheEntry> tailUser = new ArrayList<>();
				ArrayList<CacheEntry> tailSet = new ArrayList<>();
				ArrayList<CacheEntry> other = new ArrayList<>();
				
				if (cursor.moveToFirst()) {
					do {
						CacheEntry entry = new CacheEntry();
						
						entry.id = cursor.getInt(cursor.getColumnIndex("id"));
						entry.text = cursor.getString(cursor.getColumnIndex("text"));
						entry.type = cursor.getInt(cursor.getColumnIndex("type"));
						entry.time = cursor.getDouble(cursor.getColumnIndex("time"));
						
						if (entry.type == 0) {
							tailPhoto.add(entry);
						}
						else if (entry.type == 1) {
							tailUser.add(entry);
						}
						else if (entry.type == 2) {
							tailSet.add(entry);
						}
						else {
							other.add(entry);
						}
					} 
					while (cursor.moveToNext());
				}
				
				searchCaches.put(0, tailPhoto);
				searchCaches.put(1, tailUser);
				searchCaches.put(2, tailSet);
				searchCaches.put(3, other);
				
			} 
			catch (Exception ex) {
				ex.printStackTrace();
				searchCaches = null;
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			} 
			return searchCaches;
		}
		
		/**
		 * Updates only time for cacheEntry.id. Returns the rows changed, or -1 on failure.
		 */
		public static long updateTime(CacheEntry cacheEntry) {
			try {
				ContentValues values = new ContentValues();
				values.put("time", cacheEntry.time);

				return getDatabase().update("tblSearchHistory", values,
					"id=" + cacheEntry.id, null);
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return -1;
		}
	}
	/**
	 * Reads and writes tblPhotoRcm, the recommended photos. isDLed 1 means downloaded, int1 holds
	 * the value passed when a photo is marked downloaded, and int2 is read back as int2Flag.
	 * verData is the data version used to filter pages. The update statements find a row by idDb
	 * within one album.
	 */
	public static abstract class PhotoRcmDao {
		public static String[] columns = new String[] {
			"id","idAlbum","idPhoto","server","indexPhoto","isFav","idFav","isDLed","typePhoto","verData","idDb","typeUrl","photoName",
			"url","nameThumb","urlThumb","nameO","urlO","flickrId","width","height","widthO","heightO",
			"int1","int2","int3","int4","int5","txt1","txt2","txt3","txt4","txt5"
		};
		
		/**
		 * Expects compileInsertStatement. Its 24 binds follow that column list, so position 14 is
		 * isDLed, taken from downloaded, and position 21 is isFav.
		 */
		public static long insertPhoto(PhotoItem item,SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.albumId);
				statement.bindString(2, TextUtils.isEmpty(item.photoId) ? "" : item.photoId);
				statement.bindString(3, TextUtils.isEmpty(item.server) ? "" : item.server);
				statement.bindLong(4, item.indexPhoto);
				statement.bindLong(5, item.typeUrl);
				statement.bindString(6, item.photoName);
				statement.bindString(7, TextUtils.isEmpty(item.url) ? "" : item.url);
				statement.bindString(8, TextUtils.isEmpty(item.nameThumb) ? "" : item.nameThumb);
				statement.bindString(9, TextUtils.isEmpty(item.urlThumb) ? "" : item.urlThumb);
				statement.bindString(10, TextUtils.isEmpty(item.nameOriginal) ? "" : item.nameOriginal);
				statement.bindString(11, TextUtils.isEmpty(item.urlOriginal) ? "" : item.urlOriginal);
				statement.bindString(12, TextUtils.isEmpty(item.flickrId) ? "" : item.flickrId);
				statement.bindLong(13, item.typePhoto);
				statement.bindLong(14, item.downloaded?1:0);
				statement.bindLong(15, item.verData);
				statement.bindLong(16, item.dbId);
				statement.bindLong(17, item.width);
				statement.bindLong(18, item.height);
				statement.bindLong(19, item.widthOriginal);
				statement.bindLong(20, item.heightOriginal);
				statement.bindLong(21, item.isFav);
				statement.bindLong(22, item.idFav);
				statement.bindString(23, TextUtils.isEmpty(item.txt1) ? "" : item.txt1);
				statement.bindString(24, !TextUtils.isEmpty(item.txt2) ? item.txt2 : "");
				return statement.executeInsert();
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}

		/**
		 * Runs at most once per activity, through stateChecked, and once per install, through the
		 * stored flag. When the first installed version is between 1 and 11, each pending download
		 * row (see queryPendingDownloads) marks the recommended photos of the same name as
		 * downloaded, with that download's id stored in int1. All of this happens in one
		 * transaction.
		 */
		public static void migrateDownloadState(MainActivity activity) {
			try {
				if (activity.stateChecked) {
					return;
				}
				if (!activity.getFlag("is_updated_state_dl_rcm")) {
					int version = SettingsState.getInstance().getFirstInstallVersion();
					if (version > 0 && version <= 11) {
						ArrayList<PhotoItem> flickrList = FlickrDownloadDao.getPendingDownloads();
						if (flickrList != null && !flickrList.isEmpty()) {
							try {
								WallpaperRepository.beginTransaction();

								SQLiteStatement statement = compileMarkDownloadedByName();
								
								for (PhotoItem item : flickrList) {
									updateDownloadedByName(item, statement);
								}
								WallpaperRepository.setTransactionSuccessful();
							}
							catch (Throwable th) {
								th.printStackTrace();
							}
							finally {
								WallpaperRepository.endTransaction();
							}
						}
					}
					// The flag is set even when there was nothing to migrate or the transaction
					// failed, so the migration is not attempted again.
					activity.setFlag("is_updated_state_dl_rcm", true);
				}
				activity.stateChecked = true;
			}
			catch (Throwable th) {
				th.printStackTrace();
			}
		}
		
		/**
		 * verData 0 counts every version for the album. Any other value counts only rows with
		 * exactly that verData. Example: albumId 5 and verData 3 give WHERE idAlbum=? AND
		 * verData=? with arguments 5 and 3.
		 */
		public static int countPhotos(int verData,int albumId) {
			return (int)DatabaseUtils.queryNumEntries(getDatabase(), "tblPhotoRcm",
				"idAlbum=?"+(verData == 0 ? "" : " AND verData=?"),
				verData == 0 ?
					new String[] { String.valueOf(albumId) }
					:
					new String[]{
						String.valueOf(albumId),String.valueOf(verData)
					}
			);
		}
		
		public static SQLiteStatement compileInsertStatement() {
			return getDatabase().compileStatement("INSERT INTO tblPhotoRcm (idAlbum,idPhoto,server,indexPhoto,typeUrl,photoName,url,nameThumb,urlThumb,nameO,urlO,flickrId,typePhoto,isDLed,verData,idDb,width,height,widthO,heightO,isFav,idFav,txt1,txt2) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		}
		
		/**
		 * Bind 1 is int1 and bind 2 is photoName. A matching row also gets int2 reset to 0. Used
		 * by updateDownloadedByName.
		 */
		public static SQLiteStatement compileMarkDownloadedByName() {
			return getDatabase().compileStatement("UPDATE tblPhotoRcm SET isDLed=1,int2=0,int1=? WHERE photoName =?;");
		}
		
		/**
		 * Same update keyed by row id. updateDownloadedInt fills it.
		 */
		public static SQLiteStatement compileMarkDownloadedById() {
			return getDatabase().compileStatement("UPDATE tblPhotoRcm SET isDLed=1,int2=0,int1=? WHERE id =?;");
		}
		
		/**
		 * albumId is written into the SQL text, so each compiled statement serves one album.
		 * updateSize binds typePhoto, verData and idDb.
		 */
		public static SQLiteStatement compileSetTypePhotoStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblPhotoRcm SET typePhoto=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateSizeByType: typeUrl, verData, idDb.
		 */
		public static SQLiteStatement compileSetTypeUrlStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblPhotoRcm SET typeUrl=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateServerSize: typeUrl, server, verData, idDb.
		 */
		public static SQLiteStatement compileSetTypeUrlServerStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblPhotoRcm SET typeUrl=?,server=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateTypePhotoServerSize: typePhoto, typeUrl, server, verData, idDb.
		 */
		public static SQLiteStatement compileSetTypePhotoUrlServerStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblPhotoRcm SET typePhoto=?,typeUrl=?,server=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateTypeSize. Note the order: typeUrl comes before typePhoto, then verData
		 * and idDb.
		 */
		public static SQLiteStatement compileSetTypeUrlPhotoStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblPhotoRcm SET typeUrl=?,typePhoto=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		
		/**
		 * Sorts by verData in descending order and returns the first value, the album's highest
		 * version. Returns 0 when the album has no rows or the query fails.
		 */
		public static int getLatestVerData(int albumId) {
			try {
				Cursor cursor = getDatabase().query("tblPhotoRcm", new String[] { "verData" }, "idAlbum=?", new String[] { String.valueOf(albumId) }, null, null, "verData DESC");
				try {
					if (cursor.moveToFirst()) {
						return cursor.getInt(cursor.getColumnIndex("verData"));
					}
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				} 
				finally {
					cursor.close();
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * Runs the download-state migration first, then pages the filtered rows in descending
		 * indexPhoto order starting at position index. Example: typePhoto 2, albumId 7 and verData
		 * 3 give typePhoto>-1 AND typePhoto<=2 AND idAlbum=7 AND verData<=3. typePhoto 0 drops the
		 * middle clause.
		 */
		public static PageResult loadPhotoPage(MainActivity activity, int albumId, int verData, int index, int numPhoto, int typePhoto, boolean isPro,ArrayList<PhotoItem> current,ArrayList<PhotoItem> current2) {
			migrateDownloadState(activity);
			Cursor cursor = getDatabase().query("tblPhotoRcm", columns,
				"typePhoto>-1 AND "+(typePhoto > 0 ? "typePhoto<="+typePhoto+" AND " : "")
					+"idAlbum"+"="+albumId+" AND "+
					"verData"+"<="+verData,
				null, null, null, "indexPhoto DESC");
			PageResult result = null;
			try {
				result = new PageResult();
				if (cursor.moveToPosition(index)) {
					PhotoPager pager = null;
					PhotoPager pager2 = null;
					if (!isPro) {
						result.markedItems = new ArrayList<>();
						pager = activity.getPagerAt(0);
						if (current != null && !current.isEmpty()) {
							// walk back through the shown items until the pager recognizes one
							for (int i = current.size() - 1; i >= 0; i--) {
								PhotoItem in = current.get(i);
								if (pager.containsMarker(in.isMarker, in.markerIndex)) {
									break;
								}
							}
							int currIndex = pager.finalMarkerIndex(current.size());
							if (currIndex != -1) {
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems.add(item);
							}
						}
						result.markedItems2 = new ArrayList<>();
						pager2 = activity.getSecondPagerAt(0);
						if (current2 != null && !current2.isEmpty()) {
							for (int i = current2.size() - 1; i >= 0; i--) {
								PhotoItem in = current2.get(i);
								if (pager2.containsMarker(in.isMarker, in.markerIndex)) {
									break;
								}
							}
							int currIndex = pager2.finalMarkerIndex(current2.size());
							if (currIndex != -1) {
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems2.add(item);
							}
						}
					}
					int index2 = 0;
					do {
						PhotoItem photo = new PhotoItem();
						photo.id = cursor.getInt(cursor.getColumnIndex("id"));
						photo.albumId = cursor.getInt(cursor.getColumnIndex("idAlbum"));
						photo.photoId = cursor.getString(cursor.getColumnIndex("idPhoto"));

						photo.indexPhoto = cursor.getInt(cursor.getColumnIndex("indexPhoto"));
						photo.typeUrl = cursor.getInt(cursor.getColumnIndex("typeUrl"));
						photo.photoName = cursor.getString(cursor.getColumnIndex("photoName"));

						photo.width = cursor.getInt(cursor.getColumnIndex("width"));
						photo.height = cursor.getInt(cursor.getColumnIndex("height"));
						
						// Rows with typeUrl 1 skip server, txt1, nameThumb and urlThumb. url is
						// set for every row.
						if (photo.typeUrl != 1) {
							photo.server = cursor.getString(cursor.getColumnIndex("server"));
							photo.txt1 = cursor.getString(cursor.getColumnIndex("txt1"));

							photo.nameThumb = cursor.getString(cursor.getColumnIndex("nameThumb"));
							photo.setUrlThumb(cursor.getString(cursor.getColumnIndex("urlThumb")));
						} 
						photo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						
						// The isDLed and int2 reads have their own try, so a failure there still
						// keeps the item in the page.
						try {
							photo.downloaded = cursor.getInt(cursor.getColumnIndex("isDLed")) == 1;
							photo.int2Flag = cursor.getInt(cursor.getColumnIndex("int2")) == 1;
						} catch (Throwable th) {
							th.printStackTrace();
						}
						
						result.items.add(photo);
						
						index2++;
						if (!isPro) {
							result.markedItems.add(photo);
							
							int currIndex = pager.nextMarkerIndex();
							if (currIndex != -1) {
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems.add(item);
							}
							
							result.markedItems2.add(photo);
							
							currIndex = pager2.nextMarkerIndex();
							if (currIndex != -1) {
								PhotoItem item = new PhotoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								result.markedItems2.add(item);
							}
						}
						// A full page breaks before moving, so atEnd is false. Running out of rows
						// leaves the cursor after the last row, so atEnd is true. Example: 25
						// matching rows, index 20 and numPhoto 10 read 5 items with atEnd true.
						if (index2 >= numPhoto || !cursor.moveToNext()) {
							break;
						}
					} while (true);
				}
				result.atEnd = cursor.isAfterLast();
				
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * The first page of the same query: it starts at row 0, reads premium status from the
		 * activity, and uses getPager and getSecondPager with no opening marker.
		 */
		public static PageResult loadPhotoList(MainActivity activity, int albumId, int verData, int numPhoto, int typePhoto) {
			migrateDownloadState(activity);
			Cursor cursor = getDatabase().query("tblPhotoRcm", columns,
				"typePhoto>-1 AND "+(typePhoto > 0 ? "typePhoto<="+typePhoto+" AND " : "")+"idAlbum"+"="+albumId+" AND "+
					"verData"+"<="+verData, 
				null, null, null, "indexPhoto DESC");
			PageResult result = null;
			try {
				result = new PageResult();
				if (cursor.moveToFirst()) {
					PhotoPager pager = null;
					PhotoPager pager2 = null;
					boolean isPro = activity.isPremium();
					if (!isPro) {
						result.markedItems = new ArrayList<>();
						pager = activity.getPager();
						
						result.markedItems2 = new ArrayList<>();
						pager2 = activity.getSecondPager();
					}
					int index2 = 0;
					do {
						PhotoItem item = new PhotoItem();
						item.id = cursor.getInt(cursor.getColumnIndex("id"));
						item.albumId = cursor.getInt(cursor.getColumnIndex("idAlbum"));
						item.photoId = cursor.getString(cursor.getColumnIndex("idPhoto"));
						
						item.indexPhoto = cursor.getInt(cursor.getColumnIndex("indexPhoto"));
						item.typeUrl = cursor.getInt(cursor.getColumnIndex("typeUrl"));
						item.photoName = cursor.getString(cursor.getColumnIndex("photoName"));
						
						item.width = cursor.getInt(cursor.getColumnIndex("width"));
						item.height = cursor.getInt(cursor.getColumnIndex("height"));
						
						if (item.typeUrl != 1) {
							item.server = cursor.getString(cursor.getColumnIndex("server"));
							item.txt1 = cursor.getString(cursor.getColumnIndex("txt1"));
							
							item.nameThumb = cursor.getString(cursor.getColumnIndex("nameThumb"));
							item.setUrlThumb(cursor.getString(cursor.getColumnIndex("urlThumb")));
						} 
						
						item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						
						try {
							item.downloaded = cursor.getInt(cursor.getColumnIndex("isDLed")) == 1;
							item.int2Flag = cursor.getInt(cursor.getColumnIndex("int2")) == 1;
						} catch (Throwable th) {
							th.printStackTrace();
						}
						
						result.items.add(item);
						
						index2++;
						if (!isPro) {
							result.markedItems.add(item);
							int currIndex = pager.nextMarkerIndex();
							if (currIndex != -1) {
								PhotoItem item2 = new PhotoItem();
								item2.isMarker = true;
								item2.markerIndex = currIndex;
								result.markedItems.add(item2);
							}
							
							result.markedItems2.add(item);
							currIndex = pager2.nextMarkerIndex();
							if (currIndex != -1) {
								PhotoItem item2 = new PhotoItem();
								item2.isMarker = true;
								item2.markerIndex = currIndex;
								result.markedItems2.add(item2);
							}
						}
						if (index2 >= numPhoto) {
							break;
						}
					} 
					while (cursor.moveToNext());
				}
				result.atEnd = cursor.isAfterLast();
				// Returns from inside the try. The finally block still closes the cursor.
				return result;
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * Marks one row as downloaded, resets int2 to 0 and stores int1. Returns the rows changed,
		 * or -1 on failure.
		 */
		public static long markDownloaded(int id,int int1) {
			try {
				ContentValues values = new ContentValues();
				values.put("isDLed", 1);
				values.put("int2", 0);
				values.put("int1", int1);
				return getDatabase().update("tblPhotoRcm", values, "id="+id, null);
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return -1;
		}
		/**
		 * Binds item.id as int1 and matches on the full photoName. If no row matches, it retries
		 * with the part after the first underscore. Example: "123_abc.jpg" is retried as
		 * "abc.jpg". A name with no underscore, or nothing after the first one, is not retried.
		 */
		public static void updateDownloadedByName(PhotoItem item, SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.id);
				statement.bindString(2, item.photoName);
				
				if (statement.executeUpdateDelete() == 0) {
					int index = item.photoName.indexOf("_");
					if (index >= 0) {
						String name = item.photoName.substring(index + 1);
						
						if (!TextUtils.isEmpty(name)) {
							statement.bindLong(1, item.id);
							statement.bindString(2, name);
							
							statement.executeUpdateDelete();
						}
					}
				}
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
		}
		
		/**
		 * The int2 argument goes to placeholder 1, which compileMarkDownloadedById assigns to
		 * int1. id goes to placeholder 2. Returns the rows changed, or -1.
		 */
		public static int updateDownloadedInt(int id,int int2, SQLiteStatement statement) {
			try {
				statement.bindLong(1, int2);
				statement.bindLong(2, id);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return -1;
		}
		
		/**
		 * Sets int2 to 1 on one row, which loaders read back as int2Flag true. Returns the rows
		 * changed, or -1.
		 */
		public static long markInt2(int id) {
			try {
				ContentValues values = new ContentValues();
				values.put("int2", 1);
				return getDatabase().update("tblPhotoRcm", values, "id="+id, null);
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return -1;
		}
		
		/**
		 * Pairs with compileSetTypePhotoStatement. Returns the rows changed, or 0 on failure.
		 */
		public static int updateSize(PhotoItem item, SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typePhoto);
				statement.bindLong(2, item.verData);
				statement.bindLong(3, item.dbId);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetTypeUrlStatement.
		 */
		public static int updateSizeByType(PhotoItem item, SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typeUrl);
				statement.bindLong(2, item.verData);
				statement.bindLong(3, item.dbId);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetTypeUrlServerStatement. A null server is bound as "".
		 */
		public static int updateServerSize(PhotoItem item, SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typeUrl);
				statement.bindString(2, safeString(item.server));
				statement.bindLong(3, item.verData);
				statement.bindLong(4, item.dbId);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetTypePhotoUrlServerStatement, in its five-placeholder order.
		 */
		public static int updateTypePhotoServerSize(PhotoItem item, SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typePhoto);
				statement.bindLong(2, item.typeUrl);
				statement.bindString(3, safeString(item.server));
				statement.bindLong(4, item.verData);
				statement.bindLong(5, item.dbId);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetTypeUrlPhotoStatement, binding typeUrl before typePhoto.
		 */
		public static int updateTypeSize(PhotoItem item, SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typeUrl);
				statement.bindLong(2, item.typePhoto);
				statement.bindLong(3, item.verData);
				statement.bindLong(4, item.dbId);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
	}
	
	/**
	 * Reads and writes tblSchedule. Each change that hits a row calls touchLastUpdate, which
	 * records the time in WallpaperScheduler and tells the activity that schedules changed.
	 */
	public static abstract class ScheduleDao {
		public static final String[] columns = {
			"id","name","type","albumId","albumNameOrUrl","data","active","repeatEveryYear",
			"autoDel","minute","hour","day","month","year","weekday",
			"int1","int2","int3","int4","int5",
			"txt1","txt2","txt3","txt4","txt5"
		};
		
		/**
		 * Returns the new row id, or -1 on failure. The scheduler is touched only after a
		 * successful insert.
		 */
		public static long insertSchedule(MainActivity activity,ScheduleItem item) {
			long result = -1;
			try {
				result = getDatabase().insert("tblSchedule", null, toContentValues(item));
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			if (result != -1) {
				touchLastUpdate(activity);
			}
			return result;
		}
		
		/**
		 * Adds one default schedule row the first time, guarded by WallpaperScheduler's added
		 * flag. On a legacy version with the special-time preference on, the row is active, with
		 * hour and minute parsed from the stored preference by TimeRange. Otherwise the row is
		 * inactive. Both loaders call this before querying.
		 */
		public static void insertCurrentSchedule() {
			try {
				if (!WallpaperScheduler.getInstance()
						.isScheduleAdded()) {

					PreferenceStore conf = PreferenceStore.getConfig();
					
					ScheduleItem item = new ScheduleItem();
					if (SettingsState.getInstance().isLegacyVersion() 
						&& conf.getBoolean("live_wp_enable_special_time")) {
						item.active = (true);
						String date = conf.getString("live_wp_info_special_time");
						TimeRange dateResult = new TimeRange(date);
						item.hour = (dateResult.hour);
						item.minute = (dateResult.minute);
					} 
					else {
						item.active = (false);
					}
					// initDefaults runs after active, hour and minute are set, and before the
					// values are built.
					item.initDefaults();
					getDatabase().insert(
						"tblSchedule",
						null,
						toContentValues(item));

					WallpaperScheduler.getInstance().markScheduleAdded(System.currentTimeMillis());
				}
			}
			catch (Throwable th) {
				th.printStackTrace();
			}
		}
		
		/**
		 * Expects a cursor on a row that includes every name in columns. Integer flags of 1 become
		 * true, and any other value becomes false.
		 */
		public static ScheduleItem fromCursor(Cursor cursor) {
			ScheduleItem item = new ScheduleItem();
			item.id = cursor.getInt(cursor.getColumnIndex("id"));
			item.name = cursor.getString(cursor.getColumnIndex("name"));
			item.type = cursor.getInt(cursor.getColumnIndex("type"));
			item.albumId = cursor.getInt(cursor.getColumnIndex("albumId"));
			item.albumNameOrUrl = cursor.getString(cursor.getColumnIndex("albumNameOrUrl"));
			item.data = cursor.getString(cursor.getColumnIndex("data"));
			item.active = cursor.getInt(cursor.getColumnIndex("active")) == 1;
			item.repeatEveryYear = cursor.getInt(cursor.getColumnIndex("repeatEveryYear")) == 1;
			item.autoDel = cursor.getInt(cursor.getColumnIndex("autoDel")) == 1;
			item.minute = cursor.getInt(cursor.getColumnIndex("minute"));
			item.hour = cursor.getInt(cursor.getColumnIndex("hour"));
			item.day = cursor.getInt(cursor.getColumnIndex("day"));
			item.month = cursor.getInt(cursor.getColumnIndex("month"));
			item.year = cursor.getInt(cursor.getColumnIndex("year"));
			item.weekday = cursor.getString(cursor.getColumnIndex("weekday"));
			return item;
		}
		
		/**
		 * True only when a row was deleted, and only then is the scheduler touched.
		 */
		public static boolean deleteSchedule(MainActivity activity, int id) {
			int result = -1;
			try {
				result = getDatabase().delete("tblSchedule", "id=" + id, null);
			} catch (Exception ec) {
				ec.printStackTrace();
			}
			if (result > 0) {
				touchLastUpdate(activity);
			}
			return result > 0;
		}
		
		/**
		 * Deletes every schedule tied to the album. Returns the touch timestamp when rows were
		 * removed, and 0 when none were or on failure.
		 */
		public static long deleteByAlbum(MainActivity activity, int albumId) {
			try {

				int result = getDatabase().delete("tblSchedule", "albumId=" + albumId, null);

				if (result > 0) {
					return touchLastUpdate(activity);
				}
			} catch (Exception ec) {
				ec.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * Strings pass through safeString, so null is stored as "". Booleans are stored as 1 or 0.
		 * id is left out, so an insert gets a new id and an update keeps the existing one.
		 */
		public static ContentValues toContentValues(ScheduleItem item) {
			ContentValues values = new ContentValues();
			values.put("name", safeString(item.name));
			values.put("type", item.type);
			values.put("albumId", item.albumId);
			values.put("albumNameOrUrl", safeString(item.albumNameOrUrl));
			values.put("data", safeString(item.data));
			values.put("active", item.active ? 1 : 0);
			values.put("repeatEveryYear", item.repeatEveryYear ? 1 : 0);
			values.put("autoDel", item.autoDel ? 1 : 0);
			values.put("minute", item.minute);
			values.put("hour", item.hour);
			values.put("day", item.day);
			values.put("month", item.month);
			values.put("year", item.year);
			values.put("weekday", safeString(item.weekday));
			return values;
		}
		
		/**
		 * Seeds the default schedule, empties the caller's list, then fills it in hour and minute
		 * order, calling refresh on each item. Returns true on success. On failure it returns
		 * false and the list may hold the rows read so far.
		 */
		public static boolean loadSchedules(MainActivity activity, ArrayList<ScheduleItem> list) {
			insertCurrentSchedule();
			list.clear();
			Cursor cursor = null;
			try {
				cursor = getDatabase().query("tblSchedule", columns,
					null, null,
					null, null, "hour ASC, minute ASC");
				
				if (cursor.moveToFirst()) {
					do {
						ScheduleItem item = fromCursor(cursor);
						item.refresh(activity);
						list.add(item);
					} 
					while (cursor.moveToNext());
				}
				
				return true;
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return false;
		}
		
		/**
		 * Reads only active rows in hour and minute order, and splits them by isSpecialTime into
		 * the special and regular groups. A failure returns the groups filled so far.
		 */
		public static ScheduleGroups loadActiveSchedules() {
			Cursor cursor = null;
			ScheduleGroups groups = new ScheduleGroups();
			try {
				insertCurrentSchedule();
				
				cursor = getDatabase().query("tblSchedule",
					columns, "active=1", null, null, null, "hour ASC, minute ASC");
				
				if (cursor.moveToFirst()) {
					do {
						ScheduleItem item = fromCursor(cursor);
						
						if (item.isSpecialTime()) {
							groups.special.add(item);
						} else {
							groups.regular.add(item);
						}
					} while (cursor.moveToNext());
				}
			} catch (Exception ec) {
				ec.printStackTrace();
			} finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return groups;
		}
		
		/**
		 * Writes active, and writes year only when updateNextYear is set. Returns the touch
		 * timestamp when the row changed, otherwise 0.
		 */
		public static long updateActive(MainActivity activity, ScheduleItem item,boolean updateNextYear) {
			try {
				ContentValues values = new ContentValues();
				values.put("active", item.active ? 1 : 0);
				if(updateNextYear){
					values.put("year", item.year);
				}
				if (getDatabase().update("tblSchedule", values, "id=" + item.id,
					null) > 0) {
					return touchLastUpdate(activity);
				}
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * Used with deactivateById, which binds the schedule id. No touch happens on this path.
		 */
		public static SQLiteStatement compileDeactivateStatement() {
			return getDatabase().compileStatement("UPDATE tblSchedule SET active=0 WHERE id =?;");
		}
		
		/**
		 * Returns the rows changed, or -1 on failure.
		 */
		public static int deactivateById(int id,SQLiteStatement statement) {
			try {
				statement.bindLong(1, id);
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return -1;
		}
		
		/**
		 * Returns the timestamp it recorded, or 0 if recording it or notifying the activity threw.
		 */
		public static long touchLastUpdate(MainActivity activity) {
			try {
				long time = System.currentTimeMillis();
				WallpaperScheduler.getInstance().setLastModified(time);
				activity.onScheduleChanged();
				return time;
			} 
			catch (Throwable th) {
				th.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * Rewrites every column from toContentValues for item.id. Returns the rows changed, or -1
		 * on failure, and touches the scheduler only when a row changed.
		 */
		public static long updateSchedule(MainActivity activity, ScheduleItem item) {
			long result = -1;
			try {
				result = getDatabase().update("tblSchedule",
					toContentValues(item),
					"id=" + item.id, null);
				
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			if (result > 0) {
				touchLastUpdate(activity);
			}
			
			return result;
		}
		
	}
	
	/**
	 * Reads and writes tblDataVideoRcm, the recommended videos. It mirrors PhotoRcmDao, with type
	 * in place of typePhoto and indexData as the sort order. isDLed, indexDLed and saveByPremium
	 * record the download state.
	 */
	public static abstract class VideoRcmDao {
		public static String[] columns = new String[] {
			"id","idAlbum","idData","indexData","isFav","idFav","isDLed","indexDLed","saveByPremium","type","verData","idDb","typeUrl","server",
			"name","extension","url","serverThumb","nameThumb","extensionThumb","urlThumb","width","height","length","duration",
			"int1","int2","int3","int4","int5","txt1","txt2","txt3","txt4","txt5"
		};
		
		/**
		 * Expects compileInsertStatement. It binds 21 values in that column order, with isDLed
		 * (position 14) and isFav (position 21) set to 0 for new rows. Null strings are bound as
		 * "".
		 */
		public static long insertRcm(VideoItem item,SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.albumId);
				statement.bindString(2, safeString(item.dataId));
				statement.bindLong(3, item.indexData);
				statement.bindLong(4, item.typeUrl);
				statement.bindString(5, safeString(item.server));
				statement.bindString(6, safeString(item.name));
				statement.bindString(7, safeString(item.extension));
				statement.bindString(8, safeString(item.url));
				statement.bindString(9, safeString(item.serverThumb));
				statement.bindString(10, safeString(item.nameThumb));
				statement.bindString(11, safeString(item.extensionThumb));
				statement.bindString(12, safeString(item.urlThumb));
				statement.bindLong(13, item.type);
				statement.bindLong(14, 0);
				statement.bindLong(15, item.verData);
				statement.bindLong(16, item.dbId);
				statement.bindLong(17, item.width);
				statement.bindLong(18, item.height);
				statement.bindLong(19, item.length);
				statement.bindLong(20, item.duration);
				statement.bindLong(21, 0);
				return statement.executeInsert();
			}
			catch (Exception ec) {
				ec.printStackTrace();
				return -1;
			}
		}
		
		/**
		 * Same rule as PhotoRcmDao.countPhotos: verData 0 counts every version, and any other
		 * value counts that version only.
		 */
		public static int countByAlbum(int verData, int albumId) {
			return (int) DatabaseUtils.queryNumEntries(getDatabase(), "tblDataVideoRcm",
					"idAlbum=?"+(verData == 0 ? "" : " AND verData=?"),
					verData == 0 ?
						new String[] {String.valueOf(albumId)}
						:
						new String[] {String.valueOf(albumId),String.valueOf(verData)}
			);
		}
		
		public static SQLiteStatement compileInsertStatement() {
			return getDatabase().compileStatement("INSERT INTO tblDataVideoRcm (idAlbum,idData,indexData,typeUrl,server,name,extension,url,serverThumb,nameThumb,extensionThumb,urlThumb,type,isDLed,verData,idDb,width,height,length,duration,isFav) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
		}
		
		/**
		 * albumId is written into the SQL text. Filled by updateType: type, verData, idDb.
		 */
		public static SQLiteStatement compileSetTypeStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblDataVideoRcm SET type=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateTypeUrl: typeUrl, verData, idDb.
		 */
		public static SQLiteStatement compileSetTypeUrlStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblDataVideoRcm SET typeUrl=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateTypeUrlAndType, binding typeUrl before type.
		 */
		public static SQLiteStatement compileSetTypeUrlTypeStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblDataVideoRcm SET typeUrl=?,type=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateServer: typeUrl, server, serverThumb, verData, idDb.
		 */
		public static SQLiteStatement compileSetServerStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblDataVideoRcm SET typeUrl=?,server=?,serverThumb=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}
		/**
		 * Filled by updateTypeAndServer, in its six-placeholder order.
		 */
		public static SQLiteStatement compileSetTypeServerStatement(int albumId) {
			return getDatabase().compileStatement("UPDATE tblDataVideoRcm SET type=?,typeUrl=?,server=?,serverThumb=?,verData=? WHERE idAlbum="+albumId+" AND idDb=?;");
		}

		/**
		 * Returns the album's highest verData, or 0 when there are no rows or on failure.
		 */
		public static int getLatestVerData(int albumId) {
			try {
				Cursor cursor = getDatabase().query("tblDataVideoRcm", new String[] { "verData" }, "idAlbum=?", new String[] { String.valueOf(albumId) }, null, null, "verData DESC");
				try {
					if (cursor.moveToFirst()) {
						return cursor.getInt(cursor.getColumnIndex("verData"));
					}
				} 
				catch (Exception ex) {
					ex.printStackTrace();
				} 
				finally {
					cursor.close();
				}
			} 
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return 0;
		}
		
		/**
		 * Same paging and atEnd rule as PhotoRcmDao.loadPhotoPage, filtering on type and capping
		 * verData at params.getSafeIndex(). Only the first pager is used, and markedItems stays
		 * null when isPro.
		 */
		public static VideoPage loadVideoPage(MainActivity activity, DownloadItem params, int index, int numPhoto, int typePhoto, boolean isPro,ArrayList<VideoItem> current) {
			// params.type is used as the album id, and params.getSafeIndex() caps verData.
			Cursor cursor = getDatabase().query("tblDataVideoRcm", columns,
				"type>-1 AND "+(typePhoto > 0 ? "type<="+typePhoto+" AND " : "")
					+"idAlbum"+"="+params.type+" AND "+
					"verData"+"<="+params.getSafeIndex(),
				null, null, null, "indexData DESC");
			VideoPage result = null;
			try {
				result = new VideoPage();
				// A start position past the last row skips the loop and leaves the items list
				// empty.
				if (cursor.moveToPosition(index)) {
					ArrayList<VideoItem> markedItems = null;
					PhotoPager pager = null;
					if (!isPro) {
						markedItems = new ArrayList<>();
						pager = activity.getPagerAt(0);
						if (current != null && !current.isEmpty()) {
							// walk back through the shown items until the pager recognizes one
							for (int i = current.size() - 1; i >= 0; i--) {
								VideoItem in = current.get(i);
								if (pager.containsMarker(in.isMarker, in.markerIndex)) {
									break;
								}
							}
							int currIndex = pager.finalMarkerIndex(current.size());
							if (currIndex != -1) {
								VideoItem item = new VideoItem();
								item.isMarker = true;
								item.markerIndex = currIndex;
								markedItems.add(item);
							}
						}
					}
					int index2 = 0;
					do {
						VideoItem item = new VideoItem();
						item.id = cursor.getInt(cursor.getColumnIndex("id"));
						item.albumId = cursor.getInt(cursor.getColumnIndex("idAlbum"));
						item.dbId = cursor.getInt(cursor.getColumnIndex("idDb"));
						
						item.dataId = cursor.getString(cursor.getColumnIndex("idData"));
						item.indexData = cursor.getInt(cursor.getColumnIndex("indexData"));
						item.typeUrl = cursor.getInt(cursor.getColumnIndex("typeUrl"));
						item.server = cursor.getString(cursor.getColumnIndex("server"));
						item.extension = cursor.getString(cursor.getColumnIndex("extension"));
						item.setName(cursor.getString(cursor.getColumnIndex("name")));
						
						item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						
						item.serverThumb = cursor.getString(cursor.getColumnIndex("serverThumb"));
						item.extensionThumb = cursor.getString(cursor.getColumnIndex("extensionThumb"));
						item.setNameThumb(cursor.getString(cursor.getColumnIndex("nameThumb")));
						item.setUrlThumb(cursor.getString(cursor.getColumnIndex("urlThumb")));
						
						item.width = cursor.getInt(cursor.getColumnIndex("width"));
						item.height = cursor.getInt(cursor.getColumnIndex("height"));
						item.length = cursor.getInt(cursor.getColumnIndex("length"));
						item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
						// The three download fields are read as integers in their own try, and
						// available is computed from them after they are read.
						try {
							item.downloaded = cursor.getInt(cursor.getColumnIndex("isDLed"));
							item.indexDownloaded = cursor.getInt(cursor.getColumnIndex("indexDLed"));
							item.saveByPremium = cursor.getInt(cursor.getColumnIndex("saveByPremium"));
							item.available = item.checkAvailable();
						} 
						catch (Throwable th) {
							th.printStackTrace();
						}
						result.items.add(item);
						
						index2++;
						if (!isPro) {
							markedItems.add(item);
							int currIndex = pager.nextMarkerIndex();
							if (currIndex != -1) {
								VideoItem item2 = new VideoItem();
								item2.isMarker = true;
								item2.markerIndex = currIndex;
								markedItems.add(item2);
							}
						}
						if (index2 >= numPhoto || !cursor.moveToNext()) {
							break;
						}
					}					
					while (true);
					// Assigned after the loop, so markedItems stays null for premium users and for
					// an empty page.
					result.markedItems = markedItems;
				}
				result.atEnd = cursor.isAfterLast();
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		
		/**
		 * The first page of the same query: it starts at row 0, reads premium status from the
		 * activity, and uses getPager with no opening marker.
		 */
		public static VideoPage loadVideoList(MainActivity activity, DownloadItem params, int numPhoto, int typePhoto) {
			Cursor cursor = getDatabase().query("tblDataVideoRcm", columns,
				"type>-1 AND "+(typePhoto > 0 ? "type<="+typePhoto+" AND " : "")+"idAlbum"+"="+params.type+" AND "+
					"verData"+"<="+params.getSafeIndex(),
				null, null, null, "indexData DESC");
			VideoPage result = null;
			try {
				result = new VideoPage();
				if (cursor.moveToFirst()) {
					boolean isPro = activity.isPremium();
					ArrayList<VideoItem> markedItems = null;
					PhotoPager pager = null;
					if (!isPro) {
						markedItems = new ArrayList<>();
						pager = activity.getPager();
					}
					int index2 = 0;
					do {
						VideoItem item = new VideoItem();
						item.id = cursor.getInt(cursor.getColumnIndex("id"));
						item.albumId = cursor.getInt(cursor.getColumnIndex("idAlbum"));
						item.dbId = cursor.getInt(cursor.getColumnIndex("idDb"));
						
						item.dataId = cursor.getString(cursor.getColumnIndex("idData"));
						item.indexData = cursor.getInt(cursor.getColumnIndex("indexData"));
						item.typeUrl = cursor.getInt(cursor.getColumnIndex("typeUrl"));
						item.server = cursor.getString(cursor.getColumnIndex("server"));
						item.extension = cursor.getString(cursor.getColumnIndex("extension"));
						item.setName(cursor.getString(cursor.getColumnIndex("name")));
						
						item.setUrl(cursor.getString(cursor.getColumnIndex("url")));
						
						item.serverThumb = cursor.getString(cursor.getColumnIndex("serverThumb"));
						item.extensionThumb = cursor.getString(cursor.getColumnIndex("extensionThumb"));
						item.setNameThumb(cursor.getString(cursor.getColumnIndex("nameThumb")));
						item.setUrlThumb(cursor.getString(cursor.getColumnIndex("urlThumb")));
						
						item.width = cursor.getInt(cursor.getColumnIndex("width"));
						item.height = cursor.getInt(cursor.getColumnIndex("height"));
						item.length = cursor.getInt(cursor.getColumnIndex("length"));
						item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
						try {
							item.downloaded = cursor.getInt(cursor.getColumnIndex("isDLed"));
							item.indexDownloaded = cursor.getInt(cursor.getColumnIndex("indexDLed"));
							item.saveByPremium = cursor.getInt(cursor.getColumnIndex("saveByPremium"));
							item.available = item.checkAvailable();
						} catch (Throwable th) {
							th.printStackTrace();
						}
						result.items.add(item);
						
						index2++;
						if (!isPro) {
							markedItems.add(item);
							int currIndex = pager.nextMarkerIndex();
							if (currIndex != -1) {
								VideoItem item2 = new VideoItem();
								item2.isMarker = true;
								item2.markerIndex = currIndex;
								markedItems.add(item2);
							}
						}
						if (index2 >= numPhoto) {
							break;
						}
					}
					while (cursor.moveToNext());
					result.markedItems = markedItems;
				}
				result.atEnd = cursor.isAfterLast();
			} 
			catch (Exception ex) {
				ex.printStackTrace();
			} 
			finally {
				try {
					if (cursor != null) {
						cursor.close();
					}
				} catch (Throwable th) {
					th.printStackTrace();
				}
			}
			return result;
		}
		/**
		 * Records the download state on one row: isDLed 1, indexDLed, and saveByPremium as 1 or 0.
		 * True only when a row changed.
		 */
		public static boolean markDownloaded(int id,int indexDL,boolean saveByPre) {
			try {
				ContentValues values = new ContentValues();
				values.put("isDLed", 1);
				values.put("indexDLed", indexDL);
				values.put("saveByPremium", saveByPre?1:0);
				return getDatabase().update("tblDataVideoRcm", values, "id="+id, null) > 0;
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			return false;
		}
		
		/**
		 * Pairs with compileSetTypeStatement. Returns the rows changed, or 0 on failure.
		 */
		public static int updateType(VideoItem item,SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.type);
				
				statement.bindLong(2, item.verData);
				statement.bindLong(3, item.dbId);
				
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetTypeUrlStatement.
		 */
		public static int updateTypeUrl(VideoItem item,SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typeUrl);
				
				statement.bindLong(2, item.verData);
				statement.bindLong(3, item.dbId);
				
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetServerStatement. Null server values are bound as "".
		 */
		public static int updateServer(VideoItem item,SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typeUrl);
				statement.bindString(2, safeString(item.server));
				statement.bindString(3, safeString(item.serverThumb));
				
				statement.bindLong(4, item.verData);
				statement.bindLong(5, item.dbId);
				
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetTypeServerStatement: type, typeUrl, server, serverThumb, verData,
		 * idDb.
		 */
		public static int updateTypeAndServer(VideoItem item,SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.type);
				statement.bindLong(2, item.typeUrl);
				statement.bindString(3, safeString(item.server));
				statement.bindString(4, safeString(item.serverThumb));
				
				statement.bindLong(5, item.verData);
				statement.bindLong(6, item.dbId);

				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
		/**
		 * Pairs with compileSetTypeUrlTypeStatement, binding typeUrl before type.
		 */
		public static int updateTypeUrlAndType(VideoItem item,SQLiteStatement statement) {
			try {
				statement.bindLong(1, item.typeUrl);
				statement.bindLong(2, item.type);
				
				statement.bindLong(3, item.verData);
				statement.bindLong(4, item.dbId);
				
				return statement.executeUpdateDelete();
			}
			catch (Exception ec) {
				ec.printStackTrace();
			}
			
			return 0;
		}
		
	}
	
}
