package app.di

import app.keys.reader.ReaderForegroundScanner
import app.permission.PermissionHelper
import com.assaabloy.mobilekeys.api.ReaderConnectionController

object ReaderConnectionDefinition : (d7.a_2, a7.a_2) -> ReaderForegroundScanner {

    override fun invoke(
        scope: d7.a_2,
        params: a7.a_2,
    ): ReaderForegroundScanner {
        // Positional arguments: the controller comes first and PermissionHelper second, matching
        // the ReaderForegroundScanner constructor.
        return ReaderForegroundScanner(
            scope.b(ReaderConnectionController::class, null, null),
            scope.b(PermissionHelper::class, null, null)
        )
    }

}
