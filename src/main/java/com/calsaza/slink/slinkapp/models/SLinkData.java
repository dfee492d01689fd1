/*
 * Models one saved slink (a url, an optional app package or image, a label, a note and its
 * reminder state) and moves it between three forms: a database row read through a Cursor, an
 * Android Parcel for passing in Intents, and plain getters and setters. The Parcel constructor and
 * writeToParcel must stay in step field by field, with each nullable timestamp written as a
 * presence byte and then its value. Repeat mode is a single long holding either a millisecond
 * interval or a small code, which the is...Repeat methods check. Equality and hashing use only the
 * id.
 */
package com.calsaza.slink.slinkapp.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class SLinkData implements Parcelable{

    private int id;
    private String url;
    private String package_name; // package name of the app, if any
    private String image_uri; // Uri of Image saved for this SLink, if any
    /**
     * Defaults to the text "No label" until a cursor row or caller sets a real label id.
     */
    private String label_id = "No label"; // Id of the label
    private String note; // note
    private boolean hasReminder = false; // Is Reminder on or off ?
    private boolean isRepeat = false; // Does this Slink need to be repeated?
    /**
     * Holds one of the *_rm constants below; the is...Repeat methods compare against it exactly.
     */
    private long repeat_mode = 0; // one of none_rm, daily_rm, weekly_rm, monthly_rm, yearly_rm
    private boolean isNotified = false; // a notification has already been shown for this Slink
    private boolean isMuted = false; // disable showing notification for this Slink
    private boolean isRead = false; // has the user read this Slink
    private boolean isArchieved = false;
    private Long created_at = 0L; // Creation timestamp
    private Long updated_at = 0L; // Updation timestamp
    private Long timestamp = 0L; // The remind me at datetime
    private Long trigger_at = 0L; // alarm trigger timestamp of last alarm set for this slink
    private Long read_at = 0L;

    public static final long none_rm = 0;
    /**
     * Daily and weekly modes are millisecond intervals: 24*60*60*1000 = 86,400,000 and seven times
     * that is 604,800,000.
     */
    public static final long daily_rm =  24*60*60*1000;
    public static final long weekly_rm = daily_rm*7;
    /**
     * Monthly and yearly are plain codes 1 and 2 rather than durations, since those periods vary
     * in length; they cannot collide with the millisecond values above.
     */
    public static final long monthly_rm = 1;
    public static final long yearly_rm = 2;

    public SLinkData() {
        super();
    }

    public boolean isArchieved() {
        return isArchieved;
    }

    public void setArchieved(boolean archieved) {
        isArchieved = archieved;
    }

    public Long getTrigger_at() {
        return trigger_at;
    }

    public void setTrigger_at(Long trigger_at) {
        this.trigger_at = trigger_at;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    public String getLabel_id() {
        return label_id;
    }

    public void setLabel_id(String label_id) {
        this.label_id = label_id;
    }

    /**
     * Fills the fields from the current cursor row by column name; integer columns hold booleans,
     * and only the value 1 counts as true.
     */
    public SLinkData(Cursor cursor) {
        super();
        try {
            setId(cursor.getInt(cursor.getColumnIndex("id")));
            setLabel_id(cursor.getString(cursor.getColumnIndex("label_id")));
            setUrl(cursor.getString(cursor.getColumnIndex("url")));
            setPackage_name(cursor.getString(cursor.getColumnIndex("package_name")));
            setNote(cursor.getString(cursor.getColumnIndex("note")));
            setHasReminder(cursor.getInt(cursor.getColumnIndex("hasReminder")) == 1);
            setRepeat(cursor.getInt(cursor.getColumnIndex("isRepeat")) == 1);
            setRepeat_mode(cursor.getLong(cursor.getColumnIndex("repeat_mode")));
            setNotified(cursor.getInt(cursor.getColumnIndex("isNotified")) == 1);
            setMuted(cursor.getInt(cursor.getColumnIndex("isMuted")) == 1);
            setRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 1);
            setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
            setUpdated_at(cursor.getLong(cursor.getColumnIndex("updated_at")));
            // getColumnIndex returns -1 when a column is absent, so a row without trigger_at keeps
            // the default 0 instead of failing.
            if (cursor.getColumnIndex("trigger_at") >= 0)
                setTrigger_at(cursor.getLong(cursor.getColumnIndex("trigger_at")));
            setArchieved(cursor.getInt(cursor.getColumnIndex("isArchieved")) == 1);
            setRead_at(cursor.getLong(cursor.getColumnIndex("read_at")));
            setImage_uri(cursor.getString(cursor.getColumnIndex("img_uri")));
        }catch(Exception e) {
            e .printStackTrace();
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side alone
     * would shift every later field.
     */
    protected SLinkData(Parcel in) {
        id = in.readInt();
        url = in.readString();
        package_name = in.readString();
        image_uri = in.readString();
        label_id = in.readString();
        note = in.readString();
        hasReminder = in.readByte() != 0;
        isRepeat = in.readByte() != 0;
        repeat_mode = in.readLong();
        isNotified = in.readByte() != 0;
        isMuted = in.readByte() != 0;
        isRead = in.readByte() != 0;
        isArchieved = in.readByte() != 0;
        // Each Long timestamp is preceded by a presence byte, where 0 restores null and anything
        // else means a long follows.
        if (in.readByte() == 0) {
            created_at = null;
        } else {
            created_at = in.readLong();
        }
        if (in.readByte() == 0) {
            updated_at = null;
        } else {
            updated_at = in.readLong();
        }
        if (in.readByte() == 0) {
            timestamp = null;
        } else {
            timestamp = in.readLong();
        }
        if (in.readByte() == 0) {
            trigger_at = null;
        } else {
            trigger_at = in.readLong();
        }
        if (in.readByte() == 0) {
            read_at = null;
        } else {
            read_at = in.readLong();
        }
    }

    /**
     * Parcelable needs this static CREATOR to rebuild SLinkData objects and arrays when an Intent
     * extra is unpacked.
     */
    public static final Creator<SLinkData> CREATOR = new Creator<SLinkData>() {
        @Override
        public SLinkData createFromParcel(Parcel in) {
            return new SLinkData(in);
        }

        @Override
        public SLinkData[] newArray(int size) {
            return new SLinkData[size];
        }
    };

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * Prints only the id, so logs show which slink without its url or note.
     */
    @Override
    public String toString() {
        return "SLinkData{" +
                "id=" + id +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(Long created_at) {
        this.created_at = created_at;
    }

    public String getImage_uri() {
        return image_uri;
    }

    public void setImage_uri(String image_uri) {
        this.image_uri = image_uri;
    }

    public Long getRead_at() {
        return read_at;
    }

    public void setRead_at(Long read_at) {
        this.read_at = read_at;
    }

    public Long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Long updated_at) {
        this.updated_at = updated_at;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isHasReminder() {
        return hasReminder;
    }

    public void setHasReminder(boolean hasReminder) {
        this.hasReminder = hasReminder;
    }

    public boolean isRepeat() {
        return isRepeat;
    }

    public void setRepeat(boolean repeat) {
        isRepeat = repeat;
    }

    public long getRepeat_mode() {
        return repeat_mode;
    }

    public void setRepeat_mode(long repeat_mode) {
        this.repeat_mode = repeat_mode;
    }

    public boolean isNotified() {
        return isNotified;
    }

    public void setNotified(boolean notified) {
        isNotified = notified;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isDailyRepeat(){
        return this.repeat_mode == daily_rm;
    }

    public boolean isWeeklyRepeat(){
        return this.repeat_mode == weekly_rm;
    }

    public boolean isMonthlyRepeat(){
        return this.repeat_mode == monthly_rm;
    }

    public boolean isYearlyRepeat(){
        return this.repeat_mode == yearly_rm;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as single bytes of 1 or 0, matching the != 0 checks in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(package_name);
        dest.writeString(image_uri);
        dest.writeString(label_id);
        dest.writeString(note);
        dest.writeByte((byte) (hasReminder ? 1 : 0));
        dest.writeByte((byte) (isRepeat ? 1 : 0));
        dest.writeLong(repeat_mode);
        dest.writeByte((byte) (isNotified ? 1 : 0));
        dest.writeByte((byte) (isMuted ? 1 : 0));
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isArchieved ? 1 : 0));
        // The 0/1 marker lets a null Long survive the round trip, since writeLong cannot take
        // null.
        if (created_at == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(created_at);
        }
        if (updated_at == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(updated_at);
        }
        if (timestamp == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(timestamp);
        }
        if (trigger_at == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(trigger_at);
        }
        if (read_at == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(read_at);
        }
    }

    /**
     * Two slinks are equal when their ids match, whatever their other fields hold, so collection
     * lookups find a slink by id alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SLinkData sLinkData = (SLinkData) o;

        return id == sLinkData.id;
    }

    /**
     * Returns the id itself, consistent with equals comparing only ids.
     */
    @Override
    public int hashCode() {
        return id;
    }
}
