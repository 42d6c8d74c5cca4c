package com.dallalin.bookreader.core.reader.page;

/**
 * Told by BookReaderController's battery and time receiver.
 */
public interface PageStatusListener {

    /**
     * @param battery the battery level as the broadcast gives it.
     */
    void onBatteryChanged(int battery);

    /**
     * Once a minute.
     */
    void onTimeChanged();
}
