/*
 * Implements MangaDatabase for Room. It names the ten tables whose changes are tracked, builds the
 * open helper that creates, drops and checks the schema, empties every table on request, and makes
 * each DAO on first use. createOpenHelper wraps a RoomOpenHelper.Delegate and hands it to the
 * configured SQLite helper factory, so the delegate's create, drop, validate and callback methods
 * run when the file is first opened or upgraded. onOpen stores the live database and starts
 * invalidation tracking before the registered callbacks run. The DAO fields are shared across
 * threads and filled by double-checked locking on this instance.
 */
package com.dev.wolf.translatedmanga.core.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.dev.wolf.translatedmanga.core.db.dao.AnimeDao;
import com.dev.wolf.translatedmanga.core.db.dao.AnimeDao_Impl;
import com.dev.wolf.translatedmanga.core.db.dao.FavouritesDao;
import com.dev.wolf.translatedmanga.core.db.dao.FavouritesDao_Impl;
import com.dev.wolf.translatedmanga.core.db.dao.HistoryDao;
import com.dev.wolf.translatedmanga.core.db.dao.HistoryDao_Impl;
import com.dev.wolf.translatedmanga.core.db.dao.MangaDao;
import com.dev.wolf.translatedmanga.core.db.dao.MangaDao_Impl;
import com.dev.wolf.translatedmanga.core.db.dao.PreferencesDao;
import com.dev.wolf.translatedmanga.core.db.dao.PreferencesDao_Impl;
import com.dev.wolf.translatedmanga.core.db.dao.TagsDao;
import com.dev.wolf.translatedmanga.core.db.dao.TagsDao_Impl;
import com.dev.wolf.translatedmanga.core.db.dao.TrackLogsDao;
import com.dev.wolf.translatedmanga.core.db.dao.TrackLogsDao_Impl;
import com.dev.wolf.translatedmanga.core.db.dao.TracksDao;
import com.dev.wolf.translatedmanga.core.db.dao.TracksDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Opens and checks the manga database at schema version 9. Every table is created by one of the
 * migrations 1 to 2 ... 8 to 9 with the same statement as here.
 */
public final class MangaDatabase_Impl extends MangaDatabase {
   /**
    * Each DAO is cached here after its getter first builds it. volatile lets the getter's unlocked
    * read see an instance fully built by another thread.
    */
   private volatile AnimeDao _animeDao;
   private volatile FavouritesDao _favouritesDao;
   private volatile HistoryDao _historyDao;
   private volatile MangaDao _mangaDao;
   private volatile PreferencesDao _preferencesDao;
   private volatile TagsDao _tagsDao;
   private volatile TrackLogsDao _trackLogsDao;
   private volatile TracksDao _tracksDao;

