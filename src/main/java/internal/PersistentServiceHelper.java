package internal;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Brings a service back after the system or the user stopped it while it was meant to run.
 *
 * @param <S> the service
 */
public class PersistentServiceHelper<S extends Service> {

    static final long RESTART_DELAY_MILLIS = 1000;

    public void scheduleRestart(S service, Intent restartIntent) {
        schedule(service, restartIntent, RESTART_DELAY_MILLIS);
    }

    public void scheduleRestartOnTaskRemoved(S service, Intent restartIntent) {
        schedule(service, restartIntent, RESTART_DELAY_MILLIS);
    }

    private void schedule(S service, Intent restartIntent, long delay) {
        PendingIntent pending = PendingIntent.getService(service, 1, restartIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, pending);
    }
}
