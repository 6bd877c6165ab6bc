/*
 * Keeps a first-in, first-out list of SeosTsmCommand objects in memory and mirrors it as JSON in
 * shared preferences, so a new instance reloads whatever was left. Each method that changes the
 * list saves all of it right after the change, and every public method is synchronized on the
 * queue instance.
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import core.SeosTsmCommand;

/**
 * TSM commands waiting for delivery, kept across restarts.
 */
public class SeosTsmQueue extends AbstractQueue<SeosTsmCommand> {

    private static final String KEY_QUEUE = "tsm_queue";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private final LinkedList<SeosTsmCommand> commands;

    public SeosTsmQueue(Context context) {
        preferences = context.getSharedPreferences(DeviceHelper.PREFERENCES, Context.MODE_PRIVATE);
        // A missing key reads as an empty JSON array, so on a first start the queue begins empty.
        List<SeosTsmCommand> stored = gson.fromJson(preferences.getString(KEY_QUEUE, "[]"),
                new TypeToken<List<SeosTsmCommand>>() { }.getType());
        commands = new LinkedList<>(stored);
    }

    @Override
    public synchronized boolean offer(SeosTsmCommand command) {
        commands.add(command);
        save();
        return true;
    }

    @Override
    public synchronized SeosTsmCommand poll() {
        // LinkedList.poll returns null on an empty list, and save runs only when a command was
        // actually removed.
        SeosTsmCommand command = commands.poll();
        if (command != null) {
            save();
        }
        return command;
    }

    @Override
    public synchronized SeosTsmCommand peek() {
        return commands.peek();
    }

    @Override
    public synchronized int size() {
        return commands.size();
    }

    /** Iterates over a snapshot; removal goes through poll. */
    @Override
    public synchronized Iterator<SeosTsmCommand> iterator() {
        // Iterates a copy, so offers or polls that happen during the iteration neither change it
        // nor throw ConcurrentModificationException.
        return new ArrayList<>(commands).iterator();
    }

    @Override
    public synchronized void clear() {
        commands.clear();
        save();
    }

    private void save() {
        // apply() writes in the background, and the whole list is serialized on every change.
        preferences.edit().putString(KEY_QUEUE, gson.toJson(commands)).apply();
    }
}
