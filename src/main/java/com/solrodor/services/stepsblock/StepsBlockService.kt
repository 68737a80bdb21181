/*
 * Keeps a local table of step-count blocks through model.stepsBlockDao, answers sums and counts
 * over it, and keeps it in step with a REST server. A block whose id is 0 has not been uploaded;
 * uploading stores the server's id on the block, and findUnSyncedStepsBlocks selects blocks by
 * that zero id. Server reads either replace the table inside one transaction or merge blocks into
 * it, and refreshStepsBlocksFromServer runs refreshConsolidatedStepsFromServer only after its own
 * commit. Outcomes of network work go to delegate through serviceFinished, serviceFailed or
 * serviceProgress.
 */
package com.solrodor.services.stepsblock

import android.content.Context
import android.util.Log

import com.solrodor.helpers.DateHelpers
import com.solrodor.model.Attendance
import com.solrodor.model.Event
import com.solrodor.model.StepsBlock
import com.solrodor.model.rest.RestStepsBlock
import com.solrodor.model.rest.RestStepsBlockBatch
import com.solrodor.model.rest.RestStepsConsolidation
import com.solrodor.services.AbstractService
import com.j256.ormlite.stmt.SelectArg

import java.sql.SQLException
import java.sql.Timestamp
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.joda.time.DateTime

import retrofit.Callback
import retrofit.RetrofitError
import retrofit.client.Response

class StepsBlockService(context: Context): AbstractService(context) {

    companion object {
        /**
         * Seconds in a day; refreshConsolidatedStepsFromServer stores it as the duration of each
         * consolidated block.
         */
        const val ONE_DAY = 86400

        /**
         * Number of days from which the step count values are not considered consolidated
         */
        const val UNCONSOLIDATED_DAYS = 3

        /**
         * How many stepsblocks to send at a time for batch processing.
         */
        const val UPLOAD_BATCH_SIZE = 200

        private const val TAG = "StepsBlockService"
    }

    //region Reading

    fun findStepsBlockById(id: Int): StepsBlock? {
        // Returns the first row with this id, or null when none matches or the query throws.
        // Unsynced blocks all keep id 0, so an id of 0 can match any one of them.
        val qb = model.stepsBlockDao!!.queryBuilder()
        val where = qb.where()
        var result: StepsBlock? = null
        try {
            where.eq("id", id)
            result = qb.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findStepsBlockById: id: $id SQL error", e)
        }

        return result
    }

    /**
     * Matches the exact start instant; if several rows share it, the first one the query returns
     * wins.
     */
    fun findStepsBlockByStart(start: Date): StepsBlock? {
        val qb = model.stepsBlockDao!!.queryBuilder()
        val where = qb.where()
        var result: StepsBlock? = null
        try {
            where.eq("start", start)
            result = qb.queryForFirst()
        } catch (e: SQLException) {
            Log.e(TAG, "findStepsBlockByStart: SQL error", e)
        }

        return result
    }

    /**
     * Sorts by start descending and keeps one row, so the result is the latest block. With a date,
     * only blocks from DateHelpers.startOfDay(start, 0) onward qualify, so a block on a later day
     * can still be returned. SQL errors go to the caller.
     */
    @Throws(SQLException::class)
    fun findMostRecentStepsBlockFor(start: Date?): StepsBlock? {
        val qb = model.stepsBlockDao!!.queryBuilder()
        qb.orderBy("start", false)
        qb.limit(1)
        // Null means we should give the absolutely last stepsblock
        if (start != null) {
            qb.where().ge("start", DateHelpers.startOfDay(start, 0))
        }
        val stepsBlocks = qb.query()

        if (stepsBlocks.size > 0) {
            val sb = stepsBlocks[0]
            Log.v(TAG, "mostRecentStepsBlock: start = ${sb.start}, count = ${sb.count}, duration = ${sb.duration}")
            return sb
        } else {
            Log.v(TAG, "mostRecentStepsBlock not found")
            return null
        }

    }

