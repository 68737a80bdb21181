/*
 * Seeds a default theme and event into the local model from a zip bundled as a raw resource. The
 * resource is copied to a temp file, unpacked into the cache directory, and theme.json and
 * event.json are parsed with the model's Gson and stored through the DAOs. The stored event is
 * then made current, and the theme's image fields are repointed at the extracted image files. The
 * constructor reads ModelManager's model with !!, so that model must already exist when the seeder
 * is created.
 */
package com.solrodor.helpers

import android.content.Context
import com.google.api.client.util.IOUtils
import com.google.gson.Gson
import com.solrodor.model.HekaModel
import com.solrodor.model.ModelManager
import com.solrodor.model.Theme
import com.solrodor.model.rest.RestTheme
import com.solrodor.services.EventService
import com.solrodor.walkingchallenge.app.R
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import kotlin.reflect.KMutableProperty1

class ZipThemeSeeder(private val context: Context) {
    companion object {
        /**
         * This priority is written onto the seeded event and overrides any value in event.json.
         */
        private const val NO_DYNAMIC_UPDATE = 0

        val URL_ATTRIBUTES: Map<KMutableProperty1<Theme, String?>, String> = mapOf(
                Theme::logoUrl to "logo_image.png",
                Theme::scanButtonImage to "scan_button_image.png",
                Theme::braceletImage to "bracelet_image.png",
                Theme::brandingFooterImage to "branding_footer_image.png",
                Theme::socialScanButtonImage to "social_scan_button_image"
        )
    }

    /**
     * This directory is the unzip target, the base for JSON reads and the base for image URLs, so
     * all three must agree.
     */
    private val outputPath: String = context.cacheDir.absolutePath
    private val model: HekaModel
    private val gson : Gson

    init {
        val mm = ModelManager.getInstance(context)
        model = mm.model!!
        gson = mm.rest.gson
    }

    /**
     * Returns true only when both theme and event were persisted; false when a theme is already
     * stored. An IOException, including a missing JSON file, yields false. Other exceptions
     * propagate.
     */
    fun seedToModel(id: Int = R.raw.theme): Boolean {
        try {
            // The seed is a default: a theme already stored (seeded or downloaded) is kept.
            if (model.themeDao.countOf() > 0) return false
            val themeStream = context.resources.openRawResource(id)
            val tempZip = File.createTempFile("theme", ".zip")
            val tempZipStream = FileOutputStream(tempZip)
            IOUtils.copy(themeStream, tempZipStream)
            // The output stream is closed before unzipping so that every copied byte is on disk.
            tempZipStream.close()

            tempZip.unzip(File(outputPath))
            tempZip.delete()

            // If event.json is missing, the theme is already stored at this point and stays
            // stored, even though the resulting IOException makes the method return false.
            val theme = processJsonFile("theme.json") { reader ->
                val theme = gson.fromJson(reader, RestTheme.Wrapper::class.java).theme
                model.themeDao.delete(model.themeDao.deleteBuilder()?.prepare())
                model.themeDao.create(theme)
                theme // return object
            }

            val event = processJsonFile("event.json") { reader ->
                val event = gson.fromJson(reader, EventWrapper::class.java).event
                event.priority = NO_DYNAMIC_UPDATE
                model.eventDao.create(event)
                event // return object
            }

            if (event != null) {
                EventService(context).makeCurrent(event)
            }

            if (theme != null) {
                updateImageUrls(theme)
            }

            return theme != null && event != null
        } catch (e: IOException) {
            return false
        }
    }

    /**
     * The file is closed by use even if the persister throws. A missing file raises
     * FileNotFoundException, which is an IOException, so seedToModel returns false.
     */
    private fun <T> processJsonFile(fileName: String, persister: (FileReader) -> T): T {
        val filePath = "$outputPath/$fileName"
        return FileReader(filePath).use(persister)
    }

    private fun updateImageUrls(theme : Theme) {
        for ((prop, location) in URL_ATTRIBUTES) {
            prop.set(theme, "file:///" + outputPath + "/" + location)
        }

        // A single update persists all rewritten image URLs on the already-created theme row.
        model.themeDao.update(theme)
    }

    /**
     * Matches an event.json whose top-level key is "event", which lets Gson unwrap it.
     */
    data class EventWrapper(var event: com.solrodor.model.Event)
}
