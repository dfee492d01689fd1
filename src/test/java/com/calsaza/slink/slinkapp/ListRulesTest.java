package com.calsaza.slink.slinkapp;

import com.calsaza.slink.slinkapp.list_adapters.SlinkListAdapter;
import com.calsaza.slink.slinkapp.services.WebpageTitleFetcherService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The rules behind what a row shows: times left or since, and the URL a link opens.
 */
public class ListRulesTest extends AppTestBase {

    private static final long MINUTE = 60 * 1000L;

    @Test
    public void timeLeftAndTimeSinceKeepTheTwoLargestUnits() {
        // Half a minute ahead of now, so the clock running on between the calls changes nothing.
        long now = System.currentTimeMillis() + 30 * 1000L;
        assertEquals("0m", SlinkListAdapter.getSlinkTimeString(now - MINUTE));
        assertEquals("1m", SlinkListAdapter.getSlinkTimeString(now));
        assertEquals("5m", SlinkListAdapter.getSlinkTimeString(now + 5 * MINUTE));
        assertEquals("1h 30m", SlinkListAdapter.getSlinkTimeString(now + 90 * MINUTE));
        assertEquals("1d 1h", SlinkListAdapter.getSlinkTimeString(now + (25 * 60 + 1) * MINUTE));
        assertEquals("2h 0m", SlinkListAdapter.getAttendedTimeString(now - 121 * MINUTE));
        assertEquals(SlinkListAdapter.getDateTimeString(now + MINUTE),
                SlinkListAdapter.getAttendedTimeString(now + MINUTE));
    }

    @Test
    public void urlsWithoutSchemeOpenOverHttpWithWww() {
        assertEquals("http://www.example.com", WebpageTitleFetcherService.formatUrl("example.com"));
        assertEquals("http://www.example.com", WebpageTitleFetcherService.formatUrl("www.example.com"));
        assertEquals("https://example.com", WebpageTitleFetcherService.formatUrl("https://example.com"));
        assertEquals("", WebpageTitleFetcherService.formatUrl(""));
    }
}