    /**
     * Returns the sum of step counts grouped by local date.
     */
    fun getStepSumsByDay():StepSums? {
        // Groups rows by the localDate column that fillLocalDate sets. Two blocks on one date with
        // counts 100 and 50 give one entry of 150.
        val qb = model.stepsBlockDao!!.queryBuilder()
        qb.selectRaw("localDate,sum(count)").groupBy("localDate").orderBy("start", false)
        var stepSums: StepSums? = null
        try {
            // queryRaw gives each row as strings, so the sum is parsed with toInt; rows with a
            // null date or null sum are skipped. An empty table yields an empty StepSums, while a
            // SQL error yields null.
            val results = model.stepsBlockDao!!.queryRaw(qb.prepareStatementString())
            stepSums = StepSums()
            for (result in results)
                if (result[0] != null && result[1] != null)
                    stepSums.put(LocalDate(result[0]), result[1].toInt())
        } catch (e: SQLException) {
            Log.e(TAG, "stepSumsByDay: SQL error", e)
        }

        return stepSums
    }

    @Throws(SQLException::class)
    fun countStepsForDayUpTo(start: Date, positiveOnly: Boolean): Int {
        val qb = model.stepsBlockDao!!.queryBuilder()
        qb.selectRaw("sum(count)")
        // Counts from DateHelpers.startOfDay(start, 0) up to but not including start. Boosts are
        // stored with duration -1, so the duration >= 0 test drops them. With positiveOnly, blocks
        // with zero or negative counts are left out too.
        val where = qb.where()
        where.lt("start", SelectArg()).and().ge("start", SelectArg()).and().ge("duration", 0) //ignore blocks with negative duration (boosts)
        if (positiveOnly)
            where.and().gt("count", 0)

        val statement = qb.prepareStatementString()
        Log.v(TAG, "statement $statement")

        // The two values bind to the SelectArg placeholders in the order they were added: start
        // for the upper bound first, then the day start for the lower bound.
        val results = model.stepsBlockDao!!.queryRaw(statement,
                Timestamp(start.time).toString(),
                Timestamp(DateHelpers.startOfDay(start, 0).time).toString()).firstResult
        // sum() yields one row holding null when no block matches, and that case returns 0.
        if (results != null && results.isNotEmpty() && results[0] != null) {
            val count = results[0].toInt()
            Log.v(TAG, "countStepsForDayUpTo: $start = $count")
            return count
        } else {
            Log.v(TAG, "countStepsForDayUpTo: $start returned nothing")
            return 0
        }
    }

    @Throws(SQLException::class)
    private fun countStepsBetween(start: Date, end: Date): Int {
        val qb = model.stepsBlockDao!!.queryBuilder()
        qb.selectRaw("sum(count)")
        qb.where().lt("start", SelectArg()).and().ge("start", SelectArg())

        val statement = qb.prepareStatementString()
        Log.v(TAG, "statement $statement")

        // Bound in placeholder order: end for the lt test, then start for the ge test.
        val results = model.stepsBlockDao!!.queryRaw(statement,
                Timestamp(end.time).toString(),
                Timestamp(start.time).toString()).firstResult

        if (results != null && results.isNotEmpty() && results[0] != null) {
            val count = results[0].toInt()
            Log.v(TAG, "countStepsBetween: $start $end returned $count")
            return count
        } else {
            Log.v(TAG, "countStepsBetween: $start $end returned nothing")
            return 0
        }
    }

