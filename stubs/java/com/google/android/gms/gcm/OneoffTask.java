/*
 * Stand-in for play-services-gcm's com.google.android.gms.gcm.OneoffTask, which no registry serves:
 * a task run once, in a window of seconds from now, by the given GcmTaskService.
 */
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask {
    public static final int NETWORK_STATE_CONNECTED = 0;
    public static final int NETWORK_STATE_UNMETERED = 1;
    public static final int NETWORK_STATE_ANY = 2;

    private final Builder builder;

    private OneoffTask(Builder builder) {
        this.builder = builder;
    }

    public String getTag() { return builder.tag; }
    public Class<? extends GcmTaskService> getServiceClass() { return builder.service; }
    public long getWindowStart() { return builder.windowStart; }
    public long getWindowEnd() { return builder.windowEnd; }
    public Bundle getExtras() { return builder.extras; }
    public boolean getRequiresCharging() { return builder.requiresCharging; }
    public int getRequiredNetwork() { return builder.requiredNetwork; }

    public static class Builder {
        private String tag;
        private Class<? extends GcmTaskService> service;
        private long windowStart;
        private long windowEnd;
        private Bundle extras = new Bundle();
        private boolean requiresCharging;
        private int requiredNetwork = NETWORK_STATE_CONNECTED;

        public Builder setService(Class<? extends GcmTaskService> service) { this.service = service; return this; }
        public Builder setTag(String tag) { this.tag = tag; return this; }
        public Builder setExecutionWindow(long windowStartSeconds, long windowEndSeconds) {
            this.windowStart = windowStartSeconds;
            this.windowEnd = windowEndSeconds;
            return this;
        }
        public Builder setExtras(Bundle extras) { this.extras = extras; return this; }
        public Builder setRequiresCharging(boolean requiresCharging) { this.requiresCharging = requiresCharging; return this; }
        public Builder setRequiredNetwork(int requiredNetwork) { this.requiredNetwork = requiredNetwork; return this; }

        public OneoffTask build() {
            // Only tag and service are checked; the library's builder also requires
            // setExecutionWindow, while here an unset window means 0 to 0 seconds.
            if (tag == null || service == null) throw new IllegalArgumentException("A task needs a tag and a service");
            return new OneoffTask(this);
        }
    }
}
