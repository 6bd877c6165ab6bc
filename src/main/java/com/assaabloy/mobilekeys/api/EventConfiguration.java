/*
 * An immutable EventParameters value made through its Builder, since the constructor is
 * package-private. Events stay enabled unless setEventsEnabled(false) is called before build().
 */
package com.assaabloy.mobilekeys.api;

public class EventConfiguration implements EventParameters {

    private final boolean eventsEnabled;

    EventConfiguration(boolean eventsEnabled) {
        this.eventsEnabled = eventsEnabled;
    }

    @Override
    public boolean eventsEnabled() {
        return eventsEnabled;
    }

    public static class Builder {
        private boolean eventsEnabled = true;

        public EventConfiguration build() {
            return new EventConfiguration(eventsEnabled);
        }

        public Builder setEventsEnabled(boolean eventsEnabled) {
            this.eventsEnabled = eventsEnabled;
            return this;
        }
    }
}
