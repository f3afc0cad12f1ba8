/*
 * Tests AllServices against a local HTTP server that is started before each test and stopped after
 * it. The server echoes the method, raw query and body, serves a drawable as /icon.png, answers
 * 404 for /missing.png and 300 for /moved. That lets openConnection's method handling and status
 * rules, and ExtractData's icon downloads, be checked without a network. Other tests cover the
 * list splitter, the offer adapter built from the static lists that ExtractData fills, and loading
 * and showing an interstitial, checked through log lines.
 */
package com.gardefen.animalsound.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.http.client.HttpResponseException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AllServicesTest {

    private HttpServer server;
    private String url;

    /** The host's part: a server on this machine that echoes a request, serves an icon and fails. */
    @Before
    public void serve() throws Exception {
        // The icon bytes come from the app's own drawable, so /icon.png returns a real PNG that
        // decodes to a bitmap.
        byte[] icon = Files.readAllBytes(Paths.get("src/main/res/drawable/outline001.png"));
        // Port 0 lets the system pick a free port; the real port is read back into url once the
        // server starts.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // For a GET with animal=big+cat and no body this builds "GET <b>animal=big+cat</b> ";
            // the expected results lack the <b> tags, so openConnection's returned text drops
            // them.
            byte[] body = (exchange.getRequestMethod() + " <b>" + exchange.getRequestURI().getRawQuery() + "</b> "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/icon.png")) {
                body = icon;
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            }
            // Every other path, the echo path included, answers 200; /missing.png sends 404 with
            // the echo body and /moved sends 300.
            exchange.sendResponseHeaders(path.equals("/missing.png") ? 404 : path.equals("/moved") ? 300 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void openConnectionSendsGetPostAndDelete() throws Exception {
        Bundle params = new Bundle();
        params.putString("animal", "big cat");
        // The lowercase "get" still goes out as GET; the parameters travel in the query for GET
        // and in the body for POST, and DELETE sends neither.
        assertEquals("GET animal=big+cat ", AllServices.openConnection(url + "/echo", "get", params));
        assertEquals("POST null animal=big+cat", AllServices.openConnection(url + "/echo", "POST", params));
        assertEquals("DELETE null ", AllServices.openConnection(url + "/echo", "DELETE", params));
    }

    @Test
    public void openConnectionRules() throws Exception {
        Bundle params = new Bundle();
        // A method openConnection does not handle, such as PUT, yields an empty string, and a null
        // bundle is accepted for GET.
        assertEquals("", AllServices.openConnection(url + "/echo", "PUT", params));
        assertEquals("GET null ", AllServices.openConnection(url + "/moved", "GET", null));
        // The 300 status is read through for GET but makes POST throw HttpResponseException.
        assertThrows(HttpResponseException.class, () -> AllServices.openConnection(url + "/moved", "POST", params));
    }

    @Test
    public void extractDataFetchesTheIconsThatTheOfferListShows() {
        // The expected fields show which parts are used: the link text L1|L2|L3, three image URLs
        // for the icons with the middle one missing, and one quit entry whose image is the served
        // icon.
        String file = "L1|L2|L3||" + url + "/icon.png|" + url + "/missing.png|" + url + "/icon.png|||Q1||" + url + "/icon.png||||";
        AllServices.ExtractData(file);

        assertEquals("L1|L2|L3", ReflectionHelpers.getStaticField(AllServices.class, "str_icon_link"));
        assertEquals(url + "/icon.png", ReflectionHelpers.getStaticField(AllServices.class, "str_quit_img"));
        assertEquals(3, AllServices.length_list_icon);
        assertEquals(1, AllServices.length_list_quit);
        assertNotNull(AllServices.list_bm_icon[0]);
        // The 404 for /missing.png leaves that slot null while the other two download.
        assertNull(AllServices.list_bm_icon[1]);
        assertNotNull(AllServices.list_bm_icon[2]);
        assertNotNull(AllServices.list_bm_quit[0]);

        AllServices.GameOfferAdapter offers = new AllServices.GameOfferAdapter(RuntimeEnvironment.getApplication());
        assertEquals(3, offers.getCount());
        assertNotNull(((ImageView) offers.getView(2, null, null)).getDrawable());
        // Position 1 maps to the second link, L2, which the click logs under the TTVD tag.
        offers.onItemClick(null, null, 1, 1);
        assertTrue(GameActivityTest.logged("TTVD", "link shop:::::::::::L2"));
    }

    @Test
    public void extractRules() {
        String[] two = new String[2];
        // Splitting stops at the array's size: four entries into two slots return 2 and keep only
        // a and b.
        assertEquals(2, AllServices.ExtractToListString("a|b|c|d", two));
        assertArrayEquals(new String[] {"a", "b"}, two);
        String[] three = new String[3];
        // An empty string still counts as one entry, stored as "".
        assertEquals(1, AllServices.ExtractToListString("", three));
        assertEquals("", three[0]);

        // With the link list cleared, the adapter reports no rows instead of failing.
        ReflectionHelpers.setStaticField(AllServices.class, "list_icon_link", null);
        assertEquals(0, new AllServices.GameOfferAdapter(RuntimeEnvironment.getApplication()).getCount());
    }

    @Test
    public void anInterstitialLoadsAndShowsThroughTheStandIn() {
        Context context = RuntimeEnvironment.getApplication();
        AllServices.LoadInterstitialAd(context, "MINI_GAME_ADS");
        // Both checks match the log by prefix, through GameActivityTest.logged.
        assertTrue(GameActivityTest.logged("InterstitialAds", "startInterstitial was loaded!"));
        AllServices.DisplayInterstitialAd(context, "MINI_GAME_ADS");
        assertTrue(GameActivityTest.logged("Ads", "interstitial interstitial-placeholder shown"));
    }
}
