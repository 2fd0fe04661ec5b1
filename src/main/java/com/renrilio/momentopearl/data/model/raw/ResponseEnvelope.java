/*
 * Filled by Gson from the backend's JSON; the fields are private with no setters, so only
 * deserialization sets them. Any status but 200, including a missing one read as 0, makes
 * isSuccess false, and a missing own_gem reads as false.
 */
package com.renrilio.momentopearl.data.model.raw;

import com.google.gson.annotations.SerializedName;

/**
 * The backend function's answer: a status (200 when the operation was done), a message for a
 * refusal, the operation's payload, and for a gem read whether the gem is the caller's own.
 * Java, so that Kotlin callers can read both isSuccess and isSuccess().
 */
public class ResponseEnvelope<T> {
    private int status;

    @SerializedName("status_message")
    private String statusMessage;

    private T items;

    @SerializedName("own_gem")
    private boolean ownGem;

    public boolean isSuccess() {
        return status == 200;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public T getItems() {
        return items;
    }

    public boolean isOwnGem() {
        return ownGem;
    }
}