    /**
     * Returns the number of steps registered
     * @param syncedOnly whether to consider synced steps, server-side.
     * @return the number of steps registered
     */
    fun countSteps(syncedOnly: Boolean, unsynchedOnly: Boolean = false): Long? {
        // syncedOnly keeps blocks with a server id and unsynchedOnly keeps blocks with id 0; with
        // neither flag every block, boosts included, is summed. No rows give 0, and a SQL error
        // gives null.
        val qb = model.stepsBlockDao!!.queryBuilder()
        qb.selectRaw("sum(count)")
        var result: Long? = 0L
        try {
            if (syncedOnly)
                qb.where().ne("id", 0)
            if (unsynchedOnly) {
                qb.where().eq("id", 0)
            }

            val statement = qb.prepareStatementString()
            Log.v(TAG, "statement $statement")

            val results = model.stepsBlockDao!!.queryRaw(statement).getFirstResult()
            result = if(results == null || results.isEmpty() || results[0] == null) 0L else results[0].toLong()
        } catch (e: SQLException) {
            Log.e(TAG, "steps blocks count query error", e)
            result = null
        }

        return result
    }

    fun countStepsBlocks(): Long? {
        val qb = model.stepsBlockDao!!.queryBuilder()
        // Counts all rows; returns 0 when the result is empty and null on a SQL error.
        qb.selectRaw("count()")
        var result: Long? = 0L
        try {
            val statement = qb.prepareStatementString()
            Log.v(TAG, "statement $statement")

            val results = model.stepsBlockDao!!.queryRaw(statement).getFirstResult()
            result = if(results == null || results.isEmpty() || results[0] == null) 0L else results[0].toLong()
        } catch (e: SQLException) {
            Log.e(TAG, "steps blocks count query error", e)
            result = null
        }

        return result
    }

    //endregion

    //region Writing

    /**
     * Returns the stepsBlock with the given start date and time, or creates and stores a new one
     * in the local database if none exists yet.
     */
    private fun findOrCreateStepsBlock(start: Date): StepsBlock? {
        // With no match, a block holding only start is inserted at once, so it already exists
        // before persistStepsBlock fills in its values. With more than one match nothing is chosen
        // and null is returned, as it is on a SQL error.
        val qb = model.stepsBlockDao!!.queryBuilder()
        val where = qb.where()
        var result: StepsBlock? = null
        try {
            where.eq("start", start)
            val stepsBlocks = qb.query()
            when (stepsBlocks.size) {
                0 -> {
                    result = StepsBlock()
                    result.start = start

                    Log.v(TAG, "findOrCreateStepsBlock: creating new stepsblock for date: $start")
                    model.stepsBlockDao!!.create(result)
                }
                1 -> {
                    result = stepsBlocks[0]
                    Log.v(TAG, "findOrCreateStepsBlock: updating existing stepsblock for date: $start")
                }
                else -> Log.wtf(TAG, "findOrCreateStepsBlock: found more than one block in the db with start: $start")
            }

        } catch (e: SQLException) {
            Log.e(TAG, "findOrCreateStepsBlock: SQL error", e)
        }

        return result
    }

    /**
     * Unless allowZero is set, a zero count is not written at all. An existing block at the same
     * start is overwritten rather than added to, so calling twice with 500 and then 700 leaves
     * 700.
     */
    @Throws(SQLException::class)
    fun persistStepsBlock(start: Date, count: Int, duration: Int, allowZero: Boolean, id: Int = 0) {
        Log.v(TAG, "persistStepsBlock start = $start, count= $count, duration = $duration")
        if (allowZero || count != 0) {
            val sb = findOrCreateStepsBlock(start)
            if (sb != null) {
                sb.count = count
                sb.duration = duration
                // The default id of 0 marks the block as unsynced again, so the next upload sends
                // it, even if it had a server id before.
                sb.id = id
                model.stepsBlockDao!!.update(sb)
            }
        } else {
            Log.v(TAG, "count is 0, skipping persist")
        }
    }

    /**
     * Caps the count at the event's limit for that start: 12000 steps against a limit of 8000
     * gives 8000.
     */
    private fun determineFairCount(stepCount: Int, start: Date, event: Event): Long {
        val maxAllowed = event.maxAllowedStepCount(start)
        val count = stepCount.toLong()
        return if (count <= maxAllowed) count else maxAllowed
    }

