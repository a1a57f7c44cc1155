/*
 * Keeps the app's SQLite schema through ORMLite: it creates one table per entity class, rebuilds
 * or migrates the schema when the stored version is behind DATABASE_VERSION, and hands out lazily
 * created DAOs for each entity. The Android open helper calls onCreate on a database with no
 * schema and onUpgrade when the stored version is lower. onUpgrade either replays per-version
 * MigrationHelper entries or falls back to forceUpgrade, which drops every table and reruns
 * onCreate. clearDatabase runs the same drop-and-create cycle on demand from app code. The same 32
 * entity classes appear in the lists of clearDatabase, onCreate and forceUpgrade, and keeping
 * those lists in step is what lets a rebuild cover every table.
 */
package com.dalmeria.inevent.content;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalmeria.inevent.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Log tag used for the upgrade and migration messages in onUpgrade.
	 */
	public static final String TAG = "Database";
	/**
	 * Version handed to the open helper. Raising it makes Android call onUpgrade on existing
	 * installs with their stored version as oldVersion, and each version in between is passed to
	 * MigrationHelper.add.
	 */
	public static final int DATABASE_VERSION = 193;
	/**
	 * Oldest stored version that is migrated step by step. A stored 170 skips migrations and is
	 * rebuilt with all data lost, while a stored 176 is migrated from 177 upward.
	 */
	public static final int MIN_VERSION = 176;

	/**
	 * Static connection source assigned only at the end of onCreate, which is also reached through
	 * forceUpgrade, once every table has been created. A database opened without creation or
	 * rebuild in this process leaves it null, and so does a failed createTable.
	 */
	public static ConnectionSource cs;

	/**
	 * Per-entity DAO cache, each field filled on the first call of its getter and reused
	 * afterwards. Nothing resets these fields, so they keep the same DAO objects across
	 * clearDatabase and rebuilds.
	 */
	private Dao<Person, Integer> personDao = null;
	private Dao<Event, Integer> eventDao = null;
	private Dao<PersonEvent, Integer> personEventDao = null;
	private Dao<Lecture, Integer> lectureDao = null;
	private Dao<Speaker, Integer> speakerDao = null;
	private Dao<SpeakerEvent, Integer> speakerEventDao = null;
	private Dao<SpeakerLecture, Integer> speakerLectureDao = null;
	private Dao<Tag, Integer> tagDao = null;
	private Dao<PersonTag, Integer> personTagDao = null;
	private Dao<LectureTag, Integer> lectureTagDao = null;
	private Dao<Chat, Integer> chatDao = null;
	private Dao<PersonChat, Integer> personChatDao = null;
	private Dao<Tool, Integer> toolDao = null;
	private Dao<Badge, Integer> badgeDao = null;
	private Dao<Material, Integer> materialDao = null;
	private Dao<Meeting, Integer> meetingDao = null;
	private Dao<PersonMeeting, Integer> personMeetingDao = null;
	private Dao<Photo, Integer> photoDao = null;
	private Dao<UpdateManager, Integer> updateManagerDao = null;
	private Dao<Sponsor, Integer> sponsorDao = null;
	private Dao<Stream, Integer> streamDao = null;
	private Dao<Feed, Integer> feedDao = null;
	private Dao<EventTool, Integer> eventToolDao = null;
	private Dao<Notification, Integer> notificationDao = null;
	private Dao<LinkItem, Integer> linkDao = null;
    private Dao<SponsorLecture, Integer> sponsorLectureDao = null;
    private Dao<Category, Integer> categoryDao = null;
    private Dao<PendingRequest, Integer> pendingRequestDao = null;
    private Dao<Lodging, Integer> lodgingDao = null;
    private Dao<EventPrinter, Integer> eventPrinterDao = null;
    private Dao<GamificationTask, Integer> gamificationDao = null;
    private Dao<Enrollment, Integer> enrollmentDao = null;

	/**
	 * Opens the fixed database file with the default cursor factory. The raw orm_config resource
	 * gives ORMLite precomputed table configurations for the entity classes.
	 */
	public DatabaseHelper(Context context) {
		super(context, "com.amway.events.db", null, DATABASE_VERSION, R.raw.orm_config);
	}

	/**
	 * Wipes all data on demand by dropping and recreating every entity table on the helper's own
	 * connection source.
	 */
	public void clearDatabase() {
		// Raises ORMLite's logger threshold through a system property so that the drop and create
		// calls log only at fatal level. The property is process-wide, and nothing here restores
		// it afterwards.
		System.setProperty("com.j256.ormlite.logger.level", "FATAL");
		try {
			ConnectionSource conn = getConnectionSource();
			// The true flag makes each drop ignore errors, so a table that does not exist yet does
			// not abort the sequence.
			TableUtils.dropTable(conn, Person.class, true);
			TableUtils.dropTable(conn, Event.class, true);
			TableUtils.dropTable(conn, PersonEvent.class, true);
			TableUtils.dropTable(conn, Lecture.class, true);
			TableUtils.dropTable(conn, Speaker.class, true);
			TableUtils.dropTable(conn, SpeakerEvent.class, true);
			TableUtils.dropTable(conn, SpeakerLecture.class, true);
			TableUtils.dropTable(conn, Tag.class, true);
			TableUtils.dropTable(conn, PersonTag.class, true);
			TableUtils.dropTable(conn, LectureTag.class, true);
			TableUtils.dropTable(conn, Chat.class, true);
			TableUtils.dropTable(conn, PersonChat.class, true);
			TableUtils.dropTable(conn, Tool.class, true);
			TableUtils.dropTable(conn, Badge.class, true);
			TableUtils.dropTable(conn, Material.class, true);
			TableUtils.dropTable(conn, Meeting.class, true);
			TableUtils.dropTable(conn, PersonMeeting.class, true);
			TableUtils.dropTable(conn, Photo.class, true);
			TableUtils.dropTable(conn, UpdateManager.class, true);
			TableUtils.dropTable(conn, Stream.class, true);
			TableUtils.dropTable(conn, Feed.class, true);
			TableUtils.dropTable(conn, EventTool.class, true);
			TableUtils.dropTable(conn, Notification.class, true);
			TableUtils.dropTable(conn, LinkItem.class, true);
			TableUtils.dropTable(conn, Category.class, true);
            TableUtils.dropTable(conn, Sponsor.class, true);
            TableUtils.dropTable(conn, SponsorLecture.class, true);
            TableUtils.dropTable(conn, PendingRequest.class, true);
            TableUtils.dropTable(conn, Lodging.class, true);
            TableUtils.dropTable(conn, EventPrinter.class, true);
            TableUtils.dropTable(conn, GamificationTask.class, true);
            TableUtils.dropTable(conn, Enrollment.class, true);


			// Creation starts only after every drop has run, because createTable fails on a table
			// that still exists. The first SQLException skips all later tables.
			TableUtils.createTable(conn, Person.class);
			TableUtils.createTable(conn, Event.class);
			TableUtils.createTable(conn, PersonEvent.class);
			TableUtils.createTable(conn, Lecture.class);
			TableUtils.createTable(conn, Speaker.class);
			TableUtils.createTable(conn, SpeakerEvent.class);
			TableUtils.createTable(conn, SpeakerLecture.class);
			TableUtils.createTable(conn, Tag.class);
			TableUtils.createTable(conn, PersonTag.class);
			TableUtils.createTable(conn, LectureTag.class);
			TableUtils.createTable(conn, Chat.class);
			TableUtils.createTable(conn, PersonChat.class);
			TableUtils.createTable(conn, Tool.class);
			TableUtils.createTable(conn, Badge.class);
			TableUtils.createTable(conn, Material.class);
			TableUtils.createTable(conn, Meeting.class);
			TableUtils.createTable(conn, PersonMeeting.class);
			TableUtils.createTable(conn, Photo.class);
			TableUtils.createTable(conn, UpdateManager.class);
			TableUtils.createTable(conn, Stream.class);
			TableUtils.createTable(conn, Feed.class);
			TableUtils.createTable(conn, EventTool.class);
			TableUtils.createTable(conn, Notification.class);
			TableUtils.createTable(conn, LinkItem.class);
			TableUtils.createTable(conn, Category.class);
            TableUtils.createTable(conn, Sponsor.class);
            TableUtils.createTable(conn, SponsorLecture.class);
            TableUtils.createTable(conn, PendingRequest.class);
            TableUtils.createTable(conn, Lodging.class);
            TableUtils.createTable(conn, EventPrinter.class);
            TableUtils.createTable(conn, GamificationTask.class);
            TableUtils.createTable(conn, Enrollment.class);

		} catch (SQLException e) {
			// The exception is printed and not rethrown. Callers get no signal, and tables after
			// the failing step are left as they were.
			e.printStackTrace();
		}
	}

	/**
	 * Called by the open helper when the database has no schema yet, and by forceUpgrade after its
	 * drops.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource conn) {
		System.setProperty("com.j256.ormlite.logger.level", "FATAL");
		try {
            // Tables are created in the same order as in clearDatabase. A failure stops at that
            // table, and the catch only prints it, so cs stays unassigned.
            TableUtils.createTable(conn, Person.class);
            TableUtils.createTable(conn, Event.class);
            TableUtils.createTable(conn, PersonEvent.class);
            TableUtils.createTable(conn, Lecture.class);
            TableUtils.createTable(conn, Speaker.class);
            TableUtils.createTable(conn, SpeakerEvent.class);
            TableUtils.createTable(conn, SpeakerLecture.class);
            TableUtils.createTable(conn, Tag.class);
            TableUtils.createTable(conn, PersonTag.class);
            TableUtils.createTable(conn, LectureTag.class);
            TableUtils.createTable(conn, Chat.class);
            TableUtils.createTable(conn, PersonChat.class);
            TableUtils.createTable(conn, Tool.class);
            TableUtils.createTable(conn, Badge.class);
            TableUtils.createTable(conn, Material.class);
            TableUtils.createTable(conn, Meeting.class);
            TableUtils.createTable(conn, PersonMeeting.class);
            TableUtils.createTable(conn, Photo.class);
            TableUtils.createTable(conn, UpdateManager.class);
            TableUtils.createTable(conn, Stream.class);
            TableUtils.createTable(conn, Feed.class);
            TableUtils.createTable(conn, EventTool.class);
            TableUtils.createTable(conn, Notification.class);
            TableUtils.createTable(conn, LinkItem.class);
            TableUtils.createTable(conn, Category.class);
            TableUtils.createTable(conn, Sponsor.class);
            TableUtils.createTable(conn, SponsorLecture.class);
            TableUtils.createTable(conn, PendingRequest.class);
            TableUtils.createTable(conn, Lodging.class);
            TableUtils.createTable(conn, EventPrinter.class);
            TableUtils.createTable(conn, GamificationTask.class);
            TableUtils.createTable(conn, Enrollment.class);
			cs = conn;
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs when the stored version is below DATABASE_VERSION. Databases that are too old are
	 * rebuilt. Others collect the migrations for every version after oldVersion and apply them in
	 * the order that MigrationHelper.getReady returns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource conn, int oldVersion, int newVersion) {
		Log.d(TAG, String.format("onUpgrade, oldVersion=[%s], newVersion=[%s]", oldVersion, newVersion));
		// For example, oldVersion 170 is below 176, so the tables are dropped and recreated and no
		// migration runs. An oldVersion of 176 or higher continues to the migration path.
		if (oldVersion < MIN_VERSION) {
			Log.d(TAG, "Database too old, rebuilding it...");
			forceUpgrade(database, conn);
			return;
		}
		// MigrationHelper is used only through static calls, so its state is cleared and
		// repopulated on every upgrade before any version is queued.
		MigrationHelper.clear();
		MigrationHelper.populate();
		try {
			// Queues each version after the stored one, up to and including the target. From 190
			// to 193 that is 191, 192 and 193, and equal versions queue nothing.
			for (int version = (oldVersion + 1);  version <= newVersion; version++) {
				MigrationHelper.add(version);
			}
			List<Integer> versions = MigrationHelper.getReady();
			Log.d(TAG, String.format("Found a total of %s update statements", versions.size()));
			// Walks the ready keys in list order, looking up each one's Migration through
			// MigrationHelper.get.
			for (Iterator<Integer> it = versions.iterator(); it.hasNext();) {
				MigrationHelper.Migration migration = MigrationHelper.get(it.next());
				// Flags are checked in a fixed order: recreate wins over create, create over drop,
				// and a raw statement runs only when none of the three is set. Recreate drops with
				// errors ignored and then builds the table again, so that table's rows are lost.
				if (migration.recreate) {
					TableUtils.dropTable(conn, migration.table, true);
					TableUtils.createTable(conn, migration.table);
					continue;
				} else if (migration.create) {
					// Create alone assumes the table is absent. If it already exists, createTable
					// throws, and the catch below rebuilds everything.
					TableUtils.createTable(conn, migration.table);
					continue;
				} else if (migration.drop) {
					TableUtils.dropTable(conn, migration.table, true);
					continue;
				} else if (migration.statement == null) {
					continue;
				}
				// Each raw statement runs in the open helper's upgrade transaction. If a statement
				// fails, only that statement is undone, and the rebuild in the catch below drops the
				// tables; a nested transaction would instead fail the upgrade's own and undo the
				// rebuild and the version bump.
				Log.d(TAG, String.format("Executing statement: \"%s\"", migration.statement));
				database.execSQL(migration.statement);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "Can't migrate databases, bootstrap database, data will be lost.");
			forceUpgrade(database, conn);
		}

	}

	/**
	 * Drops every entity table, ignoring errors for missing ones, then reuses onCreate to build
	 * the current schema. Used when the stored version is below MIN_VERSION or when a migration
	 * threw.
	 */
	private void forceUpgrade(SQLiteDatabase database, ConnectionSource conn) {
		System.setProperty("com.j256.ormlite.logger.level", "FATAL");
		try {
			TableUtils.dropTable(conn, Person.class, true);
			TableUtils.dropTable(conn, Event.class, true);
			TableUtils.dropTable(conn, PersonEvent.class, true);
			TableUtils.dropTable(conn, Lecture.class, true);
			TableUtils.dropTable(conn, Speaker.class, true);
			TableUtils.dropTable(conn, SpeakerEvent.class, true);
			TableUtils.dropTable(conn, SpeakerLecture.class, true);
			TableUtils.dropTable(conn, Tag.class, true);
			TableUtils.dropTable(conn, PersonTag.class, true);
			TableUtils.dropTable(conn, LectureTag.class, true);
			TableUtils.dropTable(conn, Chat.class, true);
			TableUtils.dropTable(conn, PersonChat.class, true);
			TableUtils.dropTable(conn, Tool.class, true);
			TableUtils.dropTable(conn, Badge.class, true);
			TableUtils.dropTable(conn, Material.class, true);
			TableUtils.dropTable(conn, Meeting.class, true);
			TableUtils.dropTable(conn, PersonMeeting.class, true);
			TableUtils.dropTable(conn, Photo.class, true);
			TableUtils.dropTable(conn, UpdateManager.class, true);
			TableUtils.dropTable(conn, Stream.class, true);
			TableUtils.dropTable(conn, Feed.class, true);
			TableUtils.dropTable(conn, EventTool.class, true);
			TableUtils.dropTable(conn, Notification.class, true);
			TableUtils.dropTable(conn, LinkItem.class, true);
			TableUtils.dropTable(conn, Category.class, true);
            TableUtils.dropTable(conn, Sponsor.class, true);
            TableUtils.dropTable(conn, SponsorLecture.class, true);
            TableUtils.dropTable(conn, PendingRequest.class, true);
            TableUtils.dropTable(conn, Lodging.class, true);
            TableUtils.dropTable(conn, EventPrinter.class, true);
            TableUtils.dropTable(conn, GamificationTask.class, true);
            TableUtils.dropTable(conn, Enrollment.class, true);
			// onCreate runs only if every drop returned. An SQLException thrown by a drop anyway
			// skips it and is only printed, leaving the schema partly dropped.
			onCreate(database, conn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first call asks ORMLite's getDao for the Person DAO and stores it, and later calls
	 * return the stored instance. Every getter below follows the same pattern and may throw
	 * SQLException when ORMLite cannot build the DAO.
	 */
	public Dao<Person, Integer> getPersonDao() throws SQLException {
		if (personDao == null) {
			personDao = getDao(Person.class);
		}
		return personDao;
	}

	public Dao<Event, Integer> getEventDao() throws SQLException {
		if (eventDao == null) {
			eventDao = getDao(Event.class);
		}
		return eventDao;
	}

	public Dao<PersonEvent, Integer> getPersonEventDao() throws SQLException{
		if (personEventDao == null) {
			personEventDao = getDao(PersonEvent.class);
		}
		return personEventDao;
	}

	public Dao<Lecture, Integer> getLectureDao() throws SQLException {
		if (lectureDao == null) {
			lectureDao = getDao(Lecture.class);
		}
		return lectureDao;
	}

	public Dao<Speaker, Integer> getSpeakerDao() throws SQLException {
		if(speakerDao == null) {
			speakerDao = getDao(Speaker.class);
		}
		return speakerDao;
	}
    /**
     * Serves the SponsorLecture table, whose drop and create sit next to Sponsor in each list
     * rather than next to the speaker entries.
     */
    public Dao<SponsorLecture, Integer> getSponsorLectureDao() throws SQLException {
        if(sponsorLectureDao == null) {
            sponsorLectureDao = getDao(SponsorLecture.class);
        }
        return sponsorLectureDao;
    }

	public Dao<SpeakerEvent, Integer> getSpeakerEventDao() throws SQLException {
		if(speakerEventDao == null) {
			speakerEventDao = getDao(SpeakerEvent.class);
		}
		return speakerEventDao;
	}

	public Dao<SpeakerLecture, Integer> getSpeakerLectureDao() throws SQLException {
		if(speakerLectureDao == null) {
			speakerLectureDao = getDao(SpeakerLecture.class);
		}
		return speakerLectureDao;
	}

	public Dao<Tag, Integer> getTagDao() throws SQLException {
		if (tagDao == null) {
			tagDao = getDao(Tag.class);
		}
		return tagDao;
	}

	public Dao<PersonTag, Integer> getPersonTagDao() throws SQLException {
		if (personTagDao == null) {
			personTagDao = getDao(PersonTag.class);
		}
		return personTagDao;
	}

	public Dao<LectureTag, Integer> getLectureTagDao() throws SQLException {
		if (lectureTagDao == null) {
			lectureTagDao = getDao(LectureTag.class);
		}
		return lectureTagDao;
	}

	public Dao<Chat, Integer> getChatDao() throws SQLException {
		if (chatDao == null) {
			chatDao = getDao(Chat.class);
		}
		return chatDao;
	}

	public Dao<PersonChat, Integer> getPersonChatDao() throws SQLException {
		if (personChatDao == null) {
			personChatDao = getDao(PersonChat.class);
		}
		return personChatDao;
	}

	public Dao<Tool, Integer> getToolDao() throws SQLException {
		if (toolDao == null) {
			toolDao = getDao(Tool.class);
		}
		return toolDao;
	}

	public Dao<Badge, Integer> getBadgeDao() throws SQLException {
		if (badgeDao == null) {
			badgeDao = getDao(Badge.class);
		}
		return badgeDao;
	}

	public Dao<Material, Integer> getMaterialDao() throws SQLException {
		if (materialDao == null) {
			materialDao = getDao(Material.class);
		}
		return materialDao;
	}

	public Dao<Meeting, Integer> getMeetingDao() throws SQLException {
		if (meetingDao == null) {
			meetingDao = getDao(Meeting.class);
		}
		return meetingDao;
	}

	public Dao<PersonMeeting, Integer> getPersonMeetingDao() throws SQLException {
		if (personMeetingDao == null) {
			personMeetingDao = getDao(PersonMeeting.class);
		}
		return personMeetingDao;
	}

	public Dao<Photo, Integer> getPhotoDao() throws SQLException {
		if (photoDao == null) {
			photoDao = getDao(Photo.class);
		}
		return photoDao;
	}

	/**
	 * Returns the DAO for the UpdateManager table. That table is dropped and recreated like the
	 * rest, so its rows do not survive clearDatabase or a rebuild.
	 */
	public Dao<UpdateManager, Integer> getUpdateManagerDao() throws SQLException {
		if (updateManagerDao == null) {
			updateManagerDao = getDao(UpdateManager.class);
		}
		return updateManagerDao;
	}

	public Dao<Sponsor, Integer> getSponsorDao() throws SQLException {
		if (sponsorDao == null) {
			sponsorDao = getDao(Sponsor.class);
		}
		return sponsorDao;
	}

	public Dao<Stream, Integer> getStreamDao() throws SQLException {
		if (streamDao == null) {
			streamDao = getDao(Stream.class);
		}
		return streamDao;
	}

	public Dao<Feed, Integer> getFeedDao() throws SQLException {
		if (feedDao == null) {
			feedDao = getDao(Feed.class);
		}
		return feedDao;
	}

	public Dao<EventTool, Integer> getEventToolDao() throws SQLException {
		if (eventToolDao == null) {
			eventToolDao = getDao(EventTool.class);
		}
		return eventToolDao;
	}

	public Dao<Notification, Integer> getNotificationDao() throws SQLException {
		if (notificationDao == null) {
			notificationDao = getDao(Notification.class);
		}
		return notificationDao;
	}

	/**
	 * The getter name differs from the entity: it returns the DAO typed on LinkItem, cached in
	 * linkDao.
	 */
	public Dao<LinkItem, Integer> getLinkDao() throws SQLException {
		if (linkDao == null) {
			linkDao = getDao(LinkItem.class);
		}
		return linkDao;
	}

	/**
	 * Category is dropped and created just before Sponsor in every list; its DAO follows the same
	 * lazy pattern.
	 */
	public Dao<Category, Integer> getCategoryDao() throws SQLException {
		if (categoryDao == null) {
			categoryDao = getDao(Category.class);
		}
		return categoryDao;
	}

    public Dao<PendingRequest, Integer> getPendingRequestDao() throws SQLException {
        if (pendingRequestDao == null) {
            pendingRequestDao = getDao(PendingRequest.class);
        }
        return pendingRequestDao;
    }

    public Dao<Lodging, Integer> getLodgingDao() throws SQLException {
        if (lodgingDao == null) {
            lodgingDao = getDao(Lodging.class);
        }
        return lodgingDao;
    }

    public Dao<EventPrinter, Integer> getEventPrinterDao() throws SQLException {
        if (eventPrinterDao == null) {
            eventPrinterDao = getDao(EventPrinter.class);
        }
        return eventPrinterDao;
    }

    /**
     * Returns the DAO for GamificationTask, cached in gamificationDao under a shorter name than
     * the entity.
     */
    public Dao<GamificationTask, Integer> getGamificationDao() throws SQLException {
        if (gamificationDao == null) {
            gamificationDao = getDao(GamificationTask.class);
        }
        return gamificationDao;
    }

    /**
     * Enrollment is last in every drop and create list. Its DAO is created on first use like the
     * others.
     */
    public Dao<Enrollment, Integer> getEnrollmentDao() throws SQLException {
        if (enrollmentDao == null) {
            enrollmentDao = getDao(Enrollment.class);
        }
        return enrollmentDao;
    }

}
