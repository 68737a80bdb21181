package com.solrodor.model

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.j256.ormlite.android.AndroidConnectionSource
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils

/**
 * The local SQLite database with one table per entity. Tables are named after the classes in
 * lower case; foreign columns hold the target's localId.
 */
class HekaModel(private val context: Context) : OrmLiteSqliteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    val userDao: Dao<User, Int> get() = getDao(User::class.java)
    val deviceDao: Dao<Device, Int> get() = getDao(Device::class.java)
    val attendanceDao: Dao<Attendance, Int> get() = getDao(Attendance::class.java)
    val eventDao: Dao<Event, Int> get() = getDao(Event::class.java)
    val themeDao: Dao<Theme, Int> get() = getDao(Theme::class.java)
    val ssoConfigDao: Dao<SsoConfig, Int> get() = getDao(SsoConfig::class.java)
    val ticketDao: Dao<Ticket, Int> get() = getDao(Ticket::class.java)
    val ticketCodeDao: Dao<TicketCode, Int> get() = getDao(TicketCode::class.java)
    val stepsBlockDao: Dao<StepsBlock, Int> get() = getDao(StepsBlock::class.java)
    val personalStatDao: Dao<PersonalStat, Int> get() = getDao(PersonalStat::class.java)
    val userProfileDao: Dao<UserProfile, Int> get() = getDao(UserProfile::class.java)
    fun getMessageDao(): Dao<Message, Int> = getDao(Message::class.java)

    override fun onCreate(database: SQLiteDatabase, connectionSource: ConnectionSource) {
        for (table in TABLES) TableUtils.createTable(connectionSource, table)
    }

    override fun onUpgrade(database: SQLiteDatabase, connectionSource: ConnectionSource, oldVersion: Int, newVersion: Int) {
        for (table in TABLES) TableUtils.dropTable<Any, Any>(connectionSource, table, true)
        onCreate(database, connectionSource)
    }

    /**
     * Drops and recreates every table through a connection of its own, closed again at the end: so it
     * works after the helper's database was closed, also while another thread still ends a query on it.
     */
    fun resetDatabase() {
        val db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(DATABASE_NAME), null)
        onUpgrade(db, AndroidConnectionSource(db), DATABASE_VERSION, DATABASE_VERSION)
        db.close()
    }

    companion object {
        private const val DATABASE_NAME = "heka.db"
        private const val DATABASE_VERSION = 1

        @Suppress("UNCHECKED_CAST")
        private val TABLES = listOf(
            User::class.java, Device::class.java, Attendance::class.java, Event::class.java,
            Theme::class.java, SsoConfig::class.java, Ticket::class.java, TicketCode::class.java,
            StepsBlock::class.java, PersonalStat::class.java, UserProfile::class.java, Message::class.java
        ) as List<Class<Any>>
    }
}