    /**
     * Persists a stepsBlock. On the first day of the attendance's event, steps above the
     * event's allowed count are stored separately in a block just before the event starts.
     */
    @Throws(SQLException::class)
    fun persistStepsBlockFairly(start: Date, count: Int, duration: Int, allowZero: Boolean, attendance: Attendance) {
        // Without an event nothing is stored.
        val event = attendance.event ?: return

        if (event.isInFirstDay(start)) {
            Log.v(TAG, "first day block")
            val fairCount = determineFairCount(count, start, event)
            // The part of the count above the cap; zero when the count is within it.
            val invalidCount = (count - fairCount)
            // Store the steps above the fair count just before the event starts, if invalid count > 0
            if (invalidCount > 0) {
                // The excess goes one second before eventStart. That start is fixed, so a later
                // first-day call overwrites this block rather than adding a new one.
                val invalidStart = DateTime(event.eventStart).minusSeconds(1).toDate()
                // Duration is split in proportion to count in Long arithmetic: a count of 12000
                // over 600 with a fair count of 8000 gives 4000 excess steps over 200 and 8000
                // fair steps over 400. A positive excess implies a positive count, so this
                // division is never by zero.
                val invalidDuration = duration * invalidCount / count
                persistStepsBlock(invalidStart, invalidCount.toInt(), invalidDuration.toInt(), allowZero)
            }

            // and save the fair count
            val fairStart = start
            // The zero-count case keeps the whole duration and avoids dividing by zero.
            val fairDuration = if (count == 0) duration.toLong() else duration * fairCount / count
            persistStepsBlock(fairStart, fairCount.toInt(), fairDuration.toInt(), allowZero)
        } else {
            Log.v(TAG, "not first day block, persisting as one")
            persistStepsBlock(start, count, duration, allowZero)
        }
    }

    /**
     * Stores a standalone boost block, created directly instead of through findOrCreateStepsBlock.
     */
    fun createBoostStepsBlock(booster: Int, ref: String) {
        val boost = StepsBlock()
        boost.id = 0
        // Math.random() * 998 truncates to 0..997, so the start is now plus 1 to 998 ms, which
        // makes a shared start with another block unlikely.
        boost.start = DateHelpers.addMilliSeconds(Date(), (Math.random() * 998).toLong() + 1)
        boost.count = booster
        boost.sourceRef = ref
        boost.isBoost = true
        // The -1 duration is what the duration >= 0 test in countStepsForDayUpTo uses to leave
        // boosts out; id 0 means the next upload sends it.
        boost.duration = -1
        try {
            model.stepsBlockDao!!.create(boost)
            Log.d(TAG, "createBoostStepsBlock(booster: $booster, ref: $ref")
        } catch (e: SQLException) {
            Log.e(TAG, "Boost could not be saved", e)
        }

    }
    //endregion

    //region Deleting

    fun deleteAll(): Boolean {
        // The delete builder has no where clause, so every block is removed. Returns false instead
        // of throwing on a SQL error, which refreshStepsBlocksFromServer uses to decide whether to
        // commit.
        val db = model
        val del = db.stepsBlockDao!!.deleteBuilder()

        var result = false
        try {
            db.stepsBlockDao!!.delete(del.prepare())
            result = true
        } catch (e: SQLException) {
            Log.e(TAG, "StepsBlocks delete all error", e)
        }

        return result
    }

    //endregion

    //region Uploading

    fun syncUnsynchronizedStepsBlocks() {
        batchSyncUnsynchronizedStepsBlocks(StepsBlockService.UPLOAD_BATCH_SIZE)
    }

