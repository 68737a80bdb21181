/*
 * Extracts a zip archive into a folder. By default this is a sibling of the archive named after it
 * without its extension, for example data.zip into data. Entries stream through a lazy sequence
 * one at a time while the ZipFile is open. Each entry's parent folders are created, and only file
 * entries have their bytes copied.
 */
package com.solrodor.helpers

import java.io.File
import java.util.zip.ZipFile

fun File.unzip(unzipLocationRoot: File? = null) {

    val rootFolder = unzipLocationRoot ?: File(parentFile.absolutePath + File.separator + nameWithoutExtension)
    if (!rootFolder.exists()) {
        rootFolder.mkdirs()
    }
    // The trailing separator makes the prefix check exact, so an output folder /a/out does not
    // accept a path like /a/outside/x.
    val rootPath = rootFolder.canonicalPath + File.separator

    ZipFile(this).use { zip ->
        zip
            .entries()
            .asSequence()
            .map {
                ZipIO(it, File(rootFolder.absolutePath + File.separator + it.name))
            }
            // Skip entries that would resolve outside the target folder
            .filter { it.output.canonicalPath.startsWith(rootPath) }
            .map {
                // Directory entries are not written themselves. Their folders appear here only as
                // parents of the entries.
                it.output.parentFile?.let { parent ->
                    if (!parent.exists()) {
                        parent.mkdirs()
                    }
                }
                it
            }
            .filter { !it.entry.isDirectory }
            .forEach { (entry, output) ->
                zip.getInputStream(entry).use { input ->
                    output.outputStream().use { output ->
                        input.copyTo(output)
                    }
                }
            }
    }
}
