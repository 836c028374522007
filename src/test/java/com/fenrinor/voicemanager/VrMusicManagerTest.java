/*
 * Tests the music manager in both directions. Engine events become IMusicClient calls, and the
 * update methods send dsv.action.music.* actions to the engine. h.nextAction returns the next sent
 * action as its name, a space, then its JSON payload, and the assertions compare that text
 * exactly.
 */
package com.fenrinor.voicemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VrMusicManagerTest {

    private final EngineHarness h = EngineHarness.connected();
    /**
     * The manager comes from getInstance, and each test here sets its own client before delivering
     * events.
     */
    private final VrMusicManager music = VrMusicManager.getInstance();

    @Test
    public void musicCommandsReachTheClientAndUpdatesReachTheEngine() throws Exception {
        music.setIMusicClient(h.client(VrMusicManager.IMusicClient.class));
        h.expectCall("dsv.focus.music.play.music", "{'e_music_name':'Yesterday','e_music_album':'Help','e_music_artist':'Band',"
                + "'e_music_genre':'pop','e_music_board':'top','e_music_appname':'Player'}",
                "playSong[Yesterday, Help, Band, pop, top, Player]");
        h.expectCall("dsv.focus.music.get.play.status", "{}", "getPlayStatus[]");
        h.expectCall("dsv.focus.music.bt.play", "{}", "playBt[]");
        h.expectCall("dsv.focus.music.lypic.open", "{}", "lypicOpen[]");
        h.expectCall("dsv.focus.music.card.open", "{'e_music_card_open':'1'}", "musicCardOpen[1]");

        music.updatePlayStatus(true);
        assertEquals("dsv.action.music.play.status {'e_music_play_status':true}", h.nextAction());
        // A model's fields go out in the order name, artist, album, playing. The second entry
        // shows that a null artist and album are left out of its JSON rather than sent as null.
        music.updateMusicList(Arrays.asList(new VrMusicManager.MusicModel("A", "B", "C", true),
                new VrMusicManager.MusicModel("X", null, null, false)));
        assertEquals("dsv.action.music.song.list.update {'list':[{'e_music_name':'A','e_music_artist':'B','e_music_album':'C',"
                + "'e_music_playing':true},{'e_music_name':'X','e_music_playing':false}]}", h.nextAction());
        music.updatePlayMusicInfo(new VrMusicManager.MusicModel("A", "B", "C", true));
        assertEquals("dsv.action.music.info {'e_music_name':'A','e_music_artist':'B','e_music_album':'C','e_music_playing':true}",
                h.nextAction());
    }

    /**
     * Missing payload fields reach playSong as empty strings, so a name alone gives five empty
     * slots after it. A non-JSON payload still calls musicCardOpen, with an empty value.
     */
    @Test
    public void missingFieldsAreEmptyOrLeftOutAndAnEmptyListIsStillSent() throws Exception {
        music.setIMusicClient(h.client(VrMusicManager.IMusicClient.class));
        h.expectCall("dsv.focus.music.play.music", "{'e_music_name':'Yesterday'}", "playSong[Yesterday, , , , , ]");
        h.expectCall("dsv.focus.music.card.open", "not json", "musicCardOpen[]");
        music.updatePlayMusicInfo(new VrMusicManager.MusicModel("A", null, "B", false));
        assertEquals("dsv.action.music.info {'e_music_name':'A','e_music_album':'B','e_music_playing':false}", h.nextAction());
        // A null model still sends an info action, holding only 'e_music_playing' false.
        music.updatePlayMusicInfo(null);
        assertEquals("dsv.action.music.info {'e_music_playing':false}", h.nextAction());
        // An empty list is still sent, as an empty 'list' array, rather than being skipped.
        music.updateMusicList(Collections.<VrMusicManager.MusicModel>emptyList());
        assertEquals("dsv.action.music.song.list.update {'list':[]}", h.nextAction());
    }
}