    /**
     * Each slice is sent in its own REST call, so 450 blocks with a batch size of 200 become calls
     * for blocks 0–199, 200–399 and 400–449. Each call reports to the delegate separately, so the
     * delegate may hear several finished or failed callbacks for one sync. When nothing is
     * pending, the delegate is told it finished straight away.
     */
    private fun batchSyncUnsynchronizedStepsBlocks(batchSize: Int) {
        val stepsBlocks = findUnSyncedStepsBlocks()
        if (stepsBlocks == null || stepsBlocks.isEmpty()) {
            Log.v(TAG, "batchSyncUnsynchronizedStepsBlocks: no un-synced blocks found")
            delegate?.serviceFinished(this)
            return
        }

        Log.v(TAG, "batchSyncUnsynchronizedStepsBlocks: uploading: ${stepsBlocks.size}, batchSize: $batchSize")
        for (i in 0..stepsBlocks.size-1 step batchSize) {
            // subList gives views of the query result; the success callback later writes ids into
            // those same objects.
            createBatchOnServer(stepsBlocks.subList(i, minOf(stepsBlocks.size, i + batchSize)))
        }
    }

    /**
     * A SQL error returns null, which batchSyncUnsynchronizedStepsBlocks treats as nothing to
     * upload.
     */
    private fun findUnSyncedStepsBlocks(): List<StepsBlock>? {
        val qb = model.stepsBlockDao!!.queryBuilder()
        val where = qb.where()
        var result: List<StepsBlock>? = null
        try {
            // if there is already an `id`, then we don't count it ever for unsynchronized.
            where.eq("id", 0)
            result = qb.query()
        } catch (e: SQLException) {
            Log.e(TAG, "findUnSyncedStepsBlocks: SQL error", e)
        }

        return result
    }