   /**
    * The names must match the tables in createAllTables. Only the tables listed here are watched,
    * and Room uses this list to rerun observed queries after writes to them. Both maps are empty
    * because the schema has no FTS shadow tables and no views.
    */
   public InvalidationTracker createInvalidationTracker() {
      HashMap shadowTablesMap = new HashMap(0);
      HashMap viewTables = new HashMap(0);
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "manga", "tags", "manga_tags", "history", "favourite_categories", "favourites", "preferences", "tracks", "track_logs", "anime_news");
   }

   /**
    * RoomOpenHelper compares the version given to the delegate with the file's stored version.
    * From that it chooses creation, migration or a destructive rebuild.
    */
   public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
      RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
         // Runs on a new file, and after dropAllTables in a destructive rebuild. IF NOT EXISTS
         // leaves an existing table as it is instead of failing.
         public void createAllTables(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `manga` (`manga_id` INTEGER NOT NULL, `slug` TEXT NOT NULL, `title` TEXT NOT NULL, `lang` TEXT NOT NULL, `alt_title` TEXT, `url` TEXT NOT NULL, `rating` REAL NOT NULL, `cover_url` TEXT NOT NULL, `large_cover_url` TEXT, `state` TEXT, `author` TEXT, `source` TEXT NOT NULL, PRIMARY KEY(`manga_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`tag_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `key` TEXT NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`tag_id`))");
            // The composite key stores each manga and tag pair once. No foreign keys are declared,
            // so SQLite does not remove links when a manga or tag row is deleted.
            database.execSQL("CREATE TABLE IF NOT EXISTS `manga_tags` (`manga_id` INTEGER NOT NULL, `tag_id` INTEGER NOT NULL, PRIMARY KEY(`manga_id`, `tag_id`))");
            // history, preferences and tracks are keyed by manga_id alone, so each holds at most
            // one row per manga.
            database.execSQL("CREATE TABLE IF NOT EXISTS `history` (`manga_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`manga_id`))");
            // AUTOINCREMENT hands out ids that are never reused, so on a new file the category
            // seeded by DatabasePrePopulateCallback gets id 1.
            database.execSQL("CREATE TABLE IF NOT EXISTS `favourite_categories` (`category_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` INTEGER NOT NULL, `sort_key` INTEGER NOT NULL, `title` TEXT NOT NULL)");
            // A manga can be in several categories, but only once in each.
            database.execSQL("CREATE TABLE IF NOT EXISTS `favourites` (`manga_id` INTEGER NOT NULL, `category_id` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, PRIMARY KEY(`manga_id`, `category_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `preferences` (`manga_id` INTEGER NOT NULL, `mode` INTEGER NOT NULL, PRIMARY KEY(`manga_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS `tracks` (`manga_id` INTEGER NOT NULL, `chapters_total` INTEGER NOT NULL, `last_chapter_id` INTEGER NOT NULL, PRIMARY KEY(`manga_id`))");
            // Unlike tracks, track_logs keeps many rows per manga, each under its own
            // AUTOINCREMENT id.
            database.execSQL("CREATE TABLE IF NOT EXISTS `track_logs` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `manga_id` INTEGER NOT NULL, `chapters` TEXT NOT NULL, `created_at` INTEGER NOT NULL)");
            // Every anime_news column is NOT NULL, so each field of a row must carry a value.
            database.execSQL("CREATE TABLE IF NOT EXISTS `anime_news` (`anime_id` INTEGER NOT NULL, `slug` TEXT NOT NULL, `title` TEXT NOT NULL, `lang` TEXT NOT NULL, `season` TEXT NOT NULL, `type` TEXT NOT NULL, `url` TEXT NOT NULL, `next_show` TEXT NOT NULL, `first_show` TEXT NOT NULL, `next_episode` TEXT NOT NULL, `anime_type` TEXT NOT NULL, `cover_url` TEXT NOT NULL, `description` TEXT NOT NULL, `note` TEXT NOT NULL, `anime_source` TEXT NOT NULL, `all_episodes` TEXT NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`anime_id`))");
            database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // Row 42 holds the identity hash. On later opens, RoomOpenHelper compares it with the
            // first hash passed to it below, and a mismatch stops the open, so a schema change
            // needs a version bump.
            database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3a36b55e8ace5ba74a6b81e72ed328a6')");
         }

         // Drops the ten tables for a destructive rebuild but leaves room_master_table, whose row
         // createAllTables overwrites with INSERT OR REPLACE. Callbacks then hear about the
         // rebuild through onDestructiveMigration.
         public void dropAllTables(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE IF EXISTS `manga`");
            database.execSQL("DROP TABLE IF EXISTS `tags`");
            database.execSQL("DROP TABLE IF EXISTS `manga_tags`");
            database.execSQL("DROP TABLE IF EXISTS `history`");
            database.execSQL("DROP TABLE IF EXISTS `favourite_categories`");
            database.execSQL("DROP TABLE IF EXISTS `favourites`");
            database.execSQL("DROP TABLE IF EXISTS `preferences`");
            database.execSQL("DROP TABLE IF EXISTS `tracks`");
            database.execSQL("DROP TABLE IF EXISTS `track_logs`");
            database.execSQL("DROP TABLE IF EXISTS `anime_news`");
            // mCallbacks can be null when no callback was registered, so each callback loop checks
            // for that first.
            List<RoomDatabase.Callback> callbacks = MangaDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               for (RoomDatabase.Callback callback : callbacks) {
                  callback.onDestructiveMigration(database);
               }
            }
         }

         // Runs once the tables of a new file exist. A registered DatabasePrePopulateCallback adds
         // its default category here.
         public void onCreate(SupportSQLiteDatabase database) {
            List<RoomDatabase.Callback> callbacks = MangaDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               for (RoomDatabase.Callback callback : callbacks) {
                  callback.onCreate(database);
               }
            }
         }

         // mDatabase and the invalidation tracker are set before the callbacks run, so a
         // callback's onOpen can already use the database through this instance.
         public void onOpen(SupportSQLiteDatabase database) {
            MangaDatabase_Impl.this.mDatabase = database;
            MangaDatabase_Impl.this.internalInitInvalidationTracker(database);
            List<RoomDatabase.Callback> callbacks = MangaDatabase_Impl.this.mCallbacks;
            if (callbacks != null) {
               for (RoomDatabase.Callback callback : callbacks) {
                  callback.onOpen(database);
               }
            }
         }

         public void onPostMigrate(SupportSQLiteDatabase database) {
         }

         // Runs before the migrations and drops Room's FTS sync triggers, so they can't fire while
         // tables change. None of the tables created here is an FTS table.
         public void onPreMigrate(SupportSQLiteDatabase database) {
            DBUtil.dropFtsSyncTriggers(database);
         }

         // Checks the tables in order and returns the first mismatch, so later tables go unchecked
         // once one fails. RoomOpenHelper runs this after migrations, and an invalid result stops
         // the open with the message built by validate.
         public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
            // The arguments are name, type, notNull, primary key position, default and origin.
            HashMap<String, TableInfo.Column> _columnsManga = new HashMap<>(12);
            // Position 1 makes manga_id the table's only key column, and 0 means a column outside
            // the key. alt_title, large_cover_url, state and author are the nullable columns, as
            // in the CREATE statement.
            _columnsManga.put("manga_id", new TableInfo.Column("manga_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("alt_title", new TableInfo.Column("alt_title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("rating", new TableInfo.Column("rating", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("cover_url", new TableInfo.Column("cover_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("large_cover_url", new TableInfo.Column("large_cover_url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsManga.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            // The label, made of the table name plus the entity class, appears only in a failure
            // message. The two empty sets mean the table is expected to have no foreign keys and
            // no indices.
            RoomOpenHelper.ValidationResult _resultManga = validate(database, "manga(com.dev.wolf.translatedmanga.core.db.entity.MangaEntity)", new TableInfo("manga", _columnsManga, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultManga.isValid) {
               return _resultManga;
            }
            HashMap<String, TableInfo.Column> _columnsTags = new HashMap<>(4);
            _columnsTags.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTags.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTags.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTags.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultTags = validate(database, "tags(com.dev.wolf.translatedmanga.core.db.entity.TagEntity)", new TableInfo("tags", _columnsTags, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultTags.isValid) {
               return _resultTags;
            }
            HashMap<String, TableInfo.Column> _columnsMangaTags = new HashMap<>(2);
            // Positions 1 and 2 give the key order manga_id then tag_id, which must match PRIMARY
            // KEY(`manga_id`, `tag_id`) in createAllTables.
            _columnsMangaTags.put("manga_id", new TableInfo.Column("manga_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsMangaTags.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultMangaTags = validate(database, "manga_tags", new TableInfo("manga_tags", _columnsMangaTags, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultMangaTags.isValid) {
               return _resultMangaTags;
            }
            HashMap<String, TableInfo.Column> _columnsHistory = new HashMap<>(3);
            _columnsHistory.put("manga_id", new TableInfo.Column("manga_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHistory.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsHistory.put("updated_at", new TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultHistory = validate(database, "history", new TableInfo("history", _columnsHistory, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultHistory.isValid) {
               return _resultHistory;
            }
            HashMap<String, TableInfo.Column> _columnsFavouriteCategories = new HashMap<>(4);
            // AUTOINCREMENT is not among the compared facts, which are only name, type,
            // nullability, key position and default, so this column is checked like any INTEGER
            // key.
            _columnsFavouriteCategories.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFavouriteCategories.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFavouriteCategories.put("sort_key", new TableInfo.Column("sort_key", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFavouriteCategories.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultFavouriteCategories = validate(database, "favourite_categories(com.dev.wolf.translatedmanga.core.db.entity.FavouriteCategoryEntity)", new TableInfo("favourite_categories", _columnsFavouriteCategories, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultFavouriteCategories.isValid) {
               return _resultFavouriteCategories;
            }
            HashMap<String, TableInfo.Column> _columnsFavourites = new HashMap<>(3);
            // The same two-column key order as in createAllTables: manga_id first, category_id
            // second.
            _columnsFavourites.put("manga_id", new TableInfo.Column("manga_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFavourites.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsFavourites.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultFavourites = validate(database, "favourites(com.dev.wolf.translatedmanga.core.db.entity.FavouriteEntity)", new TableInfo("favourites", _columnsFavourites, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultFavourites.isValid) {
               return _resultFavourites;
            }
            HashMap<String, TableInfo.Column> _columnsPreferences = new HashMap<>(2);
            _columnsPreferences.put("manga_id", new TableInfo.Column("manga_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsPreferences.put("mode", new TableInfo.Column("mode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultPreferences = validate(database, "preferences(com.dev.wolf.translatedmanga.core.db.entity.MangaPrefsEntity)", new TableInfo("preferences", _columnsPreferences, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultPreferences.isValid) {
               return _resultPreferences;
            }
            HashMap<String, TableInfo.Column> _columnsTracks = new HashMap<>(3);
            _columnsTracks.put("manga_id", new TableInfo.Column("manga_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTracks.put("chapters_total", new TableInfo.Column("chapters_total", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTracks.put("last_chapter_id", new TableInfo.Column("last_chapter_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultTracks = validate(database, "tracks(com.dev.wolf.translatedmanga.core.db.entity.TrackEntity)", new TableInfo("tracks", _columnsTracks, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultTracks.isValid) {
               return _resultTracks;
            }
            HashMap<String, TableInfo.Column> _columnsTrackLogs = new HashMap<>(4);
            // id, not manga_id, is the key here, so several log rows for one manga pass the check.
            _columnsTrackLogs.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTrackLogs.put("manga_id", new TableInfo.Column("manga_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTrackLogs.put("chapters", new TableInfo.Column("chapters", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsTrackLogs.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultTrackLogs = validate(database, "track_logs(com.dev.wolf.translatedmanga.core.db.entity.TrackLogEntity)", new TableInfo("track_logs", _columnsTrackLogs, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultTrackLogs.isValid) {
               return _resultTrackLogs;
            }
            HashMap<String, TableInfo.Column> _columnsAnimeNews = new HashMap<>(17);
            // All 17 columns are NOT NULL, and anime_id is the only INTEGER column and the only
            // key column.
            _columnsAnimeNews.put("anime_id", new TableInfo.Column("anime_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("slug", new TableInfo.Column("slug", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("lang", new TableInfo.Column("lang", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("season", new TableInfo.Column("season", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("next_show", new TableInfo.Column("next_show", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("first_show", new TableInfo.Column("first_show", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("next_episode", new TableInfo.Column("next_episode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("anime_type", new TableInfo.Column("anime_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("cover_url", new TableInfo.Column("cover_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("anime_source", new TableInfo.Column("anime_source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("all_episodes", new TableInfo.Column("all_episodes", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            _columnsAnimeNews.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
            RoomOpenHelper.ValidationResult _resultAnimeNews = validate(database, "anime_news(com.dev.wolf.translatedmanga.core.db.entity.AnimeEntity)", new TableInfo("anime_news", _columnsAnimeNews, new HashSet<>(0), new HashSet<>(0)));
            if (!_resultAnimeNews.isValid) {
               return _resultAnimeNews;
            }
            // Reached only when all ten tables match what this code expects.
            return new RoomOpenHelper.ValidationResult(true, null);
         }
      }, "3a36b55e8ace5ba74a6b81e72ed328a6", "cb5f36af536ee181db18b51ab4832ed3");
      // The two strings above are the identity hash written by createAllTables and a legacy hash;
      // RoomOpenHelper checks the stored value against them on open. A configuration without a
      // context is rejected before any file is touched.
      Context context = configuration.context;
      if (context == null) {
         throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
      }
      // The factory chooses the SQLite implementation. RoomOpenHelper goes in as its callback,
      // which is how the delegate methods above get called. The file name comes from the
      // configuration.
      return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(configuration.name).callback(openHelper).build());
   }

   // A missing table reads as a table without columns, so it fails too.
   private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase database, String label, TableInfo expected) {
      // Reads the columns, foreign keys and indices that the live database has for this table
      // name.
      TableInfo existing = TableInfo.read(database, expected.name);
      if (!expected.equals(existing)) {
         // The message shows the expected and the found structure one after the other, so the two
         // can be compared.
         return new RoomOpenHelper.ValidationResult(false, label + ".\n Expected:\n" + expected + "\n Found:\n" + existing);
      }
      return new RoomOpenHelper.ValidationResult(true, null);
   }

   /**
    * Deletes every row of the ten tables in one transaction, so on an exception the rollback keeps
    * all the rows. The schema and room_master_table stay. SQLite also keeps the AUTOINCREMENT
    * counters, so new categories and track logs continue from the previous ids.
    */
   public void clearAllTables() {
      // Throws IllegalStateException on the main thread unless the builder allowed main-thread
      // queries.
      super.assertNotMainThread();
      SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
      try {
         // Using RoomDatabase's transaction methods rather than the raw database lets the
         // invalidation tracker pick up the deletes, so observed queries rerun after
         // endTransaction.
         super.beginTransaction();
         database.execSQL("DELETE FROM `manga`");
         database.execSQL("DELETE FROM `tags`");
         database.execSQL("DELETE FROM `manga_tags`");
         database.execSQL("DELETE FROM `history`");
         database.execSQL("DELETE FROM `favourite_categories`");
         database.execSQL("DELETE FROM `favourites`");
         database.execSQL("DELETE FROM `preferences`");
         database.execSQL("DELETE FROM `tracks`");
         database.execSQL("DELETE FROM `track_logs`");
         database.execSQL("DELETE FROM `anime_news`");
         super.setTransactionSuccessful();
      } finally {
         super.endTransaction();
      }
   }

   /**
    * Double-checked locking: the unlocked read returns an existing DAO without taking the lock.
    * The second null check inside the lock keeps two racing threads from building two
    * AnimeDao_Impl objects. All eight getters lock on this same instance.
    */
   public AnimeDao getAnimeDao() {
      if (_animeDao != null) {
         return _animeDao;
      }
      synchronized (this) {
         if (_animeDao == null) {
            // The DAO is given this database instance to run its queries on.
            _animeDao = new AnimeDao_Impl(this);
         }
         return _animeDao;
      }
   }

   /**
    * Same once-only creation as getAnimeDao; after the first call, every call takes the unlocked
    * path.
    */
   public FavouritesDao getFavouritesDao() {
      if (_favouritesDao != null) {
         return _favouritesDao;
      }
      synchronized (this) {
         if (_favouritesDao == null) {
            _favouritesDao = new FavouritesDao_Impl(this);
         }
         return _favouritesDao;
      }
   }

   /**
    * Same pattern; the lock is held only while the first HistoryDao_Impl is built.
    */
   public HistoryDao getHistoryDao() {
      if (_historyDao != null) {
         return _historyDao;
      }
      synchronized (this) {
         if (_historyDao == null) {
            _historyDao = new HistoryDao_Impl(this);
         }
         return _historyDao;
      }
   }

   /**
    * Same pattern; a DAO built here lives as long as this database object.
    */
   public MangaDao getMangaDao() {
      if (_mangaDao != null) {
         return _mangaDao;
      }
      synchronized (this) {
         if (_mangaDao == null) {
            _mangaDao = new MangaDao_Impl(this);
         }
         return _mangaDao;
      }
   }

   public PreferencesDao getPreferencesDao() {
      if (_preferencesDao != null) {
         return _preferencesDao;
      }
      synchronized (this) {
         if (_preferencesDao == null) {
            _preferencesDao = new PreferencesDao_Impl(this);
         }
         return _preferencesDao;
      }
   }

   public TagsDao getTagsDao() {
      if (_tagsDao != null) {
         return _tagsDao;
      }
      synchronized (this) {
         if (_tagsDao == null) {
            _tagsDao = new TagsDao_Impl(this);
         }
         return _tagsDao;
      }
   }

   public TrackLogsDao getTrackLogsDao() {
      if (_trackLogsDao != null) {
         return _trackLogsDao;
      }
      synchronized (this) {
         if (_trackLogsDao == null) {
            _trackLogsDao = new TrackLogsDao_Impl(this);
         }
         return _trackLogsDao;
      }
   }

   public TracksDao getTracksDao() {
      if (_tracksDao != null) {
         return _tracksDao;
      }
      synchronized (this) {
         if (_tracksDao == null) {
            _tracksDao = new TracksDao_Impl(this);
         }
         return _tracksDao;
      }
   }
}
