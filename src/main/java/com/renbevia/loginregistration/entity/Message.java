package com.renbevia.loginregistration.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One internal message. date is in epoch seconds; checked is "1" once read, "0" while unread and
 * absent for info messages; body is HTML.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message {

    @JsonProperty("id")
    private String id;
    @JsonProperty("subject")
    private String subject;
    @JsonProperty("body")
    private String body;
    @JsonProperty("date")
    private long date;
    @JsonProperty("checked")
    private String checked;
    @JsonProperty("info")
    private boolean info;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    /** The date as "dd.MM.yyyy HH:mm", in the device's time zone. */
    @JsonIgnore
    public String getDateFull() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(date * 1000L));
    }

    /** The date as "dd MMM yyyy, HH:mm", in the device's time zone. */
    @JsonIgnore
    public String getFormattedTime() {
        return new SimpleDateFormat("dd MMM yyyy, HH:mm").format(new Date(date * 1000L));
    }

    public String getChecked() {
        return checked;
    }

    public void setChecked(String checked) {
        this.checked = checked;
    }

    @JsonIgnore
    public boolean isChecked() {
        return "1".equals(checked);
    }

    public boolean isInfo() {
        return info;
    }
}