    @Deprecated("using createBatchOnServer instead")
    private fun createStepsBlockOnServer(stepsBlock: StepsBlock) {
        // Uploads one block and copies the server's id onto it; an id that cannot be saved locally
        // is reported as a failure even though the server accepted the block.
        rest!!.restStepsBlock.create(RestStepsBlock.Wrapper(stepsBlock), object : Callback<RestStepsBlock.Wrapper> {
            override fun success(wrapper: RestStepsBlock.Wrapper, response: Response) {
                // Store the server's id on the local block
                try {
                    stepsBlock.id = wrapper.stepsBlock.id
                    model.stepsBlockDao!!.update(stepsBlock)
                    delegate?.serviceFinished(this@StepsBlockService)
                } catch (e: SQLException) {
                    Log.e(TAG, "StepsBlock not updated in local DB", e)
                    delegate?.serviceFailed(this@StepsBlockService, "StepsBlock sync succeeded on server, but failed to update locally")
                }

            }

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "REST call failed for createStepsBlockOnServer: ", retrofitError)
                delegate?.serviceFailed(this@StepsBlockService, "StepsBlock sync failed")
            }
        })
    }

    /**
     * Batch upload and synchronize stepsblock records.
     */
    private fun createBatchOnServer(batch: List<StepsBlock>) {
        Log.v(TAG, "createBatchOnServer(batch = ${batch.size})")
        rest!!.restStepsBlockBatch.create(RestStepsBlockBatch.Wrapper(batch), object : Callback<RestStepsBlockBatch.ResponseWrapper> {
            // Ids are matched by position: the i-th returned block gives its id to the i-th sent
            // block, which takes it out of the unsynced set.
            override fun success(wrapper: RestStepsBlockBatch.ResponseWrapper, response: Response) {
                // Store the server's ids on the local blocks
                sanityCheck(batch, wrapper.stepsBlockCollections)
                Log.v(TAG, "Batch upload success, response stepsblocks: ${wrapper.stepsBlockCollections.size}")
                for ((i, sb) in wrapper.stepsBlockCollections.withIndex()) {
                    val stepsBlock = batch[i]
                    stepsBlock.id = sb.id
                    model.stepsBlockDao!!.update(stepsBlock)
                }
                delegate?.serviceFinished(this@StepsBlockService)
            }

            override fun failure(error: RetrofitError) {
                Log.e(TAG, "REST call failed for createBatchOnServer: ", error)
                delegate?.serviceFailed(this@StepsBlockService, "StepsBlock batch sync failed")
            }
        })
    }

    /**
     * Compares the lists element by element on count and start once their sizes match; a size
     * mismatch skips the element checks.
     */
    private fun sanityCheck(inList: List<StepsBlock>, outList: List<StepsBlock>) {
        if (inList.size != outList.size) {
            Log.wtf(TAG, "in and out lists are not the same size")
            return
        }

        for ((index, sb1) in inList.withIndex()) {
            val sb2 = outList[index]
            if (sb1.count != sb2.count)
                Log.wtf(TAG, "count mismatch at $index")
            if (sb1.start != sb2.start)
                Log.wtf(TAG, "start mismatch at $index, ${sb1.start} != ${sb2.start}")
        }
    }

    //endregion

    //region Synchronizing

    fun refreshStepsBlocksFromServer(consolidated: Boolean) {
        // The first argument is UNCONSOLIDATED_DAYS when consolidated is true and null, meaning no
        // limit, when it is false. The device's time zone id is sent along.
        rest!!.restStepsBlock.get(
                if (consolidated) UNCONSOLIDATED_DAYS else null, // No limit
                TimeZone.getDefault().id,
                object: Callback<RestStepsBlock.StepsBlockList> {
                    override fun success(stepsBlockList: RestStepsBlock.StepsBlockList, response: Response) {
                        // All writes are done in a single transaction
                        GlobalScope.launch {
                            val db = model.writableDatabase
                            db.beginTransaction()
                            // The delete runs inside the open transaction, so if the inserts fail
                            // the rollback restores the old blocks. A false result from deleteAll
                            // also stops the commit.
                            var success: Boolean = deleteAll()
                            for (sb in stepsBlockList.stepsBlocks!!) {
                                Log.v(TAG, "Received steps block: start = ${sb.start}, count = ${sb.count}")
                                val start = sb.start
                                // Blocks without a start are skipped; fillLocalDate sets the
                                // localDate that getStepSumsByDay groups on.
                                if(start != null) {
                                    sb.fillLocalDate(start)
                                    try {
                                        model.stepsBlockDao!!.create(sb)
                                    } catch (e: SQLException) {
                                        Log.e(TAG, "Block could not be saved", e)
                                        success = false
                                        // The first failed insert stops the loop, so either all
                                        // server blocks are stored or none are.
                                        break
                                    }
                                }
                            }

                            if (success) {
                                db.setTransactionSuccessful()
                            }
                            // Ending without setTransactionSuccessful rolls back the delete and
                            // any inserts.
                            db.endTransaction()
                            if (success) {
                                // Consolidated blocks are fetched only after the commit, and the
                                // delegate hears success only if both steps succeed.
                                refreshConsolidatedStepsFromServer { success ->
                                    GlobalScope.launch {
                                        if (success) {
                                            withContext(Dispatchers.Main) {
                                                delegate?.serviceFinished(this@StepsBlockService)
                                            }
                                        } else {
                                            withContext(Dispatchers.Main) {
                                                delegate?.serviceFailed(this@StepsBlockService, "Consolidated steps could not be refreshed")
                                            }
                                        }
                                    }
                                }
                            } else {
                                withContext(Dispatchers.Main) {
                                    delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be saved")
                                }
                            }
                        }
                    }

                    override fun failure(retrofitError: RetrofitError) {
                        Log.e(TAG, "steps blocks could not be retrieved from the server")
                        delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be retrieved from the server")
                    }
                }
        )
    }

    fun collectMissingStepsFromServer(from: Date) {
        Log.v(TAG, "collectMissingStepsBlocksFromServer(from = $from)")
        // Progress runs 10 before the request, 30 when the writes begin, then finished or failed.
        delegate?.serviceProgress(this, 10)
        // The local total over [from, now), boosts included, is sent so the server can return the
        // blocks the device lacks. A SQL error here is not caught.
        val knownSteps = countStepsBetween(from, Date())
        Log.v(TAG, "reference = $knownSteps")
        rest!!.restStepsBlock.getMissing(from, knownSteps, TimeZone.getDefault().id, object: Callback<RestStepsBlock.StepsBlockList> {
            override fun success(stepsBlockList: RestStepsBlock.StepsBlockList, response: Response) {
                // All writes are done in a single transaction on a background thread
                val threadPool: ExecutorService = Executors.newFixedThreadPool(1)
                val scope = CoroutineScope(threadPool.asCoroutineDispatcher())
                scope.launch {
                    // These delegate calls run on the pool thread, not on Main.
                    delegate?.serviceProgress(this@StepsBlockService, 30)
                    val db = model.writableDatabase
                    db.beginTransaction()
                    var success = true
                    for (sb in stepsBlockList.stepsBlocks!!) {
                        Log.v(TAG, "Collected steps block: {start: ${sb.start}, count: ${sb.count}, duration: ${sb.duration}, id: ${sb.id})}")
                        val start = sb.start
                        if (start != null) {
                            try {
                                // A block with the server's id is updated in place. Otherwise a
                                // new block is inserted only when no local block has the same
                                // start, so a server block at a start already used locally is
                                // dropped.
                                val existing: StepsBlock? = findStepsBlockById(sb.id)
                                if(existing != null) {
                                    // update existing fields
                                    existing.start = sb.start
                                    existing.fillLocalDate(start)
                                    existing.count = sb.count
                                    existing.duration = sb.duration
                                    model.stepsBlockDao!!.update(existing)
                                } else {
                                    // create
                                    if (findStepsBlockByStart(start) == null) {// we shouldn't have two blocks with the same start time
                                        Log.v(TAG, "Creating new block")
                                        sb.fillLocalDate(start)
                                        model.stepsBlockDao!!.create(sb)
                                    }
                                }

                            } catch (e: SQLException) {
                                Log.e(TAG, "Block could not be saved", e)
                                success = false
                                break
                            }
                        }
                    }

                    // Commits only if every block was written; on any SQL error the whole batch of
                    // changes is rolled back.
                    if (success) {
                        db.setTransactionSuccessful()
                    }
                    db.endTransaction()

                    if (success) {
                        delegate?.serviceFinished(this@StepsBlockService)
                    } else {
                        delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be saved")
                    }
                } // scope
                threadPool.shutdown()
            } // success

            override fun failure(retrofitError: RetrofitError) {
                Log.e(TAG, "steps blocks could not be retrieved from the server")
                delegate?.serviceFailed(this@StepsBlockService, "Steps blocks could not be retrieved from the server")
            }
        }
        )
    }

    /**
     * Writes one block per consolidated day through persistStepsBlock, each with a full-day
     * duration and allowZero set, so zero-step days are stored too. Because blocks are found by
     * start, running this again for the same dates replaces those blocks. The writes are not
     * wrapped in a transaction.
     */
    internal fun refreshConsolidatedStepsFromServer(completion: (Boolean) -> Unit) {
        rest!!.restStepsConsolidation.get(UNCONSOLIDATED_DAYS, TimeZone.getDefault().id, object: Callback<RestStepsConsolidation.StepsConsolidationList> {
            override fun success(stepsConsolidationList: RestStepsConsolidation.StepsConsolidationList, response: Response) {
                try {
                    var total = 0
                    for (sc in stepsConsolidationList.stepsConsolidations!!) {
                        // The id comes from the clock modulo Int.MAX_VALUE, which is almost never
                        // 0, so these blocks normally count as synced and are not uploaded.
                        persistStepsBlock(sc.date!!, sc.count!!, ONE_DAY, true, (System.currentTimeMillis() % Int.MAX_VALUE).toInt())
                        total += sc.count!!
                    }
                    Log.v(TAG, "Total count of consolidated steps added is $total")
                    completion(true)
                } catch (e: SQLException) {
                    Log.e(TAG, "An error occurred while saving consolidated steps: ${e.message}")
                    // A SQL error stops the loop, and blocks written before it stay stored.
                    completion(false)
                }
            }

            override fun failure(retrofitError: RetrofitError) {
                // A failed request reports false, and refreshStepsBlocksFromServer then tells the
                // delegate the refresh failed.
                completion(false)
            }
        }
        )
    }

    //endregion

}
