package com.melsanor.apputils.common.io

import java.io.File

object Files {
    /**
     * A file that does not exist counts as deleted. Returns false only when an existing file could
     * not be deleted.
     */
    @JvmStatic
    fun deleteFile(file: File): Boolean = !file.exists() || file.delete()
}
