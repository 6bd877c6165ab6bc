package app.keysdriver

import android.content.Context
import android.database.sqlite.SQLiteDatabase

/** The database driver behind EndpointDriver: the app's SQLite file, opened on first use. */
class KeysDriver(private val context: Context) {

    val database: SQLiteDatabase by lazy { context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null) }

    companion object {
        const val DATABASE_NAME = "endpoint.db"
    }
}
