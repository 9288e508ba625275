/*
 * Builds one of three values chosen by an integer: 0 gives a receive exporter backed by a JSON
 * file, 1 gives the download folder, and any other value starts the repository.
 */
package com.calnoro.personalbridge.bridge

import android.os.Environment

import android.util.Log

import java.io.File


class RepositorySetup(private val repository: BridgeRepository, private val classId: Int) : () -> Any {
	override fun invoke(): Any {
		when (classId) {
			// The sortMedia setting is read each time a file is saved, not once when the exporter
			// is built.
			0 -> return ReceiveExporter(
				File(repository.context.filesDir, "queue/exports.json"),
				repository.downloadDir,
				{ f: File -> MediaSaver.save(repository.context, f, repository.downloadDir, repository.settings.state.value.sortMedia, false) },
				{ msg: String, err: Throwable -> Log.w("PDB-export", "export failed: $msg", err) },
				repository::onExported,
			)
			1 -> {
				// Falls back to internal storage when external storage is unavailable
				val downloads = repository.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: repository.context.filesDir

				// The folder is created if it is missing; the result of mkdirs is not checked, and
				// it returns false when the folder already exists.
				val appDir = File(downloads, "Personal Bridge")
				appDir.mkdirs()
				return appDir
			}
			else -> {
				repository.start()
				return Unit
			}
		}
	}
}
