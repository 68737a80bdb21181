/*
 * Pairs a zip entry with the file it is written to.
 */
package com.solrodor.helpers

import java.io.File
import java.util.zip.ZipEntry

data class ZipIO(val entry: ZipEntry, val output: File)
